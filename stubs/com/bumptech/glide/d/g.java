// Stand-in for obfuscated Glide's bitmap Transformation: is the real BitmapTransformation.
package com.bumptech.glide.d;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class g extends BitmapTransformation {
    public g(Context context) {
        super(context);
    }
}
