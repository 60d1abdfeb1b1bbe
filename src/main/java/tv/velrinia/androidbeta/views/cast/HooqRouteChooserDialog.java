/*
 * Bottom-anchored media route chooser dialog that lists the routes matching a selector and keeps
 * that list current. While it is attached to a window it registers RouteCallback with the
 * MediaRouter under the current selector, and route events call refreshRoutes, which replaces any
 * running RefreshRoutesTask with a new one. onCreate uses RouteAdapter as both the list adapter
 * and the item click listener, and wires the cancel view to DismissClickListener. setRouteSelector
 * re-registers the callback so that events follow the new selector.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbetaapp.R;

public class HooqRouteChooserDialog extends MediaRouteChooserDialog
{
    private ListView routeListView;
    /**
     * Starts as EMPTY, so equals and addCallback have a selector before any is set.
     */
    private MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;
    final MediaRouter router = MediaRouter.getInstance(getContext());
    private final RouteCallback routerCallback = new RouteCallback(this);
    /**
     * While false, refreshRoutes does nothing and setRouteSelector skips re-registration.
     */
    private boolean attachedToWindow;
    AsyncTask<Void, Void, Void> discoveryTask;
    ArrayList<MediaRouter.RouteInfo> routes;
    RouteAdapter routeAdapter;
    AsyncTask<Void, Void, Void> refreshTask;

    public HooqRouteChooserDialog(Context context)
    {
        this(context, R.style.DialogTheme);
    }

    public HooqRouteChooserDialog(Context context, int i)
    {
        super(context, i);
        // 1 is Window.FEATURE_NO_TITLE; it must be requested before content is set in onCreate.
        requestWindowFeature(1);
    }

    @Override
    public MediaRouteSelector getRouteSelector()
    {
        return routeSelector;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Flag 1 is CALLBACK_FLAG_PERFORM_ACTIVE_SCAN; the immediate refresh lists routes already
        // known before any callback fires.
        router.addCallback(routeSelector, routerCallback, 1);
        refreshRoutes();
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Cleared first so that a late refreshRoutes call after detaching is ignored.
        attachedToWindow = false;
        router.removeCallback(routerCallback);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onFilterRoute(MediaRouter.RouteInfo routeinfo)
    {
        // Keeps a route only if it is not the default route, is enabled and matches the current
        // selector.
        return !routeinfo.isDefault() && routeinfo.isEnabled() && routeinfo.matchesSelector(routeSelector);
    }

    @Override
    public void onFilterRoutes(List<MediaRouter.RouteInfo> list)
    {
        int j;
        // Walks from the end so a removal at j never shifts entries that are still unchecked; size
        // 3 checks 2, then 1, then 0.
        for (int i = list.size(); i > 0; i = j)
        {
            j = i - 1;
            if (!onFilterRoute(list.get(j)))
                list.remove(j);
        }

    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.hooq_mr_chooser_dialog);
        ((TextView)findViewById(R.id.cancel)).setOnClickListener(new DismissClickListener(this));
        routes = new ArrayList<>();
        routeAdapter = new RouteAdapter(this, getContext(), routes);
        routeListView = (ListView)findViewById(R.id.mr_chooser_list);
        routeListView.setAdapter(routeAdapter);
        routeListView.setOnItemClickListener(routeAdapter);
        routeListView.setEmptyView(findViewById(android.R.id.empty));
        updateLayout();
    }

    @Override
    public void refreshRoutes()
    {
        if (attachedToWindow)
        {
            if (refreshTask != null)
            {
                // Cancels the older task so only the latest refresh runs; true allows an
                // interrupt.
                refreshTask.cancel(true);
                refreshTask = null;
            }
            RefreshRoutesTask task = new RefreshRoutesTask(this);
            Void avoid[] = new Void[0];
            // Runs through the New Relic wrapper when the task is an AsyncTask, and keeps the
            // started task so it can be cancelled later.
            refreshTask = !(task instanceof AsyncTask) ? task.execute(avoid) : AsyncTaskInstrumentation.execute((AsyncTask)task, avoid);
        }
    }

    @Override
    public void setRouteSelector(MediaRouteSelector mediarouteselector)
    {
        if (mediarouteselector == null)
            throw new IllegalArgumentException("selector must not be null");
        // An equal selector is a no-op: no re-registration and no refresh.
        if (!routeSelector.equals(mediarouteselector))
        {
            routeSelector = mediarouteselector;
            // When detached, only the field changes, and onAttachedToWindow registers with it
            // later.
            if (attachedToWindow)
            {
                router.removeCallback(routerCallback);
                router.addCallback(mediarouteselector, routerCallback, 1);
            }
            refreshRoutes();
        }
    }

    void updateLayout()
    {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        // 80 is Gravity.BOTTOM, so the full-width, content-height window sits at the bottom with
        // no offset.
        layoutparams.gravity = 80;
        layoutparams.x = 0;
        layoutparams.y = 0;
    }
}
