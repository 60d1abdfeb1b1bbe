// Stand-in for MultiDex under its obfuscated name: the host loads every class from one class path, so there is nothing to install.
package android.support.c;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context) {
    }
}
