/*
 * Shared single instances of the select and deselect actions, for applying to views through
 * ButterKnife.
 */
package tv.velrinia.androidbeta.util2;

import android.view.View;

import butterknife.ButterKnife;

public class ViewActions {

    public static final ButterKnife.Action<View> selectAction = new SelectAction();

    public static final ButterKnife.Action<View> deselectAction = new DeselectAction();
}
