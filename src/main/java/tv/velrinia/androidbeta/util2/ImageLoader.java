/*
 * Loads remote images into ImageViews through Glide or Picasso, and builds size-specific URLs for
 * posters. The resized path takes a width, divides it by 3 on phones, and gets a height from the
 * orientation via scaleForAspect. It then appends width, height and scalingMode query parameters
 * and, for Glide, decodes to exactly that size. The shorter overloads fill in Glide and a null
 * placeholder. The Picasso branches use no placeholder, listener or size override.
 */
package tv.velrinia.androidbeta.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.squareup.picasso.Picasso;

import tv.velrinia.androidbeta.callbacks.orientation.Orientation;

public class ImageLoader {

    // height for the given width, by the aspect of the orientation
    private static int scaleForAspect(Orientation orientation, int width) {
        // Portrait is 1.5 times the width, landscape 0.5625 (16:9), and square equal; any other
        // value, including null, yields 0. The cast truncates, so width 300 gives 450, 168 and
        // 300.
        int height = 0;
        if (orientation == Orientation.PORTRAIT) {
            height = (int) (width * 1.5);
        } else if (orientation == Orientation.LANDSCAPE) {
            height = (int) (width * 0.5625);
        } else if (orientation == Orientation.SQUARE) {
            height = width;
        }
        return height;
    }

    /**
     * Defaults to Glide with no placeholder.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, ImageLibrary.GLIDE);
    }

    public static void loadImage(Context context, String url, ImageView imageView, ImageLibrary library, Drawable placeholder) {
        // A null or empty url starts no load and leaves the view's current image in place.
        if (!TextUtils.isEmpty(url)) {
            if (library == ImageLibrary.GLIDE) {
                // DiskCacheStrategy.SOURCE caches the downloaded original rather than resized
                // results.
                Glide.with(context)
                        .load(url)
                        .placeholder(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                Picasso.with(context)
                        .load(url)
                        .into(imageView);
            }
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, ImageLibrary library) {
        loadImage(context, url, imageView, library, null);
    }

    /**
     * Example on a phone: width 900 with LANDSCAPE gives target 300 (integer division), height
     * 168, and url + "&width=300&height=168&scalingMode=aspectFill". The parameters begin with
     * '&', so url must already carry a query string. The built URL is returned whether or not a
     * load started.
     */
    public static String loadResizedImage(Context context, String url, Orientation orientation, int width, ImageView imageView, ImageLibrary library, Drawable placeholder) {
        int targetPosterWidth;
        if (ScreenUtils.isTablet(context)) {
            targetPosterWidth = width;
        } else {
            // phones load a third of the given width
            targetPosterWidth = width / 3;
        }
        int height = scaleForAspect(orientation, targetPosterWidth);
        String resizedUrl = url + "&width=" + targetPosterWidth + "&height=" + height + "&scalingMode=aspectFill";
        if (context != null) {
            if (library == ImageLibrary.GLIDE) {
                // override makes Glide decode to the target size, and NoOpRequestListener leaves
                // Glide's normal success and failure handling in place.
                Glide.with(context)
                        .load(resizedUrl)
                        .placeholder(placeholder)
                        .listener(new NoOpRequestListener())
                        .override(targetPosterWidth, height)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                Picasso.with(context)
                        .load(resizedUrl)
                        .into(imageView);
            }
        }
        return resizedUrl;
    }

    /**
     * Uses the same sizing as the overload above, but attaches the caller's listener and does not
     * check context for null.
     */
    public static String loadResizedImage(Context context, String url, Orientation orientation, int width, ImageView imageView, ImageLibrary library, Drawable placeholder, RequestListener requestListener) {
        int targetPosterWidth;
        if (ScreenUtils.isTablet(context)) {
            targetPosterWidth = width;
        } else {
            targetPosterWidth = width / 3;
        }
        int height = scaleForAspect(orientation, targetPosterWidth);
        String resizedUrl = url + "&width=" + targetPosterWidth + "&height=" + height + "&scalingMode=aspectFill";
        if (library == ImageLibrary.GLIDE) {
            Glide.with(context)
                    .load(resizedUrl)
                    .placeholder(placeholder)
                    .listener(requestListener)
                    .override(targetPosterWidth, height)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(resizedUrl)
                    .into(imageView);
        }
        return resizedUrl;
    }

    public static String loadResizedImage(Context context, String url, Orientation orientation, int width, ImageView imageView, ImageLibrary library) {
        return loadResizedImage(context, url, orientation, width, imageView, library, null);
    }

    public static String loadResizedImage(Context context, String url, Orientation orientation, int width, ImageView imageView) {
        return loadResizedImage(context, url, orientation, width, imageView, ImageLibrary.GLIDE, null);
    }

    /**
     * Uses the same sizing and URL, but always goes through Glide, with no placeholder, and
     * applies the transformation built by b.a.a.a.a_2; the URL is not returned.
     */
    public static void loadResizedGlideImage(Context context, String url, Orientation orientation, int width, ImageView imageView) {
        int targetPosterWidth;
        if (ScreenUtils.isTablet(context)) {
            targetPosterWidth = width;
        } else {
            targetPosterWidth = width / 3;
        }
        int height = scaleForAspect(orientation, targetPosterWidth);
        String resizedUrl = url + "&width=" + targetPosterWidth + "&height=" + height + "&scalingMode=aspectFill";
        Glide.with(context)
                .load(resizedUrl)
                .override(targetPosterWidth, height)
                .bitmapTransform(new BitmapTransformation[]{new b.a.a.a.a_2(context)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
