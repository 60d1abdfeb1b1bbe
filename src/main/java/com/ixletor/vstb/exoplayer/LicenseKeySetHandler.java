package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.d.c_2;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Handler that obtains and stores the license key set id for a media format
 * and notifies the callers whether the process has been a success or failure.
 *
 */
public abstract class LicenseKeySetHandler implements LicenseKeySetCallback 
{
	private final UUID drmSchemeUuid;
	private final String licenseUrl;
	private final String requestId;
	
	public LicenseKeySetHandler(final UUID drmSchemeUuid, final String licenseUrl, final String requestId)
    {
		this.drmSchemeUuid = drmSchemeUuid;
		this.licenseUrl = licenseUrl;
		this.requestId = requestId;
	}

    /**
     * Logs a begin event, then exactly one complete or failed event, all tagged with this request
     * id as media_item.
     */
    @Override
    public final void setMediaFormat(final c_2 mediaFormat)
    {
        final Map<String, Object> logStatisticProperties = new HashMap<>();
        logStatisticProperties.put("media_item", this.requestId);
        final StatisticLoggerUtility statisticLoggerUtility = new StatisticLoggerUtility(logStatisticProperties);
        statisticLoggerUtility.logStatisticEvent("vstb_event_key_set_id_begin", "ExoDrmAgent Key Set Id obtain and store Starting");

        final DrmLicenseManager drmLicenseManager = DrmLicenseManager.createWithDefaultStore(this.drmSchemeUuid);
        final boolean keySetStored = drmLicenseManager.acquireLicense(mediaFormat, 
        		this.licenseUrl, 
        		this.requestId);
        
        statisticLoggerUtility.logStatisticEvent(keySetStored ? "vstb_event_key_set_id_complete" : "vstb_event_key_set_id_failed", 
        		keySetStored ? "ExoDrmAgent Key Set Id obtain and store Completed" : "ExoDrmAgent Key Set Id obtain and store Failed");

        // On success, notifyKeySetResult(false) keeps the player running. On failure only setUrl
        // receives the message, and notifyKeySetResult is not called.
        if(keySetStored)
        {
            this.notifyKeySetResult(false);
        }
        else
        {
            this.setUrl("Can not obtain and store License Key Set Id.");
        }
    }

    @Override
    public final void stop()
    {
        // Stopping reuses the key set result path, asking implementers to stop the player.
        this.notifyKeySetResult(true);
    }
    
    /**
     * Builds a new store on each call, bound to this handler's DRM scheme and request id.
     */
    protected final CachedMediaLicense createSession()
    {
    	return CachedMediaLicense.create(this.drmSchemeUuid, this.requestId);
    }
    
    /**
     * Notifies if the Key Set acquisition was successful or not, and whether the player should stop.  
     * 
     * @param stop Whether or not the player should stop.
     */
    public abstract void notifyKeySetResult(final boolean stop);

    /**
     * Receives the failure message when the key set id cannot be obtained and stored.
     */
    @Override
    public abstract void setUrl(final String message);
}
