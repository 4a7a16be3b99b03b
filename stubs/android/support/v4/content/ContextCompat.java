// Stand-in for the support library's android.support.v4.content.ContextCompat (served only in an
// AAR): getDrawable(Context, int) only, on the platform's Context.getDrawable.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    /**
     * Always Context.getDrawable; the support library does this only from API 21 and uses
     * Resources.getDrawable below it.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
