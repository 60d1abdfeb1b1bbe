/*
 * Shows the available subscription plans, one page each. onCreateView inflates the layout, records
 * the context and whether the screen is a tablet, and creates the PlanPagerAdapter on the child
 * fragment manager. It then requests the available plans with an InfoLoadCallback that receives
 * this fragment, the activity, the child manager and the root view. When a plan's payment methods
 * should open, showPlanList posts that fragment to the host's FragmentCallback on the UI thread.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.velrinia.androidbeta.data.FragmentCallback;
import tv.velrinia.androidbeta.models.Plan2;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.adapters.PlanPagerAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * The available plans, one page each, loaded from plan/available.
 */
public class PaywallFragment extends Fragment {
    ArrayList<Plan2> plans;
    PlanPagerAdapter planPagerAdapter;
    ViewPager viewPager;
    Context context;
    boolean tablet;

    public static PaywallFragment newInstance() {
        return new PaywallFragment();
    }

    /** Opens a plan's payment methods; the reply that asks for it arrives off the UI thread. */
    void showPlanList(final Fragment planList) {
        final Activity activity = getActivity();
        // A detached fragment has a null activity, which fails instanceof, so the request is
        // dropped then, and also when the host doesn't implement FragmentCallback.
        if (activity instanceof FragmentCallback) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FragmentCallback) activity).onFragment(planList);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paywall, container, false);
        context = getContext();
        tablet = ScreenUtils.isTablet(context);
        viewPager = (ViewPager) view.findViewById(R.id.planPager);
        planPagerAdapter = new PlanPagerAdapter(getChildFragmentManager());
        ApiRequestHelper.getAvailablePlans(new InfoLoadCallback(this, getActivity(), getChildFragmentManager(), view));
        return view;
    }
}
