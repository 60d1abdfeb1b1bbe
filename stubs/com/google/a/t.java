// Stand-in for the obfuscated GsonBuilder (com.google.a.t): a() creates a k backed by the real Gson 2.8.9.
package com.google.a;

import com.google.gson.GsonBuilder;

public final class t {

    /** create() */
    public k a() {
        return new k(new GsonBuilder());
    }
}
