/*
 * Base for fragments that must provide reload and that report each onStart and onStop to the
 * ApplicationStateMonitor as an activity start or stop, after the Fragment's own callback.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class TrackedFragment extends Fragment implements TraceFieldInterface {
    public abstract void reload();

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
