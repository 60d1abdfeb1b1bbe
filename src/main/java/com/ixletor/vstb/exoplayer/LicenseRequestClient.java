/*
 * Posts a DRM license request body to a license server and returns the raw response bytes. When
 * built with withRequester, the requester is told before the post, and after the response it is
 * given the license state read from the default store for the request identifier. The response
 * then goes through the license server response processor, and any error info it reports is thrown
 * as a LicenseServerException instead of returning bytes.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.plugin.license.QuickPlayLicenseServerErrorInfo;
import com.ixletor.vstb.plugin.license.QuickPlayLicenseServerResponseProcessor;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.util.Map;
import java.util.UUID;

/**
 * Network client used to request DRM license from a specific DRM License server.  
 *
 */
public final class LicenseRequestClient
{
    /**
     * Null for instances from newInstance, in which case requestLicense sends no notifications.
     */
    private DRMAgentService.MediaAuthenticationRequester authenticationRequester;

    private LicenseRequestClient() { 
    	
    }

    public static LicenseRequestClient newInstance()
    {
        return new LicenseRequestClient();
    }

    public static LicenseRequestClient withRequester(final DRMAgentService.MediaAuthenticationRequester requester)
    {
    	final LicenseRequestClient newSelf = new LicenseRequestClient();
    	newSelf.authenticationRequester = requester;
        return newSelf;
    }

    public final byte[] requestLicense(final UUID uuid,
    		final String url, 
    		final byte[] body, 
    		final String requestIdentifier,
    		final Map<String, String> headersMap) throws Exception 
    {
        if (this.authenticationRequester != null)
        {
            this.authenticationRequester.notifyLicenseRequestStarted();
        }
        final NetworkRequest request = new NetworkRequest(url);

        if (headersMap != null)
        {
            request.setRawHeaders(headersMap);
        }
    	// Blocks on get until the post finishes. Any failure here propagates out of this method
    	// before the completion notification is sent.
    	final NetworkResponse response = CoreManager.aNetworkManager().post(request, body).get();

        if (this.authenticationRequester != null)
        {
            final DrmLicenseManager drmLicenseManager = DrmLicenseManager.createWithDefaultStore(uuid);
            // The state is looked up only after the post, keyed by requestIdentifier, using a
            // manager bound to the given scheme UUID.
            final MediaCacheItemState.LicenseState licenseState = drmLicenseManager.getLicenseState(requestIdentifier);

            this.authenticationRequester.notifyLicenseRequestCompleted(licenseState);
        }

        final QuickPlayLicenseServerResponseProcessor rsponseProcessor = QuickPlayLicenseServerResponseProcessor.getNewInstance(response, url);

        //process the response
        rsponseProcessor.process();

        final QuickPlayLicenseServerErrorInfo licenseServerErrorInfo = rsponseProcessor.getLicenseServerErrorInfo();
        // A non-null error info from the processor is thrown, so callers receive bytes only when
        // the processor found no error.
        if (licenseServerErrorInfo != null)
        {
            //we received an error from the license server,
            //so throw it as an exception.
            final LicenseServerException licenseServerException = LicenseServerException.create();
            licenseServerException.setErrorInfo(licenseServerErrorInfo);
            throw licenseServerException;
        }

        return response.getResponseBytes();
    }
}
