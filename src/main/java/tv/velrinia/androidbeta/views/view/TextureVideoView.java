/*
 * Plays a looping, muted video from a URI or an asset descriptor on a TextureView. setDataSource
 * creates or resets the MediaPlayer, then prepare() attaches listeners that each get this view and
 * starts asynchronous preparation. Until preparation finishes, play() only records the request in
 * playCalled. The view listens to its own surface texture: it hands a Surface to the player when
 * the texture becomes available and detaches it when the texture is destroyed. The package-private
 * fields are state shared with those listener objects, and updateVideoSize turns the video and
 * view sizes into a transform matrix chosen by scaleMode.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a muted background video on a TextureView, scaled by its ScaleMode. play() before the
 * player is prepared is remembered and run by the prepared listener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TextureVideoView";

    MediaPlayer mediaPlayer;
    PlaybackState playbackState = PlaybackState.UNINITIALIZED;
    VideoPlaybackCallback playbackCallback;
    ScaleMode scaleMode = ScaleMode.CENTER_CROP;
    /**
     * Cleared by initPlayer, release and play()'s STOP branch; while false, play() only records
     * the request.
     */
    boolean prepared;
    /**
     * Set by any play() made after a data source is set, even before preparation ends, so the
     * request can be honoured later; initPlayer clears it so a new source does not inherit it.
     */
    boolean playCalled;
    /**
     * Only play() reads this, so setting it to false does not pause a video that is already
     * playing.
     */
    boolean shouldPlay = true;
    /**
     * Zero until assigned by other code; while either size is zero, updateVideoSize leaves the
     * transform untouched.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Set in prepare() and cleared only by release(); play() does nothing while it is false.
     */
    private boolean dataSourceSet;
    /**
     * The Surface wrapping the current texture; it is kept so it can be released when the texture
     * is replaced or destroyed.
     */
    private Surface surface;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view is its own surface listener, so the texture lifecycle drives attaching the
        // Surface and recomputing the scale.
        setSurfaceTextureListener(this);
    }

    static void log(String message) {
        Log.d(TAG, message);
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        // Reapplies the transform at once; this has no effect until both the video size and the
        // view size are known.
        updateVideoSize();
    }

    public void setPlaybackCallback(VideoPlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    public void setShouldPlay(boolean shouldPlay) {
        this.shouldPlay = shouldPlay;
    }

    /**
     * An existing player is reset to its idle state rather than replaced, because setDataSource is
     * only allowed in that state. The flags are cleared so nothing from the previous source
     * carries over.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
        playCalled = false;
        playbackState = PlaybackState.UNINITIALIZED;
    }

    /**
     * If setDataSource throws an IOException, it is logged and prepare() is skipped, so no
     * preparation starts.
     */
    public void setDataSource(Context context, Uri uri) {
        initPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            prepare();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setDataSource(AssetFileDescriptor afd) {
        initPlayer();
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            prepare();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * prepareAsync returns at once. The prepared listener finishes the work later, so playback
     * waits on that listener.
     */
    private void prepare() {
        dataSourceSet = true;
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
        mediaPlayer.prepareAsync();
    }

    /**
     * The checks run in order: a data source must exist, then the request is recorded, then
     * preparation must be finished, then shouldPlay must hold and playback must not already be
     * running. Called before preparation, it sets playCalled and returns.
     */
    public void play() {
        if (!dataSourceSet) {
            log("play() was called but data source was not set.");
            return;
        }
        playCalled = true;
        if (!prepared) {
            log("play() was called but video is not prepared yet, waiting.");
            return;
        }
        if (!shouldPlay || playbackState == PlaybackState.PLAY) {
            return;
        }
        if (playbackState == PlaybackState.STOP) {
            // A stopped player is prepared again; the prepared listener then calls play().
            prepared = false;
            playbackState = PlaybackState.UNINITIALIZED;
            mediaPlayer.prepareAsync();
            return;
        }
        // Reached from the UNINITIALIZED or PAUSE state; a paused player resumes from its
        // position.
        mediaPlayer.start();
        playbackState = PlaybackState.PLAY;
    }

    /**
     * Works only from PLAY; a call in any other state, or with no player, is ignored.
     */
    public void pause() {
        if (playbackState == PlaybackState.PLAY && mediaPlayer != null) {
            mediaPlayer.pause();
            playbackState = PlaybackState.PAUSE;
        }
    }

    /**
     * MediaPlayer.stop() leaves the player needing preparation before it can start again. This is
     * why play() treats STOP by calling prepareAsync.
     */
    public void stop() {
        if (mediaPlayer != null && (playbackState == PlaybackState.PLAY || playbackState == PlaybackState.PAUSE)) {
            mediaPlayer.stop();
            playbackState = PlaybackState.STOP;
        }
    }

    /**
     * After this call, play() logs and returns until a new data source is set. The field surface
     * is not released here; onSurfaceTextureDestroyed handles that.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        dataSourceSet = false;
        playbackState = PlaybackState.UNINITIALIZED;
    }

    public boolean isPlaying() {
        return playbackState == PlaybackState.PLAY;
    }

    /**
     * By default a TextureView stretches the video to fill the view, so the matrix rescales that
     * stretched image to the video's aspect ratio. For example, with a 1920x1080 video in a
     * 1080x1920 view, only the branch at 175 applies: scaleX = (1920/1080)/(1080/1920) ≈ 3.16, so
     * the image becomes about 3413x1920, which is 16:9 again, and its sides are cropped.
     */
    void updateVideoSize() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // This guards the divisions below; both sizes are zero before layout and before the video
        // size is known.
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // For example, a 1920x1080 video in a 960x480 view gives scaleX 2 and scaleY 2.25, which
        // returns the image to its native 1920x1080 size and crops it around the pivot.
        if (videoWidth > viewWidth && videoHeight > viewHeight) {
            scaleX = videoWidth / viewWidth;
            scaleY = videoHeight / viewHeight;
        } else if (videoWidth < viewWidth && videoHeight < viewHeight) {
            scaleY = viewWidth / videoWidth;
            scaleX = viewHeight / videoHeight;
        } else if (viewWidth > videoWidth) {
            scaleY = (viewWidth / videoWidth) / (viewHeight / videoHeight);
        } else if (viewHeight > videoHeight) {
            scaleX = (viewHeight / videoHeight) / (viewWidth / videoWidth);
        }
        // The horizontal pivot is always the centre. The vertical pivot decides which edge stays
        // fixed: TOP keeps the top edge, so the crop falls at the bottom, and BOTTOM does the
        // reverse.
        float pivotX = viewWidth / 2;
        float pivotY;
        switch (scaleMode) {
            case TOP:
                pivotY = 0;
                break;
            case BOTTOM:
                pivotY = viewHeight;
                break;
            case CENTER_CROP:
            default:
                pivotY = viewHeight / 2;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // With no player yet, only the transform is updated and no Surface is created.
        if (mediaPlayer != null) {
            // The Surface from an earlier texture is released before it is replaced.
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
        }
        updateVideoSize();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateVideoSize();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            // The player is detached before its Surface is released, so it does not keep rendering
            // into a released Surface.
            mediaPlayer.setSurface(null);
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
