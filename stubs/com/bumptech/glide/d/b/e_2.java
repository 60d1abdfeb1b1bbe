// Stand-in for obfuscated Glide's DiskCacheStrategy: names the real strategy each value stands for.
package com.bumptech.glide.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum e_2 {
    ALL(DiskCacheStrategy.ALL), NONE(DiskCacheStrategy.NONE), SOURCE(DiskCacheStrategy.SOURCE), RESULT(DiskCacheStrategy.RESULT);

    public final DiskCacheStrategy strategy;

    e_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
