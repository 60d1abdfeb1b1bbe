package com.ixletor.vstb.exposed.player.proxy;

import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

/**
 * Holds an obtained proxy license token and the data related to it.
 */
public interface ProxyLicenseToken {

    /**
     * <p>
     * Method to return the {@link ProxyClient} associated with this license access.
     * </p>
     *
     * @return {@link ProxyClient} associated with this license access.
     */
    ProxyClient getProxyClient();

    /**
     * <p>
     * Method to forward the previous acquired <code>MediaAuthenticationObject</code>
     * for the playback url handling.
     * </p>
     *
     * @return The <code>MediaAuthenticationObject</code> for this proxy client request.
     */
    MediaAuthenticationObject getMediaAuthenticationObject();

    /**
     * <p>
     * Method to return the playback url associated with the license
     * </p>
     *
     * @return licensed url
     */
    String getPlaybackUrl();

    /**
     * <p>
     * Method to return the license url associated with the license
     * </p>
     *
     * @return license url
     */
    String getLicenseUrl();

    /**
     * <p>
     * Method to return the custom verification data provided to verify the license.
     * </p>
     *
     * @return license verification data (customdata)
     */
    String getLicenseVerificationData();
}
