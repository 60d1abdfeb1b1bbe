/*
 * Runnable wrapper that calls checkPayment on its PaymentFragment, so the check can be posted to a
 * Handler and run later.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

class PaymentCheckRunnable implements Runnable{

        final PaymentFragment owner;

        PaymentCheckRunnable(PaymentFragment _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            owner.checkPayment();
        }
    }
