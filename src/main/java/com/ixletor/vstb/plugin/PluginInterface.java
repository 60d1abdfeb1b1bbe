package com.ixletor.vstb.plugin;

/**
 * - Represents the mandatory attributes of a plugin
 */
public interface PluginInterface {
    /**
     * Returns the unique identifier for the plugin
     *
     * @return A non-null, non-zero length string with a unique identifier.
     */
    String getId();

    /**
     * Returns the version of the plugin
     *
     * @return A non-null, non-zero length string with the version.
     */
    String getVersion();
}
