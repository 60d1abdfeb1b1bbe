package com.ixletor.vstb.openvideoservice.exposed.catalog.model;

/**
 * How content is delivered; the delivery code is the number the OpenVideo server uses.
 */
public enum ContentSource {
    UNKNOWN("unknown", 0),
    DOWNLOAD("download", 1),
    STREAMING("streaming", 5);

    private final String name;
    private final int deliveryCode;

    ContentSource(String name, int deliveryCode) {
        this.name = name;
        this.deliveryCode = deliveryCode;
    }

    public int getDeliveryCode() {
        return deliveryCode;
    }

    /**
     * @return the source named (any case) or numbered by the value, or UNKNOWN
     */
    public static ContentSource getContentSource(String value) {
        for (ContentSource source : values()) {
            if (source.name.equalsIgnoreCase(value) || String.valueOf(source.deliveryCode).equals(value)) {
                return source;
            }
        }
        return UNKNOWN;
    }
}
