// Stand-in for the Krux SDK (analytics service, not served): keeps the app id and counts the page views and events it is given.
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

public final class a_2 {
    private static String appId;
    private static int events;

    /** Initializes with the app id and tells the listener the segments (none here). */
    public static void a(Context context, String id, b_2 listener, boolean debug) {
        appId = id;
        if (listener != null) {
            listener.a("");
        }
    }

    /** Fires an event. */
    public static synchronized void a(String name, Bundle properties) {
        events++;
    }

    /** Tracks a page view with its user attributes. */
    public static synchronized void a(String name, Bundle pageAttributes, Bundle userAttributes) {
        events++;
    }

    public static synchronized int getEventCount() {
        return events;
    }

    public static String getAppId() {
        return appId;
    }
}
