/*
 * Fetches a manifest using the listener's event-handler looper. Once it arrives, builds video,
 * audio, text and metadata renderers that share one allocator, bandwidth meter and provider, then
 * hands them to the callback in their TrackType slots. Audio and text get their own chunk and
 * sample sources only when the manifest is of the f.k type with a non-empty b or c list; otherwise
 * they read from the video sample source. Both the success path and the error path do nothing once
 * the plugin has been released.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.a.a_2;
import com.google.android.exoplayer.ap;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.ba;
import com.google.android.exoplayer.bi;
import com.google.android.exoplayer.f.aa;
import com.google.android.exoplayer.f.b_2;
import com.google.android.exoplayer.f.c_2;
import com.google.android.exoplayer.f.o;
import com.google.android.exoplayer.f.r;
import com.google.android.exoplayer.g.a.e_2;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.i.a.f;
import com.google.android.exoplayer.i.j;
import com.google.android.exoplayer.j.l;
import com.google.android.exoplayer.j.m;
import com.google.android.exoplayer.k.k;
import com.google.android.exoplayer.k.p;
import com.google.android.exoplayer.v;

import java.io.IOException;

/**
 * Callback to be executed once the MANIFEST object is loaded, 
 * usually used to build the Renderers.
 *
 */
final class ManifestCallback extends BasePlayerPlugin implements p, MediaSourceCallback
{
	private final k<o> manifestFetcher;
	
	public ManifestCallback(final BaseMediaSource owner, 
			final Context context, 
			final String sourceUrl, 
			final String userAgent, 
			final WeakPlayerAccessor playerAccessor,
			final RendererListener listener)
	{
		super(owner, context, sourceUrl, playerAccessor, listener);
        this.manifestFetcher = new k<>(userAgent, new com.google.android.exoplayer.j.p(context, sourceUrl), new com.google.android.exoplayer.f.p());
	}
	
	@Override
	public final void start()
	{
        // Hands the fetcher the event handler's looper and this object.
        this.manifestFetcher.a(this.listener.getEventHandler().getLooper(), this);
	}
	
    @Override
    public final void onSingleManifest(final Object manifest)
    {
        // The cast happens before the released check, so a manifest of another type throws
        // ClassCastException even after release.
        final o parsedManifest = (o) manifest;
    	// Skipping after release keeps a late manifest from building renderers and passing them to
    	// the callback.
    	if(!this.released)
    	{
            final g_2 allocator = new g_2(new l(65536));
            final Handler eventHandler = this.listener.getEventHandler();
            // Shared by all data and chunk sources.
            final m bandwidthMeter = new m();
            final aa sharedProvider = new aa();

            // Build the video renderer.
            final com.google.android.exoplayer.j.p videoDataSource = new com.google.android.exoplayer.j.p(this.context, bandwidthMeter, this.sourceUrl);
            // Only the video chunk source is built with true and with b_2.a(this.context); audio
            // uses b_2.a() and text uses b_2.b().
            final c_2 videoChunkSource = new c_2(true, videoDataSource, parsedManifest, b_2.a(this.context), 
                    bandwidthMeter, sharedProvider, 1);
            // Each sample source gets its own size value and its own TrackType index, while the
            // allocator is shared by all of them.
            final r videoSampleSource = new r(videoChunkSource, allocator, 16646144, 
                    eventHandler, this.listener.getInfoListener(),
                    TrackType.getVideoIndex());
            final ap videoRenderer = new ap(this.context, videoSampleSource, com.google.android.exoplayer.aa.a, 
                    this.listener.getBufferSize(), 5000L, eventHandler, this.listener.getAudioListener(), 50);

            // Build the data renderer.
            final com.google.android.exoplayer.g.b_2 dataRenderer = new com.google.android.exoplayer.g.b_2<>(videoSampleSource, new e_2(),
                    this.listener.getDefaultDataSource().getTrackSource(), eventHandler.getLooper());

            // Build the audio renderer.
            v audioRenderer;
            // Any other manifest type yields null here, which sends both audio and text to their
            // fallback branches.
            final com.google.android.exoplayer.f.k mtfManifest = parsedManifest instanceof com.google.android.exoplayer.f.k ? (com.google.android.exoplayer.f.k) parsedManifest : null;
            if (mtfManifest != null && !mtfManifest.b.isEmpty())
            {
                final com.google.android.exoplayer.j.p audioDataSource = new com.google.android.exoplayer.j.p(this.context, bandwidthMeter, this.sourceUrl);
                final c_2 audioChunkSource = new c_2(false, audioDataSource, parsedManifest, b_2.a(), 
                        bandwidthMeter, sharedProvider, 1);
                final r audioSampleSource = new r(audioChunkSource, allocator, 3538944, 
                        eventHandler, this.listener.getInfoListener(), 
                        TrackType.getAudioIndex());
                // With separate audio, the renderer reads from both the video and the audio sample
                // sources; otherwise it reads only from the video one.
                audioRenderer = new v(new ay[] { videoSampleSource, audioSampleSource }, com.google.android.exoplayer.aa.a, null, 
                        true, eventHandler, this.listener.getMetadataListener(), a_2.a(this.context), 3);
            } else {
                audioRenderer = new v(videoSampleSource, com.google.android.exoplayer.aa.a, null, 
                        true, eventHandler, this.listener.getMetadataListener(), a_2.a(this.context), 3);
            }

            // Build the text renderer.
            ba closedCaptionRenderer;
            if (mtfManifest != null && !mtfManifest.c.isEmpty()) {
                final com.google.android.exoplayer.j.p textDataSource = new com.google.android.exoplayer.j.p(this.context, bandwidthMeter, this.sourceUrl);
                final c_2 textChunkSource = new c_2(false, textDataSource, parsedManifest, b_2.b(),
                        bandwidthMeter, sharedProvider, 1);
                final r textSampleSource = new r(textChunkSource, allocator, 131072,
                        eventHandler, this.listener.getInfoListener(),
                        TrackType.getTextIndex());
                // The text renderer is given what the player's buildSampleSources makes from the
                // text sample source and its data source.
                closedCaptionRenderer = new j(this.player.buildSampleSources(textSampleSource, textDataSource),
                        this.listener.getErrorListener(), eventHandler.getLooper());
            } else {
                // Without a text list, captions are read from the video sample source.
                closedCaptionRenderer = new f(videoSampleSource, this.listener.getErrorListener(),
                        eventHandler.getLooper());
            }

            // The array is sized by TrackType.getTypeCount and filled by index, so each renderer
            // lands in the slot its TrackType index names, and any further slots stay null.
            final bi[] renderers = new bi[TrackType.getTypeCount()];
            renderers[TrackType.getVideoIndex()] = videoRenderer;
            renderers[TrackType.getAudioIndex()] = audioRenderer;
            renderers[TrackType.getTextIndex()] = closedCaptionRenderer;
            renderers[TrackType.getMetadataIndex()] = dataRenderer;

            // All renderers are handed over in one call, and only while the released flag is
            // unset.
            this.callback.onRenderersBuilt(renderers);
    	}
    }

	@Override
	public final void onSingleManifestError(final IOException e)
	{
		// Errors that arrive after release are dropped, just as a late manifest is on the success
		// path.
		if(!this.released)
		{
        	this.callback.onRendererError(e);
		}
	}

}
