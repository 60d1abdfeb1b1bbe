/*
 * Holds one payment row's root view plus its radio button, title and description. These are looked
 * up by id once at construction, so PaymentMethodAdapter and the click listeners can reach them
 * without repeated findViewById calls.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class PaymentMethodViewHolder extends RecyclerView.ViewHolder {

    final PaymentMethodAdapter owner;
    View rootView;
    RadioButton radioButton;
    TextView titleView;
    TextView descView;

    public PaymentMethodViewHolder(PaymentMethodAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.rootView = itemView;
        this.radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        this.titleView = (TextView) itemView.findViewById(R.id.title);
        this.descView = (TextView) itemView.findViewById(R.id.desc);
    }
}
