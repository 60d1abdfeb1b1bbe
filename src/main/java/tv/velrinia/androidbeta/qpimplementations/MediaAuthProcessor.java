/*
 * Supplies media-authentication URL parameters to the playback library's authentication flow,
 * caching session values from the account/token response in a single shared instance. Before each
 * request, preInitializeMediaAuthenticationRequest either reuses the cached map or starts an
 * asynchronous token fetch. The AccountTokenCallback for that fetch stores, validates and attaches
 * the new values. Cache validity combines two clocks: the session expiry from the response, read
 * against wall time with a two-minute margin, and a one-hour age limit measured with
 * elapsedRealtime since the last store. The finalize step only passes the response's token back to
 * the listener.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.os.SystemClock;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationProcessor;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;

public class MediaAuthProcessor implements MediaAuthenticationProcessor {

    private static final long CACHE_TTL_MILLIS = TimeUnit.HOURS.toMillis(1); // Reuse parameters for 1 hr by default.
    private static final long EXPIRY_MARGIN_MILLIS = TimeUnit.MINUTES.toMillis(2); // 2 mins before session expiry.
    private static MediaAuthProcessor sSingletonInstance;
    private Map<String, String> mMediaAuthParams;
    /**
     * A value of zero or below means nothing has been stored; storeParams sets it and invalidate
     * resets it to -1.
     */
    private long mMediaAuthParamsUpdateTime = -1;


    private MediaAuthProcessor() {

    }

    public static MediaAuthProcessor getInstance() {
        // Acquire singleton instance.
        if (sSingletonInstance == null) {
            // Pass through outer null check to reduce contention on fast path.
            synchronized (MediaAuthProcessor.class) {
                if (sSingletonInstance == null) {
                    // Enter the top level monitor. Check again if the instance was initialized before getting a lock and creating a new instance.
                    sSingletonInstance = new MediaAuthProcessor();
                }
            }
        }
        return sSingletonInstance;
    }

    @Override
    public void preInitializeMediaAuthenticationRequest(MediaAuthenticationRequestProcess mediaAuthenticationRequestProcess, FutureListener<Void> futureListener) {

        CoreManager.aLog().d("Enter");
        // With no network the request proceeds with success and no parameters attached, because no
        // token call can be placed.
        if (LibraryManager.getInstance().getNetworkManager().getNetworkStatus() == NetworkStatus.NO_NETWORK_ACCESS) {
            CoreManager.aLog().w("No Network Access ! Could not place any NW calls ");
            notifySuccess(futureListener);
        } else {
            if (validateCachedParams() == null) {
                CoreManager.aLog().d("Media Auth Params Valid ! Reusing Them!");
                mediaAuthenticationRequestProcess.setAdditionalUrlParameters(getMediaAuthParams());
                notifySuccess(futureListener);
            } else {
                // When fetchAccountToken returns false, the listener is failed here; otherwise
                // AccountTokenCallback completes it later.
                if (!ApiRequestHelper.fetchAccountToken(new AccountTokenCallback(this, futureListener,
                        mediaAuthenticationRequestProcess))) {
                    notifyError(futureListener, "No Valid Account Found !");
                }
            }
        }
    }

    @Override
    public void finalizeMediaAuthenticationRequest(MediaAuthenticationRequestProcessResponse mediaAuthenticationRequestProcessResponse, MediaAuthenticationObject mediaAuthenticationObject, FutureListener<MediaAuthenticationObject> futureListener) {
        CoreManager.aLog().d("Enter");
        try {
            // The library's own token is returned unchanged and the incoming
            // MediaAuthenticationObject is not used; exceptions from the listener are caught and
            // printed.
            futureListener.onSuccess(null, mediaAuthenticationRequestProcessResponse.getMediaAuthenticationToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null only when the cached map has a parsable psSessionExpiryTime outside the expiry
     * margin and was stored within the last hour. Every other case yields a ServiceError with code
     * -1 and the reason text.
     */
    final ServiceError validateCachedParams() {
        Map<String, String> mediaAuthParams = getMediaAuthParams();
        String errorMessage = "";
        boolean isProperCachedParams = false;
        if (mediaAuthParams == null) {
            CoreManager.aLog().d("mediaAuthParams is null");
            errorMessage = "mediaAuthParams is null";
        } else {
            String sessionExpiryString = mediaAuthParams.get("psSessionExpiryTime");

            if (sessionExpiryString == null) {
                CoreManager.aLog().d("Invalid Session Expiry Time");
                errorMessage = "Invalid Session Expiry Time";
            } else {

                try {
                    long sessionExpiryTime = Long.parseLong(sessionExpiryString);

                    // An expiry of -1 skips the session check. Example: an expiry of 1,000,000 ms
                    // minus the 120,000 ms margin gives a cutoff of 880,000, so at wall time
                    // 900,000 the params count as expiring and the cache is dropped.
                    if (sessionExpiryTime != -1 && System.currentTimeMillis() > (sessionExpiryTime - EXPIRY_MARGIN_MILLIS)) {
                        CoreManager.aLog().w("Session is Gonna Expire !");
                        errorMessage = "Session is Gonna Expire !";
                        invalidate();
                    } else {
                        if (mMediaAuthParamsUpdateTime <= 0) {
                            errorMessage = "No Cached MediaAuth Param found";
                        } else {
                            // Ensure the cache hasn't expired yet.
                            isProperCachedParams = (SystemClock.elapsedRealtime() - mMediaAuthParamsUpdateTime) <= CACHE_TTL_MILLIS;
                            // Example: stored at elapsedRealtime 10,000,000; at 13,600,001 the age
                            // is 3,600,001 ms, one past the limit, so the cache is invalidated.
                            if (!isProperCachedParams) {
                                errorMessage = "Last MediaAuth Update Time is past 1  hour !";
                                CoreManager.aLog().w("Last MediaAuth Update Time is past 1  hour !");
                                invalidate();
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                    // The cache is not invalidated here; a later successful token fetch overwrites
                    // it through storeParams.
                    errorMessage = "sessionExpiryTime not in proper format " + sessionExpiryString;
                    nfe.printStackTrace();
                }
            }
        }

        return isProperCachedParams ? null : new ServiceError(-1, errorMessage);
    }

    /**
     * Clearing both fields together makes the next validation fail at the null-map check, which
     * forces a fresh token fetch.
     */
    public synchronized void invalidate() {
        mMediaAuthParams = null;
        mMediaAuthParamsUpdateTime = -1;
    }

    /**
     * An existing map is cleared and refilled rather than replaced, so a reference returned
     * earlier by getMediaAuthParams sees the new contents. With a null response the map stays
     * empty and the update time is unchanged, so validation then fails on the missing expiry.
     */
    synchronized void storeParams(Evergent evergent) {
        if (mMediaAuthParams == null) {
            mMediaAuthParams = new HashMap<>();
        } else {
            mMediaAuthParams.clear();
        }

        if (evergent == null) {
            CoreManager.aLog().e("evergentParams is null");
        } else {
            mMediaAuthParams.put("psUat", evergent.getSessionToken());
            mMediaAuthParams.put("psHmac", evergent.getHMAC());
            mMediaAuthParams.put("psSessionExpiryTime", evergent.getSessionExpiryTime());
            mMediaAuthParams.put("psCountryOfLogin", evergent.getCountryOfLogin());
            mMediaAuthParams.put("channelPartnerId", evergent.getChannelPartnerID());

            // Add additional parameters that are needed
            mMediaAuthParams.put("catalogId", evergent.getCountryOfRegistration());
            // The language comes from a global setting read at store time, not from the response.
            mMediaAuthParams.put("prefLanguage", AppConstants.language);

            // The monotonic clock is used so wall-clock changes do not affect the one-hour age
            // limit.
            mMediaAuthParamsUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Returns the live map, not a copy: the map passed to setAdditionalUrlParameters is the same
     * instance that storeParams later clears and refills.
     */
    final synchronized Map<String, String> getMediaAuthParams() {
        return mMediaAuthParams;
    }

    /**
     * Success carries no value; listener exceptions are caught so they do not propagate back into
     * the caller's path.
     */
    void notifySuccess(FutureListener<Void> futureListener) {
        try {
            futureListener.onSuccess(null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure maps to GENERAL_INVALID_PARAM_ERROR and only the description differs; unlike
     * notifySuccess, exceptions from the listener reach the caller.
     */
    final void notifyError(FutureListener<Void> futureListener, String info) {
        futureListener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_INVALID_PARAM_ERROR).
                setErrorDescription(info).build());
    }

}
