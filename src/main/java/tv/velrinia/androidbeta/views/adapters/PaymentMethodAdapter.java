/*
 * Shows a single-choice list of payment channels, one row per PaymentChannel, each with a title, a
 * description and a radio button. The choice is held only in selectedIndex, which starts at 0. The
 * row and radio click listeners change selectedIndex and then call notifyDataSetChanged. Each bind
 * checks only the row whose position equals selectedIndex and unchecks every other row. Each row's
 * root view id is set from the channel's payment method code.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.velrinia.androidbeta.models.PaymentChannel;
import tv.velrinia.androidbetaapp.R;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodViewHolder> {

    private boolean enabled = true;
    /**
     * Written directly by the click listeners in this package. It stays 0 even when the list is
     * empty, so getSelectedIndex can return 0 with no rows.
     */
    int selectedIndex = 0;

    private ArrayList<PaymentChannel> paymentMethods;

    public PaymentMethodAdapter(ArrayList<PaymentChannel> paymentMethods) {
        super();
        this.paymentMethods = paymentMethods;
    }

    @Override
    public PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public PaymentMethodViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);
        return new PaymentMethodViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(PaymentMethodViewHolder holder, int position) {
        bindPaymentMethod(holder, position);
    }

    public void bindPaymentMethod(final PaymentMethodViewHolder holder, final int position) {
        PaymentChannel channel = paymentMethods.get(position);
        // Unknown codes map to id 0, which is then set as the row's id.
        holder.rootView.setId(getPaymentMethodId(channel.getPaymentMethod()));
        holder.titleView.setText(channel.getTitle());
        holder.descView.setText(channel.getDescription());

        // Listeners capture the position at bind time and are replaced on each rebind after
        // notifyDataSetChanged.
        holder.rootView.setOnClickListener(new PaymentRowClickListener(PaymentMethodAdapter.this, holder, position));

        // Both branches are needed because recycled holders keep whatever checked state they had
        // before.
        if(selectedIndex == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.radioButton.setOnClickListener(new PaymentRadioClickListener(PaymentMethodAdapter.this, holder, position));

    }

    /**
     * Matches the code exactly and case-sensitively. Any code not listed returns 0, and a null
     * code makes the string switch throw NullPointerException.
     */
    private int getPaymentMethodId(String paymentMethod) {
        int id = 0;
        switch (paymentMethod) {
            case "CARRIERBILLING" :
                id = R.id.paymentMethodCARRIERBILLING;
                break;

            case "CASHCARD" :
                id = R.id.paymentMethodCASHCARD;
                break;

            case "CC" :
                id = R.id.paymentMethodCC;
                break;

            case "DC" :
                id = R.id.paymentMethodDC;
                break;

            case "DEFAULT" :
                id = R.id.paymentMethodDEFAULT;
                break;

            case "FBB_PPTY" :
                id = R.id.paymentMethodFBB_PPTY;
                break;

            case "FORAIRTEL" :
                id = R.id.paymentMethodFORAIRTEL;
                break;

            case "FORHUTCH" :
                id = R.id.paymentMethodFORHUTCH;
                break;

            case "FORIDEA" :
                id = R.id.paymentMethodFORIDEA;
                break;

            case "FORINDOSAT" :
                id = R.id.paymentMethodFORINDOSAT;
                break;

            case "FORRELIANCE" :
                id = R.id.paymentMethodFORRELIANCE;
                break;

            case "FORSMARTFREN" :
                id = R.id.paymentMethodFORSMARTFREN;
                break;

            case "FORTSEL" :
                id = R.id.paymentMethodFORTSEL;
                break;

            case "FORVODAFONE" :
                id = R.id.paymentMethodFORVODAFONE;
                break;

            case "FORXL" :
                id = R.id.paymentMethodFORXL;
                break;

            case "IOS" :
                id = R.id.paymentMethodIOS;
                break;

            case "MOBILE" :
                id = R.id.paymentMethodMOBILE;
                break;

            case "NETBANK" :
                id = R.id.paymentMethodNETBANK;
                break;

            case "PARTNER" :
                id = R.id.paymentMethodPARTNER;
                break;

            case "PAYTM" :
                id = R.id.paymentMethodPAYTM;
                break;

            case "RECUR" :
                id = R.id.paymentMethodRECUR;
                break;
        }

        return id;
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    /**
     * The index refers to the list given to the constructor.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
