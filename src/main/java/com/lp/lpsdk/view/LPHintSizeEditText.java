/*
 * An EditText with only the constructor that takes layout attributes, so it is inflated from XML
 * rather than built in code.
 */
package com.lp.lpsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text input used by the login pages' layouts.
 */
public class LPHintSizeEditText extends EditText {

    public LPHintSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
