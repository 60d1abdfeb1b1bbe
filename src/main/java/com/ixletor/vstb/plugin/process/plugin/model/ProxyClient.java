package com.ixletor.vstb.plugin.process.plugin.model;

import android.util.Pair;

import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;

import java.util.List;

/**
 * A client that playback is proxied to (for instance a cast receiver), with the formats it plays.
 */
public interface ProxyClient {

    public String getProxyClientId();

    public String getProxyClientType();

    public List<Pair<MediaFormat, DRMDescription>> getSupportedFormats();
}
