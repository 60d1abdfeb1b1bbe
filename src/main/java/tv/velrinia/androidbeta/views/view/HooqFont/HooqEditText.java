/*
 * EditText that loads its typeface from an asset file named by a string attribute, looked up under
 * the fonts folder. The one-argument constructor applies no font.
 */
package tv.velrinia.androidbeta.views.view.HooqFont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import tv.velrinia.androidbeta.StyleableAttrs;

public class HooqEditText extends EditText {

    public HooqEditText(Context context) {
        super(context);
    }

    public HooqEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontFromAttributes(context, attrs);
    }

    public HooqEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontFromAttributes(context, attrs);
    }

    private void applyFontFromAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.HooqEditText);
        final String fontName = a.getString(0);
        loadFont(context, fontName);
        a.recycle();
    }

    /**
     * Logs the exception, returns false and keeps the current typeface when the asset cannot be
     * loaded; on success it sets the typeface and returns true.
     */
    public boolean loadFont(Context context, String fontName) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (Exception e) {
            Log.wtf("HooqEditText", e);
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
