// Stand-in for the cast companion library's cast failure under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
