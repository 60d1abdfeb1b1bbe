package com.ixletor.vstb.exposed.model.media.drm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A helper class used to describe the properties of DRM.
 * 
 */
public class DRMDescription implements Parcelable {
    /**
     * The default version of Playready that is used for the application if it
     * is unspecified. <p>
     * 
     * Value: "1.5"
     */
    public final static String DEFAULT_PLAYREADY_VERSION = "1.5";

    /**
     * The default version of Widevine that is used for the application if it is
     * unspecified. <p>
     * 
     * Value: "2.0"
     */
    public final static String DEFAULT_WIDEVINE_VERSION = "2.0";

    /**
     * The non-Parcel constructors store an empty string rather than null when no version is given,
     * and getVersion turns that empty string back into null.
     */
    private final DRMType type;
    private final String version;

    /**
     * Get a DRM Description representing an unknown DRM.
     * 
     * @return A unknown DRM Description.
     */
    public static DRMDescription unknownDrmDescription() {
        return new DRMDescription(DRMType.UNKNOWN, null);
    }

    /**
     * Get a DRM Description representing clear content (no DRM).
     * 
     * @return A DRM Description without DRM.
     */
    public static DRMDescription clearDrmDescription() {
        return new DRMDescription(DRMType.NONE, null);
    }

    /**
     * Get a DRM Description representing a Playready DRM with the specified
     * version number.
     * 
     * @param version
     *            The version of the Playready to use.
     * 
     * @return a Playready DRM Description, with specified version number.
     */
    public static DRMDescription playreadyDrmDescription(String version) {
        return new DRMDescription(DRMType.PLAYREADY, version);
    }

    /**
     * Get a DRM Description representing a Playready DRM using the default
     * version number: {@link #DEFAULT_PLAYREADY_VERSION}.
     * 
     * @return a Playready DRM Description, with default version number.
     */
    public static DRMDescription playreadyDrmDescription() {
        return playreadyDrmDescription(DEFAULT_PLAYREADY_VERSION);
    }

    /**
     * Get a DRM Description representing a Widevine DRM with the specified
     * version number.
     * 
     * @param version
     *            The version of the Widevine to use.
     * 
     * @return a Widevine DRM Description, with specified version number.
     */
    public static DRMDescription widevineDrmDescription(String version) {
        return new DRMDescription(DRMType.WIDEVINE, version);
    }

    /**
     * Get a DRM Description representing a Widevine DRM using the default
     * version number: {@link #DEFAULT_WIDEVINE_VERSION}.
     * 
     * @return a Widevine DRM Description, with default version number.
     */
    public static DRMDescription widevineDrmDescription() {
        return widevineDrmDescription(DEFAULT_WIDEVINE_VERSION);
    }

    /**
     * Construct a DRM Description representing the DRM with the specified
     * DRMType, without any specific version number.
     */
    public DRMDescription(DRMType type) {
        this.type = type;
        this.version = "";
    }

    /**
     * Construct a DRM Description representing the DRM with the specified
     * DRMType, and also has the specified version number.
     */
    public DRMDescription(DRMType type, String version) {
        this.type = type;
        // A null, empty or whitespace-only version becomes "". Any other version is kept
        // untrimmed, so " 2.0" stays different from "2.0".
        this.version = version == null || version.trim().length() == 0 ? ""
                : version;
    }

    /**
     * Construct a DRM description from its textual form: the type's integer
     * value in parentheses, optionally followed by ':' and a version.
     */
    public DRMDescription(String serverDescriptor) {
        // A null or blank descriptor gives UNKNOWN with no version.
        DRMType t = DRMType.UNKNOWN;
        String v = "";
        if (serverDescriptor != null && !serverDescriptor.trim().equals("")) {
            String typeStart = serverDescriptor;

            // Check for version
            int index = typeStart.indexOf(':');
            // A ':' at index 0 is not taken as a separator. For "(6):2.0", typeStart becomes "(6)"
            // and the version becomes "2.0".
            if (index > 0) {
                typeStart = serverDescriptor.substring(0, index);
                v = serverDescriptor.substring(index + 1);
            }

            // This reads the integer between the first '(' and the first ')', as in the "WIDEVINE
            // (6)" form that toString produces. It throws if either bracket is missing or the text
            // between them is not an integer.
            int intTypeIndexStart = typeStart.indexOf('(');
            int intTypeIndexEnd = typeStart.indexOf(')');
            String intTypeValue = typeStart.substring(intTypeIndexStart + 1,
                    intTypeIndexEnd);

            // Integers with no matching constant map to UNKNOWN rather than failing.
            t = DRMType.getDrmType(Integer.valueOf(intTypeValue));
        }
        type = t;
        version = v;
    }

    /**
     * Construct a DRM Description from a Parcel output (suitable for passing
     * between VSTB applications a.k.a. parcelling).
     * 
     * @param in
     *            the DRM Description info requested.
     */
    public DRMDescription(Parcel in) {
        // This must read fields in the same order writeToParcel writes them: the type integer
        // first, then the version string.
        type = DRMType.getDrmType(in.readInt());
        version = in.readString();
    }

    /**
     * Gets the type of DRM this object represents.
     * 
     * @return the DRM Type.
     */
    public DRMType getType() {
        return type;
    }

