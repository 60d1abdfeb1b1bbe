package com.ixletor.vstb.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.k.ak;

/**
 * Class responsible for managing playing of the Smooth Streaming stream instances
 */
public final class SmoothStreamingSource extends BaseMediaSource {

  private final PlaybackEventListener eventListener;

  /**
   * Constructor instance of the SmoothStreamingSource. The "/Manifest" suffix is appended to the manifest URL when it is not already present.
   *
   * @param context        Application context utilized for all necessary configurations
   * @param userAgent      String representation of the user agent properly identifying the HTTP client. This can be utilized to uniquely identify the devices and streaming platform
   * @param manifestUrl    String representation of the URL leading to the manifest of the content to be fetched
   * @param drmCallback    Object responsible for exposing proper interfaces to service DRM requests
   * @param eventListener Object wrapper for PlaybackErrorListener registered during player initialization
   */
  public SmoothStreamingSource(final Context context, final String userAgent, final String manifestUrl, final PlayReadyLicenseCallback drmCallback,
                               final OfflineKeyStore eventListener) {
    super(context, userAgent, (ak.b(manifestUrl).endsWith("/manifest") || ak.b(manifestUrl).contains("/manifest?")) ? manifestUrl : manifestUrl + "/Manifest", drmCallback);
    this.eventListener = eventListener;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MediaSourceCallback createRenderer(final Context context, final String userAgent, final String sourceUrl, final g dataSource,
                                            final WeakPlayerAccessor player, final RendererListener listener) {
    // Each renderer request builds a new callback that shares this source's event listener.
    return new ManifestLoadCallback(this, context, userAgent, sourceUrl, dataSource, player, listener, this.eventListener);
  }

}
