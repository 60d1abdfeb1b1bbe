/*
 * Handles a tap on a payment row's radio button. It checks that button at once, stores the row
 * position as the adapter's selectedIndex, and redraws all rows so any previously checked button
 * is cleared.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

class PaymentRadioClickListener implements View.OnClickListener {

    final PaymentMethodAdapter owner;
    final PaymentMethodViewHolder holder;
    final int position;

    PaymentRadioClickListener(PaymentMethodAdapter owner, PaymentMethodViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.radioButton.setChecked(true);

        owner.selectedIndex = position;
        owner.notifyDataSetChanged();
    }
}
