/*
 * Logs each state change, progress update and error of an S3 transfer. It deletes the local file
 * only when the transfer reports COMPLETED, so the file stays on disk for any other state.
 */
package tv.velrinia.androidbeta.views.activity;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;

class S3TransferListener implements TransferListener {
    final BaseActivity activity;
    final File file;

    S3TransferListener(BaseActivity baseActivity, File file) {
        this.activity = baseActivity;
        this.file = file;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        Log.i("S3Upload", "StateChange: " + id + "-" + state.name());
        // Intermediate states such as in-progress are only logged.
        if (state.equals(TransferState.COMPLETED)) {
            file.delete();
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        Log.i("S3Upload", "Progress: " + bytesCurrent + "/" + bytesTotal);
    }

    @Override
    public void onError(int id, Exception ex) {
        // Only the transfer id goes to the log; the exception's stack trace is printed to standard
        // error.
        Log.i("S3Upload", "Error: " + id);
        ex.printStackTrace();
    }
}