    /**
     * Gets a non-null textual description of this object's {@code DRMType}. <p>
     * 
     * <B> Implementation Notes:</B> The return value of this method matches the
     * value {@link DRMType#toString()DRMType.toString()} returns.
     * 
     * @return the DRM Type's textual description (non-null).
     */
    public String getTypeDescription() {
        return type.toString();
    }

    /**
     * Gets the textual description of this instance's DRM version.
     * 
     * @return The DRM version, or <code>null</code> if the DRM has an unknown
     *         version.
     */
    public String getVersion() {
        return version.length() == 0 ? null : version;
    }

    /**
     * Indicates whether this instance's DRM Description indicates a known
     * version or not.
     * 
     * @return {@code true} if this instance has a known DRM version or its
     *         type is unknown or none, otherwise {@code false}.
     */
    public boolean hasVersion() {
        // UNKNOWN and NONE count as having a version even when their version is empty.
        return type == DRMType.UNKNOWN || type == DRMType.NONE
                || version.length() != 0;
    }

    /**
     * Gets this instance's server descriptor.
     * 
     * @return a non-null, textual, DRM description.
     */
    public String getServerDescription() {
        // Will never be null.
        String drm = String.valueOf(getType().getDrmTypeIntValue());

        // NONE and UNKNOWN never report a version. Examples: WIDEVINE "2.0" gives "6:2.0",
        // PLAYREADY without a version gives "4:", and NONE gives "0:".
        String v = version;
        if (type == DRMType.NONE || type == DRMType.UNKNOWN) {
            v = "";
        }

        return drm + ":" + v;
    }

    /**
     * Indicate whether this instance is compatible with the given DRM
     * Description. An Unknown DRM Description is compatible with all DRM
     * Descriptions. {@code DRMType.NONE} DRM Descriptions are only compatible
     * with other {@code DRMType.NONE} instances. Two instances with the same
     * DRMType are compatible if one of the following is true:
     * <ul>
     * <li>
     * They have the same version number.</li>
     * <li>
     * At least one instance does not specify a version number.</li>
     * </ul>
     * <p>
     * 
     * Instances with different DRMType are never compatible.
     * 
     * @return <code>true</code> if this instance is compatible with the given
     *         DRM Description, or <code>false</code> otherwise.
     */
    public boolean isCompatible(DRMDescription otherDrm) {
        // otherDrm must not be null. An UNKNOWN on either side is a wildcard, so
        // UNKNOWN.isCompatible(WIDEVINE) and WIDEVINE.isCompatible(UNKNOWN) are both true.
        boolean isCompatible = false;

        // Unknown DRM is compatible with all DRMs
        if (type == DRMType.UNKNOWN || otherDrm.type == DRMType.UNKNOWN) {
            isCompatible = true;
        } else if (type == DRMType.NONE && otherDrm.type == DRMType.NONE) {
            isCompatible = true;
        } else if (type == otherDrm.type) {
            // An empty version on either side matches any version of the same type. "2.0" matches
            // "" but does not match "3.0".
            if (TextUtils.equals(this.version, otherDrm.version)
                    || this.version == null || otherDrm.version == null
                    || this.version.length() == 0
                    || otherDrm.version.length() == 0) {
                isCompatible = true;
            } else if (this.version.equals(otherDrm.version)) {
                isCompatible = true;
            }
        }

        return isCompatible;
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;

        if (other instanceof DRMDescription) {
            // Same object always equal to itself.
            if (this == other) {
                isEqual = true;
            } else {
                DRMDescription otherDRM = (DRMDescription) other;

                // Equals logic is a lot like isCompatible except we do not
                // consider null versions to be a wildcard.
                // Unknown DRM is always equal to other unknown DRMs
                if (type == DRMType.UNKNOWN && type == otherDRM.type) {
                    isEqual = true;
                } else if (type == DRMType.NONE && type == otherDRM.type) {
                    isEqual = true;
                } else if (type == otherDRM.type) {
                    if (TextUtils.equals(this.version, otherDRM.version)) {
                        isEqual = true;
                    } else if (this.version != null
                            && otherDRM.version != null
                            && this.version.equals(otherDRM.version)) {
                        isEqual = true;
                    }
                }
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // The version is ignored for UNKNOWN and NONE, matching equals. Other types hash their
        // server description, which holds both type and version, so equal objects hash alike.
        return type == DRMType.UNKNOWN ? "Unknown".hashCode()
                : type == DRMType.NONE ? "None".hashCode() : getServerDescription()
                        .hashCode();
    }

    @Override
    public String toString() {
        // Examples: "WIDEVINE (6):2.0", or "NONE (0)" with no version. The String constructor
        // parses this form back.
        String typeStr = getTypeDescription();
        String version = getVersion();

        if (version != null) {
            typeStr += ":" + version;
        }

        return typeStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor's read order.
        out.writeInt(type.getDrmTypeIntValue());
        out.writeString(version);
    }

    /**
     * Interface that must be implemented and provided as a public
     * CREATOR field that generates instances of your Parcelable class from a
     * Parcel.
     */
    public static final Parcelable.Creator<DRMDescription> CREATOR = new Parcelable.Creator<DRMDescription>() {

        @Override
        public DRMDescription createFromParcel(Parcel in) {
            // This delegates to the Parcel constructor, which reads fields in writeToParcel's
            // order.
            return new DRMDescription(in);
        }

        @Override
        public DRMDescription[] newArray(int size) {
            return new DRMDescription[size];
        }
    };

}
