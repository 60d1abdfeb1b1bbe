package com.ixletor.vstb.plugin.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ErrorInfo custom class for the plugin player
 */
public class PluginPlayerErrorInfo extends PluginErrorInfo {
    /**
     * Error code for plugin player error information
     */
    private final PluginPlayerErrorCode playerErrorCode;

    /**
     * The same code goes to the base, so its domain and number always match playerErrorCode.
     */
    protected PluginPlayerErrorInfo(PluginPlayerErrorCode pluginPlayerErrorCode) {
        super(pluginPlayerErrorCode);
        this.playerErrorCode = pluginPlayerErrorCode;
    }

    /**
     * returns the error code for the plugin player error information
     */
    public PluginPlayerErrorCode getPluginPlayerErrorCode() {
        return this.playerErrorCode;
    }


    /**
     * Reads in the order writeToParcel writes: base fields first, then the constant name.
     */
    protected PluginPlayerErrorInfo(Parcel source) {
        super(source);
        PluginPlayerErrorCode code = PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR;
        try {
            // A null or unknown name makes valueOf throw, which leaves PLUGIN_PLAYER_UNKNOWN_ERROR
            // in place.
            code = PluginPlayerErrorCode.valueOf(source.readString());
        } catch (Exception nfe) {
            // ignore exception and set code unknown
        }
        playerErrorCode = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(playerErrorCode.name());
    }

    //enable objects of this type to be de-serialized.
    public static final Parcelable.Creator<PluginPlayerErrorInfo> CREATOR
            = new Parcelable.Creator<PluginPlayerErrorInfo>() {
        public PluginPlayerErrorInfo createFromParcel(Parcel in) {
            return new PluginPlayerErrorInfo(in);
        }

        public PluginPlayerErrorInfo[] newArray(int size) {
            return new PluginPlayerErrorInfo[size];
        }
    };

}
