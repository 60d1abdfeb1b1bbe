package com.ixletor.vstb.exposed.model.media.drm;

/**
 * Enumerate types of DRMs that can be used for a content stream.
 */
public enum DRMType {
    /** Type representing no DRM. */
    NONE(0),

    /** Type representing an unknown DRM. */
    UNKNOWN(-1),

    /** Type representing the proprietary QP DRM. */
    QPDRM(2),

    /** Type representing AES DRM. */
    AES(3),

    /** Type representing Microsoft Playready DRM. */
    PLAYREADY(4),

    /** Type representing Verimatrix DRM. */
    VERIMATRIX(5),

    /** Type representing widevine DRM */
    WIDEVINE(6),

    /** Type representing fairplay DRM. */
    FAIRPLAY(7);

    /**
     * These integers are the values written to parcels and server descriptions. No constant uses
     * 1.
     */
    private final int drmTypeIntValue;

    private DRMType(int drmTypeIntValue) {
        this.drmTypeIntValue = drmTypeIntValue;
    }

    /**
     * Gets the integer value to which this enumerable constant corresponds.
     * 
     * @return the integer value to which this enumerable constant corresponds.
     */
    public final int getDrmTypeIntValue() {
        return this.drmTypeIntValue;
    }

    /**
     * Gets the DRMType that corresponds to the given integer value.
     * 
     * @param value
     *            the integer value to convert into a DRM Type.
     * 
     * @return the {@code DRMType} that corresponds to the given int value.
     */
    public static DRMType getDrmType(int value) {
        // Any other value, including 1 and UNKNOWN's own -1, falls to the default and yields
        // UNKNOWN.
        switch (value) {
            case 0:
                return NONE;
            case 2:
                return QPDRM;
            case 3:
                return AES;
            case 4:
                return PLAYREADY;
            case 5:
                return VERIMATRIX;
            case 6:
                return WIDEVINE;
            case 7:
                return FAIRPLAY;
            default:
                return UNKNOWN;
        }
    }

    @Override
    public final String toString() {
        // Example: PLAYREADY gives "PLAYREADY (4)". DRMDescription(String) reads the number in
        // parentheses.
        return name() + " (" + this.drmTypeIntValue + ")";
    }
}
