/*
 * Refreshes the profile's subscription section on the UI thread from the parsed AccountSettings
 * and the figures that SubscriptionResponseCallback stored on the fragment. It sets the visibility
 * of the subscribe, cancel, renewal and action views, chooses the cancel message, and fills in the
 * days left and the status text.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.view.View;

import tv.velrinia.androidbeta.models.AccountSettings;
import tv.velrinia.androidbetaapp.R;

class UpdateSubscriptionViewRunnable implements Runnable{
        final SubscriptionResponseCallback owner;
        final AccountSettings status;

        UpdateSubscriptionViewRunnable(SubscriptionResponseCallback _owner, AccountSettings s) {
            owner = _owner;
            status = s;
        }

        @Override
        public void run() {
            // Returns early once the activity is finishing, so no views are touched on a closing
            // screen.
            if(owner.owner.activity.isFinishing())
                return;

            owner.owner.subscriptionLayout.setVisibility(View.VISIBLE);
            // The actions are shown here and hidden again below when there is no subscription, so
            // this order matters.
            owner.owner.actionsLayout.setVisibility(View.VISIBLE);
            if(!status.isSubscribeAvailable()){
                owner.owner.subscribeButton.setVisibility(View.INVISIBLE);
            }
            if(!status.isCancelAvailable()){
                owner.owner.cancelLayout.setVisibility(View.GONE);
            }else {
                owner.owner.cancelLayout.setVisibility(View.VISIBLE);
            }
            //display button if status said to
            String cancelMessage;
            // iOS subscriptions get the fixed iOS cancel text and no cancel button.
            if(status.isIosSubscription()) {
                cancelMessage = owner.owner.getString(R.string.cancelPlanIos);
                owner.owner.cancelButton.setVisibility(View.GONE);
            }else{
                // Otherwise the button shows only when the status has a button message. A server
                // message equal to DEFAULT_CANCEL_MESSAGE, in any letter case, is replaced by the
                // local recurring or one-time text with the expiry date filled in. Any other
                // message is shown as sent.
                if(!status.hasCancelButtonMessage()){
                    owner.owner.cancelButton.setVisibility(View.GONE);
                }else {
                    owner.owner.cancelButton.setText(owner.owner.getString(R.string.cancelButtonMsg));
                }
                //display cancel message according to subscription type
                cancelMessage = "DEFAULT_CANCEL_MESSAGE".equalsIgnoreCase(status.getCancelMessage())?
                        status.isRecurring()?
                                owner.owner.getString(R.string.cancelPlanRecurring, owner.owner.expiryDate)
                                :owner.owner.getString(R.string.cancelPlanOneTime, owner.owner.expiryDate)
                        : status.getCancelMessage();
            }

            owner.owner.cancelMessageText.setText(cancelMessage);

            // For example, 10 remaining days shows "10 DAYS".
            owner.owner.daysLeftText.setText(owner.owner.daysRemaining+" DAYS");

            //parse status, change text accordingly
            if(status.hasNoSubscription()){
                // With no subscription, the renewal and action views are hidden. Otherwise the
                // status shows the next bill date for recurring plans or the expiry date for
                // one-time plans, and the renewal text shows ON or OFF.
                owner.owner.statusText.setText("You do not have an active subscription");
                owner.owner.subscribeButton.setText("Subscribe Now");
                owner.owner.renewalLayout.setVisibility(View.GONE);
                owner.owner.actionsLayout.setVisibility(View.GONE);
            }else {
                if(status.isRecurring()){
                    owner.owner.statusText.setText("nex bill on "+owner.owner.expiryDate);
                }else {
                    owner.owner.statusText.setText("expires on "+owner.owner.expiryDate);
                }

                owner.owner.renewalLayout.setVisibility(View.VISIBLE);
                owner.owner.renewalText.setText(owner.owner.renewalStatus);
            }
        }
    }
