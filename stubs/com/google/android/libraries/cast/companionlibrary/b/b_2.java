// Stand-in for the cast companion library's log helper under its obfuscated name: writes to the Android log.
package com.google.android.libraries.cast.companionlibrary.b;

import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
