// Stand-in for obfuscated Picasso.Builder: hands each call on to the real Picasso.Builder.
package com.a.a;

import android.content.Context;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

public class am {
    private final Picasso.Builder builder;

    public am(Context context) {
        builder = new Picasso.Builder(context);
    }

    /** memoryCache */
    public am a(Cache cache) {
        builder.memoryCache(cache);
        return this;
    }

    /** downloader */
    public am a(Downloader downloader) {
        builder.downloader(downloader);
        return this;
    }

    /** build */
    public ak a() {
        return new ak(builder.build());
    }
}
