// Stand-in for libQPCore's Device object: keeps the trusted time a server gave and checks the device clock against it.
package nativestub.qpcore;

import java.io.File;

/**
 * Trusted time: the last server time set, carried forward with a monotonic clock. The device
 * clock is trusted while it stays within {@link #TOLERANCE_MS} of that; before any server time
 * was set, trust is unknown.
 */
public final class TrustedClock {

    public static final int UNKNOWN = 0;
    public static final int TRUSTED = 1;
    public static final int NOT_TRUSTED = 2;

    public static final long TOLERANCE_MS = 5 * 60 * 1000L;

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"
    };

    private static final Object sLock = new Object();
    private static boolean sHasTrustedTime;
    private static long sTrustedTimeMs;
    private static long sSetAtNanos;

    /** Forgets the server time, as a new process of the native library would. */
    public static void reset() {
        synchronized (sLock) {
            sHasTrustedTime = false;
        }
    }

    public void setTrustedTime(long epochTimeInMilliseconds) {
        synchronized (sLock) {
            sTrustedTimeMs = epochTimeInMilliseconds;
            sSetAtNanos = System.nanoTime();
            sHasTrustedTime = true;
        }
    }

    /**
     * @return the trusted estimate of now, or -1 before a trusted time was set.
     */
    public long getTrustedTime() {
        synchronized (sLock) {
            if (!sHasTrustedTime) {
                return -1;
            }
            return sTrustedTimeMs + (System.nanoTime() - sSetAtNanos) / 1000000L;
        }
    }

    public int isTimeTrusted() {
        long trusted = getTrustedTime();
        if (trusted < 0) {
            return UNKNOWN;
        }
        return Math.abs(System.currentTimeMillis() - trusted) <= TOLERANCE_MS ? TRUSTED : NOT_TRUSTED;
    }

    /**
     * @return false when a superuser binary is present on the device.
     */
    public boolean isSecure() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
