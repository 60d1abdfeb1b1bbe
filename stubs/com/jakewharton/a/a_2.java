// Stand-in for the obfuscated OkHttp3Downloader: hands each download on to the real com.jakewharton.picasso.OkHttp3Downloader.
package com.jakewharton.a;

import android.net.Uri;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class a_2 implements Downloader {
    private final OkHttp3Downloader downloader;

    public a_2(OkHttpClient client) {
        downloader = new OkHttp3Downloader(client);
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        return downloader.load(uri, networkPolicy);
    }

    @Override
    public void shutdown() {
        downloader.shutdown();
    }
}
