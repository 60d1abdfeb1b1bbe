/*
 * Glide listener that returns false from both callbacks, leaving each event unconsumed, so Glide
 * still sets the loaded image or the error drawable on the target as usual.
 */
package tv.velrinia.androidbeta.util2;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// a dummy listener

final class NoOpRequestListener implements RequestListener<String, GlideDrawable> {

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
