/*
 * Glide listener for the tablet collection cover. On success it sets the drawable on the
 * fragment's poster view itself and posts an AppBarOffsetRunnable to that view's message queue.
 * Returning true from both callbacks marks each event as handled, so Glide neither sets the image
 * nor shows an error drawable.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.support.design.widget.AppBarLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<String, GlideDrawable> {

    final CollectionFragment fragment;

    final AppBarLayout appBarLayout;

    ImageLoadListener(CollectionFragment collectionFragment, AppBarLayout appBarLayout) {
        fragment = collectionFragment;
        this.appBarLayout = appBarLayout;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
            boolean isFromMemoryCache, boolean isFirstResource) {

        fragment.posterView.setImageDrawable(resource);
        fragment.posterView.post(new AppBarOffsetRunnable(this));

        return true;
    }


}
