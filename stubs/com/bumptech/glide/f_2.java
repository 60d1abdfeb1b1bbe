// Stand-in for obfuscated Glide (com.bumptech.glide.Glide): hands each call on to the real Glide 3.7.0.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.d.d.b.b_2;
import com.bumptech.glide.h.b.k;
import com.bumptech.glide.h.e_2;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class f_2 {
    private final RequestManager manager;

    private f_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with */
    public static f_2 b(Context context) {
        return new f_2(Glide.with(context));
    }

    /** load */
    public Request a(String url) {
        return new Request(manager.load(url));
    }

    /** DrawableRequestBuilder */
    public static final class Request {
        private final DrawableTypeRequest<String> request;

        Request(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        /** placeholder */
        public Request a(Drawable placeholder) {
            request.placeholder(placeholder);
            return this;
        }

        /** listener */
        public Request a(final e_2<String, b_2> listener) {
            request.listener(listener == null ? null : new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return listener.a(e, model, new k<b_2>(target), isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return listener.a(new b_2(resource), model, new k<b_2>(target), isFromMemoryCache, isFirstResource);
                }
            });
            return this;
        }

        /** override */
        public Request a(int width, int height) {
            request.override(width, height);
            return this;
        }

        /** bitmapTransform */
        public Request a(com.bumptech.glide.d.g[] transformations) {
            request.bitmapTransform(transformations);
            return this;
        }

        /** diskCacheStrategy */
        public Request a(com.bumptech.glide.d.b.e_2 strategy) {
            request.diskCacheStrategy(strategy.strategy);
            return this;
        }

        /** into */
        public void a(ImageView view) {
            request.into(view);
        }
    }
}
