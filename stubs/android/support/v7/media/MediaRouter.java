// Stand-in for mediarouter: keeps this device's default route and any routes a route provider adds; selecting a route tells the callbacks.
package android.support.v7.media;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MediaRouter {
    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final RouteInfo defaultRoute;
    private RouteInfo selectedRoute;
    private MediaSessionCompat mediaSession;

    private MediaRouter() {
        defaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", null, RouteInfo.DEVICE_TYPE_UNKNOWN,
                Collections.<String>emptySet());
        defaultRoute.isDefault = true;
        routes.add(defaultRoute);
        selectedRoute = defaultRoute;
    }

    /**
     * Ignores the context, unlike the library, which throws on a null context and on calls off the
     * main thread; here every call shares one router.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public void setMediaSessionCompat(MediaSessionCompat session) {
        mediaSession = session;
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return mediaSession == null ? null : mediaSession.getSessionToken();
    }

    /**
     * Ignores the selector and flags, so every callback hears about every route; the library keeps
     * them per callback and throws on null arguments.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** What a route provider calls when it finds a device. */
    public RouteInfo addRoute(String id, String name, String description, int deviceType, Set<String> categories) {
        RouteInfo route = new RouteInfo(this, id, name, description, deviceType, categories);
        routes.add(route);
        for (Callback c : new ArrayList<>(callbacks)) {
            c.onRouteAdded(this, route);
        }
        return route;
    }

    public void removeRoute(RouteInfo route) {
        if (routes.remove(route)) {
            if (selectedRoute == route) {
                defaultRoute.select();
            }
            for (Callback c : new ArrayList<>(callbacks)) {
                c.onRouteRemoved(this, route);
            }
        }
    }

    void selectRoute(RouteInfo route) {
        RouteInfo old = selectedRoute;
        if (old == route) {
            return;
        }
        selectedRoute = route;
        old.connectionState = RouteInfo.CONNECTION_STATE_DISCONNECTED;
        route.connectionState = route.isDefault ? RouteInfo.CONNECTION_STATE_DISCONNECTED : RouteInfo.CONNECTION_STATE_CONNECTED;
        for (Callback c : new ArrayList<>(callbacks)) {
            c.onRouteUnselected(this, old);
            c.onRouteSelected(this, route);
        }
    }

    void volumeChanged(RouteInfo route) {
        for (Callback c : new ArrayList<>(callbacks)) {
            c.onRouteVolumeChanged(this, route);
        }
    }

    public static class RouteInfo {
        public static final int CONNECTION_STATE_DISCONNECTED = 0;
        public static final int CONNECTION_STATE_CONNECTING = 1;
        public static final int CONNECTION_STATE_CONNECTED = 2;
        public static final int DEVICE_TYPE_UNKNOWN = 0;
        public static final int DEVICE_TYPE_TV = 1;
        public static final int DEVICE_TYPE_SPEAKER = 2;
        public static final int DEVICE_TYPE_BLUETOOTH = 3;
        public static final int PLAYBACK_VOLUME_FIXED = 0;
        public static final int PLAYBACK_VOLUME_VARIABLE = 1;

        private final MediaRouter router;
        private final String id;
        private final String name;
        private final String description;
        private final int deviceType;
        private final Set<String> categories;
        boolean isDefault;
        int connectionState;
        private int volume;
        /**
         * Fixed at 20 for every route; the library takes the maximum from the route's descriptor.
         */
        private final int volumeMax = 20;

        RouteInfo(MediaRouter router, String id, String name, String description, int deviceType, Set<String> categories) {
            this.router = router;
            this.id = id;
            this.name = name;
            this.description = description;
            this.deviceType = deviceType;
            this.categories = new HashSet<>(categories);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Always null here; the library returns the icon from the route's descriptor.
         */
        public Uri getIconUri() {
            return null;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public boolean isDeviceTypeBluetooth() {
            return deviceType == DEVICE_TYPE_BLUETOOTH;
        }

        public int getConnectionState() {
            return connectionState;
        }

        /**
         * Always true here; the library reports the descriptor's enabled flag.
         */
        public boolean isEnabled() {
            return true;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isSelected() {
            return router.selectedRoute == this;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            return categories.containsAll(selector.categories);
        }

        public void select() {
            router.selectRoute(this);
        }

        public int getVolume() {
            return volume;
        }

        public int getVolumeMax() {
            return volumeMax;
        }

        public int getVolumeHandling() {
            return isDefault ? PLAYBACK_VOLUME_FIXED : PLAYBACK_VOLUME_VARIABLE;
        }

        /**
         * Stores the clamped value at once and tells the callbacks; the library only forwards the
         * request to the route's provider.
         */
        public void requestSetVolume(int volume) {
            this.volume = Math.max(0, Math.min(volumeMax, volume));
            router.volumeChanged(this);
        }

        public void requestUpdateVolume(int delta) {
            requestSetVolume(volume + delta);
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + id + ", name=" + name + "}";
        }
    }

    public static class RouteGroup extends RouteInfo {
        RouteGroup(MediaRouter router, String id, String name) {
            super(router, id, name, null, DEVICE_TYPE_SPEAKER, Collections.<String>emptySet());
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }
    }
}
