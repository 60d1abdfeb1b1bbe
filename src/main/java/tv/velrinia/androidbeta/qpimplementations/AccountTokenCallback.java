/*
 * Handles the asynchronous result of the account/token request that MediaAuthProcessor starts when
 * its cached parameters are missing or stale. On success it hands the response to the processor to
 * cache and revalidate. If the response is valid, it attaches the cached map as extra URL
 * parameters to the pending media-authentication request and signals success; if not, it reports
 * an error. On failure it only reports an error through the same listener, so each response path
 * ends in one listener callback.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.network.ApiCallback;

class AccountTokenCallback extends ApiCallback<Evergent> {
    private final FutureListener futureListener;
    private final MediaAuthenticationRequestProcess mediaAuthenticationRequestProcess;
    final MediaAuthProcessor mediaAuthProcessor;

    AccountTokenCallback(MediaAuthProcessor mediaAuthProcessor, FutureListener futureListener,
                         MediaAuthenticationRequestProcess mediaAuthenticationRequestProcess) {
        this.mediaAuthProcessor = mediaAuthProcessor;
        this.futureListener = futureListener;
        this.mediaAuthenticationRequestProcess = mediaAuthenticationRequestProcess;

    }

    @Override
    protected void onSuccess(Evergent evergentParams) {
        mediaAuthProcessor.storeParams(evergentParams);
        // Revalidating right after storing rejects a response whose psSessionExpiryTime is
        // missing, unparsable or inside the expiry margin. In the near-expiry case the freshly
        // stored cache is cleared again.
        ServiceError error = mediaAuthProcessor.validateCachedParams();
        if(error != null) {
            mediaAuthProcessor.notifyError(futureListener, "Evergent Params from account/token is Invalid : " +
                    error.getDetail2());
        } else {
            mediaAuthenticationRequestProcess.setAdditionalUrlParameters(mediaAuthProcessor.getMediaAuthParams());
            mediaAuthProcessor.notifySuccess(futureListener);
        }
    }

    @Override
    protected void onError(boolean networkFailure, ServiceError error) {
        // Network failures and server errors share this path; the flag and the error are only
        // folded into the message text.
        mediaAuthProcessor.notifyError(futureListener, "Account/token call failed ! : " +
                "isNetworkFailure?" + networkFailure + "errorInfo " + error);
    }
}
