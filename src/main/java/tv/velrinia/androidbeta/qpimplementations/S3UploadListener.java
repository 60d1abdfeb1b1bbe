/*
 * Watches one S3 transfer of a session log file. When its state becomes COMPLETED, it deletes the
 * local file only if the name ends in .fnl or .cst, so .tmp logs stay on disk. Progress and errors
 * are only logged.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;

class S3UploadListener implements TransferListener {
    final File localFile;
    final String fileName;
    final PlaybackSession player;

    S3UploadListener(PlaybackSession player, String fileName, File localFile) {
        this.player = player;
        this.fileName = fileName;
        this.localFile = localFile;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        Log.i("S3Upload", "StateChange: " + id + "-" + state.name());
        if (state.equals(TransferState.COMPLETED)) {
            // The suffix is checked on fileName, but the deletion acts on localFile; the caller
            // passes both values separately.
            if (fileName.endsWith(".fnl") || fileName.endsWith(".cst")) {
                localFile.delete();
            }
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        Log.i("S3Upload", "Progress: " + bytesCurrent + "/" + bytesTotal);
    }

    @Override
    public void onError(int id, Exception ex) {
        Log.i("S3Upload", "Error: " + id);
        ex.printStackTrace();
    }
}
