/*
 * Fetches a DASH manifest and turns it into the video, audio and text renderers for one playback.
 * start hands the manifest loader the event handler's looper and this object, and the manifest
 * arrives in onSingleManifest. From there building either starts at once or waits for a timing
 * lookup, whose two outcomes both end in buildRenderers. buildRenderers sets up DRM if any
 * adaptation set is protected, then reports either the renderer array or an error to callback.
 * Every callback checks released first, so nothing is built or reported after release.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.aa;
import com.google.android.exoplayer.ap;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.bi;
import com.google.android.exoplayer.c.a.a_2;
import com.google.android.exoplayer.c.a.d_2;
import com.google.android.exoplayer.c.a.e_2;
import com.google.android.exoplayer.c.a.t;
import com.google.android.exoplayer.c.a.u;
import com.google.android.exoplayer.c.a.x;
import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.d.o;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.i.j;
import com.google.android.exoplayer.j.ae;
import com.google.android.exoplayer.j.l;
import com.google.android.exoplayer.j.m;
import com.google.android.exoplayer.k.ak;
import com.google.android.exoplayer.k.k;
import com.google.android.exoplayer.k.p;
import com.google.android.exoplayer.v;
import com.ixletor.core.config.exposed.CoreManager;

import java.io.IOException;

final class ManifestRendererBuilder extends BasePlayerPlugin implements x, p {
    /**
     * Set from the latest manifest before either branch of onSingleManifest runs, so
     * buildRenderers can read it without a null check.
     */
    private d_2 manifest;
    /**
     * Passed to every chunk source and only written by onTimestampResolved. If the timing lookup
     * fails or is never made, the chunk sources get 0.
     */
    private long utcOffsetMs;

    private final k<d_2> manifestLoader;
    private final ae manifestDataSource;
    private final g dataSourceFactory;
    private final PlaybackEventListener keyStore;

    public ManifestRendererBuilder(DashRendererBuilder plugin, Context context, String userAgent, String url,
            g audioDataSource, WeakPlayerAccessor player, RendererListener listener, PlaybackEventListener keyStore) {
        super(plugin, context, userAgent, player, listener);
        this.dataSourceFactory = audioDataSource;
        // Used for the manifest and timing requests; the per-track data sources in buildRenderers
        // are built separately with the bandwidth meter and sourceUrl.
        this.manifestDataSource = new com.google.android.exoplayer.j.p(context, userAgent);
        this.manifestLoader = new k<d_2>(url, manifestDataSource, new e_2());
        this.keyStore = keyStore;
    }

    @Override
    public final void start() {
        // Only starts the manifest request; renderers are built later from the callbacks below.
        manifestLoader.a(listener.getEventHandler().getLooper(), this);
    }

    @Override
    public final void onSingleManifest(Object manifestObject) {
        d_2 manifest = (d_2) manifestObject;
        // A manifest that arrives after release is dropped, neither stored nor built.
        if (released) {
            return;
        }
        this.manifest = manifest;
        // When manifest.d is set and manifest.g is present, building waits for onTimestampResolved
        // or onTimestampError; otherwise it starts now with utcOffsetMs unchanged.
        if (manifest.d && manifest.g != null) {
            u.a(manifestDataSource, manifest.g, manifestLoader.c(), this);
        } else {
            buildRenderers();
        }
    }

    @Override
    public final void onSingleManifestError(IOException e) {
        if (released) {
            return;
        }
        callback.onRendererError(e);
    }

    @Override
    public final void onTimestampResolved(t utcTiming, long elapsedRealtimeOffsetMs) {
        if (released) {
            return;
        }
        // Stored before building so all three chunk sources get this offset.
        this.utcOffsetMs = elapsedRealtimeOffsetMs;
        buildRenderers();
    }

    @Override
    public final void onTimestampError(t utcTiming, IOException e) {
        if (released) {
            return;
        }
        // A failed timing lookup is logged but not fatal: renderers are still built with whatever
        // utcOffsetMs already holds.
        CoreManager.aLog().e("Failed to resolve UtcTiming element [" + utcTiming + "]", e);
        buildRenderers();
    }

    private void buildRenderers() {
        // Only the first period is checked; a manifest with no periods leaves period null and
        // skips the protection scan entirely.
        com.google.android.exoplayer.c.a.g period = manifest.b() > 0 ? manifest.a(0) : null;
        boolean hasContentProtection = false;
        if (period != null) {
            for (int i = 0; i < period.c.size(); i++) {
                a_2 adaptationSet = period.c.get(i);
                // Sets whose b is -1 are skipped; the a() results of the rest are OR-ed, so one
                // protected set is enough to require DRM.
                if (adaptationSet.b != -1) {
                    hasContentProtection |= adaptationSet.a();
                }
            }
        }

        final Handler mainHandler = listener.getEventHandler();
        DrmSchemeIds drmSessionManager = null;
        boolean filterHdContent = false;
        // For unprotected content drmSessionManager stays null and filterHdContent stays false, so
        // the renderers get no session manager and HD is not filtered.
        if (hasContentProtection) {
            // Protected content needs API level 18 or higher.
            if (ak.a < 18) {
                callback.onRendererError(new o(1));
                return;
            }
            // Any o thrown while creating the session manager goes to the callback and building
            // stops with no renderers reported.
            try {
                drmSessionManager = DrmSchemeIds.createSessionManager(listener.getLooper(), dataSourceFactory,
                        mainHandler, listener.getTextListener(), this.keyStore);
                // HD filtering is on unless the level is L1: getSecurityLevel gives 1 for L1, 3
                // for L3 and -1 otherwise, so L3 or an unknown level both make this true.
                filterHdContent = getSecurityLevel(drmSessionManager) != 1;
            } catch (o e) {
                callback.onRendererError(e);
                return;
            }
        }

        // One allocator is shared by all three sample sources, and their buffer limits below are
        // whole multiples of this 65536: 13107200 = 200 x 65536 for video, 3538944 = 54 x 65536
        // for audio, 131072 = 2 x 65536 for text.
        g_2 allocator = new g_2(new l(65536));

        // Build the video renderer.
        m bandwidthMeter = new m(mainHandler, listener.getBandwidthMeter());
        com.google.android.exoplayer.j.p videoDataSource =
                new com.google.android.exoplayer.j.p(context, bandwidthMeter, sourceUrl);
        // Only the video chunk source gets filterHdContent and the b.u object built on
        // bandwidthMeter; the audio and text sources pass null there. All three share 30000L and
        // utcOffsetMs.
        com.google.android.exoplayer.c.a_2 videoChunkSource = new com.google.android.exoplayer.c.a_2(manifestLoader,
                com.google.android.exoplayer.c.k.a(context, true, filterHdContent), videoDataSource,
                new com.google.android.exoplayer.b.u(bandwidthMeter), 30000L, utcOffsetMs, mainHandler,
                listener.getEventListener(), TrackType.getVideoIndex());
        com.google.android.exoplayer.b.g videoSampleSource = new com.google.android.exoplayer.b.g(videoChunkSource,
                allocator, 13107200, mainHandler, listener.getVideoListener(), TrackType.getVideoIndex());
        bi videoRenderer = new ap(context, videoSampleSource, aa.a,
                listener.getBufferSize(), 5000L, drmSessionManager, true, mainHandler,
                listener.getAudioListener(), 50);

        // Build the audio renderer.
        com.google.android.exoplayer.j.p audioDataSource =
                new com.google.android.exoplayer.j.p(context, bandwidthMeter, sourceUrl);
        com.google.android.exoplayer.c.a_2 audioChunkSource = new com.google.android.exoplayer.c.a_2(manifestLoader,
                com.google.android.exoplayer.c.k.a(), audioDataSource, null, 30000L, utcOffsetMs,
                mainHandler, listener.getEventListener(), TrackType.getAudioIndex());
        com.google.android.exoplayer.b.g audioSampleSource = new com.google.android.exoplayer.b.g(audioChunkSource,
                allocator, 3538944, mainHandler, listener.getVideoListener(), TrackType.getAudioIndex());
        bi audioRenderer = new v(audioSampleSource, aa.a, drmSessionManager,
                true, mainHandler, listener.getMetadataListener(),
                com.google.android.exoplayer.a.a_2.a(context), 3);

        // Build the text renderer.
        com.google.android.exoplayer.j.p textDataSource =
                new com.google.android.exoplayer.j.p(context, bandwidthMeter, sourceUrl);
        com.google.android.exoplayer.c.a_2 textChunkSource = new com.google.android.exoplayer.c.a_2(manifestLoader,
                com.google.android.exoplayer.c.k.b(), textDataSource,
                null, 30000L, utcOffsetMs, mainHandler, listener.getEventListener(), TrackType.getTextIndex());
        com.google.android.exoplayer.b.g textSampleSource = new com.google.android.exoplayer.b.g(textChunkSource,
                allocator, 131072, mainHandler, listener.getVideoListener(), TrackType.getTextIndex());
        // Text samples go through player.buildSampleSources, and the resulting array feeds the j
        // renderer instead of the single sample source used for audio and video.
        ay[] sampleSources = player.buildSampleSources(
                textSampleSource, textDataSource);
        bi textRenderer = new j(sampleSources, listener.getErrorListener(),
                mainHandler.getLooper());

        // Invoke the callback.
        bi[] renderers = new bi[TrackType.getTypeCount()];
        renderers[TrackType.getVideoIndex()] = videoRenderer;
        renderers[TrackType.getAudioIndex()] = audioRenderer;
        renderers[TrackType.getTextIndex()] = textRenderer;
        callback.onRenderersBuilt(renderers);
    }

    /**
     * Reads the DRM property securityLevel and returns 1 for "L1", 3 for "L3" and -1 for any other
     * string; for example "L2" gives -1.
     */
    private static int getSecurityLevel(DrmSchemeIds drm) {
        if (drm instanceof DrmSchemeIds) {
            DrmSchemeIds wDrm = drm;
            String value = wDrm.getProperty("securityLevel");
            if (value.equals("L1")) {
                return 1;
            }
            if (value.equals("L3")) {
                return 3;
            }
        }
        return -1;
    }
}
