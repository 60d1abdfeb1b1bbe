package com.ixletor.vstb.exoplayer.exposed.statistics;

/**
 * Statistics events for Exoplayer plugin
 */
public final class ExoPlayerStatisticEvent {

	/** Set ID request in progress. */
	public static final String KEY_SET_ID_REQUEST_START = "vstb_event_key_set_id_begin";
	
	/** Set ID request success. */
	public static final String KEY_SET_ID_REQUEST_COMPLETE = "vstb_event_key_set_id_complete";

	/** Set ID request failure. */
	public static final String KEY_SET_ID_REQUEST_FAILED = "vstb_event_key_set_id_failed";
	
	/** Query Key Status event. */
	public static final String QUERY_KEY_STATUS_START = "vstb_event_query_key_status_begin";
	
	/** Query Key Status event. */
	public static final String QUERY_KEY_STATUS_COMPLETE = "vstb_event_query_key_status_complete";
	
	/**
	 * Constants holder only; the private constructor and final class keep it from being
	 * instantiated or extended.
	 */
	private ExoPlayerStatisticEvent() {
		
	}
	
}
