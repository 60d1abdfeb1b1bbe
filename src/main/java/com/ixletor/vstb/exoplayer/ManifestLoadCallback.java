package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.aa;
import com.google.android.exoplayer.ap;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.b.u;
import com.google.android.exoplayer.bi;
import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.d.o;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.h.a_2;
import com.google.android.exoplayer.h.b_2;
import com.google.android.exoplayer.h.d_2;
import com.google.android.exoplayer.h.h;
import com.google.android.exoplayer.i.j;
import com.google.android.exoplayer.j.l;
import com.google.android.exoplayer.j.m;
import com.google.android.exoplayer.k.ak;
import com.google.android.exoplayer.k.k;
import com.google.android.exoplayer.k.p;
import com.google.android.exoplayer.v;

import java.io.IOException;

/**
 * Encapsulation of the Smooth Streaming renderer creation utilizing provided Smooth Streaming manifest. After the Smooth Streaming manifest is being fetched,
 * this implementation also creates the DRM session handling for protected streams.
 */
final class ManifestLoadCallback extends BasePlayerPlugin implements p, MediaSourceCallback {

  /**
   * Reference to the HTTP manifest stream provider
   */
  private final k<d_2> manifestFetcher;

  /**
   * Raw data source provider utilized by the renderers to fetch actual chunks of the manifest content
   */
  private final g dataSource;

  /**
   * Object wrapper for PlaybackErrorListener registered during player initialization
   */
  private final PlaybackEventListener eventListener;

  /**
   * Default constructor of the callback instance.
   *
   * @param parent         Parent MediaSource creating instance of this callback
   * @param context        Android application context set during player creation request
   * @param userAgent      String representation of the user agent properly identifying the HTTP client
   * @param sourceUrl      URL of the Smooth Streaming manifest to be fetched using manifest fetcher
   * @param listener       VSTB Core specific player reference utilized to access renderer configuration
   * @param eventListener  Object wrapper for PlaybackErrorListener registered during player initialization
   */
  public ManifestLoadCallback(final SmoothStreamingSource parent, final Context context, final String userAgent, final String sourceUrl, final g dataSource,
                              final WeakPlayerAccessor player, final RendererListener listener, final PlaybackEventListener eventListener) {
    // The manifest fetcher is created once per callback and is shared by all three chunk sources
    // built later.
    super(parent, context, userAgent, player, listener);
    this.dataSource = dataSource;

    final h manifestParser = new h();
    this.manifestFetcher =  new k<>(sourceUrl, new com.google.android.exoplayer.j.o(userAgent, null), manifestParser);
    this.eventListener = eventListener;
  }

  /**
   * {@inheritDoc}
   * Start the asynchronous fetching of fetched Smooth Streaming stream
   */
  @Override
  public void start() {
    this.manifestFetcher.a(this.listener.getEventHandler().getLooper(), this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onSingleManifestError(final IOException e) {
    // Errors that arrive after release are dropped, so no callback fires for a released player.
    if (!released) {
      this.callback.onRendererError(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onSingleManifest(final Object manifestObject) {
    final d_2 manifest = (d_2) manifestObject;

    // A manifest that arrives after release is ignored, and no renderers are built from it.
    if (!this.released) {

      // drmData stays null when manifest.e is null, and the renderers then get no DRM session.
      DrmSchemeIds drmData = null;
      final Handler eventHandler = this.listener.getEventHandler();

      if (manifest.e != null) {
        // A protected stream is rejected here with an error when ak.a is below 18, and no
        // renderers are built.
        if (ak.a < 18) {
          this.callback.onRendererError(new o(1));
          return;
        }

        // Create the DRM session handling for the protected stream
        try {
          // If building the DRM session throws, the error is reported and the method returns
          // without building any renderers.
          drmData = new DrmSchemeIds(manifest.e.a, this.listener.getLooper(), this.dataSource,
              eventHandler, this.listener.getTextListener(), this.eventListener);
        } catch (final o e) {
          this.callback.onRendererError(e);
          return;
        }
      }

      // One allocator is shared by the video, audio and text sample sources.
      final g_2 allocator = new g_2(new l(65536));

      // A single bandwidth meter feeds all three data source factories and the video chunk source.
      final m bandwidthMeter = new m(eventHandler, this.listener.getBandwidthMeter());

      // Video Renderers creation

      final com.google.android.exoplayer.j.p videoDataSourceFactory = new com.google.android.exoplayer.j.p(this.context, bandwidthMeter, this.sourceUrl);
      // Only the video chunk source gets a u built from the bandwidth meter. Audio and text pass
      // null there.
      final b_2 videoChunkSource = new b_2(this.manifestFetcher,
          a_2.a(this.context, true, false), videoDataSourceFactory,
          new u(bandwidthMeter), 30000L);
      // 13107200 is 200 × 65536, a multiple of the value given to l above.
      final com.google.android.exoplayer.b.g videoSampleSource = new com.google.android.exoplayer.b.g(videoChunkSource, allocator, 13107200, eventHandler, this.listener.getVideoListener(), TrackType.getVideoIndex());
      final ap videoRenderer = new ap(this.context, videoSampleSource, aa.a, this.listener.getBufferSize(), 5000L, drmData, true, eventHandler, this.listener.getErrorListener(), 50);

      // Audio Renderer creation

      final com.google.android.exoplayer.j.p audioDataSourceFactory = new com.google.android.exoplayer.j.p(this.context, bandwidthMeter, this.sourceUrl);
      final b_2 audioChunkSource = new b_2(this.manifestFetcher,
          a_2.a(), audioDataSourceFactory, null, 30000L);
      // 3538944 is 54 × 65536. The audio and text sample sources also report to the video
      // listener.
      final com.google.android.exoplayer.b.g audioSampleSource = new com.google.android.exoplayer.b.g(audioChunkSource, allocator, 3538944, eventHandler, this.listener.getVideoListener(), TrackType.getAudioIndex());
      final v audioRenderer = new v(audioSampleSource, aa.a, drmData, true, eventHandler, this.listener.getMetadataListener(), com.google.android.exoplayer.a.a_2.a(this.context), 3);

      //Text renderers creation
      final com.google.android.exoplayer.j.p textDataSourceFactory = new com.google.android.exoplayer.j.p(this.context, bandwidthMeter, this.sourceUrl);
      final b_2 textChunkSource = new b_2(this.manifestFetcher,
          a_2.b(), textDataSourceFactory, null, 30000L);
      // 131072 is 2 × 65536.
      final com.google.android.exoplayer.b.g textSampleSource = new com.google.android.exoplayer.b.g(textChunkSource, allocator, 131072, eventHandler, this.listener.getVideoListener(), TrackType.getTextIndex());

      // The player may add more sample sources alongside the manifest text source, which is why
      // the text renderer takes an array.
      ay[] textSampleSources = this.player.buildSampleSources(textSampleSource, textDataSourceFactory);

      //Text renderer creation.
      final j textRenderer = new j(textSampleSources, this.listener.getTextListener(), eventHandler.getLooper());

      // Build the renderers array
      final bi[] renderers = new bi[TrackType.getTypeCount()];

      // Slots are filled by TrackType index, so the array length must come from getTypeCount and
      // every index must be below it.
      renderers[TrackType.getVideoIndex()] = videoRenderer;
      renderers[TrackType.getAudioIndex()] = audioRenderer;
      renderers[TrackType.getTextIndex()] = textRenderer;

      // Renderers are delivered only once all three slots are set.
      this.callback.onRenderersBuilt(renderers);
    }
  }
}
