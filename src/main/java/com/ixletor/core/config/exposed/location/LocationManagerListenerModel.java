/*
 * Forwards each location manager event to every listener registered with the inherited
 * ListenerModel. It implements the same LocationManagerListener interface it fans out to, so a
 * producer can treat the whole group as one listener. Each callback captures its arguments in
 * final parameters and wraps the loop in a Runnable handed to post. The listener list is read from
 * getListeners when that Runnable runs, not when the event arrives.
 */
package com.ixletor.core.config.exposed.location;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;

public class LocationManagerListenerModel extends ListenerModel<LocationManagerListener> implements LocationManagerListener
{
    @Override
    public void onBackgroundLocationManagerStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                for (LocationManagerListener listener : getListeners()) {
                    listener.onBackgroundLocationManagerStarted();
                }
            }
        });
    }

    @Override
    public void onBackgroundLocationManagerStopped() {
        post(new Runnable() {
            @Override
            public void run() {
                for (LocationManagerListener listener : getListeners()) {
                    listener.onBackgroundLocationManagerStopped();
                }
            }
        });
    }

    /**
     * The arguments are the status and authorization from before the change, and each listener
     * receives them unchanged.
     */
    @Override
    public void onStatusChanged(final LocationManagerStatus previousLocationManagerStatus,
                                final LocationManagerAuthorization previousLocationManagerAuthorization) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LocationManagerListener listener : getListeners()) {
                    listener.onStatusChanged(previousLocationManagerStatus, previousLocationManagerAuthorization);
                }
            }
        });
    }

    @Override
    public void onGeoAuthChanged(final GeoAuthorizationStatus authStatus) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LocationManagerListener listener : getListeners()) {
                    listener.onGeoAuthChanged(authStatus);
                }
            }
        });
    }

    /**
     * The coordinates and reverse geolocation are passed by reference, so listeners in the same
     * loop share the same objects.
     */
    @Override
    public void onLocationUpdated(final Coordinates coordinates,
                                  final ReverseGeoLocation reverseGeoLocation) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LocationManagerListener listener : getListeners()) {
                    listener.onLocationUpdated(coordinates, reverseGeoLocation);
                }
            }
        });
    }

    @Override
    public void onLocationUpdateError(final ErrorInfo errorInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LocationManagerListener listener : getListeners()) {
                    listener.onLocationUpdateError(errorInfo);
                }
            }
        });
    }

}
