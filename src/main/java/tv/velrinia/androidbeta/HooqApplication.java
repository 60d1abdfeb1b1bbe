/*
 * Sets up process-wide services when the app starts and tracks whether any activity is in the
 * foreground. onCreate copies the stored travelling_session preference into AppConstants and
 * registers this object for activity lifecycle callbacks. It then looks up the player activity and
 * cast notification service by class name, and hands the application context to the VSTB library,
 * analytics and the library manager. It builds an OkHttp client with a 20 MB disk cache that backs
 * the Picasso singleton, initialises the Facebook SDK and Chromecast, and finally applies the
 * stored API environment. The lifecycle callbacks count resumed activities and register or
 * unregister DownloadPresenter as the app moves to and from the foreground.
 */
package tv.velrinia.androidbeta;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.libraries.cast.companionlibrary.cast.i;
import com.google.android.libraries.cast.companionlibrary.cast.l;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import io.a.a.a.f;
import io.branch.referral.h;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import tv.velrinia.androidbeta.download2.DownloadPresenter;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.views.cast.CastDialogFactory;

public class HooqApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private String logTag = "HooqApplication";
    /**
     * Activities resumed and not yet paused: raised in onActivityResumed, lowered in
     * onActivityPaused, and read in onActivityStopped to decide whether the app has left the
     * foreground.
     */
    private int activityCount = 0;
    /**
     * Starts true so the very first resume counts as coming to the foreground and registers
     * DownloadPresenter.
     */
    private boolean inBackground = true;
    private Context appContext;

    /**
     * Set during onCreate; getInstance returns null for any call made before that point.
     */
    private static HooqApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, ?> allEntries = sharedPrefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            // Only the key is logged; values may hold session data
            Log.d("map values", "-------" + entry.getKey());

            // Only this key's value is kept, converted with toString so any stored type becomes a
            // string; an absent key leaves AppConstants.travellingSession untouched.
            if(entry.getKey().equals("travelling_session")) {
                AppConstants.travellingSession = entry.getValue().toString();
            }
        }

        // Registered early in onCreate so this object receives callbacks for the first activity
        // the app shows.
        registerActivityLifecycleCallbacks(this);

        // Both stay null if the lookup fails and are then passed as null to the cast configuration
        // below; if the first lookup throws, the second is never tried.
        Class playerActivity = null;
        Class castService = null;

        try {
            playerActivity = Class.forName("tv.velrinia.androidbeta.views.activity.PlayerActivity");
            castService = Class.forName("tv.velrinia.androidbeta.views.cast.HooqCastNotificationService");

            CoreManager.aLog().d("Class Found %s", playerActivity);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        f.a(this, new Crashlytics());

        h.c(this);

        //set context for vstb library manager
        appContext = getApplicationContext();
        // An app's application context is its Application object, so this cast succeeds and stores
        // this same instance.
        instance = (HooqApplication) getApplicationContext();
        VstbLibraryManager.setContext(appContext);

        AnalyticsHelper.initialize(appContext);

        LibraryManager.getInstance().registerContext(appContext);

        /* Initialize OkHttp */
        File httpCacheDirectory = new File(this.getCacheDir(), "responses");
        // 20 * 1024 * 1024 = 20,971,520 bytes of on-disk HTTP response cache under the app's cache
        // directory.
        int cacheSize = 20 * 1024 * 1024; //20 Mb
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        // Picasso downloads images through this client and its disk cache; Picasso's own memory
        // cache below holds 2 * 1024 * 1024 = 2,097,152 bytes.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .cache(cache)
                .build();

        /* Initialize image loader */
        Picasso picasso = new Picasso.Builder(this)
                .memoryCache(new LruCache(2 * 1024 * 1024))
                .downloader(new com.jakewharton.picasso.OkHttp3Downloader(okHttpClient))
                .build();
        picasso.setIndicatorsEnabled(false);
        // Picasso accepts a singleton only once and only before first use, so this must run before
        // any code asks Picasso for its default instance.
        Picasso.setSingletonInstance(picasso);

        /* Initialize Facebook SDK */
        FacebookSdk.sdkInitialize(getApplicationContext());

        String castAppId = AppConfig.castAppId;

        // Register for Chromecast
        l.a(this, new i(castAppId)
                .g()
                .f()
                .b()
                .c()
                .d()
                .e()
                .a("urn:x-cast:com.hooq.cast.media")
                .a(true)
                .a(playerActivity)
                .a(false, Locale.getDefault())
                .b(castService)
                .a(2)
                .a(1, true)
                .a(4, true)
                .a(new CastDialogFactory())
                .a());

        // Runs last so RetrofitClient and ApiRequestHelper point at the stored environment before
        // any activity starts requesting data.
        SessionManager.applyApiEnvironment(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate touches the libraries.
        android.support.multidex.MultiDex.install(this);
    }

    public static HooqApplication getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(logTag, "onActivityCreated " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(logTag, "onActivityStarted " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(logTag, "onActivityResumed " + activity.getLocalClassName());

        // Only the background-to-foreground transition registers DownloadPresenter; later resumes
        // while already in the foreground skip it.
        if (this.inBackground) {
            this.inBackground = false;
            DownloadPresenter.register();
        }

        this.activityCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(logTag, "onActivityPaused " + activity.getLocalClassName());
        this.activityCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(logTag, "onActivityStopped " + activity.getLocalClassName());
        // Example: switching from A to B runs A paused (0), B resumed (1), then A stopped, so the
        // count is 1 and nothing changes. Pressing Home runs A paused (0) then A stopped, so the
        // app is marked background and DownloadPresenter is unregistered until the next resume.
        if (this.activityCount == 0) {
            this.inBackground = true;
            DownloadPresenter.unregister();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(logTag, "onActivitySaveInstanceState " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(logTag, "onActivityDestroyed " + activity.getLocalClassName());
    }
}
