// Stand-in for obfuscated Glide's GlideDrawable: wraps the real GlideDrawable that Glide loaded.
package com.bumptech.glide.d.d.b;

import android.graphics.drawable.DrawableWrapper;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class b_2 extends DrawableWrapper {
    public b_2(GlideDrawable drawable) {
        super(drawable);
    }
}
