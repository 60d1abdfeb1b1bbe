package tv.velrinia.androidbeta.views;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import tv.velrinia.androidbeta.HooqApplication;

/**
 * HooqApplication as installed on a device: the manifest's INTERNET permission granted, no Google
 * Play services, and, one process per app there, no library singletons left from an earlier
 * test's application.
 */
public class InstalledHooqApplication extends HooqApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET);
        // no Google Play services on this host: the advertising-id service (the Facebook SDK binds it) is not there
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        retrofitAsOnTheDevice();
        dropLibrarySingletons();
        super.onCreate();
    }

    /** The process ends with the test: later tests' applications find no client of this one. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        dropLibrarySingletons();
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread; it tells a device by the VM's
     * name, which the host VM doesn't carry: it is named so while Retrofit looks, once a process.
     */
    private void retrofitAsOnTheDevice() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static void dropLibrarySingletons() {
        try {
            ((java.util.List<?>) staticField(com.segment.analytics.Analytics.class, "INSTANCES").get(null)).clear();
            staticField(com.segment.analytics.Analytics.class, "singleton").set(null, null);
            staticField(com.squareup.picasso.Picasso.class, "singleton").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
