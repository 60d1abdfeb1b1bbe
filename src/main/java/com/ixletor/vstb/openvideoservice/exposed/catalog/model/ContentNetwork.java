package com.ixletor.vstb.openvideoservice.exposed.catalog.model;

/**
 * The network an encoding or a rights object is meant for.
 */
public enum ContentNetwork {
    UNKNOWN("unknown"),
    WIFI("wifi"),
    CELLULAR("cellular");

    private final String name;

    ContentNetwork(String name) {
        this.name = name;
    }

    public String getNetworkName() {
        return name;
    }

    /**
     * @return the network named (any case) by the value, or UNKNOWN
     */
    public static ContentNetwork getContentNetwork(String value) {
        for (ContentNetwork network : values()) {
            if (network.name.equalsIgnoreCase(value)) {
                return network;
            }
        }
        return UNKNOWN;
    }
}
