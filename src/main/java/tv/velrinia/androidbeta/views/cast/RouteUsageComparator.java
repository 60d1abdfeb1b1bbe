/*
 * Orders media routes for the chooser by how often each one was picked. Scores live in the default
 * SharedPreferences as one float per route id under a fixed key prefix, alongside a comma-joined
 * list of tracked ids. loadScores copies the given routes' scores into the static usageScores map
 * that compareRoutes reads, so it must run before sorting. recordUsage updates only the
 * preferences, not the map.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.media.MediaRouter.RouteInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

final class RouteUsageComparator implements Comparator {
    public static final RouteUsageComparator instance = new RouteUsageComparator();
    public static final HashMap<String, Float> usageScores = new HashMap<>();

    private RouteUsageComparator() {
    }

    public int compare(Object object, Object object2) {
        // An argument that is not a RouteInfo throws ClassCastException.
        return compareRoutes((RouteInfo) object, (RouteInfo) object2);
    }

    // Bluetooth routes sort last; the rest by descending usage score, then by name.
    public int compareRoutes(RouteInfo route1, RouteInfo route2) {
        // Null routes sort before all others.
        if (route1 == null) {
            return route2 == null ? 0 : -1;
        }
        if (route2 == null) {
            return 1;
        }
        if (route1.isDeviceTypeBluetooth()) {
            if (!route2.isDeviceTypeBluetooth()) {
                return 1;
            }
        } else if (route2.isDeviceTypeBluetooth()) {
            return -1;
        }
        Float score1 = usageScores.get(route1.getId());
        // A route with no loaded score counts as 0.
        if (score1 == null) {
            score1 = Float.valueOf(0.0f);
        }
        Float score2 = usageScores.get(route2.getId());
        if (score2 == null) {
            score2 = Float.valueOf(0.0f);
        }
        if (score1.equals(score2)) {
            // Equal scores fall back to case-sensitive name order.
            return route1.getName().compareTo(route2.getName());
        }
        // Higher score comes first: comparing 2.9 against 1.0 returns -1.
        return score1.floatValue() > score2.floatValue() ? -1 : 1;
    }

    static void loadScores(Context context, List<RouteInfo> routes) {
        // Cleared first, so scores from an earlier load do not linger.
        usageScores.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (RouteInfo route : routes) {
            usageScores.put(route.getId(), Float.valueOf(prefs.getFloat("android.support.v7.app.MediaRouteChooserDialog_route_usage_score_" + route.getId(), 0.0f)));
        }
    }

    // Decays every stored score, boosts the given route and drops routes whose score fell too low.
    static void recordUsage(Context context, String routeId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        List<String> routes = new ArrayList<>(Arrays.asList(prefs.getString("android.support.v7.app.MediaRouteChooserDialog_route_ids", "").split(",")));
        if (!routes.contains(routeId)) {
            routes.add(routeId);
        }
        StringBuilder sb = new StringBuilder();
        for (String otherId : routes) {
            String key = "android.support.v7.app.MediaRouteChooserDialog_route_usage_score_" + otherId;
            // Example: a chosen route stored at 2.0 becomes 2.0*0.95+1 = 2.9. An untouched route
            // at 0.1 drops to 0.095, which is below 0.1, so its key is removed and its id is left
            // out of the rebuilt list. A newly chosen route starts at 1.0.
            float score = prefs.getFloat(key, 0.0f) * 0.95f;
            if (routeId.equals(otherId)) {
                score += 1.0f;
            }
            if (score < 0.1f) {
                editor.remove(key);
            } else {
                editor.putFloat(key, score);
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(otherId);
            }
        }
        editor.putString("android.support.v7.app.MediaRouteChooserDialog_route_ids", sb.toString());
        // commit writes the preferences synchronously.
        editor.commit();
    }
}
