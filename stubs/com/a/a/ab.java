// Stand-in for obfuscated Picasso's LruCache: is the real com.squareup.picasso.LruCache.
package com.a.a;

import com.squareup.picasso.LruCache;

public class ab extends LruCache {
    public ab(int maxSize) {
        super(maxSize);
    }
}
