/*
 * Runs one email check for the owner's fragment. When SessionManager reports an email-sent
 * response for the address, the fragment's onEmailVerified runs. Otherwise, if
 * shouldRetryEmailCheck allows it, message 101 goes to the fragment's handler.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import tv.velrinia.androidbeta.util.SessionManager;

class DelayedCheckRunnable implements Runnable {
    final EmailCheckOwner owner;
    final String email;

    DelayedCheckRunnable(EmailCheckOwner owner, String email) {
        this.owner = owner;
        this.email = email;
    }

    @Override
    public void run() {
        if(SessionManager.isEmailSentResponse(this.owner.fragment.context, this.email)) {
            this.owner.fragment.onEmailVerified();
        }
        else if(this.owner.fragment.shouldRetryEmailCheck(this.email)) {
            // Removing pending 101 messages before sending leaves a single one queued, so repeated
            // runs do not stack duplicates.
            this.owner.fragment.handler.removeMessages(101);
            this.owner.fragment.handler.sendEmptyMessage(101);
        }
    }
}
