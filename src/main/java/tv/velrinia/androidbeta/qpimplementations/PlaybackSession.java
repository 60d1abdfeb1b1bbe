/*
 * Process-wide singleton holding the state of one playback at a time: the chosen media item and
 * episode index, the content id, the current PlaybackController and a numbered event log.
 * startPlayback builds a DRM catalog item for streaming, and startDownloadPlayback builds a cache
 * item for downloaded media. Each creates and prepares a controller, then launches PlayerActivity.
 * If a streaming controller is still active, startPlayback only sets restartPending and stops it,
 * and restartPlayback later rebuilds from the stored catalogItem and context. logEvent buffers
 * lines that flushLogs appends to logPath and uploadLogFile sends to S3. finishLog writes a
 * header, renames the file and uploads it.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.views.activity.PlayerActivity;

public class PlaybackSession {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    static PlaybackSession instance;
    MediaItem2 mediaItem;
    /**
     * Negative values mean the media item itself is played; 0 or more selects that entry of
     * getEpisodes().
     */
    int mediaIndex;
    /**
     * PeriodicUploadRunnable keeps running only while this is non-null; this class only reads it.
     */
    PlaybackProgressReporter downloadHelper;
    Context context;
    PlaybackController playbackController;
    /**
     * Decides whether a new controller may be built at once; this class only reads it.
     */
    PlaybackControllerState playbackState;
    /**
     * True after startDownloadPlayback and false after a streaming start; it changes the stream
     * id, the initial time and the logged delivery method.
     */
    boolean download = false;
    int bufferedCount = 0;
    String logPath;
    /**
     * Set for the duration of flushLogs; logEvent skips its flushes while it is true.
     */
    private boolean uploading = false;
    boolean seekRequested = false;
    private boolean finished;
    String contentId = "";
    private String logName;
    /**
     * Numbers log lines from 1; logSessionHeader resets it, and its value drives the 20 and 100
     * line flush points.
     */
    private int logSequence = 1;
    /**
     * Defaults to 10000 until a playback start copies the item's or episode's value in.
     */
    private int maxDelayMs = 10000;
    private boolean pip = false;
    private PlaybackOpenVideoCatalogItem catalogItem;
    boolean needsReset = true;
    /**
     * Created with the looper of the thread that first calls getInstance; on Android that thread
     * needs a looper or the constructor throws.
     */
    Handler handler = new Handler();
    /**
     * Kept as a single instance so removeCallbacks can cancel the loop it reposts.
     */
    Runnable updateRunnable = new PeriodicUploadRunnable(this);
    /**
     * Holds log lines not yet written to disk; replaced after each flush in logEvent.
     */
    StringBuilder logBuffer = new StringBuilder();
    String lineSeparator = System.getProperty("line.separator");
    boolean captureEnabled = false;
    boolean pendingStop = false;
    boolean restartPending = false;
    /**
     * Logged in seconds by seekTo, e.g. 45000 becomes 45; the initial 1 logs as 0.
     */
    int seekPositionMs = 1;
    int seekTarget = 0;
    /**
     * Reset to 1 each time a new streaming controller is built.
     */
    int startFlag = 1;
    int startMode;
    boolean resumable = false;

    private PlaybackSession() {
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that passed the first check from both creating one.
     */
    public static PlaybackSession getInstance() {
        if (instance == null) {
            synchronized (PlaybackSession.class) {
                if (instance == null) {
                    instance = new PlaybackSession();
                }
            }
        }
        return instance;
    }

    public boolean isPlaybackStopped() {
        // Asks the live controller rather than the cached playbackState; no controller at all also
        // counts as stopped.
        return this.playbackController == null || this.playbackController.getState() == PlaybackControllerState.NOT_RUNNING || this.playbackController.getState() == PlaybackControllerState.FINISHED;
    }

    public void setMediaItem(MediaItem2 mediaItem, int mediaIndex) {
        this.mediaItem = mediaItem;
        this.mediaIndex = mediaIndex;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
        // New content marks the session as needing a reset.
        this.needsReset = true;
    }

    public String getContentId() {
        return this.contentId;
    }

    /**
     * Sets logName to android_<UTC yyyyMMdd_HHmmss>_<deviceId>_<contentId> and returns <external
     * storage>/playerlog/<logName>.out. Each call produces a new name, so every call starts a new
     * file.
     */
    final String buildLogFilePath() {
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // GMT keeps the timestamp in the name independent of the device time zone.
        currentDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.logName = new StringBuilder().append("android_").append(currentDate.format(new Date())).append("_").append(AppConstants.deviceId).append("_").append(this.contentId).toString();
        String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/playerlog";
        File folder = new File(logDir);
        if (!folder.exists()) {
            // mkdir creates only the last directory level, which is enough because external
            // storage itself already exists.
            folder.mkdir();
        }
        return new StringBuilder().append(new StringBuilder().append(logDir).append("/").toString()).append(this.logName).append(".out").toString();
    }

    /**
     * Pausing also stops the periodic upload loop so no reports are sent while paused.
     */
    public void pausePlayback() {
        this.playbackController.pause();
        this.handler.removeCallbacks(this.updateRunnable);
    }

    public void resumePlayback() {
        this.playbackController.play();
        // Posts the loop immediately; from then on the runnable reschedules itself every 10
        // seconds.
        this.handler.post(this.updateRunnable);
    }

    public String getMediaId() {
        if (this.mediaItem != null) {
            return this.mediaItem.getMediaId();
        }
        return "";
    }

    /**
     * Downloads always give "". A non-negative index gives that episode's file name, e.g. index 2
     * gives episodes.get(2).getFileName(), or "" when there are no episodes. A negative index
     * gives the item's asset id.
     */
    public String getStreamId() {
        if (!this.download) {
            if (this.mediaIndex > -1) {
                if (!(this.mediaItem == null || this.mediaItem.getEpisodes() == null || this.mediaItem.getEpisodes().size() <= 0)) {
                    return this.mediaItem.getEpisodes().get(this.mediaIndex).getFileName();
                }
            } else {
                return this.mediaItem.getAssetId();
            }
        }
        return "";
    }

    /**
     * Does not look at the download flag; a negative index reads the item's UUID directly,
     * otherwise the episode's UUID or "" when there are no episodes.
     */
    public String getContentUuid() {
        if (this.mediaIndex <= -1) {
            return this.mediaItem.getContentUuid();
        }
        if (this.mediaItem == null || this.mediaItem.getEpisodes() == null || this.mediaItem.getEpisodes().size() <= 0) {
            return "";
        }
        return this.mediaItem.getEpisodes().get(this.mediaIndex).getContentUuid();
    }

    public int getDuration() {
        // Narrows the controller's duration to int.
        return (int) this.playbackController.getDuration();
    }

    public MediaItem2 getMediaItem() {
        return this.mediaItem;
    }

    public int getStreamIndex() {
        return this.mediaIndex;
    }

    /**
     * Downloads start at 0. An episode index beyond the list, e.g. index 3 of 3 episodes, or a
     * null episode also gives 0. A negative index uses the item's own resume position.
     */
    public int getInitialPlaybackTime() {
        if (this.download) {
            return 0;
        }
        if (this.mediaIndex > -1) {
            if (!(this.mediaItem == null || this.mediaItem.getEpisodes() == null || this.mediaIndex >= this.mediaItem.getEpisodes().size())) {
                DownloadRecord episode = this.mediaItem.getEpisodes().get(this.mediaIndex);
                if (episode != null) {
                    return episode.getResumePosition();
                }
            }
            return 0;
        }
        return this.mediaItem.getResumePosition();
    }

    public void setSeeking(boolean seeking) {
        this.seekRequested = seeking;
    }

    public void startPlayback(Context context, boolean isFromPip) {
        // When coming from picture-in-picture, the whole controller setup is skipped and only
        // PlayerActivity is relaunched with isFromPip true.
        this.pip = isFromPip;
        if (!this.pip) {
            this.seekRequested = false;
            DRMDescription drmDescription;
            this.download = false;
            // The catalog item is rebuilt on every non-PiP start, so restartPlayback later uses
            // the latest one.
            ContentItem contentItem = new ContentItem(this.contentId, 3);
            // Build flavour check: PlayReady only for the NexPlayer flavour, Widevine DASH otherwise
            if ("publicbeta".equals("nexplayer")) {
                drmDescription = DRMDescription.playreadyDrmDescription("1.5");
                this.catalogItem = new PlaybackOpenVideoCatalogItem(contentItem, drmDescription);
            } else {
                drmDescription = DRMDescription.widevineDrmDescription("2.0");
                MediaContainerDescriptor containerDescriptor = new MediaContainerDescriptor(MediaFormat.MPEGDASH, drmDescription);
                this.catalogItem = new PlaybackOpenVideoCatalogItem(contentItem, containerDescriptor);
            }
            // A new controller is built only when none has reported a state yet or the last state
            // was NOT_RUNNING or FINISHED.
            if (this.playbackState == null || this.playbackState.equals(PlaybackControllerState.NOT_RUNNING) || this.playbackState.equals(PlaybackControllerState.FINISHED)) {
                this.playbackController = new PlaybackController(context, this.catalogItem);
                // Automatic start-time detection is turned off so the initial time chosen below is
                // the one used.
                this.playbackController.setAutoDetermineInitialPlaybackTime(false);
                if (this.mediaIndex > -1) {
                    // The episode's contentType, isAvailable and rating supply the delay,
                    // resumable flag and start mode; a negative index takes the item's own values
                    // instead.
                    this.maxDelayMs = this.mediaItem.getEpisodes().get(this.mediaIndex).getContentType();
                    this.resumable = this.mediaItem.getEpisodes().get(this.mediaIndex).isAvailable();
                    this.startMode = this.mediaItem.getEpisodes().get(this.mediaIndex).getRating();
                } else {
                    this.maxDelayMs = this.mediaItem.getMaxDelayMs();
                    this.resumable = this.mediaItem.isResumable();
                    this.startMode = this.mediaItem.getStartMode();
                }
                this.startFlag = 1;
                // Resumable content starts at 0. Non-resumable content with start mode 0 starts at
                // the stored resume position, e.g. 120000. Any other start mode leaves the initial
                // time unset.
                if (!this.resumable) {
                    if (this.startMode == 0) {
                        this.playbackController.setInitialPlaybackTime((long) getInitialPlaybackTime());
                    }
                } else {
                    this.playbackController.setInitialPlaybackTime(0);
                }
                this.playbackController.prepare();
            } else {
                // A controller is still active: stop it first and restart once it has stopped
                this.restartPending = true;
                this.playbackController.stop();
                // Returning here skips the activity launch and the context update; restartPlayback
                // later uses the context saved by an earlier start.
                return;
            }
        }
        AppConfig.playbackRequested = true;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("isFromMiniController", false);
        intent.putExtra("isFromPip", this.pip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Saved after the launch; logSessionHeader, uploads and restartPlayback all use it.
        this.context = context;
    }

    /**
     * Always builds a new controller. The old one is stopped unless its last state was NOT_RUNNING
     * or FINISHED.
     */
    public void startDownloadPlayback(Context activity, MediaCacheItem mediaCacheItem) {
        CoreManager.aLog().d("Enter", new Object[0]);
        // Marks the session for reset, as a content change does.
        this.needsReset = true;
        // Setting download makes getStreamId return "" and getInitialPlaybackTime return 0, and
        // the header logs a download delivery.
        this.download = true;
        PlaybackCacheItem playbacks = new PlaybackCacheItem(mediaCacheItem);
        if (this.playbackState != null && !this.playbackState.equals(PlaybackControllerState.NOT_RUNNING) && !this.playbackState.equals(PlaybackControllerState.FINISHED)) {
            this.playbackController.stop();
        }
        this.playbackController = new PlaybackController(activity, playbacks);
        // Unlike streaming, no initial playback time is configured before prepare.
        this.playbackController.prepare();
        AppConfig.playbackRequested = true;
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("isFromMiniController", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        this.context = activity;
    }

    final void logSessionHeader() {
        // Restarting the sequence numbers header lines from 1 and restarts the 20 and 100 line
        // counts.
        this.logSequence = 1;
        logEvent(new StringBuilder().append("appVersion~").append("Pre Beta 1.69").toString());
        logEvent(new StringBuilder().append("qpSdkVersion~").append(LibraryManager.getVersion()).toString());
        if (this.context != null) {
            // Needs a Context whose system service is a TelephonyManager, and the screen-size line
            // below casts it to Activity, so the stored context must be an Activity.
            String provider = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            logEvent(new StringBuilder().append("networkProvider~").append(provider).toString());
            logEvent(new StringBuilder().append("networkType~").append(AppUtils.getNetworkGeneration(this.context)).toString());
            logEvent(new StringBuilder().append("screenDimension~").append(ScreenUtils.getScreenWidth((Activity) this.context)).append("x").append(ScreenUtils.getScreenHeight((Activity) this.context)).toString());
        }
        if (this.download) {
            logEvent("deliveryMethod~Download");
        } else {
            logEvent("deliveryMethod~Streaming");
        }
        logEvent(new StringBuilder().append("deviceID~").append(AppConstants.deviceId).toString());
        logEvent(new StringBuilder().append("accountId~").append(AppConstants.spAccountId).toString());
        logEvent(new StringBuilder().append("contentUUID~").append(getContentUuid()).toString());
        // Streams only: episodes give their thumbnail URL as the stream UUID, and the item itself
        // gives its stream id.
        if (!this.download) {
            if (this.mediaIndex > -1) {
                logEvent("streamUUID~" + this.mediaItem.getEpisodes().get(this.mediaIndex).getThumbnailUrl());
            } else {
                logEvent("streamUUID~" + this.mediaItem.getStreamId());
            }
        }
        logEvent(new StringBuilder().append("deviceOS~").append(Build.VERSION.SDK_INT).toString());
        logEvent(new StringBuilder().append("deviceModel~").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString());
    }

    public View getPlaybackView() {
        // Returns null before any playback has been started.
        if (this.playbackController == null) {
            return null;
        }
        return this.playbackController.getPlaybackView();
    }

    public void resumeAfterSeek() {
        // In picture-in-picture mode nothing happens, so playback is not resumed.
        if (!this.pip) {
            // The debug overlay is turned off before playing again.
            if (this.playbackController.getPlaybackView() != null && this.playbackController.getPlaybackView().getDebugOverlayViewEnabled()) {
                this.playbackController.getPlaybackView().setDebugOverlayViewEnabled(false);
            }
            this.playbackController.play();
        }
    }

    public PlaybackController getPlaybackController() {
        return this.playbackController;
    }

    public void addPlaybackListener(PlaybackControllerListener listener) {
        if (this.playbackController != null) {
            // Clearing all listeners first means repeated calls do not stack; the controller ends
            // with just the given listener and one PlaybackListener for this session.
            this.playbackController.removeAllListeners();
            this.playbackController.addListener(listener);
            this.playbackController.addListener(new PlaybackListener(this));
        }
    }

    /**
     * Finishes a start deferred by startPlayback: it repeats that method's controller setup using
     * the stored catalogItem and context, launches PlayerActivity outside PiP, and clears
     * restartPending. It needs a prior non-PiP startPlayback to have set both.
     */
    final void restartPlayback() {
        this.playbackController = new PlaybackController(this.context, this.catalogItem);
        this.playbackController.setAutoDetermineInitialPlaybackTime(false);
        if (this.mediaIndex > -1) {
            this.maxDelayMs = this.mediaItem.getEpisodes().get(this.mediaIndex).getContentType();
            this.resumable = this.mediaItem.getEpisodes().get(this.mediaIndex).isAvailable();
            this.startMode = this.mediaItem.getEpisodes().get(this.mediaIndex).getRating();
        } else {
            this.maxDelayMs = this.mediaItem.getMaxDelayMs();
            this.resumable = this.mediaItem.isResumable();
            this.startMode = this.mediaItem.getStartMode();
        }
        this.startFlag = 1;
        if (!this.resumable) {
            if (this.startMode == 0) {
                this.playbackController.setInitialPlaybackTime((long) getInitialPlaybackTime());
            }
        } else {
            this.playbackController.setInitialPlaybackTime(0);
        }
        this.playbackController.prepare();
        AppConfig.playbackRequested = true;
        Intent intent = new Intent(this.context, PlayerActivity.class);
        intent.putExtra("isFromMiniController", false);
        intent.putExtra("isFromPip", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        this.restartPending = false;
    }

    public void stopPlayback(Context context) {
        // With no controller there is also no loop to cancel, so nothing is done.
        if (this.playbackController != null) {
            this.playbackController.stop();
            this.handler.removeCallbacks(this.updateRunnable);
        }
    }

    public void seekTo(int time) {
        // Seeks are ignored until the controller has reported a state, and while it is
        // NOT_RUNNING.
        if (this.playbackState != null && !this.playbackState.equals(PlaybackControllerState.NOT_RUNNING)) {
            logEvent(new StringBuilder().append("preSeek~").append(this.seekPositionMs / 1000).toString());
            this.playbackController.seek(time);
            // Remembers the requested position after the seek has been issued.
            this.seekTarget = time;
        }
    }

    // Appends a numbered log line; every 20 lines the buffer is written to disk, every 100 it is also uploaded
    void logEvent(String event) {
        // With S3 logging disabled, events are dropped entirely and the sequence does not advance.
        if (AppConfig.s3LogEnabled) {
            // Lines look like "<sequence>~<seconds since epoch>~<event>", e.g.
            // "7~<seconds>~deliveryMethod~Streaming".
            String logLine = Integer.toString(this.logSequence) + "~" + ((int) (System.currentTimeMillis() / 1000)) + "~" + event;
            Log.i("S3Upload", logLine);
            this.logBuffer.append(logLine);
            this.logBuffer.append(this.lineSeparator);
            this.logSequence++;
            if (this.logSequence % 20 == 0 && !this.uploading) {
                flushLogs(false);
                this.logBuffer = new StringBuilder();
            }
            if (this.logSequence % 100 == 0 && !this.uploading) {
                flushLogs(true);
                this.logBuffer = new StringBuilder();
            }
        }
    }

    /**
     * Appends the whole buffer to logPath and optionally uploads the file. It does nothing when
     * logPath is null or empty. An IOException is printed and swallowed, and the buffer is left
     * for the caller to reset.
     */
    void flushLogs(boolean upload) {
        this.uploading = true;
        try {
            if (!TextUtils.isEmpty(this.logPath)) {
                // Append mode keeps earlier flushes in the same file.
                BufferedWriter buf = new BufferedWriter(new FileWriter(this.logPath, true), 2048);
                try {
                    buf.append(this.logBuffer);
                    buf.flush();
                } finally {
                    // Closing in finally releases the file even when the append fails.
                    buf.close();
                }
                if (upload) {
                    uploadLogFile(this.logPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.uploading = false;
    }

    /**
     * Builds a Cognito credentials provider and an S3 client on every call, then uploads the file
     * under its own name to the "playback-logs" bucket via TransferUtility. S3UploadListener
     * receives the transfer events along with the path and file.
     */
    void uploadLogFile(String logFile) {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(this.context, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.AP_NORTHEAST_1);
        AmazonS3 s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        TransferUtility transferUtility = new TransferUtility(s3, this.context);
        Log.i("S3Upload", logFile);
        File file = new File(logFile);
        if (file != null) {
            TransferObserver observer = transferUtility.upload("playback-logs", file.getName(), file);
            String str = logFile;
            File file2 = file;
            observer.setTransferListener(new S3UploadListener(this, str, file2));
        }
    }

    public String getLogName() {
        return this.logName;
    }

    public void finishLog() {
        // Each call creates a fresh timestamped path, so the header and any buffered lines go into
        // a new file.
        this.logPath = buildLogFilePath();
        logSessionHeader();
        // Written without uploading; the only upload is of the renamed file below.
        flushLogs(false);
        // The .cst extension marks the completed log.
        String newPath = this.logPath.replace(".out", ".cst");
        new File(this.logPath).renameTo(new File(newPath));
        uploadLogFile(newPath);
        // Clears the buffer in place rather than replacing it.
        this.logBuffer.setLength(0);
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public int getDelayMs() {
        return this.maxDelayMs;
    }

    public boolean isDownload() {
        return this.download;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return this.finished;
    }
}
