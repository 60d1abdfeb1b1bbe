package tv.velrinia.androidbeta.download;

/**
 * A download's progress fraction (0 to 1) with its video track's bitrate and duration in seconds.
 */
public class DownloadProgressInfo {
    public final float progress;
    public final int bitrate;
    public final int durationSec;

    public DownloadProgressInfo(float progress, int bitrate, int durationSec) {
        this.progress = progress;
        this.bitrate = bitrate;
        this.durationSec = durationSec;
    }
}
