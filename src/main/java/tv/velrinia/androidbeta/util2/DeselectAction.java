/*
 * ButterKnife action that clears the selected state of each given view; the index is unused.
 */
package tv.velrinia.androidbeta.util2;

import android.view.View;

import butterknife.ButterKnife;

final class DeselectAction implements ButterKnife.Action<View> {

    @Override
    public void apply(View view, int index) {
        view.setSelected(false);
    }
}
