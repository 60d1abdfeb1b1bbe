/*
 * ButterKnife action that marks each given view selected; the index is unused.
 */
package tv.velrinia.androidbeta.util2;

import android.view.View;

import butterknife.ButterKnife;

final class SelectAction implements ButterKnife.Action<View> {

    @Override
    public void apply(View view, int index) {
        view.setSelected(true);
    }
}
