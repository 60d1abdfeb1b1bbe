package tv.velrinia.androidbeta.views.fragments.tablet;

import android.widget.FrameLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Resizes the blurred backdrop once the poster image has loaded.
 */
class PosterSizeListener implements RequestListener<String, GlideDrawable> {

    final TabletTitleDetailFragment fragment;

    PosterSizeListener(TabletTitleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    /**
     * Returning false in both callbacks leaves Glide's default target handling in place.
     */
    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

        // Stretch the blurred backdrop down to the bottom edge of the poster
        FrameLayout.LayoutParams detailInfoLayoutParams = (FrameLayout.LayoutParams) fragment.blurredPoster.getLayoutParams();

        int[] location = new int[]{0, 0};
        fragment.poster.getLocationOnScreen(location);
        int[] backdropLocation = new int[]{0, 0};
        fragment.blurredPoster.getLocationOnScreen(backdropLocation);
        // The poster's top relative to the backdrop plus its height: a top 120 below the backdrop and a height of 400 give 520.
        detailInfoLayoutParams.height = location[1] - backdropLocation[1] + fragment.poster.getHeight();
        fragment.blurredPoster.setLayoutParams(detailInfoLayoutParams);

        return false;
    }
}
