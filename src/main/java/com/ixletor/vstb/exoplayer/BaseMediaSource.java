/*
 * Base for media sources that create and drive a renderer and can prepend side-loaded subtitle
 * tracks. build() passes the stored context, name, language and DRM callback to the subclass's
 * createRenderer and starts the result. cancel() stops that renderer. setSideLoadedTracks stores a
 * copy of the track array, and buildSampleSources later turns each track into a text sample source
 * placed before the main media source.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.bb;
import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.j.p;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;

import org.apache.commons.lang3.Validate;

public abstract class BaseMediaSource implements PlayerBuilder {

    //region MemberAttributes
    protected final Context context;

    protected final String name;

    protected final String language;

    /**
     * Null when the three-argument constructor is used; it is passed unchanged to createRenderer.
     */
    private final MediaDrmCallback drmCallback;

    /**
     * Null until build() runs; cancel() before then only logs a warning. Each build() replaces the
     * reference, so cancel() reaches only the most recent renderer.
     */
    private MediaSourceCallback renderer;


    /**
     * Starts empty so buildSampleSources returns just the media source when no tracks were set.
     */
    private SideLoadedTextTrack[] textTracks = new SideLoadedTextTrack[0];
    //endregion

    //region Constructors
    protected BaseMediaSource(Context context, String name, String language) {
        this(context, name, language, null);
    }

    protected BaseMediaSource(Context context, String name, String language, AbstractDrmCallback drmCallback) {
        Validate.notNull(context);
        Validate.notNull(name);
        Validate.notNull(language);

        this.context = context;
        this.name = name;
        this.language = language;
        this.drmCallback = drmCallback;
    }
    //endregion

    //region Methods

    public abstract MediaSourceCallback createRenderer(Context context, String name, String language, g drmCallback, WeakPlayerAccessor playerAccessor, RendererListener listener);

    @Override
    public void build(WeakPlayerAccessor playerAccessor, RendererListener rendererListener) {
        renderer = createRenderer(context,name,language, drmCallback,playerAccessor, rendererListener);
        renderer.start();
    }

    @Override
    public final void cancel() {
        if ( renderer == null ){
            CoreManager.aLog().w("Async Renderer is null");
        }else {
            renderer.stop();
        }
    }

    /**
     * Sets the side loaded text tracks
     *
     * @param textTracks
     *      The list of side loaded text tracks
     * @throws IllegalArgumentException
     *      If argument is null
     */
    public final void setSideLoadedTracks(SideLoadedTextTrack[] textTracks) {
        if ( textTracks == null ) {
            throw new IllegalArgumentException("Array of the WebVTT tracks can not be null");
        }

        final int length = textTracks.length;

        // The array is copied so later changes to the caller's array do not alter the stored
        // tracks; the track objects themselves are shared. An empty array clears all tracks.
        this.textTracks = new SideLoadedTextTrack[length];
        System.arraycopy(textTracks, 0, this.textTracks, 0, length);
    }

    /**
     * Builds the sample sources for the side loaded text tracks followed by the given media source
     *
     * @param mediaSource
     *      The media source to use
     * @param dataSource
     *      The data source to use
     * @return The array of sample sources
     */
    protected final ay[] buildSampleSources(ay mediaSource, p dataSource) {
        final SideLoadedTextTrack[] textTracks = this.textTracks;
        final int textTracksCount = textTracks.length;

        ay[] textSources = new ay[textTracksCount];
        for (int i = 0 ; i < textTracksCount ; i++) {
            final SideLoadedTextTrack textTrack = textTracks[i];
            final String id = String.valueOf(textTrack.getId());

            // Used when the track's type is neither "webvtt" nor "ttml"/"dxfp"; for example, "srt"
            // keeps this value.
            String type = "text/x-unknown";
            if ( textTrack != null ){
                final String generalType = textTrack.getType();

                if ( TextUtils.equals("webvtt", generalType) ) {
                    type = "text/vtt";
                }
                else if ( TextUtils.equals("ttml", generalType) || TextUtils.equals("dxfp", generalType) ) {
                    type = "application/ttml+xml";
                }
            }

            final MediaFormat format = MediaFormat.a(id, type, -1, -2L, getTrackName(textTrack));

            textSources[i] = new bb(Uri.parse(textTrack.getUri()), dataSource, format);
        }

        ay[] sources;
        // Text sources come first and the media source last; with two tracks the result has length
        // 3, with text at indexes 0 and 1 and media at index 2.
        if (textTracksCount != 0) {
            sources = new ay[textTracksCount + 1];
            System.arraycopy(textSources, 0, sources, 0, textTracksCount);
            sources[textTracksCount] = mediaSource;
        }
        else {
            sources = new ay[] {mediaSource};
        }

        return sources;
    }

    private String getTrackName(SideLoadedTextTrack textTrack) {
        final String trackName = textTrack.getName();
        final String languageCode = textTrack.getLanguageCode();

        // Examples: name "English" with code "en" gives "English:en", only code "en" gives ":en",
        // and neither gives "".
        String displayName = "";
        if ( trackName != null ) {
            displayName += trackName;
        }

        if ( languageCode != null ) {
            displayName += ":" + languageCode;
        }

        return displayName;
    }
    //endregion
}
