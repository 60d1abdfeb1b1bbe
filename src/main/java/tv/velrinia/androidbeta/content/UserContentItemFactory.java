package tv.velrinia.androidbeta.content;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;

import java.io.File;

import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.DownloadItem2;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Builds UserContentItem values for the local table. Each one is stamped with the user id of the
 * current library association.
 */
public class UserContentItemFactory {

  /**
   * Duration is parsed from text and becomes -1 when it is missing or not numeric. Season and
   * episode are not set here, so they keep the builder's defaults.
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
        .duration(parseLongOrDefault(item.getDuration()))
        .build();
  }

  /**
   * The title joins the media title and the file name with the platform separator. For example,
   * "Show" and "ep1.mp4" give "Show/ep1.mp4" on Android.
   */
  public static UserContentItem fromDownloadItem(MediaItem2 mediaItem,
      DownloadItem2 item, boolean isDownload) {
    return new ContentItemBuilder()
        .userId(currentUserId())
        .contentAssetId(item.getAssetId())
        .contentUuid(item.getContentUuid())
        .downloadContent()
        .download(isDownload)
        .title(mediaItem.getTitle() + File.separator + item.getFileName())
        .posterUrl(mediaItem.getPosterUrl())
        .duration((long) item.getDuration())
        .season((int) parseLongOrDefault(item.getSeason()))
        .episode((int) parseLongOrDefault(item.getEpisode()))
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
