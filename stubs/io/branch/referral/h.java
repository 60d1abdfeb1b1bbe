// Stand-in for Branch's auto-instance entry point under its obfuscated name.
package io.branch.referral;

import android.content.Context;

public class h {
    public static Branch c(Context context) {
        return Branch.getAutoInstance(context);
    }
}
