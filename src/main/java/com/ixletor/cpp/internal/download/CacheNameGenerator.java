/*
 * Names a cache file after the SHA-256 hash of its remote URL plus the media extension.
 */
package com.ixletor.cpp.internal.download;

import com.ixletor.cpp.exposed.security.Hasher;

public class CacheNameGenerator
{
	public static final String MEDIA_EXTENSION = ".qpmedia";

	public static String generateLocalCacheName(String remoteUrl)
	{
		return Hasher.sha256(remoteUrl) + MEDIA_EXTENSION;

	}
}
