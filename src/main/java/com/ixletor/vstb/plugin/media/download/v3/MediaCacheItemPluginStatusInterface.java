package com.ixletor.vstb.plugin.media.download.v3;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginStatusInterface;

import java.util.Date;

/**
 * Interface containing a snapshot status of a cache item asset.
 *
 */
public interface MediaCacheItemPluginStatusInterface extends CacheItemPluginStatusInterface {

	/**
	 * @return The license start date. Or <code>null</code> if the cache item is unlicensed.
	 */
	Date getLicenseStartDate();

	/**
	 * @return The license end date. It represents the end date of the license. Or <code>null</code> if the cache item is not licensed.
	 */
	Date getLicenseEndDate();
	
	/**
	 * @return The license state.
	 */
	MediaCacheItemState.LicenseState getLicenseState();
}
