/*
 * Persists DRM license key set ids as Base64 strings in a CustomDataStore named "WV_MEDIA_DRM",
 * keyed by item id. Reads decode back to bytes, and writes encode with the DEFAULT flags.
 */
package com.ixletor.vstb.exoplayer;

import android.util.Base64;

import com.ixletor.vstb.exposed.database.CustomDataStore;

import java.util.List;

public final class WidevineKeyStore implements DrmLicenseStore
{
	private final CustomDataStore store;

	private WidevineKeyStore ()
	{
		store = new CustomDataStore("WV_MEDIA_DRM");
	}
	
	public static WidevineKeyStore create()
	{
		return new WidevineKeyStore();
	}
	
	@Override
	public byte[] getLicense ( String id ) {
		// A missing id yields an empty array rather than null, so callers test the length.
		final String encodedKeySetId = store.getStringProperty(id);
		return encodedKeySetId == null ?
				new byte[0] :
				Base64.decode(encodedKeySetId, Base64.DEFAULT);
	}

	@Override
	public void storeLicense ( byte[] data, String id ) {
		// Null data is ignored, leaving any existing entry for the id untouched.
		if ( data != null ) {
			final String encodedKeySetId = Base64.encodeToString(data, Base64.DEFAULT);
			store.setStringProperty(id, encodedKeySetId);
		}
	}

	@Override
	public boolean hasLicense ( String id ) {
		boolean status = false;

		// Clears the stored entry for the id
		if ( id != null ) {
			store.setStringProperty(id, null);
			status = true;
		}

		return status;
	}

	@Override
	public List<String> getLicenseIds () {
		// Returns the store's keys as given, one per stored id.
		return this.store.getAllKeys();
	}
}
