// Stand-in for the cast companion library's mini controller contract under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.widgets;

public interface b_2 {
    void b();
}
