// Stand-in for the cast companion library's no-connection failure under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
