/*
 * Shows the support page: it inflates the layout, binds the views with ButterKnife, sets the title
 * and gives the list a vertical LinearLayoutManager. The bindings are released in onDestroyView,
 * and closePage leaves through the activity's own back handling.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.views.view.HooqFont.HooqTextView;
import tv.velrinia.androidbetaapp.R;

/**
 * The support page: its title over the support list; up closes it.
 */
public class SupportFragment extends Fragment {
    RecyclerView mRecyclerListView;
    HooqTextView fragmentTitle;
    Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        // The bound fields are null until this runs, so setText and setLayoutManager must come
        // after it.
        ButterKnife.bind(this, rootView);
        fragmentTitle.setText(R.string.support);
        mRecyclerListView.setLayoutManager(new LinearLayoutManager(getContext()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here stops the fields from holding views from a layout that is already
        // destroyed.
        ButterKnife.unbind(this);
    }

    void closePage() {
        // getActivity() is null once the fragment is detached, so a late call does nothing.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
