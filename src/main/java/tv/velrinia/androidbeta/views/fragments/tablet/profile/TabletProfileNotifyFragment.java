/*
 * Inflates the notifications layout and binds its views with ButterKnife. It then gives the list a
 * vertical LinearLayoutManager. No adapter is set here, and reload does nothing.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * The tablet profile's notifications tab: one list. The app has no notification source to fill
 * it from, so it stays empty.
 */
public class TabletProfileNotifyFragment extends TrackedFragment {

    RecyclerView mFavListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tablet_profile_notify, container, false);
        // Binding happens before the list is configured on the next line.
        ButterKnife.bind(this, rootView);
        mFavListView.setLayoutManager(new LinearLayoutManager(getContext()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding in onDestroyView releases the bound views along with the destroyed layout.
        ButterKnife.unbind(this);
    }

    @Override
    public void reload() {
    }
}
