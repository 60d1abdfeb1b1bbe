/*
 * Button that picks its typeface from an integer style attribute read once in the constructor,
 * with setTf offering the same choice later. Styles 1 and 2 map to Montserrat bold and regular, 3
 * and 5 to Proxima Nova Soft bold and regular; any other value, including the default 0 when the
 * attribute is absent, keeps the platform typeface.
 */
package tv.velrinia.androidbeta.views.view.HooqFont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import tv.velrinia.androidbeta.StyleableAttrs;

public class HooqButton extends Button{

    private android.util.AttributeSet attrs;
    private int fontStyle;
    private Context context;

    public HooqButton(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor no attribute is read and no asset font loads, so fontStyle stays 0
        // and context stays null.
        if(!isInEditMode()) {
            this.attrs = attrs;
            this.context = context;
            TypedArray a = context.obtainStyledAttributes(this.attrs, StyleableAttrs.HooqTextView);
            fontStyle = a.getInt(0, fontStyle);
            // Recycling right after the single read returns the array; nothing reads it
            // afterwards.
            a.recycle();

            switch (fontStyle) {
                case 1:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                    break;
                case 2:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf"));
                    break;
                case 3:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Bold.otf"));
                    break;
                case 5:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Regular.otf"));
                    break;
            }
        }
    }

    /**
     * Uses the context saved by the constructor and creates a new Typeface from assets on each
     * call; unknown codes leave the typeface unchanged.
     */
    public void setTf(int s){
        switch(s) {
            case 1:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                break;
            case 2:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf"));
                break;
            case 3:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Bold.otf"));
                break;
            case 5:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Regular.otf"));
                break;
        }
    }
}
