/*
 * Collects minor-error fields into one JSONObject through chained setters, each writing a single
 * key via putValue and returning the builder. build wraps that same object in a
 * PlaybackMinorError, which keeps the object it is given. Setters called after build therefore
 * also change errors that were already built.
 */
package com.ixletor.vstb.exposed.player.v4.info.playback;

import com.ixletor.core.config.exposed.CoreManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a minor error.
 */
public final class PlaybackMinorError$Builder {
  private final JSONObject json = new JSONObject();
  
  public final PlaybackMinorError$Builder setDomain (String domain)
  {
    putValue("domain", domain);
    return this;
  }
  
  public final PlaybackMinorError$Builder setSubDomain (String subDomain)
  {
    putValue("subdomain", subDomain);
    return this;
  }
  
  public final PlaybackMinorError$Builder setTimestamp (long timestamp)
  {
    putValue("timestamp", Long.valueOf(timestamp));
    return this;
  }
  
  public final PlaybackMinorError$Builder setVariantBitrate (int bitrate)
  {
    // Stored as a number under "variant", but PlaybackMinorError reads it with optString, so
    // setVariantBitrate(2500000) reads back as "2500000".
    putValue("variant", Integer.valueOf(bitrate));
    return this;
  }
  
  public final PlaybackMinorError$Builder setErrorDescription (String description)
  {
    putValue("description", description);
    return this;
  }
  
  public final PlaybackMinorError$Builder setConnectionType (String connectionType)
  {
    putValue("connectionType", connectionType);
    return this;
  }
  
  public final PlaybackMinorError$Builder setHttpStatusCode (int httpStatusCode)
  {
    putValue("httpStatusCode", Integer.valueOf(httpStatusCode));
    return this;
  }
  
  public final PlaybackMinorError$Builder setFailedUrl (String failedUrl)
  {
    putValue("failedUrl", failedUrl);
    return this;
  }
  
  public final PlaybackMinorError$Builder setAttributes (JSONObject attributes)
  {
    putValue("extAttributes", attributes);
    return this;
  }
  
  public final PlaybackMinorError build()
  {
    return new PlaybackMinorError(this.json, (byte) 0);
  }
  
  private void putValue (String key, Object val)
  {
    try
    {
      this.json.put(key, val);
    }
    catch (JSONException e)
    {
      // A failed put only logs, leaving the key absent so the matching getter falls back to its
      // opt default, such as "" or 0.
      CoreManager.aLog().w("Unable to store value " + val + " for key " + key);
    }
  }
}
