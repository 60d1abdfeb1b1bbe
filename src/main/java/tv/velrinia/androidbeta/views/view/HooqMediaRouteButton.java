/*
 * A MediaRouteButton whose constructor installs a white route indicator, through an override that
 * writes the parent's private indicator field directly.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.util.Log;

import java.lang.reflect.Field;

import tv.velrinia.androidbetaapp.R;

public class HooqMediaRouteButton extends MediaRouteButton {
    public HooqMediaRouteButton(Context context) {
        this(context, null);
    }

    public HooqMediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public HooqMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.mr_ic_media_route_white));
    }

    @Override
    public void setRemoteIndicatorDrawable(Drawable d) {
        try {
            // swap the private indicator drawable of MediaRouteButton through reflection
            Field f = MediaRouteButton.class.getDeclaredField("mRemoteIndicator");
            f.setAccessible(true);
            Drawable previousDrawable = (Drawable) f.get(this);
            // The old drawable loses its callback and scheduled animations so it no longer
            // invalidates this view.
            if (previousDrawable != null) {
                previousDrawable.setCallback(null);
                unscheduleDrawable(previousDrawable);
            }

            f.set(this, d);
            if (d != null) {
                // The new drawable takes this view as callback and copies its current drawable
                // state and visibility.
                d.setCallback(this);
                d.setState(getDrawableState());
                d.setVisible(getVisibility() == VISIBLE, false);
            }
        } catch (Exception e) {
            // If the field is missing or inaccessible, only a log line is written and the old
            // indicator stays.
            Log.e("HooqMediaRouteButton", "problem changing drawable:" + e.getMessage());
        }
        // Runs whether or not the swap succeeded.
        refreshDrawableState();
    }
}
