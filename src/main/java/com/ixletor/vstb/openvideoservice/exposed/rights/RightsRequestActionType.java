package com.ixletor.vstb.openvideoservice.exposed.rights;

/**
 * Used internally by the protected content dispatcher
 */
public enum RightsRequestActionType {
	/**
	 * Carries no handling instructions for the dispatcher, unlike the download, streaming and
	 * renewal contexts below.
	 */
	UNKNOWN,
	
	/**
	 * We are in a download context, the PCD should cache any relevant parameters (e.g. user token)
	 * associate it with the returned cache id
	 */
	DOWNLOAD,
	
	/**
	 * We are in a streaming context, the PCD should keep all tracking and stats data in memory 
	 * and not persist it on disk
	 */
	STREAMING,
	
	/**
	 * We are doing a periodic token renewal for streaming content. The PCD should initialize any
	 * required stats or tracking 
	 */
	STREAMING_TOKEN_RENEWAL
}
