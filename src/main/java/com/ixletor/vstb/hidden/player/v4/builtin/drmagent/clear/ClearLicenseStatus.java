package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear;

import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

import java.util.Date;

/**
 *
 * The DRMLicenseStatus for ClearDRM which is effectively all null values
 *
 *
 */
public class ClearLicenseStatus implements MediaCacheItemPluginStatusInterface
{

    /**
     * This is the only value that varies. Dates are always null, file state is always NO_DATA and
     * size is 0.
     */
    private final MediaCacheItemState.LicenseState state;

    /**
     * Private, so instances come only from the newInstance factories.
     */
    private ClearLicenseStatus(MediaCacheItemState.LicenseState state)
    {
        this.state = state;
    }

    /**
     * Create a new instance with a default state of MediaCacheItemState.LicenseState.Valid
     *
     * @return The new ClearLicenseStatus instance
     */
    public static MediaCacheItemPluginStatusInterface newInstance()
    {
        return new ClearLicenseStatus(MediaCacheItemState.LicenseState.Valid);
    }

    /**
     * Create a new instance with the specified license state
     *
     * @param state
     *            The LicenseState to use
     * @return The new ClearLicenseStatus instance
     */
    public static MediaCacheItemPluginStatusInterface newInstance(MediaCacheItemState.LicenseState state)
    {
        // The state is stored as given. A null state is returned unchanged by getLicenseState.
        return new ClearLicenseStatus(state);
    }

    @Override
    public Date getLicenseEndDate()
    {
        // There is no license window, so both dates are null and callers must check for null.
        return null;
    }

    @Override
    public MediaCacheItemState.LicenseState getLicenseState()
    {
        return this.state;
    }

    @Override
    public Date getLicenseStartDate()
    {
        return null;
    }

    @Override
    public CacheFileState getFileState()
    {
        // This status never describes a cached file.
        return CacheFileState.NO_DATA;
    }

    @Override
    public long getCachedFileSize()
    {
        return 0;
    }

}
