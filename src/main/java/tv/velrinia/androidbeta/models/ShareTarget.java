package tv.velrinia.androidbeta.models;

import android.graphics.drawable.Drawable;

/**
 * One app a title can be shared to, shown as a row with its icon and title.
 */
public class ShareTarget {

    private final Drawable icon;
    private final String title;

    public ShareTarget(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }
}
