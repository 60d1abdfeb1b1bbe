/*
 * Base error type shared by the agent, downloader and player error infos. Each constructor takes
 * the domain and numeric code from one of the three code enums, so
 * PLUGIN_AGENT_INVALID_PARAM_ERROR becomes domain com.ixletor.vstb.plugin.agent with code 9103.
 */
package com.ixletor.vstb.plugin.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * ErrorInfo custom class for the plugin classes, including plugin player, plugin downloader and plugin agent
 */
public class PluginErrorInfo extends ErrorInfo {

    protected PluginErrorInfo(PluginAgentErrorCode pluginAgentErrorCode) {
        super(pluginAgentErrorCode.getDomain(), pluginAgentErrorCode.getErrorCode());
    }

    protected PluginErrorInfo(PluginDownloaderErrorCode pluginDownloaderErrorCode) {
        super(pluginDownloaderErrorCode.getDomain(),pluginDownloaderErrorCode.getErrorCode());
    }

    protected PluginErrorInfo(PluginPlayerErrorCode pluginPlayerErrorCode) {
        super(pluginPlayerErrorCode.getDomain(),pluginPlayerErrorCode.getErrorCode());
    }

    /**
     * Reads only what the ErrorInfo parent reads from the parcel. Subclasses then read their enum
     * name after this call.
     */
    protected PluginErrorInfo(Parcel source) {
        super(source);
    }
    //enable objects of this type to be de-serialized.
    public static final Parcelable.Creator<PluginErrorInfo> CREATOR
            = new Parcelable.Creator<PluginErrorInfo>() {
        // Always yields the base type. Subclass parcels are read through each subclass's own
        // CREATOR.
        public PluginErrorInfo createFromParcel(Parcel in) {
            return new PluginErrorInfo(in);
        }

        public PluginErrorInfo[] newArray(int size) {
            return new PluginErrorInfo[size];
        }
    };

}
