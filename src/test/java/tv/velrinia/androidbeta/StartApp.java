package tv.velrinia.androidbeta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;

/**
 * Starts the app as its users do, under Robolectric: the manifest's application (HooqApplication,
 * as installed) and its launcher activity, with the backend and video-server stand-ins on
 * loopback. Prints the screen's visible texts and saves it as target/start-screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = InstalledHooqApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ScreensStartRig rig = new ScreensStartRig();
        try {
            // what the home screen's icon starts: the manifest's MAIN/LAUNCHER activity
            Intent launch = rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            rig.pointLibraryAtVideoServer();
            // the first start activates the device and shows its first screen
            rig.waitFor("the first screen", () -> !TextUtils.isEmpty(AppConstants.deviceSignature)
                    && shownFragment(activity) != null);
            View screen = activity.getWindow().getDecorView();

            System.out.println("=== " + launcher.getSimpleName() + ": visible texts");
            printTexts(screen);
            File png = new File("target", "start-screen.png");
            png.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screen saved: " + png.getAbsolutePath());
        } finally {
            rig.stop();
        }
    }

    /** The fragment on screen, once it is laid out. */
    private static View shownFragment(Activity activity) {
        for (android.support.v4.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getView().isLaidOut() && f.getView().getWidth() > 0) {
                return f.getView();
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
