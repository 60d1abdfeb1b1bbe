/*
 * Reports the outcome of the library start requested by startLibrary. Success hands control to
 * navigateToMain. Failure logs the error, shows the no-internet text as a long error toast and
 * closes the loading activity.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.widget.Toast;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;

import tv.velrinia.androidbeta.qpimplementations.StartupListener;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbetaapp.R;

class LibraryStartCallback implements StartupListener {
    final TabletLoadingActivity activity;

    LibraryStartCallback(TabletLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        CoreManager.aLog().d("Enter");
        // navigateToMain also dismisses the progress dialog that startLibrary showed.
        activity.navigateToMain();
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        CoreManager.aLog().e("Library Start Failed %s", errorInfo);
        AppUtils.makeErrorToastPlain(activity,
                activity.getString(R.string.es_no_internet_desc), Toast.LENGTH_LONG, null).show();
        activity.finish();
    }
}
