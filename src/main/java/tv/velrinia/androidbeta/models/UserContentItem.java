/*
 * Holds one user content record as a Parcelable value, so it can travel in Intents and Bundles;
 * UserContentDao builds it from a table row and writes it back through its getters. Its fields and
 * no-argument constructor are package-private, so code outside the models package makes it through
 * ContentItemBuilder, as the factory and the DAO do. Writing to and reading from a Parcel must
 * keep the same field order.
 */
package tv.velrinia.androidbeta.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserContentItem implements Parcelable {

  String userId;
  String contentUuid;
  String contentAssetId;
  int contentType;
  boolean isDownload;
  String title;
  int season;
  int episode;
  String posterUrl;
  long duration;

  UserContentItem() {
  }
  // Parcelable starts here

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the ten fields in the order the Parcel constructor reads them; adding or reordering a
    // field here needs the same change there, or every later value is read from the wrong place.
    dest.writeString(this.userId);
    dest.writeString(this.contentUuid);
    dest.writeString(this.contentAssetId);
    dest.writeInt(this.contentType);
    // The flag travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
    dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
    dest.writeString(this.title);
    dest.writeInt(this.season);
    dest.writeInt(this.episode);
    dest.writeString(this.posterUrl);
    dest.writeLong(this.duration);
  }

  protected UserContentItem(Parcel in) {
    this.userId = in.readString();
    this.contentUuid = in.readString();
    this.contentAssetId = in.readString();
    this.contentType = in.readInt();
    this.isDownload = in.readByte() != 0;
    this.title = in.readString();
    this.season = in.readInt();
    this.episode = in.readInt();
    this.posterUrl = in.readString();
    this.duration = in.readLong();
  }

  /**
   * Android looks up this static field by name when it recreates the item from a Parcel.
   */
  public static final Parcelable.Creator<UserContentItem> CREATOR = new UserContentItemCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  public String getUserId() {
    return userId;
  }

  public String getContentUuid() {
    return contentUuid;
  }

  public String getContentAssetId() {
    return contentAssetId;
  }

  public int getContentType() {
    return contentType;
  }

  public String getTitle() {
    return title;
  }

  public int getSeason() {
    return season;
  }

  public int getEpisode() {
    return episode;
  }

  public String getPosterUrl() {
    return posterUrl;
  }

  public long getDuration() {
    return duration;
  }

  /**
   * contentType is a bit set: the bit with value 2 marks a subscription and the bit with value 1 a
   * rental. So 3 is both, 2 is subscription only, 1 is rental only and 0 is neither.
   */
  public boolean isSubscription() {
    return (this.contentType & 2) == 2;
  }

  public boolean isRental() {
    return (this.contentType & 1) == 1;
  }

  public boolean isDownloaded() {
    return isDownload;
  }

  @Override
  public boolean equals(Object o) {
    // Compares all ten fields, null-safely for the strings; hashCode mixes the same fields, so
    // equal items hash alike.
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    UserContentItem item = (UserContentItem) o;

    if (contentType != item.contentType) {
      return false;
    }
    if (isDownload != item.isDownload) {
      return false;
    }
    if (season != item.season) {
      return false;
    }
    if (episode != item.episode) {
      return false;
    }
    if (duration != item.duration) {
      return false;
    }
    if (userId != null ? !userId.equals(item.userId) : item.userId != null) {
      return false;
    }
    if (contentUuid != null ? !contentUuid.equals(item.contentUuid) : item.contentUuid != null) {
      return false;
    }
    if (contentAssetId != null ? !contentAssetId
        .equals(item.contentAssetId) : item.contentAssetId != null) {
      return false;
    }
    if (title != null ? !title.equals(item.title) : item.title != null) {
      return false;
    }
    return posterUrl != null ? posterUrl.equals(item.posterUrl) : item.posterUrl == null;

  }

  @Override
  public int hashCode() {
    int result = userId != null ? userId.hashCode() : 0;
    result = 31 * result + (contentUuid != null ? contentUuid.hashCode() : 0);
    result = 31 * result + (contentAssetId != null ? contentAssetId.hashCode() : 0);
    result = 31 * result + contentType;
    result = 31 * result + (isDownload ? 1 : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + season;
    result = 31 * result + episode;
    result = 31 * result + (posterUrl != null ? posterUrl.hashCode() : 0);
    // Folds the 64-bit duration into 32 bits by XOR of its two halves, as Long.hashCode does.
    result = 31 * result + (int) (duration ^ (duration >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Leaves out season, episode, poster and duration.
    return "userID " + userId +
        ",contentAssetID " + contentAssetId +
        ",contentUUID " + contentUuid +
        ",isDownload " + isDownload +
        ",contentType " + contentType +
        ",contentTitle" + title;
  }

}
