/*
 * Holds the content description attached to logged events: identifiers, URL, type, duration,
 * delivery protocol and method, and DRM name and version. Overloaded setters translate player-side
 * types (MediaType, MediaFormat, DRMDescription) into the values stored here. Content type is kept
 * as an int code, while protocol, method and DRM name are kept as enum constant names.
 * setDrmDescription fills both DRM fields in one call, and setDrmVersion substitutes
 * DRM_VERSION_NONE when the version is missing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;

public class ContentParam {

    // DRM version used when no drm version is available.
    public static final String DRM_VERSION_NONE = "0";
    /*
     * Content ID
     */
    private String contentID;
    /*
     * Content source
     */
    private String source;
    /*
     * Content url
     */
    private String url;
    /*
     * Content type, enum ContentType, int value
     */
    private Integer contentType;
    /*
     * Content duration, long value
     */
    private Long duration;
    /*
     * Delivery protocol, enum ContentDeliveryProtocol, String value
     */
    private String deliveryProtocol;
    /*
     * Delivery method, enum ContentDeliveryMethod, String value
     */
    private String deliveryMethod;
    /*
     * String containing the DRM name.
     */
    private String drmName;
    /*
     * Optional string containing the DRM version.
     */
    private String drmVersion;

    /**
     * @return content ID
     */
    public String getContentID() {
        return contentID;
    }

    /**
     * @param contentID content ID
     */
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    /**
     * @return content source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source content source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return content url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url content url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unboxes the Integer field, so call this only after one of the setContentType overloads has
     * run; unboxing a null Integer throws NullPointerException.
     */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        // Stores the enum's integer code rather than the constant, for example BroadcastVideo
        // becomes 4.
        this.contentType = contentType.getIntegerValue();
    }

    public void setContentType(MediaType mediaType) {
        // Goes through ContentType.getContentType, so VIDEO_DOWNLOAD becomes PreRecordedVideo and
        // is stored as 3.
        this.contentType = ContentType.getContentType(mediaType).getIntegerValue();
    }

    /**
     * Unboxes the Long field, so setDuration must be called first or this throws
     * NullPointerException.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDeliveryProtocol() {
        return deliveryProtocol;
    }

    public void setDeliveryProtocol(ContentDeliveryProtocol protocol) {
        // Stores the constant's name, so the logged value is for example the string
        // "msSmoothStreaming".
        this.deliveryProtocol = protocol.name();
    }

    public void setDeliveryProtocol(MediaFormat mediaFormat) {

        // Each listed MediaFormat maps to its protocol and any other format falls back to unknown.
        // A null mediaFormat throws NullPointerException from the switch.
        switch (mediaFormat) {

            case HLS:
                setDeliveryProtocol(ContentDeliveryProtocol.hls);
                break;
            case MPEGDASH:
                setDeliveryProtocol(ContentDeliveryProtocol.dash);
                break;
            case SMOOTHSTREAM:
                setDeliveryProtocol(ContentDeliveryProtocol.msSmoothStreaming);
                break;
            case MP4:
                setDeliveryProtocol(ContentDeliveryProtocol.mp4);
                break;
            case PIFF:
                setDeliveryProtocol(ContentDeliveryProtocol.piff);
                break;
            default:
                setDeliveryProtocol(ContentDeliveryProtocol.unknown);

        }
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(ContentDeliveryMethod deliveryMethod) {
        this.deliveryMethod = deliveryMethod.name();
    }

    public String getDrmName() {
        return drmName;
    }

    public void setDrmName(DrmNameParam drmName) {
        this.drmName = drmName.name();
    }

    public String getDrmVersion() {
        return drmVersion;
    }

    public void setDrmVersion(String drmVersion) {

        // fill the content info in case of no drm.
        if (drmVersion == null || drmVersion.isEmpty()) {

            drmVersion = DRM_VERSION_NONE;
        }

        this.drmVersion = drmVersion;
    }

    public void setDrmDescription(DRMDescription drmDescription) {

        // A null description leaves both DRM fields unchanged. Otherwise the name is set from the
        // DRM type, then the version, which falls back to "0" when absent.
        if (drmDescription != null) {

            setDrmName(getDrmDataParamType(drmDescription.getType()));
            setDrmVersion(drmDescription.getVersion());
        }
    }

    private DrmNameParam getDrmDataParamType(DRMType drmType) {

        DrmNameParam paramDrmName;

        // DRM types without a case here map to unknown.
        switch (drmType) {

            case AES:
                paramDrmName = DrmNameParam.aes;
                break;

            case FAIRPLAY:
                paramDrmName = DrmNameParam.fairplay;
                break;

            case NONE:
                paramDrmName = DrmNameParam.none;
                break;

            case PLAYREADY:
                paramDrmName = DrmNameParam.playReady;
                break;

            case WIDEVINE:
                paramDrmName = DrmNameParam.widevine;
                break;

            case VERIMATRIX:
                paramDrmName = DrmNameParam.verimatrix;
                break;

            default:
                paramDrmName = DrmNameParam.unknown;

        }

        return paramDrmName;
    }


    /**
     * Content type
     * Recognized values for ContentType field:
     */
    public enum ContentType {
        /**
         * The explicit numbers, not the declaration order, are what setContentType stores.
         */
        Unknown(0),
        PreRecordedAudio(1),
        BroadcastAudio(2),
        PreRecordedVideo(3),
        BroadcastVideo(4);

        private int mValue;

        ContentType(int value) {
            this.mValue = value;
        }

        public final int getIntegerValue() {
            return mValue;
        }

        /**
         * Live audio and video map to the Broadcast values, plain and download variants map to the
         * PreRecorded values, and UNKNOWN or any unlisted type maps to Unknown.
         */
        public static ContentType getContentType(MediaType contentType) {

            ContentType returnDataContent;

            switch (contentType) {

                case UNKNOWN:
                    returnDataContent = ContentType.Unknown;
                    break;
                case AUDIO_LIVE:
                    returnDataContent = ContentType.BroadcastAudio;
                    break;
                case VIDEO:
                case VIDEO_DOWNLOAD:
                    returnDataContent = ContentType.PreRecordedVideo;
                    break;
                case VIDEO_LIVE:
                    returnDataContent = ContentType.BroadcastVideo;
                    break;
                case AUDIO:
                case AUDIO_DOWNLOAD:
                    returnDataContent = ContentType.PreRecordedAudio;
                    break;
                default:
                    returnDataContent = ContentType.Unknown;
                    break;

            }

            return returnDataContent;
        }
    }

    /**
     * Delivery protocol
     * Recognized values for DeliveryProtocol field:
     */
    public enum ContentDeliveryProtocol {
        /**
         * These constant names are written verbatim into deliveryProtocol, so renaming one changes
         * the logged string.
         */
        hls,
        msSmoothStreaming,
        dash,
        mp4,
        piff,
        unknown
    }

    /**
     * Delivery method
     * Recognized values for DeliveryMethod field:
     */
    public enum ContentDeliveryMethod {
        /**
         * setDeliveryMethod stores these names as strings, so they are the logged values.
         */
        download,
        streaming,
        progressive
    }

    /**
     * DRM Name
     * Recognized values for DrmName field:
     */
    public enum DrmNameParam {
        /**
         * setDrmName stores these names as strings, so they are the logged values.
         */
        unknown, verimatrix, playReady, aes, qpDrm, none, fairplay, widevine
    }
}
