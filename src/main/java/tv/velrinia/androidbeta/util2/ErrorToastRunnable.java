/*
 * Shows an error message on the task's context. Text equal to loginAgain is sent as a local
 * broadcast with the message as an extra; any other text becomes a long plain error toast.
 */
package tv.velrinia.androidbeta.util2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import tv.velrinia.androidbetaapp.R;

class ErrorToastRunnable implements Runnable {

    final JsonLoadTask task;
    final String message;

    ErrorToastRunnable(JsonLoadTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        // Only an exact match broadcasts; a message that combines loginAgain with other error text
        // falls through to the toast.
        if (message.equals(task.context.getResources().getString(R.string.loginAgain))) {
            //Send local broadcast
            Intent intent = new Intent();
            intent.setAction(task.context.getResources().getString(R.string.actionDisplayError));
            Bundle extras = new Bundle();
            extras.putString(task.context.getResources().getString(R.string.bundleKeyFrom), message);
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(task.context).sendBroadcast(intent);
        } else {
            Toast mToast = AppUtils.makeErrorToastPlain(task.context, message, Toast.LENGTH_LONG, null);
            mToast.show();
        }
    }
}
