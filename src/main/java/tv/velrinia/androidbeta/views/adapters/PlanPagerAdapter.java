/*
 * Pages through a list of plans, creating a PlanFragment per Plan2 with the plan passed as the
 * serializable "plan" argument. Each setPlans call raises a generation counter that is folded into
 * the item ids, and getItemPosition returns POSITION_NONE, so the pages are rebuilt after the
 * plans change and the pager is notified.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.models.Plan2;
import tv.velrinia.androidbeta.views.fragments.subscription.PlanFragment;

public class PlanPagerAdapter extends FragmentPagerAdapter {

    List<Plan2> plans;
    List<PlanFragment> fragments = new ArrayList<>();
    private long generation;

    public PlanPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Bumps the generation so getItemId yields new ids. It does not notify the pager itself.
     */
    public void setPlans(List<Plan2> items) {
        plans = items;
        generation++;
    }

    /**
     * For example, generation 2 and position 3 give 2 × 2^32 + 3 = 8589934595, so ids from
     * different generations do not collide.
     */
    @Override
    public long getItemId(int position) {
        // The id names the fragment tag, so each new set of plans gets its own fragments.
        return (generation << 32) + position;
    }

    @Override
    public int getCount() {
        return plans != null ? plans.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A stored fragment at this index is returned as it is. Otherwise a new one is built from
        // plans, which must already hold this position.
        if (fragments.size() > position && fragments.get(position) != null) {
            fragment = fragments.get(position);
        } else {
            PlanFragment planFragment = new PlanFragment();
            Bundle args = new Bundle();
            args.putSerializable("plan", plans.get(position));
            planFragment.setArguments(args);
            fragment = planFragment;
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes the pager discard and recreate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, position 0 gives "Page 0".
        return "Page "+position;
    }
}
