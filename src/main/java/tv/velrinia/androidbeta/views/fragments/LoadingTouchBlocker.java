/*
 * Swallows every touch on the view it is attached to while fragment.loading is true, and lets
 * touches through otherwise.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.MotionEvent;
import android.view.View;

class LoadingTouchBlocker implements View.OnTouchListener {

    final DiscoverFragment fragment;

    LoadingTouchBlocker(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true tells Android the event was consumed, so the view's normal handling does
        // not run.
        return fragment.loading;
    }
}
