/*
 * Describes an offered app upgrade (policy, URL, message, type and next version) and carries the
 * raw JSON it came from as extended attributes. It is built either from a JSON object keyed by the
 * public constants or from explicit values, and crosses process boundaries as a Parcel whose
 * writer and reader must use the same field order. All fields are final, though the stored
 * JSONObject can still be mutated by whoever holds it.
 */
package com.ixletor.vstb.exposed.model.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Version Upgrade Information describes a potential App version upgrade.</p>
 *
 */
public class VersionUpgradeInformation implements Parcelable  {

    /**
     * Keys read by the JSON constructor; "policy" holds the integer code decoded by UpgradePolicy.
     */
    public static final String VERSION_UPGRADE_POLICY_KEY       = "policy";
    public static final String VERSION_UPGRADE_MESSAGE_KEY      = "msg";
    public static final String VERSION_UPGRADE_NEXT_VERSION_KEY = "nextVersion";
    public static final String VERSION_UPGRADE_TYPE_KEY         = "type";
    public static final String VERSION_UPGRADE_URL_KEY          = "url";

    public enum UpgradePolicy {

        NONE            (0),
        MANDATORY       (1),
        OPTIONAL        (2);

        private final int intValue;

        UpgradePolicy(int value) {
                this.intValue = value;
        }

        public final int getIntValue() {
                return intValue;
        }

        /**
         * Maps 1 to MANDATORY and 2 to OPTIONAL; every other value, such as 0, 3 or -1, falls back
         * to NONE, so unknown codes from JSON or a parcel never throw.
         */
        public final static UpgradePolicy newUpgradePolicy(int value) {

            UpgradePolicy loPolicy = UpgradePolicy.NONE;

            switch (value) {

                case 1:
                        loPolicy = UpgradePolicy.MANDATORY;
                        break;
                case 2:
                        loPolicy = UpgradePolicy.OPTIONAL;
                        break;
            }

            return loPolicy;
        }
    }

    public static final Creator<VersionUpgradeInformation> CREATOR = new Creator<VersionUpgradeInformation>() {
        @Override
        public VersionUpgradeInformation createFromParcel(Parcel in) {
            return new VersionUpgradeInformation(in);
        }

        @Override
        public VersionUpgradeInformation[] newArray(int size) {
            return new VersionUpgradeInformation[size];
        }
    };

    public VersionUpgradeInformation(final JSONObject versionUpgradeJSONObject) {
        // A missing policy reads as 0 and so as NONE; the string fields use a null fallback, so
        // absent keys stay null rather than empty.
        this.upgradePolicy  = UpgradePolicy.newUpgradePolicy(versionUpgradeJSONObject.optInt(VERSION_UPGRADE_POLICY_KEY, 0));
        this.url            = versionUpgradeJSONObject.optString(VERSION_UPGRADE_URL_KEY, null);
        this.message        = versionUpgradeJSONObject.optString(VERSION_UPGRADE_MESSAGE_KEY, null);
        this.upgradeType    = versionUpgradeJSONObject.optString(VERSION_UPGRADE_TYPE_KEY, null);
        this.nextVersion    = versionUpgradeJSONObject.optString(VERSION_UPGRADE_NEXT_VERSION_KEY, null);
        // The whole source object is kept by reference, including the keys already parsed above,
        // so later edits to it show through getExtenedAttributes.
        this.extendedAttributes = versionUpgradeJSONObject;
    }

    public VersionUpgradeInformation(final String url,
                                     final String message,
                                     final String nextVersion,
                                     final UpgradePolicy  upgradePolicy,
                                     final String upgradeType,
                                     final JSONObject extendedAttributes) {
            // Values are stored as passed with no checks, so the caller must meet writeToParcel's
            // need for a non-null upgradePolicy.
            this.url = url;
            this.message = message;
            this.nextVersion = nextVersion;
            this.upgradePolicy = upgradePolicy;
            this.upgradeType = upgradeType;
            this.extendedAttributes = extendedAttributes;
    }

    protected VersionUpgradeInformation(Parcel in) {
            // Reads in the order writeToParcel writes: four strings, the policy code, then the
            // attributes text.
            this.url = in.readString();
            this.message = in.readString();
            this.nextVersion = in.readString();
            this.upgradeType = in.readString();
            this.upgradePolicy = UpgradePolicy.newUpgradePolicy(in.readInt());

            String extendedAttributesRepresentation = in.readString();
            // An empty representation is written for missing extended attributes
            if (extendedAttributesRepresentation == null || extendedAttributesRepresentation.isEmpty()) {
                this.extendedAttributes = null;
            } else {
                try {
                    // Parsing makes a new JSONObject, so the unparcelled instance does not share
                    // attributes with the sender; malformed text aborts unparcelling with a
                    // RuntimeException.
                    this.extendedAttributes = JSONObjectInstrumentation.init(extendedAttributesRepresentation);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
    }

    /**
     * Get the upgradable App version url for the device platform.
     * @return the upgradable App version download url for the device platform.
     */
    public String getUrl() {
        return url;
    }

     /**
     * Get the message associated with the reason to upgrade.
     * @return the messages associated with the reason to upgrade
     */
    public String getMessage() {
        return message;
    }


     /**
     * Get the type of the upgrade. 
     * @return the type of the upgrade
     */
    public String getUpgradeType() {
        return upgradeType;
    }

     /**
     * Get the policy for the upgrade.
     * @return an enumerated type that indicates the upgrade policy.
     */
    public UpgradePolicy getUpgradePolicy() {
        return upgradePolicy;
    }

    public String getNextVersion() {
        return nextVersion;
    }

    public JSONObject getExtenedAttributes() {
        return extendedAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.message);
        dest.writeString(this.nextVersion);
        dest.writeString(this.upgradeType);
        // The policy travels as its integer code, e.g. OPTIONAL as 2, and is rebuilt through
        // newUpgradePolicy.
        dest.writeInt(this.upgradePolicy.getIntValue());
        // The "" written for null is what the reader maps back to null; an empty JSONObject
        // serialises as "{}", so it survives the round trip as a non-null object.
        if(this.extendedAttributes != null) {
            JSONObject json = this.extendedAttributes;
            String extendedAttributeRepresentation = !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json);
            dest.writeString(extendedAttributeRepresentation);
        } else {
            dest.writeString("");
        }
    }

    /**
     * Each field is assigned once in every constructor; getters return them without copying.
     */
    private final String    url;
    private final String    message;
    private final String    upgradeType;
    private final UpgradePolicy    upgradePolicy;
    private final String nextVersion;
    private final JSONObject extendedAttributes;

}
