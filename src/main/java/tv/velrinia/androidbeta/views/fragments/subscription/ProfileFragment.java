/*
 * Shows the account's subscription screen and starts loading it. onCreateView binds every layout
 * view to a field and wires the voucher apply button with its input field. It picks the subscribe
 * button's listener from the shared sign-in status and then requests the current plan with a
 * SubscriptionResponseCallback. Both response callbacks and the click listeners receive this
 * fragment, and the views and status values they use are kept as fields on it.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Callback;

import tv.velrinia.androidbeta.data.FragmentCallback;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

/**
 * The account's subscription: current plan, days left and renewal, a voucher to redeem, and the
 * way to subscribe.
 */
public class ProfileFragment extends Fragment {
    Activity activity;
    Context context;
    boolean tablet;
    int daysRemaining;
    String expiryDate;
    String renewalStatus;
    Callback currentPlanCallback;
    Callback voucherCallback;
    FragmentCallback panelCallback;

    View subscriptionLayout;
    View planLayout;
    View planPanel;
    View actionsLayout;
    View renewalLayout;
    View cancelLayout;
    TextView planNameText;
    TextView statusText;
    TextView daysLeftText;
    TextView renewalText;
    TextView cancelMessageText;
    TextView cancelButton;
    TextView subscribeButton;
    LinearLayout voucherLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attach context is kept because onCreateView, which runs after attach, passes it to
        // ScreenUtils.isTablet.
        this.context = context;
        this.activity = getActivity();
        if (context instanceof FragmentCallback) {
            panelCallback = (FragmentCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription_profile, container, false);
        tablet = ScreenUtils.isTablet(context);
        subscriptionLayout = view.findViewById(R.id.subscriptionLayout);
        planLayout = view.findViewById(R.id.planLayout);
        planPanel = view.findViewById(R.id.planPanel);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        renewalLayout = view.findViewById(R.id.renewalLayout);
        cancelLayout = view.findViewById(R.id.cancelLayout);
        planNameText = (TextView) view.findViewById(R.id.planNameText);
        statusText = (TextView) view.findViewById(R.id.statusText);
        daysLeftText = (TextView) view.findViewById(R.id.daysLeftText);
        renewalText = (TextView) view.findViewById(R.id.renewalText);
        cancelMessageText = (TextView) view.findViewById(R.id.cancelMessageText);
        cancelButton = (TextView) view.findViewById(R.id.cancelButton);
        subscribeButton = (TextView) view.findViewById(R.id.subscribeButton);
        voucherLayout = (LinearLayout) view.findViewById(R.id.voucherLayout);
        EditText voucherInput = (EditText) view.findViewById(R.id.voucherInput);
        view.findViewById(R.id.voucherApply).setOnClickListener(new VoucherApplyClickListener(this, voucherInput));
        // an account with details goes to the plans; one without (registration status 0) signs up first
        subscribeButton.setOnClickListener(AppConstants.signInStatus != null && AppConstants.signInStatus.getRegistration_status() != 0
                ? new ActionClickListener(this) : new SignupClickListener(this));
        // The plan request comes last, after every view field has been bound, because its callback
        // receives this fragment and its reply arrives later.
        currentPlanCallback = new SubscriptionResponseCallback(this);
        voucherCallback = new VoucherResponseCallback(this);
        ApiRequestHelper.getCurrentPlan(currentPlanCallback);
        return view;
    }
}
