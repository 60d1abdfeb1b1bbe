// Stand-in for Fabric's entry point (crash reporting service, not served): keeps the kits it is started with.
package io.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class f {
    private static List<i> kits;

    public static f a(Context context, i... kitList) {
        kits = Arrays.asList(kitList);
        return new f();
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}
