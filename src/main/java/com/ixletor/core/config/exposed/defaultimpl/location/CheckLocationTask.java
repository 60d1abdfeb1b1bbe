package com.ixletor.core.config.exposed.defaultimpl.location;

import android.os.Handler;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Each run requests a single update, then checks 30 seconds later whether a fix arrived.
 */
class CheckLocationTask extends TimerTask {

    WeakReference<LocationManager> mReference;

    public CheckLocationTask(LocationManager locationManager) {
        mReference = new WeakReference<>(locationManager); // use weak reference to keep LocationManager from leaking and still have access to it
    }

    @Override
    public void run() {
        final LocationManager locationManager = mReference.get();

        // Once the manager has been collected, runs do nothing.
        if (locationManager == null) {
            CoreManager.aLog().e("Could not request location update, LocationManager is null");
            return;
        }

        try {
            locationManager.requestLocationUpdate();

            // The check is posted on the worker looper, the same thread that receives location
            // callbacks.
            Handler handler = new Handler(locationManager.mWorkerThread.getLooper());
            handler.postDelayed(new WeakRunnable<CheckLocationTask>(this) {

                @Override
                protected void safeRun(final CheckLocationTask checkLocationTask) {
                    LocationManager locationManager = checkLocationTask.mReference.get();

                    if (locationManager == null) {
                        CoreManager.aLog().e("Could not request location update, LocationManager is null");
                        return;
                    }

                    locationManager.checkForLostLocation();
                }
            }, 30000L); // wait 30 seconds before checking for a lost location
        }
        catch (Throwable t) { // catches things like IllegalArgumentException or SecurityException
            // if running in Robolectric testing, there might be an error since we can't mock up location services. Bury it
            CoreManager.aLog()
                    .e("Could not request location update, are you running in Robolectric? :" + t.getMessage());
        }
    }
}
