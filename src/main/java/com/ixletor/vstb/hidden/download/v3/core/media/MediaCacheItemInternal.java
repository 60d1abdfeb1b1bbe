/*
 * Represents one downloaded media item kept in the download cache. It is built either from a live
 * download request or from a JSON object written earlier by toJSONObject. Both constructors fill
 * the same fields: identifiers, container descriptor, one video track, audio and visual-text track
 * lists, a license flag, a media description and a cache state. The JSON factory, taken from the
 * request or rebuilt from a stored class name, converts tracks to and from JSON. Every JSON key
 * this class adds is produced at run time by scrambled$, and reading and writing pass identical
 * arguments so that a round trip finds its own keys.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.factory.MediaDownloadJsonAbstractFactory;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.hidden.download.v3.core.CacheItemInternal;
import com.ixletor.vstb.hidden.model.media.MediaItemUtil;
import com.ixletor.vstb.plugin.media.core.DefaultMediaDescription;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the generic cache item with media data and exposes it through the plugin interface; the
 * inherited cache id is the item's identity for equals and hashCode.
 */
public class MediaCacheItemInternal extends CacheItemInternal implements MediaCacheItemPluginInterface {

    /**
     * Input table for scrambled$. Each call reads a run of consecutive entries, and several calls
     * also take single entries as their length, offset or seed arguments, so editing any entry can
     * change more than one key and make stored JSON unreadable.
     */
    private static final byte[] scrambledBytes = new byte[]{92, -33, -1, 42, -4, -20, -4, -1, 14, -5, -20, 43, -30, -5, -20, 2, -6, -10, 45, -39, -6, 1,
            27, -22, -15, 5, 10, -15, -7, 9, -12, 10, 22, -32, 3, -5, -12, -8, 11, 5, -2, -8, 5, 26, -36, -17, 13, -18, 6, -10, -7, 8, -9, -2, 10, 2,
            -4, -13, 24, -33, 14, -5, -11, 10, -13, -5, 17, -14, 21, -20, -22, 1, 5, -2, -8, 5, 26, -36, -17, 13, -18, 6, -10, -7, 8, -9, -2, 40, -47,
            -2, -9, 16, -11, -8, 6, -16, -12, 1, -2, 43, -41, -30, -5, -20, 2, -6, -10, 86, -76, -7, -6, 1, 73, -80, -11, -1, -4, 81, -81, -4, -8, 81,
            -69, -6, 66, -81, -10, 6, -3, -20, 14, -12, -9, 36, -27, -2, -8, 5, 21, -30, -23, 14, -8, -9, 24, -33, 14, -5, -11, -11, -14, 12, -11, 33,
            -30, -33, -16, 75, -81, -4, -8, 81, -85, 10, -1, -18, 10, 1, -22, 12, 66, -41, -30, -5, -20, 2, -6, -10, 60, 45, 5, -2, -8, 5, 21, -46, 12,
            -11, 23, -36, 16, -22, 12, -14, -11, 6, -1, -6, 11, -6, -4, -16, 31, -31, -12, 11, -5, -8, 34, -30};
    /**
     * Not final, yet it is used to build the container descriptor key. With 79 that call gets
     * lengthBase 79 >>> 2 = 19 and offset 79 & 0x1f4 = 4, so any other value changes that key.
     */
    private static int decodeSeed = 79;

    private MediaDownloadVideoTrack videoTrack = null;
    private final List<MediaDownloadAudioTrack> audioTracks = new ArrayList<MediaDownloadAudioTrack>();
    private final List<MediaDownloadVisualTextTrack> visualTextTracks = new ArrayList<MediaDownloadVisualTextTrack>();
    /**
     * Required: both constructors throw IllegalArgumentException when it stays null, and
     * toJSONObject stores its class name so the JSON constructor can recreate it.
     */
    private MediaDownloadJsonAbstractFactory jsonFactory;
    private MediaContainerDescriptor containerDescriptor;
    private String downloaderPluginId;
    private String id;
    private String eventMediaId;
    private boolean acquireLicenseOnDownload;
    private DefaultMediaDescription mediaDescription;
    /**
     * Null until it is restored from JSON or set through updateMediaCacheItemState; while it is
     * null, isExpired reports false.
     */
    private MediaCacheItemStateImpl mediaCacheState;

