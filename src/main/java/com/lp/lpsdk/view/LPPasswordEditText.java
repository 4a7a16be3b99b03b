/*
 * Adds no behaviour to EditText; its single constructor takes layout attributes, so it is created
 * by inflating a layout.
 */
package com.lp.lpsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password input used by the login pages' layouts (textPassword is set there).
 */
public class LPPasswordEditText extends EditText {

    public LPPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
