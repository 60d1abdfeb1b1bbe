// Stand-in for the cast companion library's image helper under its obfuscated name: scales a bitmap.
package com.google.android.libraries.cast.companionlibrary.b;

import android.graphics.Bitmap;

public final class d_2 {
    private d_2() {
    }

    public static Bitmap a(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