    /**
     * Builds the item from a live request. The request's media description must be a
     * DefaultMediaDescription, or the cast at the end throws ClassCastException.
     */
    public MediaCacheItemInternal(MediaDownloadRequest request) {
        super(request.getItem().getPluginId(), request);

        this.jsonFactory = request.getDownloadRequestInformation().getFactory();

        // Checked before the other fields are set, so no item exists without a factory to
        // serialize its tracks.
        if (this.jsonFactory == null) {
            throw new IllegalArgumentException(scrambled$((byte) (scrambledBytes[22] + 1), (short) scrambledBytes[0], (byte) -scrambledBytes[28]));
        }

        MediaDownloadItem downloadItem = request.getItem();
        this.containerDescriptor = downloadItem.getMediaContainerDescriptor();

        this.downloaderPluginId = request.getDownloadRequestInformation().getPluginId();
        this.id = downloadItem.getId();
        this.eventMediaId = downloadItem.getEventMediaId();
        this.videoTrack = request.getVideoTrack();
        // Copies the elements into this item's own list instead of keeping the list the request
        // returned.
        for (MediaDownloadAudioTrack audioTrack : request.getAudioTracks()) {
            this.audioTracks.add(audioTrack);
        }
        for (MediaDownloadVisualTextTrack subtitleTrack : request.getVisualTextTracks()) {
            this.visualTextTracks.add(subtitleTrack);
        }
        this.acquireLicenseOnDownload = request.getAcquireLicenseOnDownload();
        this.mediaDescription = (DefaultMediaDescription) request.getDownloadRequestInformation().getMediaDescription();
    }

    /**
     * Rebuilds an item from JSON written by toJSONObject. When a key is absent, the matching field
     * stays null, the three identifiers become empty strings, the track lists stay empty, or the
     * license flag becomes false.
     */
    public MediaCacheItemInternal(final JSONObject json) {
        super(json);
        // A missing or non-string factory key raises JSONException, which is only logged with its
        // stack trace; the null check below then throws IllegalArgumentException.
        try {
            // This key must stay identical to the one written at the start of toJSONObject, or
            // stored items can no longer be read.
            this.jsonFactory = MediaDownloadJsonAbstractFactory.recreateJsonFactoryInstance(json.getString(scrambled$((byte) scrambledBytes[66],
                    (short) (scrambledBytes[21] - 1), (byte) -scrambledBytes[12])));
        } catch (JSONException e) {
            ILogger logger = CoreManager.aLog();
            byte logLengthBase = (byte) -scrambledBytes[5];
            logger.e(scrambled$(logLengthBase, (short) (logLengthBase | 0x83), (byte) (scrambledBytes[21] - 1)) + Log.getStackTraceString(e));
        }

        if (this.jsonFactory == null) {
            throw new IllegalArgumentException(scrambled$((byte) (scrambledBytes[22] + 1), (short) scrambledBytes[0], (byte) -scrambledBytes[28]));
        }

        byte pluginIdLengthBase = (byte) scrambledBytes[151];
        // optString returns an empty string, not null, when the key is absent.
        this.downloaderPluginId = json.optString(scrambled$(pluginIdLengthBase, (short) (pluginIdLengthBase | 0xb1), (byte) scrambledBytes[153]));
        byte idLengthBase = (byte) (scrambledBytes[21] - 1);
        this.id = json.optString(scrambled$(idLengthBase, (short) (idLengthBase | 0x92), (byte) 38));
        this.eventMediaId = json.optString(scrambled$((byte) scrambledBytes[48], (short) 125, (byte) scrambledBytes[208]));

        JSONObject jsonContainerDescriptor = json.optJSONObject(scrambled$((byte) (decodeSeed >>> 2), (short) (decodeSeed & 0x1f4), (byte) scrambledBytes[3]));
        if (jsonContainerDescriptor != null) {
            this.containerDescriptor = new MediaContainerDescriptor(jsonContainerDescriptor);
        }

        // The video track is optional and is rebuilt by the same factory class that wrote it.
        JSONObject jsonVideoTrack = json.optJSONObject(scrambled$((byte) -scrambledBytes[4], (short) 50, (byte) 51));
        if (jsonVideoTrack != null) {
            this.videoTrack = this.jsonFactory.getVideoTrack(jsonVideoTrack);
        }

        JSONArray jsonAudioTracks = json.optJSONArray(scrambled$((byte) scrambledBytes[25], (short) 136, (byte) -scrambledBytes[12]));
        if (jsonAudioTracks != null) {
            // Entries that are not JSON objects reach the factory as null from optJSONObject.
            for (int i = 0, count = jsonAudioTracks.length(); i < count; i++) {
                JSONObject jsonAudioTrack = jsonAudioTracks.optJSONObject(i);
                this.audioTracks.add(this.jsonFactory.getAudioTrack(jsonAudioTrack));
            }
        }

        byte visualTextLengthBase = (byte) -scrambledBytes[4];
        short visualTextOffset = (short) (scrambledBytes[178] - 1);
        // The offset comes from table entry 178 minus 1, and the seed masks that offset with 0xf7;
        // toJSONObject repeats the same derivation.
        JSONArray jsonVisualTextTracks = json.optJSONArray(scrambled$(visualTextLengthBase, visualTextOffset, (byte) (visualTextOffset & 0xf7)));
        if (jsonVisualTextTracks != null) {
            for (int i = 0, count = jsonVisualTextTracks.length(); i < count; i++) {
                JSONObject jsonVisualTextTrack = jsonVisualTextTracks.optJSONObject(i);
                this.visualTextTracks.add(this.jsonFactory.getVisualTextTrack(jsonVisualTextTrack));
            }
        }

        this.acquireLicenseOnDownload = json.optBoolean(scrambled$((byte) scrambledBytes[51], (short) scrambledBytes[32], (byte) -scrambledBytes[88]));

        JSONObject jsonDescription = json.optJSONObject(scrambled$((byte) scrambledBytes[26], (short) (scrambledBytes[133] - 1), (byte) scrambledBytes[3]));
        if (jsonDescription != null) {
            this.mediaDescription = new DefaultMediaDescription(jsonDescription);
        }

        // Without this object the item keeps a null state, and isExpired returns false.
        JSONObject jsonCacheItem = json.optJSONObject(scrambled$((byte) scrambledBytes[51], (short) 176, (byte) scrambledBytes[3]));
        if (jsonCacheItem != null) {
            this.mediaCacheState = new MediaCacheItemStateImpl(jsonCacheItem);
        }
    }

