package tv.velrinia.androidbeta.content;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;

import java.io.File;
import java.util.concurrent.TimeUnit;

import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Builds UserContentItem values for the local table. Each one is stamped with the user id of the
 * current library association.
 */
public class UserContentItemFactory {

  /**
   * Duration is the running time in seconds, parsed from text and stored in milliseconds (the
   * downloads row reads it so); -1 s when it is missing or not numeric. Season and episode are not
   * set here, so they keep the builder's defaults.
   */
  public static UserContentItem fromCatalogItem(MediaItem2 item, boolean isDownload) {
    return new ContentItemBuilder()
        .userId(currentUserId())
        .contentAssetId(item.getAssetId())
        .contentUuid(item.getContentUuid())
        .catalogContent()
        .download(isDownload)
        .title(item.getTitle())
        .posterUrl(item.getPosterUrl())
        .duration(TimeUnit.SECONDS.toMillis(parseLongOrDefault(item.getRunningTime())))
        .build();
  }

  /**
   * The title joins the media title and the episode's title with the platform separator. For
   * example, "Show" and "Pilot" give "Show/Pilot" on Android. The running time (seconds) is stored
   * in milliseconds; the episode number is the one in season_episode ("S1E2" or "2" give 2).
   */
  public static UserContentItem fromDownloadItem(MediaItem2 mediaItem,
      DownloadRecord item, boolean isDownload) {
    return new ContentItemBuilder()
        .userId(currentUserId())
        .contentAssetId(item.getAssetId())
        .contentUuid(item.getContentUuid())
        .downloadContent()
        .download(isDownload)
        .title(mediaItem.getTitle() + File.separator + item.getEpisodeTitle())
        .posterUrl(mediaItem.getPosterUrl())
        .duration(TimeUnit.SECONDS.toMillis(item.getRunningTime()))
        .season((int) parseLongOrDefault(item.getSeason()))
        .episode((int) parseLongOrDefault(episodeNumber(item.getEpisodeNumber())))
        .build();
  }

  /**
   * Null unless the library is in the Associated state. user_id is declared NOT NULL, so an item
   * built then would make insert return false.
   */
  private static final String currentUserId() {
    String curUserId = null;
    if (LibraryManager.getInstance().getState() == State.Associated) {
      curUserId = LibraryManager.getInstance().getAssociation().getUser().getId();
    }
    return curUserId;
  }

  // the number after the last "E" of a season_episode such as "S1E2", or the whole value
  private static String episodeNumber(String seasonEpisode) {
    return seasonEpisode == null ? null : seasonEpisode.substring(seasonEpisode.lastIndexOf('E') + 1);
  }

  // -1 when the value is missing or not a number
  private static long parseLongOrDefault(String s) {
    long parsedValue = -1;
    if (s != null) {
      try {
        // Values outside the long range also throw NumberFormatException and fall back to -1.
        parsedValue = Long.parseLong(s);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return parsedValue;
  }

}
