/*
 * Plugs the ExoPlayer key enums into AbstractConfiguration, passing the context and startup JSON
 * to the base class. It reports the plugin's id, and returns null for all four default and
 * mandatory maps.
 */
package com.ixletor.vstb.exoplayer.exposed;

import android.content.Context;

import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import java.util.Map;

import org.json.JSONObject;

public class ExoPlayerVstbConfiguration
        extends AbstractConfiguration<ExoPlayerVstbConfiguration$StartupKey, ExoPlayerVstbConfiguration$RuntimeKey> {

    public ExoPlayerVstbConfiguration(Context context, JSONObject startupConfig) {
        super(context, startupConfig);
    }

    @Override
    public String getId() {
        // Shares PLUGIN_ID with the plugin, so both report "EXOPLAYER".
        return ExoPlayerVstbPlugin.PLUGIN_ID;
    }

    @Override
    protected Map<ExoPlayerVstbConfiguration$StartupKey, String> getDefaultStartupConfig() {
        return null;
    }

    @Override
    protected Map<ExoPlayerVstbConfiguration$RuntimeKey, Object> getDefaultRuntimeConfig() {
        return null;
    }

    @Override
    protected Map<String, String> getDefaultUrlParams(Context context) {
        return null;
    }

    @Override
    protected Map<String, String> getMandatoryUrlParams(Context context) {
        return null;
    }

    @Override
    protected ExoPlayerVstbConfiguration$StartupKey startupValueOf(final String key) {
        // Both key enums have no constants, so valueOf throws IllegalArgumentException for any
        // non-null key and NullPointerException for null. The same holds for runtimeValueOf.
        return ExoPlayerVstbConfiguration$StartupKey.valueOf(key);
    }

    @Override
    protected ExoPlayerVstbConfiguration$RuntimeKey runtimeValueOf(final String key) {
        return ExoPlayerVstbConfiguration$RuntimeKey.valueOf(key);
    }
}
