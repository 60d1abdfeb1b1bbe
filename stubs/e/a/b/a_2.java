// Stand-in for RxAndroid's AndroidSchedulers (not served): a real rx Scheduler that runs on the Android main looper.
package e.a.b;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Scheduler mainThread = Schedulers.from(mainHandler::post);

    /** The main-thread scheduler. */
    public static Scheduler a() {
        return mainThread;
    }
}
