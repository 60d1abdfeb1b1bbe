// Stand-in for obfuscated Glide's Target: wraps the real Target of the request.
package com.bumptech.glide.h.b;

import com.bumptech.glide.request.target.Target;

public class k<R> {
    public final Target<?> target;

    public k(Target<?> target) {
        this.target = target;
    }
}
