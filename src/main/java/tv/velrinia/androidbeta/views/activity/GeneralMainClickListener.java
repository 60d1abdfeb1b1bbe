/*
 * Forwards every click on the view it is attached to onto the activity's onActionButtonClick,
 * whichever view was clicked.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;

class GeneralMainClickListener implements View.OnClickListener {

    final BaseActivity activity;

    GeneralMainClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onActionButtonClick();
    }
}
