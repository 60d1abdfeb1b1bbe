// Stand-in for the New Relic agent (analytics service, not served): records events, metrics and attributes in memory.
package com.newrelic.agent.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewRelic {
    private static final List<String> recorded = new ArrayList<>();
    private static final Map<String, Object> attributes = new HashMap<>();
    private static boolean started;
    private final String token;

    private NewRelic(String token) {
        this.token = token;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    /**
     * Starting only notes whether a token was given; the real agent begins collecting and
     * uploading data, while this stub keeps everything in memory and never sends it.
     */
    public void start(Context context) {
        started = token != null;
    }

    public static boolean isStarted() {
        return started;
    }

    public static synchronized boolean recordEvent(String name, Map<String, Object> eventAttributes) {
        recorded.add("event:" + name + eventAttributes);
        return true;
    }

    public static synchronized void recordMetric(String name, String category, double value) {
        recorded.add("metric:" + category + "/" + name + "=" + value);
    }

    public static synchronized boolean setAttribute(String name, String value) {
        attributes.put(name, value);
        return true;
    }

    public static synchronized List<String> getRecorded() {
        return new ArrayList<>(recorded);
    }
}
