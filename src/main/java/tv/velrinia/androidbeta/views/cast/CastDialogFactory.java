package tv.velrinia.androidbeta.views.cast;

import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

/**
 * Factory class for creating media route dialog fragments.
 */
public class CastDialogFactory extends MediaRouteDialogFactory {
    /**
     * Called when the chooser dialog fragment is to be created by the media router
     * framework in order to show a route chooser for the application.
     *
     * @see ChooserDialogFragment
     */
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        // Returns a new fragment on each call. Its dialog is HooqRouteChooserDialog, with
        // usage-ordered routes.
        return new ChooserDialogFragment();
    }

    /**
     * Called when the controller dialog fragment is to be created by the media router
     * framework in order to show a media route controller for the current route
     * selected by the application.
     *
     * @see ControllerDialogFragment
     */
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        // Returns a new fragment on each call. Its ControllerDialog binds to the route selected at
        // construction and closes when that route is unselected.
        return new ControllerDialogFragment();
    }
}
