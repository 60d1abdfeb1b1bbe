// Stand-in for mediarouter's route controller dialog: an AppCompat dialog; subclasses show the selected route.
package android.support.v7.app;

import android.content.Context;

public class MediaRouteControllerDialog extends AppCompatDialog {
    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }
}
