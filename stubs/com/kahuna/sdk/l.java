// Stand-in for the Kahuna push SDK (analytics/push service, not served): keeps its switches and the registered receiver.
package com.kahuna.sdk;

public final class l {
    private static final l instance = new l();
    private boolean pushEnabled;
    private boolean started;
    private Class<?> receiverClass;

    public static l e() {
        return instance;
    }

    /** Turns push notifications on. */
    public void c() {
        pushEnabled = true;
    }

    /** Starts the session. */
    public void d() {
        started = true;
    }

    /** Registers the receiver of push broadcasts. */
    public void a(Class<?> receiver) {
        receiverClass = receiver;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isStarted() {
        return started;
    }

    public Class<?> getReceiverClass() {
        return receiverClass;
    }
}
