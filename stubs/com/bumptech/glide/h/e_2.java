// Stand-in for obfuscated Glide's RequestListener: the stand-in request hands the real listener's calls on to it.
package com.bumptech.glide.h;

import com.bumptech.glide.h.b.k;

public interface e_2<T, R> {
    boolean a(Exception e, T model, k<R> target, boolean isFirstResource);

    boolean a(R resource, T model, k<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
