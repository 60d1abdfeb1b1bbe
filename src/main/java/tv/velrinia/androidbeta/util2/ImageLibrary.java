package tv.velrinia.androidbeta.util2;

/**
 * The image library that {@link ImageLoader} uses to load an image
 * from its URL into an ImageView: either Picasso or Glide.
 */

public enum ImageLibrary {
    /**
     * ImageLoader tests only for GLIDE; every other value takes its second branch.
     */
    PICASSO, GLIDE
}
