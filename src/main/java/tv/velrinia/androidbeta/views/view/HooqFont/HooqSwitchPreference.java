/*
 * Switch preference whose row text uses Proxima Nova Soft Regular. Every constructor loads that
 * typeface from assets into the instance, and on each bind the title and summary get it, at sizes
 * 16 and 12, with the title colored dark primary.
 */
package tv.velrinia.androidbeta.views.view.HooqFont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class HooqSwitchPreference extends SwitchPreferenceCompat {

    private Typeface typeface;
    private Context context;
    String fontPath = "fonts/Proxima-Nova-Soft-Regular.otf";

    public HooqSwitchPreference(Context context) {
        super(context);
        this.context = context;
        // The typeface is per instance, so each switch row on a screen creates its own Typeface
        // from the asset file.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
    }

    public HooqSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
    }

    public HooqSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
    }

    public HooqSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base switch binding runs first, so the font, sizes and color below override whatever
        // it applied.
        super.onBindViewHolder(holder);

        TextView title  = (TextView) holder.findViewById(android.R.id.title);
        TextView summary  = (TextView) holder.findViewById(android.R.id.summary);
        // Nothing is restyled when the bound row has no title view.
        if(title != null) {
            title.setTypeface(typeface);
            summary.setTypeface(typeface);

            // A bare number here is in scaled pixels, so the sizes follow the user's font scale.
            title.setTextSize(16);
            summary.setTextSize(12);

            title.setTextColor(getContext().getResources().getColor(R.color.darkPrimary));
        }
    }
}
