package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;

/**
 * What the tablet pages share: the host's ViewCallback while attached, and the page's layout,
 * bound with ButterKnife while its view lives, with the context and activity it was made in.
 * Public, as the profile pages and their helpers live in a package of their own.
 */
public abstract class TabletPageFragment extends TrackedFragment {
    public Activity activity;
    public Context context;
    public ViewCallback listener;

    /** The page's layout. */
    protected abstract int getLayoutId();

    /** Sets up the page once its views are bound. */
    protected abstract void setUpViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ViewCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        activity = getActivity();
        context = getContext();
        ButterKnife.bind(this, rootView);
        setUpViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /** Hides the host's loading state. */
    public final void hideLoading() {
        listener.onStatesChanged(false, false);
    }

    /** Hides the loading state from the network thread, where the page's callbacks run. */
    public final void finishLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }
}
