package tv.velrinia.androidbeta.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen size helpers: the device class (tablet or phone) and sizes in pixels.
 */
public class ScreenUtils {

    /**
     * A tablet is a screen whose smallest width is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * The width of the activity's content view; the screen width until it is laid out.
     */
    public static int getContentWidth(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        int width = content == null ? 0 : content.getWidth();
        return width > 0 ? width : getScreenWidth(activity);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
