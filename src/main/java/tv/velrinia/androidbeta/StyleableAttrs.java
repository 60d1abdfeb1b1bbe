package tv.velrinia.androidbeta;

import tv.velrinia.androidbetaapp.R;

/**
 * Attribute sets read by the Hooq font views through obtainStyledAttributes; index 0 of each is
 * the attribute they read.
 */
public final class StyleableAttrs {
    public static final int[] HooqTextView = {R.attr.hooqFontStyle};
    public static final int[] HooqEditText = {R.attr.hooqFontName};

    private StyleableAttrs() {
    }
}
