/*
 * Shows one plan from the "plan" Serializable argument, with its name and its price followed by
 * the currency. The buy button gets a PlanPurchaseClickListener holding this fragment and the
 * recurring checkbox. planView is the parent cast to PaywallFragment, and that cast fails if the
 * parent is any other fragment type.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import tv.velrinia.androidbeta.models.Plan2;
import tv.velrinia.androidbetaapp.R;

/**
 * One plan of the paywall pager ("plan" argument) with its buy button, recurring or once.
 */
public class PlanFragment extends Fragment {
    Plan2 plan;
    PaywallFragment planView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        plan = getArguments() != null ? (Plan2) getArguments().getSerializable("plan") : null;
        planView = (PaywallFragment) getParentFragment();
        // Without a plan the name and price keep what the layout shows, but the buy button is
        // still wired.
        if (plan != null) {
            ((TextView) view.findViewById(R.id.planName)).setText(plan.getName());
            ((TextView) view.findViewById(R.id.planPrice)).setText(plan.getPrice() + " " + plan.getCurrency());
        }
        CheckBox recur = (CheckBox) view.findViewById(R.id.planRecurring);
        view.findViewById(R.id.planBuy).setOnClickListener(new PlanPurchaseClickListener(this, recur));
        return view;
    }
}
