// Stand-in for the cast companion library's initializer under its obfuscated name: sets up the cast manager.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

public final class l {
    private l() {
    }

    public static VideoCastManager a(Context context, i configuration) {
        return VideoCastManager.initialize(context, configuration);
    }
}