    public boolean shouldAcquireLicenseOnDownload() {
        return this.acquireLicenseOnDownload;
    }

    @Override
    public boolean isExpired() {
        // The content expiry date takes priority, and the license end date is used only when no
        // content expiry is set. For example, no content expiry and a license end one hour ago
        // gives true, while both dates null gives false. An expiry exactly equal to now is not yet
        // expired because the comparison is strict.
        boolean isExpired = false;
        if (this.mediaCacheState != null) {
            Date expirationDate = this.mediaCacheState.getContentExpiryDate();
            if (expirationDate == null) {
                expirationDate = this.mediaCacheState.getLicenseEndDate();
            }
            if (expirationDate != null && expirationDate.getTime() < System.currentTimeMillis()) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * Replaces the state read by isExpired and toJSONObject. The argument must be a
     * MediaCacheItemStateImpl or null, otherwise the cast throws ClassCastException.
     */
    public void updateMediaCacheItemState(MediaCacheItemState newState) {
        this.mediaCacheState = (MediaCacheItemStateImpl) newState;
    }

    @Override
    public String getDownloaderPluginId() {
        return this.downloaderPluginId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getEventMediaId() {
        return this.eventMediaId;
    }

    @Override
    public MediaSource getMediaSource() {
        // Fixed value for every cache item, whatever the source of the original request.
        return MediaSource.LOCAL_FILE_SYSTEM;
    }

    @Override
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        return this.containerDescriptor;
    }

    @Override
    public DRMType getDRMType() {
        // Computed on each call by MediaItemUtil from this item's data rather than stored.
        return MediaItemUtil.extractDRMType(this);
    }

    @Override
    public MediaFormat getMediaFormat() {
        return MediaItemUtil.extractMediaFormat(this);
    }

    @Override
    public MediaDownloadVideoTrack getVideoTrack() {
        return this.videoTrack;
    }

    @Override
    public List<MediaDownloadAudioTrack> getAudioTracks() {
        // Returns an unmodifiable snapshot. Callers cannot change the item's list, and later
        // changes inside the item do not appear in a list already returned.
        return Collections.unmodifiableList(new ArrayList<MediaDownloadAudioTrack>(this.audioTracks));
    }

    @Override
    public List<MediaDownloadVisualTextTrack> getVisualTextTracks() {
        return Collections.unmodifiableList(new ArrayList<MediaDownloadVisualTextTrack>(this.visualTextTracks));
    }

    @Override
    public MediaCacheItemState getMediaCacheState() {
        return this.mediaCacheState;
    }

    @Override
    public MediaDescription getMediaDescription() {
        return this.mediaDescription;
    }

    @Override
    public boolean isProtected() {
        // Derived from getDRMType, so it follows the same data.
        return MediaItemUtil.extractIsProtected(getDRMType());
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();

        // Stores the factory's class name, which the JSON constructor passes to
        // recreateJsonFactoryInstance.
        json.put(scrambled$((byte) scrambledBytes[66], (short) (scrambledBytes[21] - 1), (byte) -scrambledBytes[12]), this.jsonFactory.getClass().getName());
        byte pluginIdLengthBase = (byte) scrambledBytes[151];
        json.put(scrambled$(pluginIdLengthBase, (short) (pluginIdLengthBase | 0xb1), (byte) scrambledBytes[153]), this.downloaderPluginId);
        byte idLengthBase = (byte) (scrambledBytes[21] - 1);
        json.put(scrambled$(idLengthBase, (short) (idLengthBase | 0x92), (byte) 38), this.id);
        json.put(scrambled$((byte) scrambledBytes[48], (short) 125, (byte) scrambledBytes[208]), this.eventMediaId);
        // In org.json, put with a null value removes the key, so a missing container descriptor
        // leaves no entry and reads back as null.
        json.put(scrambled$((byte) (decodeSeed >>> 2), (short) (decodeSeed & 0x1f4), (byte) scrambledBytes[3]), this.containerDescriptor == null ? null : this.containerDescriptor.toJSONObject());
        // putOpt skips null values, so an item without a video track writes no key for it.
        json.putOpt(scrambled$((byte) -scrambledBytes[4], (short) 50, (byte) 51), this.videoTrack == null ? null : this.jsonFactory.getVideoTrack(this.videoTrack));

        // The audio array is written even when empty, so a round trip restores an empty list.
        JSONArray jsonAudioTracks = new JSONArray();
        for (Iterator<MediaDownloadAudioTrack> iterator = this.audioTracks.iterator(); iterator.hasNext();) {
            jsonAudioTracks.put(this.jsonFactory.getAudioTrack(iterator.next()));
        }
        json.putOpt(scrambled$((byte) scrambledBytes[25], (short) 136, (byte) -scrambledBytes[12]), jsonAudioTracks);

        JSONArray jsonVisualTextTracks = new JSONArray();
        for (Iterator<MediaDownloadVisualTextTrack> iterator = this.visualTextTracks.iterator(); iterator.hasNext();) {
            jsonVisualTextTracks.put(this.jsonFactory.getVisualTextTrack(iterator.next()));
        }
        byte visualTextLengthBase = (byte) -scrambledBytes[4];
        short visualTextOffset = (short) (scrambledBytes[178] - 1);
        json.putOpt(scrambled$(visualTextLengthBase, visualTextOffset, (byte) (visualTextOffset & 0xf7)), jsonVisualTextTracks);

        json.put(scrambled$((byte) scrambledBytes[51], (short) scrambledBytes[32], (byte) -scrambledBytes[88]), this.acquireLicenseOnDownload);
        // Description and state are written through copies made by their copy constructors.
        json.put(scrambled$((byte) scrambledBytes[26], (short) (scrambledBytes[133] - 1), (byte) scrambledBytes[3]),
                new DefaultMediaDescription(this.mediaDescription).toJSONObject());
        json.put(scrambled$((byte) scrambledBytes[51], (short) 176, (byte) scrambledBytes[3]),
                new MediaCacheItemStateImpl(this.mediaCacheState).toJSONObject());

        return json;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        // Only the same runtime class can be equal, so a subclass instance never equals this
        // class. Equal objects then share a cache id, which matches hashCode.
        if (other == null) {
            result = false;
        } else if (other == this) {
            result = true;
        } else if (other.getClass() != this.getClass()) {
            result = false;
        } else {
            MediaCacheItem rhs = (MediaCacheItem) other;
            result = new EqualsBuilder()
                    .append(this.getCacheId(), rhs.getCacheId())
                    .isEquals();
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the single field that equals compares, so equal items always produce the same
        // hash.
        return new HashCodeBuilder(791519, 81439)
                .append(this.getCacheId())
                .build();
    }

    // Decodes a string from the scrambled byte table: each character is derived
    // from the previous one minus the next table byte minus 3.
    private static String scrambled$(byte lengthBase, short offset, byte seed) {
        // Produces lengthBase + 6 bytes. The first is seed + 67, and reading starts at table index
        // offset + 4. For example, lengthBase 2 gives 8 bytes and reads table entries offset + 4
        // through offset + 10.
        int value = seed + 67;
        int index = offset + 4;
        byte[] result = new byte[lengthBase + 6];
        int last = result.length - 1;
        for (int position = 0; ; position++) {
            // The int is narrowed to a byte here, so only its low 8 bits are kept.
            result[position] = (byte) value;
            // Breaking before the subtraction means exactly length minus 1 table entries are read,
            // never one past the run.
            if (position == last) {
                break;
            }
            value = value - scrambledBytes[index] - 3;
            index++;
        }
        // The String(byte[], int) constructor uses 0 as each char's high byte, so every byte maps
        // to a char from 0 to 255. intern returns one shared instance for equal keys.
        return new String(result, 0).intern();
    }

}
