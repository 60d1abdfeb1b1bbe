/*
 * Turns the reply to the email resend request into a message for the popup's host. A status with
 * an errors array shows the joined error texts. Otherwise a successful send of type email shows
 * the link-sent text, and any other outcome shows nothing. It needs popup.context and a non-null
 * status.
 */
package tv.velrinia.androidbeta.util;

import tv.velrinia.androidbeta.data.ValueCallback;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpdateStatus;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbetaapp.R;

class SignUpUpdateListener implements ValueCallback<SignUpdateStatus> {

    final ConciergePopup popup;

    SignUpUpdateListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onValue (SignUpdateStatus status) {

        Errors[] errors = status.getErrors();
        if (errors != null) {
            String message = "";
            for (int i = 0; i < errors.length; i++) {
                // Messages are joined with no separator, and an empty array still shows an empty
                // message.
                message += ErrorMessages.messageForError(popup.context, errors[i]);
            }
            if (popup.listener != null) {
                popup.listener.showMessage(message);
            }
        }
        else {
            Sending_status sendingStatus = status.getSending_status();
            if (sendingStatus != null && sendingStatus.getSuccess()) {
                // getType must be non-null whenever the send reports success.
                if (sendingStatus.getType().equals("email")) {
                    if (popup.listener != null) {
                        popup.listener.showMessage(popup.context.getString(R.string.emailLink));
                    }
                }
            }
        }

    }

}
