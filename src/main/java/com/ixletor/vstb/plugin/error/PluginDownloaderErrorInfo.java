package com.ixletor.vstb.plugin.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ErrorInfo custom class for the plugin downloader
 */
public class PluginDownloaderErrorInfo extends PluginErrorInfo {

    /**
     * Error code for plugin downloader error information
     */
    private final PluginDownloaderErrorCode downloaderErrorCode;

    /**
     * The same code goes to the base, so its domain and number always match downloaderErrorCode.
     */
    protected PluginDownloaderErrorInfo(PluginDownloaderErrorCode downloaderErrorCode) {
        super(downloaderErrorCode);
        this.downloaderErrorCode = downloaderErrorCode;
    }

    /**
     * returns the error code for the plugin downloader error information
     */
    public PluginDownloaderErrorCode getPluginDownloaderErrorCode() {
        return this.downloaderErrorCode;
    }

    /**
     * Reads in the order writeToParcel writes: base fields first, then the constant name.
     */
    protected PluginDownloaderErrorInfo(Parcel source) {
        super(source);
        PluginDownloaderErrorCode code = PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR;
        try {
            // A null or unknown name makes valueOf throw, which leaves
            // PLUGIN_DOWNLOADER_UNKNOWN_ERROR in place.
            code = PluginDownloaderErrorCode.valueOf(source.readString());
        } catch(Exception nfe) {
            // ignore exception and set code unknown
        }
        downloaderErrorCode = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(downloaderErrorCode.name());
    }

    //enable objects of this type to be de-serialized.
    public static final Parcelable.Creator<PluginDownloaderErrorInfo> CREATOR
            = new Parcelable.Creator<PluginDownloaderErrorInfo>() {
        public PluginDownloaderErrorInfo createFromParcel(Parcel in) {
            return new PluginDownloaderErrorInfo(in);
        }

        public PluginDownloaderErrorInfo[] newArray(int size) {
            return new PluginDownloaderErrorInfo[size];
        }
    };
}
