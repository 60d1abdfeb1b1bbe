/*
 * Lists a chosen plan's payment channels and the action that pays with one of them. The title,
 * subtitle and channels are read only in onCreateView, so their setters must be called before the
 * view is created; later calls don't reach the views already shown. The channels feed a
 * PaymentMethodAdapter in a vertical RecyclerView, and the pay button gets a
 * PlanSelectClickListener holding this fragment. panelCallback is set on attach only when the host
 * implements FragmentCallback.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.velrinia.androidbeta.data.FragmentCallback;
import tv.velrinia.androidbeta.models.PaymentChannel;
import tv.velrinia.androidbeta.views.adapters.PaymentMethodAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * The payment methods of a chosen plan; "pay" executes the plan with the selected method.
 */
public class PlanListAdapter extends Fragment {
    FragmentCallback panelCallback;
    ArrayList<PaymentChannel> channels;
    PaymentMethodAdapter planSelector;
    private String title;
    private String subtitle;

    public static PlanListAdapter newInstance() {
        return new PlanListAdapter();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The list is stored as given, not copied, and null is allowed.
     */
    public void setChannels(ArrayList<PaymentChannel> channels) {
        this.channels = channels;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallback) {
            panelCallback = (FragmentCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_list, container, false);
        ((TextView) view.findViewById(R.id.planListTitle)).setText(title);
        ((TextView) view.findViewById(R.id.planListSubtitle)).setText(subtitle);
        // A null channel list becomes an empty one, so the adapter is never given null.
        planSelector = new PaymentMethodAdapter(channels != null ? channels : new ArrayList<PaymentChannel>());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.planListMethods);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(planSelector);
        view.findViewById(R.id.planListPay).setOnClickListener(new PlanSelectClickListener(this));
        return view;
    }
}
