package com.ixletor.vstb.exposed.statistic;

/**
 * Identifies the statistic events needed from the playback controller
 *
 */
public class StatisticEvent
{
    /**
     * An event triggered when the playback controller is started
     */
    public static final String EVENT_PLAYBACK_CONTROLLER_STARTED = "vstb_event_playback_controller_started";
    
    /**
     * An event triggered at the beginning of media item authentication
     */
    public static final String EVENT_MEDIA_AUTHENTICATION_BEGIN = "vstb_event_media_authentication_begin";
    
    /**
     * An event triggered upon successful media item authentication
     */
    public static final String EVENT_MEDIA_AUTHENTICATION_COMPLETE = "vstb_event_media_authentication_complete";
    
    /**
     * An event triggered upon failed media item authentication
     */
    public static final String EVENT_MEDIA_AUTHENTICATION_FAILED = "vstb_event_media_authentication_failed";
    
    /**
     * An event triggered at the beginning of preparation via the playback controller
     */
    public static final String EVENT_PLAYBACK_CONTROLLER_PREPARE_BEGIN = "vstb_event_playback_controller_prepare_begin";
    
    /**
     * The event triggered upon successful preparation via the playback controller
     */
    public static final String EVENT_PLAYBACK_CONTROLLER_PREPARE_COMPLETE = "vstb_event_playback_controller_prepare_complete";
    
    /**
     * The event triggered upon failed preparation via the playback controller
     */
    public static final String EVENT_PLAYBACK_CONTROLLER_PREPARE_FAILED = "vstb_event_playback_controller_prepare_failed";
    
    /**
     * An event triggered at the beginning of player preparation
     */
    public static final String EVENT_PLAYER_PREPARE_START = "vstb_event_player_prepare_begin";
    
    /**
     * An event triggered upon failed player preparation
     */
    public static final String EVENT_PLAYER_PREPARE_FAILED = "vstb_event_player_prepare_failed";
    
    /**
     * An event triggered upon successful player preparation
     */
    public static final String EVENT_PLAYER_PREPARE_COMPLETE = "vstb_event_player_prepare_complete";
    
    
    /**
     * An event triggered at the beginning of opening the DRM agent
     */
    public static final String EVENT_DRM_AGENT_OPEN_START = "vstb_event_drm_agent_open_begin";
    
    /**
     * An event triggered upon failed opening of the DRM agent
     */
    public static final String EVENT_DRM_AGENT_OPEN_FAILED = "vstb_event_drm_agent_open_failed";
    
    /**
     * An event triggered upon successful opening of the DRM agent
     */
    public static final String EVENT_DRM_AGENT_OPEN_COMPLETE = "vstb_event_drm_agent_open_complete";
    

    /**
     * An event triggered at the beginning of a DRM agent license request
     */
    public static final String EVENT_DRM_AGENT_REQUEST_LICENSE_START = "vstb_event_drm_agent_request_license_begin";
    
    /**
     * An event triggered upon a failed DRM agent license request
     */
    public static final String EVENT_DRM_AGENT_REQUEST_LICENSE_FAILED = "vstb_event_drm_agent_request_license_failed";
    
    /**
     * An event triggered upon a successful DRM agent license request
     */
    public static final String EVENT_DRM_AGENT_REQUEST_LICENSE_COMPLETE = "vstb_event_drm_agent_request_license_complete";
    
}
