/*
 * Holds a fixed client identity for the proxy playback flow: an id checked at construction, a
 * type, and the list of media format and DRM description pairs the client reports. Values are
 * stored as given and returned unchanged, except that a null type reads back as "unknown".
 */
package com.ixletor.vstb.exposed.player.proxy;

import android.util.Pair;

import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Generic implementation of {@link ProxyClient} to provide basic client attributes
 */
public class GenericProxyClient implements ProxyClient {

    private final String proxyClientId;
    private final String proxyClientType;
    private final List<Pair<MediaFormat, DRMDescription>> supportedFormats;

    public GenericProxyClient(String proxyClientId, String proxyClientType,
            List<Pair<MediaFormat, DRMDescription>> supportedFormats) {
        // A null or empty id is rejected with IllegalStateException, so getProxyClientId never
        // returns null or empty; the type and format list are not checked and may be null.
        if (StringUtils.isEmpty(proxyClientId)) {
            throw new IllegalStateException("proxyClientId must be a non empty String");
        }

        this.proxyClientId = proxyClientId;
        this.proxyClientType = proxyClientType;
        this.supportedFormats = supportedFormats;
    }

    @Override
    public String getProxyClientId() {
        return proxyClientId;
    }

    @Override
    public String getProxyClientType() {
        return proxyClientType == null ? "unknown" : proxyClientType;
    }

    @Override
    public List<Pair<MediaFormat, DRMDescription>> getSupportedFormats() {
        return supportedFormats;
    }
}
