/*
 * Runnable that shows the message twice, as a long standard toast and then as a long custom toast
 * from makeErrorToastPlain; AppUtils posts it with runOnUiThread.
 */
package tv.velrinia.androidbeta.util2;

import android.app.Activity;
import android.widget.Toast;

final class ActivityErrorToastRunnable implements Runnable {
    final Activity activity;
    final String message;

    ActivityErrorToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        AppUtils.makeErrorToastPlain(activity, message, Toast.LENGTH_LONG,
                null).show();
    }
}
