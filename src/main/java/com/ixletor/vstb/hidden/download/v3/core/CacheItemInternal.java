/*
 * Holds the per-item state of a cached download that is exposed to plugins: identity, owner,
 * state, remote and local location, sizes, timing and progress. An item is created either from a
 * DownloadRequest, as a new Queued item owned by the current user, or from a JSON object in the
 * shape toJSONObject writes. Both directions use matching decodeString arguments per field, so
 * keys stay paired. setDesiredCacheState adds up time spent in Downloading and stamps completion,
 * while setCacheState only swaps the state. Progress lives in a DownloadStatusInternal that may be
 * null, after clearDownloadStatus or when the JSON has no status entry, so each method that uses
 * it checks for null first.
 */
package com.ixletor.vstb.hidden.download.v3.core;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;

import java.io.File;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class CacheItemInternal implements CacheItemPluginInterface {

    private String pluginId;

    /**
     * Always non-null after loading from JSON, but null for items built from a request until a
     * plugin sets it.
     */
    private JSONObject pluginAttributes;

    private String uniqueId;

    private String userId;

    private CachedState cachedState;

    private String remoteUrl;

    private long remoteFileSize;

    private String localUrl;

    private long localFileSize;

    private long downloadStartTime;

    /**
     * Set to -1 by the request constructor, meaning not yet completed; items loaded from JSON
     * without this key get 0 instead.
     */
    private long downloadEndTime;

    /**
     * Sum in milliseconds of completed Downloading spans; the span in progress is not included
     * until the state leaves Downloading.
     */
    private long downloadDuration;

    private DownloadStatusInternal downloadStatus;

    private Object pluginReference;

    /**
     * Wall-clock start in milliseconds of the current Downloading span, used by
     * setDesiredCacheState to measure it.
     */
    private long lastDownloadingTime;

    private JSONObject extendedAttributes;

    /**
     * Any load failure, including the wrapped JSONException, is rethrown unchecked, so a bad
     * record aborts construction.
     */
    public CacheItemInternal(JSONObject itemData) {
        try {
            this.loadJSONObject(itemData);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public CacheItemInternal(String pluginRef, DownloadRequest item) {
        this.pluginId = pluginRef;
        this.pluginAttributes = null;
        this.uniqueId = item.getDownloadRequestInformation().getItem().getUniqueId();
        // The owner is whoever is associated with LibraryManager when the item is created, not a
        // value taken from the request.
        this.userId = LibraryManager.getInstance().getAssociation().getUser().getId();
        this.cachedState = CachedState.Queued;
        this.remoteUrl = item.getDownloadRequestInformation().getUrl();
        this.remoteFileSize = item.getDownloadRequestInformation().getTotalBytes();
        this.localUrl = null;
        this.localFileSize = 0;
        // Start time is the moment the request is turned into an item, not when bytes first flow.
        this.downloadStartTime = System.currentTimeMillis();
        this.downloadEndTime = -1;
        this.downloadDuration = 0;
        this.extendedAttributes = item.getExtendedAttributes();
        this.downloadStatus = new DownloadStatusInternal(item.getDownloadPolicy());
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    @Override
    public long getDownloadEndTime() {
        return downloadEndTime;
    }

    @Override
    public long getDownloadDuration() {
        return downloadDuration;
    }

    /**
     * Only one branch runs per call. Example: entering Downloading at 1000 ms stamps
     * lastDownloadingTime = 1000, and moving to any other state at 4000 ms adds 3000 to
     * downloadDuration. Setting Downloading again while already Downloading restarts the span.
     * downloadEndTime is stamped only when the item is not leaving Downloading in this call and
     * the end time still holds -1.
     */
    public void setDesiredCacheState(CachedState state) {
        if (cachedState == CachedState.Downloading && state != cachedState) {
            downloadDuration += System.currentTimeMillis() - lastDownloadingTime;
        } else if (state == CachedState.Downloading) {
            lastDownloadingTime = System.currentTimeMillis();
        } else if (state == CachedState.Downloaded && downloadEndTime == -1) {
            downloadEndTime = System.currentTimeMillis();
        }
        this.cachedState = state;
    }

    /**
     * Replaces the state without any timing bookkeeping; moving to Deleted also resets progress to
     * 0.
     */
    public void setCacheState(CachedState state) {
        this.cachedState = state;
        if (state == CachedState.Deleted && downloadStatus != null) {
            downloadStatus.setProgress(0f);
        }
    }

    @Override
    public CachedState getState() {
        return this.cachedState;
    }

    /**
     * The byte count is kept even when the status object has been cleared; only the percentage is
     * dropped then.
     */
    public void updateProgress(long bytesDownloaded, float percentComplete) {
        this.localFileSize = bytesDownloaded;
        if (downloadStatus != null) {
            downloadStatus.setProgress(percentComplete);
        }
    }

    public void clearDownloadStatus() {
        downloadStatus = null;
    }

    /**
     * Returns the text after the last '/', so a remote URL ending in "/a.mp4" gives "a.mp4" and
     * one ending in '/' gives "". A slash only at index 0, or no slash at all, returns the whole
     * URL.
     */
    @Override
    public String getName() {
        final String url = getRemoteUrl();
        int lastIndex = url.lastIndexOf('/');

        return (lastIndex > 0) ? url.substring(lastIndex + 1) : url;
    }

    @Override
    public String getCacheId() {
        // The id is the remote URL with Java string escaping applied, so items sharing a remote
        // URL share a cache id.
        return StringEscapeUtils.escapeJava(getRemoteUrl());
    }

    /**
     * Lazily filled from disk: a stored size of 0 with a local path triggers a file length lookup,
     * and a missing or empty file causes the lookup to repeat on the next call.
     */
    @Override
    public long getLocalFileSize() {
        if (localFileSize == 0 && localUrl != null) {
            File file = new File(localUrl);

            if (file.exists()) {
                localFileSize = file.length();
            }
        }

        return localFileSize;
    }

    @Override
    public JSONObject getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getPluginOpaqueReference() {
        return this.pluginReference;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPluginOpaqueReference(Object reference) {
        this.pluginReference = reference;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPluginId() {
        return this.pluginId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject getPluginAttributes() {
        return this.pluginAttributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPluginAttributes(JSONObject attributes) {
        this.pluginAttributes = attributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLocalUrl() {
        return this.localUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRemoteUrl() {
        return this.remoteUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getRemoteFileSize() {
        return this.remoteFileSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DownloadStatusInternal getDownloadStatus() {
        return this.downloadStatus;
    }

    /**
     * Keys read with getString (plugin id, user id, state, remote URL) are required and throw
     * JSONException when absent. The rest fall back to a random UUID, 0, "", an empty JSONObject
     * or a null status.
     */
    protected void loadJSONObject(JSONObject jsonObject) throws Exception {
        try {
            this.pluginId = jsonObject.getString(decodeString((short) encodedStrings[6], (byte) encodedStrings[45],
                    (byte) encodedStrings[41]));
            // The offset is keyOffset & 0x3d0, which is 229 & 0x3d0 = 192; toJSONObject uses the
            // same expression, so changing keyOffset moves both read and write together.
            this.pluginAttributes = jsonObject.optJSONObject(decodeString((short) (keyOffset & 0x3d0),
                    (byte) encodedStrings[30], (byte) encodedStrings[41]));
            if (this.pluginAttributes == null) {
                this.pluginAttributes = new JSONObject();
            }
            this.uniqueId = jsonObject.optString(decodeString(207, (byte) encodedStrings[45], (byte) encodedStrings[16]),
                    UUID.randomUUID().toString());
            this.userId = jsonObject.getString(decodeString(89, (byte) encodedStrings[8], (byte) encodedStrings[16]));
            // The stored text must be an exact CachedState constant name, or valueOf throws
            // IllegalArgumentException, which is not caught here and leaves the constructor as a
            // RuntimeException.
            this.cachedState = CachedState.valueOf(jsonObject.getString(decodeString(163, (byte) encodedStrings[16],
                    (byte) encodedStrings[21])));
            this.remoteUrl = jsonObject.getString(decodeString(155, (byte) encodedStrings[108],
                    (byte) encodedStrings[45]));
            this.remoteFileSize = jsonObject.optLong(decodeString((short) (encodedStrings[55] + 1),
                    (byte) encodedStrings[28], (byte) encodedStrings[45]), 0);
            this.localUrl = jsonObject.optString(decodeString(111, (byte) encodedStrings[45], (byte) encodedStrings[28]),
                    "");
            this.localFileSize = jsonObject.optLong(decodeString(167, (byte) encodedStrings[18],
                    (byte) encodedStrings[28]), 0);
            this.downloadStartTime = jsonObject.optLong(decodeString(139, (byte) encodedStrings[17],
                    (byte) encodedStrings[81]), 0);
            this.downloadEndTime = jsonObject.optLong(decodeString((short) encodedStrings[22],
                    (byte) encodedStrings[122], (byte) encodedStrings[81]), 0);
            this.downloadDuration = jsonObject.optLong(decodeString(124, (byte) encodedStrings[30],
                    (byte) encodedStrings[81]), 0);
            this.extendedAttributes = jsonObject.optJSONObject(decodeString(94, (byte) encodedStrings[6],
                    (byte) encodedStrings[117]));
            if (this.extendedAttributes == null) {
                this.extendedAttributes = new JSONObject();
            }

            JSONObject jsonVal = jsonObject.optJSONObject(decodeString(179, (byte) encodedStrings[28],
                    (byte) encodedStrings[81]));
            if (jsonVal != null) {
                this.downloadStatus = new DownloadStatusInternal(jsonVal);
            } else {
                this.downloadStatus = null;
            }

        } catch (JSONException e) {
            // Only JSON errors are logged here, as a warning with the exception text appended,
            // before being wrapped in a checked Exception.
            short messageOffset = (short) encodedStrings[14];
            CoreManager.aLog().w(decodeString(messageOffset, (byte) (messageOffset | 0x20), (byte) encodedStrings[32])
                    + e);
            throw new Exception(e);
        }
    }

    /**
     * org.json putOpt skips null values, so a null local URL, plugin attributes or extended
     * attributes is left out rather than written as null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject item = new JSONObject();

        item.putOpt(decodeString((short) encodedStrings[6], (byte) encodedStrings[45], (byte) encodedStrings[41]),
                this.getPluginId());
        item.putOpt(decodeString((short) (keyOffset & 0x3d0), (byte) encodedStrings[30], (byte) encodedStrings[41]),
                this.getPluginAttributes());
        item.putOpt(decodeString(89, (byte) encodedStrings[8], (byte) encodedStrings[16]), this.getUserId());
        item.putOpt(decodeString(207, (byte) encodedStrings[45], (byte) encodedStrings[16]), this.getUniqueId());
        // The cache id is written for consumers but never read back by loadJSONObject, since
        // getCacheId recomputes it from the remote URL.
        item.putOpt(decodeString(118, (byte) encodedStrings[21], (byte) encodedStrings[9]), this.getCacheId());
        item.putOpt(decodeString(163, (byte) encodedStrings[16], (byte) encodedStrings[21]), this.getState().name());
        item.putOpt(decodeString(155, (byte) encodedStrings[108], (byte) encodedStrings[45]), this.getRemoteUrl());
        item.putOpt(decodeString((short) (encodedStrings[55] + 1), (byte) encodedStrings[28],
                (byte) encodedStrings[45]), this.getRemoteFileSize());
        item.putOpt(decodeString(111, (byte) encodedStrings[45], (byte) encodedStrings[28]), this.getLocalUrl());
        // Goes through getLocalFileSize, so serialising can read the file's length from disk when
        // the stored size is 0.
        item.putOpt(decodeString(167, (byte) encodedStrings[18], (byte) encodedStrings[28]), this.getLocalFileSize());
        item.putOpt(decodeString(139, (byte) encodedStrings[17], (byte) encodedStrings[81]),
                this.getDownloadStartTime());
        item.putOpt(decodeString((short) encodedStrings[22], (byte) encodedStrings[122], (byte) encodedStrings[81]),
                this.getDownloadEndTime());
        item.putOpt(decodeString(124, (byte) encodedStrings[30], (byte) encodedStrings[81]),
                this.getDownloadDuration());
        item.putOpt(decodeString(94, (byte) encodedStrings[6], (byte) encodedStrings[117]),
                this.getExtendedAttributes());

        if (downloadStatus != null) {
            item.putOpt(decodeString(179, (byte) encodedStrings[28], (byte) encodedStrings[81]),
                    this.downloadStatus.toJSONObject());
        }

        return item;
    }

    /**
     * Static initialisation runs before any instance method, so this field is already 229 when
     * loadJSONObject and toJSONObject read it.
     */
    private static int keyOffset = 229;

    private static final byte[] encodedStrings = new byte[] {
            122, -74, 36, 28, -7, -4, 13, 6, 1, 18, 1, 35, -37, 14, 20, -17, 0, 12, 8, -5, 18, 2, -1, 41, -23, -6, -13, 8, 9,
            -1, 11, 49, 30, -33, -47, 25, 2, -7, 0, 15, -2, 5, 82, -83, 19, 3, 1, 11, 73, -80, 6, -3, 20, -1, 11, 75, -80, 9,
            83, -72, 1, 18, 1, 72, -31, -26, 2, -1, 7, 32, -39, 19, -4, 81, -64, -13, 20, 73, -80, 9, 83, 17, -4, 2, -1, 19,
            35, -31, 1, 11, 22, -18, -13, 25, 6, 18, -9, 45, -23, -15, 8, 19, -5, 14, 3, 5, 39, -47, 4, 6, 13, 11, -15, 5, 19,
            -10, 1, 16, 6, -7, 27, -25, 10, 6, 2, -1, 7, 32, -23, -7, -4, 13, 6, 1, 18, 1, 36, -45, 7, 21, -15, 15, -2, 5, -7,
            -4, 13, 6, 1, 18, 1, 21, -29, 23, -13, 2, 36, -17, 0, 12, 17, -4, 2, -1, 19, 20, -25, 10, 3, 23, -15, 19, 1, 16, 6,
            -7, 42, -31, 1, 11, 22, -18, -13, 25, -7, -4, 13, 6, 1, 18, 1, 21, -29, 23, -15, 3, 6, 8, -5, 18, 2, -1, 49, -47,
            4, 6, 13, 11, -15, 5, 19, -10, 11, 9, -4, 0, 20, 32, -23, };

    /**
     * Parameters here are offset, then length, then seed, unlike TaskEvaluator's order. Output has
     * length + 5 bytes: the first is 117 - seed, and each next one is the previous minus
     * encodedStrings[index] plus 4, with index starting at offset + 5. The final loop step returns
     * before reading, so entries offset + 5 through offset + size + 3 are used.
     */
    private static String decodeString(final int offset, final int length, final int seed) {
        int index = offset + 4;
        int size = length + 5;
        int key = 117 - seed;
        byte[] w = new byte[size];
        int i = 0;

        while (true) {
            index++;
            int next = i + 1;
            w[i] = (byte) key;
            if (next == size) {
                return new String(w, 0).intern();
            }
            key = -encodedStrings[index] + key + 4;
            i = next;
        }
    }
}
