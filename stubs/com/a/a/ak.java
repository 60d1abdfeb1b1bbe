// Stand-in for obfuscated Picasso (com.squareup.picasso.Picasso): hands each call on to the real Picasso 2.5.2.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ak {
    final Picasso picasso;

    ak(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with */
    public static ak a(Context context) {
        return new ak(Picasso.with(context));
    }

    /** Picasso.setSingletonInstance */
    public static void a(ak instance) {
        Picasso.setSingletonInstance(instance.picasso);
    }

    /** load */
    public Request a(String path) {
        return new Request(picasso.load(path));
    }

    /** setIndicatorsEnabled */
    public void a(boolean enabled) {
        picasso.setIndicatorsEnabled(enabled);
    }

    /** RequestCreator */
    public static class Request {
        final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** into */
        public void a(ImageView target) {
            creator.into(target);
        }
    }
}
