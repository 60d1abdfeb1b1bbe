// Stand-in for the cast companion library's overlay-dismissed listener under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.widgets;

public interface f {
    void a();
}
