/*
 * Keeps a progress report loop going for the PlaybackSession: each run starts a JsonLoadTask for
 * the session's downloadHelper and schedules itself again 10 seconds later on the session handler.
 * The loop ends when downloadHelper is null or when the session removes the runnable.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.os.AsyncTask;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import tv.velrinia.androidbeta.util2.JsonLoadTask;

class PeriodicUploadRunnable implements Runnable {
    final PlaybackSession session;

    PeriodicUploadRunnable(PlaybackSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // With no helper the runnable does not repost itself, which ends the loop.
        if (this.session.downloadHelper != null) {
            JsonLoadTask jsonLoadTask = new JsonLoadTask(this.session.downloadHelper, this.session.context, false);
            Void[] voidArr = new Void[]{null, null, null};
            // AsyncTask instances go through the instrumentation wrapper; the plain execute call
            // covers anything else.
            if (jsonLoadTask instanceof AsyncTask) {
                AsyncTaskInstrumentation.execute(jsonLoadTask, voidArr);
            } else {
                jsonLoadTask.execute(voidArr);
            }
            // Reposting the same instance lets pausePlayback and stopPlayback cancel it with one
            // removeCallbacks call.
            this.session.handler.postDelayed(this, 10000);
        }
    }
}
