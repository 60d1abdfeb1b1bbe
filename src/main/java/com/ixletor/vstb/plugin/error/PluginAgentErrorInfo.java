package com.ixletor.vstb.plugin.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ErrorInfo custom class for the plugin agent
 */
public class PluginAgentErrorInfo extends PluginErrorInfo {

    /**
     * Error code for plugin agent error information
     */
    private final PluginAgentErrorCode agentErrorCode;

    /**
     * The same code goes to the base, so its domain and number always match agentErrorCode.
     */
    protected PluginAgentErrorInfo(PluginAgentErrorCode pluginAgentErrorCode) {
        super(pluginAgentErrorCode);
        this.agentErrorCode = pluginAgentErrorCode;
    }

    /**
     * returns the error code for the plugin agent error information
     */
    public PluginAgentErrorCode getPluginAgentErrorCode() {
        return this.agentErrorCode;
    }


    /**
     * Reads in the order writeToParcel writes: base fields first, then the constant name.
     */
    protected PluginAgentErrorInfo(Parcel source) {
        super(source);
        PluginAgentErrorCode code = PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR;
        try {
            // A null or unknown name makes valueOf throw, which leaves PLUGIN_AGENT_UNKNOWN_ERROR
            // in place.
            code = PluginAgentErrorCode.valueOf(source.readString());
        } catch(Exception nfe) {
            // ignore exception and set code unknown
        }
        agentErrorCode = code;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(agentErrorCode.name());
    }

    //enable objects of this type to be de-serialized.
    public static final Parcelable.Creator<PluginAgentErrorInfo> CREATOR
            = new Parcelable.Creator<PluginAgentErrorInfo>() {
        public PluginAgentErrorInfo createFromParcel(Parcel in) {
            return new PluginAgentErrorInfo(in);
        }

        public PluginAgentErrorInfo[] newArray(int size) {
            return new PluginAgentErrorInfo[size];
        }
    };
}
