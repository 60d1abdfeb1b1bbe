// Stand-in for the cast companion library's transport failure under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
