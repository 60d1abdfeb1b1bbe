// Stand-in for the cast companion library's bitmap fetch task under its obfuscated name: loads an image from its address.
package com.google.android.libraries.cast.companionlibrary.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class a_2 extends AsyncTask<Uri, Void, Object> {
    @Override
    protected Object doInBackground(Uri... uris) {
        if (uris.length == 0 || uris[0] == null) {
            return null;
        }
        try (InputStream in = new URL(uris[0].toString()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public void a(Uri uri) {
        execute(uri);
    }
}
