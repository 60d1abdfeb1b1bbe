/*
 * Builds three renderers over one shared h instance and hands them to the RendererListener in an
 * array indexed by TrackType ordinals. The event handler and the player listeners come from the
 * WeakPlayerAccessor. The inherited language field is passed to Uri.parse, and name is passed to
 * p. createRenderer ignores its arguments and returns a callback whose start and stop do nothing.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.a.a_2;
import com.google.android.exoplayer.aa;
import com.google.android.exoplayer.ap;
import com.google.android.exoplayer.bi;
import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.e.h;
import com.google.android.exoplayer.i.j;
import com.google.android.exoplayer.j.l;
import com.google.android.exoplayer.j.m;
import com.google.android.exoplayer.j.p;
import com.google.android.exoplayer.v;

public final class ExoRendererBuilder extends BaseMediaSource
{

	public ExoRendererBuilder(Context context, String language, String name)
	{
		super(context, language, name);
	}

	@Override
	public void build ( WeakPlayerAccessor weakReference, RendererListener listener )
	{
		l bufferSegmentPool = new l(65536);

		Handler mainHandler = weakReference.getEventHandler();
		// Created on the accessor's event handler and passed to p as its only shared collaborator.
		final m bandwidthMeter = new m(mainHandler, null);

		final p dataSource = new p( context, bandwidthMeter, name);
		// This single instance feeds the video, audio and text renderers alike.
		final h sampleSource =
				new h(Uri.parse(language), dataSource, bufferSegmentPool, 16777216, 0);

		final j text3;

		final ap videoRenderer = new ap(context, sampleSource, aa.a,
				weakReference.getBufferSize(), 5000L, mainHandler, weakReference.getAudioListener(), 50);

		final v audioRenderer = new v(sampleSource, aa.a, null, true, mainHandler, weakReference.getMetadataListener(), a_2.a(context), 3);
		text3 = new j(sampleSource, weakReference.getErrorListener(), mainHandler.getLooper());

		// The length is TrackType.getTypeCount(), which is 4. Slots 0, 1 and 2 are filled below;
		// the metadata slot 3 stays null, so consumers must tolerate a null entry.
		final bi[] renderers = new bi[TrackType.getTypeCount()];
		renderers[TrackType.getVideoIndex()] = videoRenderer;
		renderers[TrackType.getAudioIndex()] = audioRenderer;
		renderers[TrackType.getTextIndex()] = text3;

		// Delivered synchronously, before build returns.
		listener.onRenderersBuilt(renderers);
	}

	@Override
	public MediaSourceCallback createRenderer ( final Context context, String filePath, String language, final g text, final WeakPlayerAccessor weakReference,
			final RendererListener listener )
	{
		return new MediaSourceCallback()
		{
			@Override
			public void start () { }

			@Override
			public void stop () { }
		};
	}
}
