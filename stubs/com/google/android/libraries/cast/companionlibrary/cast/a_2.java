// Stand-in for the cast companion library's play-services check under its obfuscated name: there are no cast services here.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(Activity activity) {
        return false;
    }
}
