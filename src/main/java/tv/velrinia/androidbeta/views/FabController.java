/*
 * Holds a FabButton together with the activity that shows it, and show() is the single action
 * forwarded to the button.
 */
package tv.velrinia.androidbeta.views;

import android.app.Activity;
import android.os.Handler;

import mbanje.kurt.fabbutton.FabButton;

public class FabController {
    private final FabButton fab;
    private final Activity activity;
    private int counter = 0;
    private Handler handler = new Handler();

    public FabController(FabButton fab, Activity activity) {
        this.fab = fab;
        this.activity = activity;
    }

    public void show() {
        fab.b(true);
    }
}
