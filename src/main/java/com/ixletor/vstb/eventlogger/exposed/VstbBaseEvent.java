package com.ixletor.vstb.eventlogger.exposed;

import com.google.gson.JsonObject;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientAppStateParam;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.DeviceSegmentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.DeviceStateParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.LocationParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.UserParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.VstbParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.VstbBaseEventProperties;

import org.json.JSONObject;

/**
 * Base Class for all of VSTB Events
 * 
 * This class extends {@link BaseEvent} to add the various properties that VSTB uses.
 */
public abstract class VstbBaseEvent extends BaseEvent implements VstbBaseEventProperties {
    private boolean testMode;
    
    /**
     * Stored as long although the plugin holds its app id as int.
     */
    private long appID;
    
    private String applicationVersion;
    private String routing;
    
    private VstbParam vstb;
    private ContentParam content;
    
    private DeviceSegmentParam deviceSegment;
    private DeviceStateParam deviceState;
    
    private LocationParam location;
    private UserParam user;
    
    private String externalSessionID;
    private JsonObject customData;
    
    /**
     * Transient, so it is excluded from default serialization, unlike customData above.
     */
    private transient JSONObject customDataPerEvent;
     
    // Client Specific Properties
    private ClientAppStateParam clientAppState;
    private ClientContentParam clientContent;

    public VstbBaseEvent(int eventId, String eventName) {
        // Equivalent to passing localEvent false.
        this(eventId, eventName, false);
    }
    
    public VstbBaseEvent(int eventId, String eventName, boolean localEvent) {
        super(eventId, eventName, localEvent);
        // vstb is created here and has no setter, so it is never null and validateRequiredData can
        // dereference it without a check.
        vstb = new VstbParam();
        // Test mode is per event and starts off false.
        testMode = false;
    }
    
    /**
     * Package-private accessors: only classes in this package can read or set these fields.
     */
    long getAppId() {
        return appID;
    }
    
    void setAppId(long appId) {
        this.appID = appId;
    }
    
    boolean getTestMode() {
        return testMode;
    }
    
    void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
    
    String getApplicationVersion() {
        return applicationVersion;
    }
    
    void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
    
    String getRouting() {
        return routing;
    }
    
    void setRouting(String routing) {
        this.routing = routing;
    }
    
    @Override
    public VstbParam getVstb() {
        return vstb;
    }
    
    @Override
    public ContentParam getContent() {
        return content;
    }
    
    @Override
    public void setContent(ContentParam content) {
        this.content = content;
    }
    
    /**
     * The client content (in most cases associated to a playback event)
     */
    @Override
    public void setClientContent(ClientContentParam clientContent) {
        // Replaces any earlier value; null clears it.
        this.clientContent = clientContent;
    }
    
    /**
     * Get the client content info
     *
     * @return The client content or null if none was set
     */
    @Override
    public ClientContentParam getClientContent() {
        return clientContent;
    }
    
    /**
     * The client app state (in most cases associated to an Application State event)
     */
    public void setClientAppState(ClientAppStateParam clientAppState) {
        this.clientAppState = clientAppState;
    }
    
    /**
     * Get the client app state
     *
     * @return The client app state or null if none was set
     */
    public ClientAppStateParam getClientAppState() {
        return clientAppState;
    }
    
    void setDeviceSegment(DeviceSegmentParam deviceSegment) {
        this.deviceSegment = deviceSegment;
    }
    
    void setDeviceState(DeviceStateParam deviceState) {
        this.deviceState = deviceState;
    }
    
    DeviceSegmentParam getDeviceSegment() {
        return deviceSegment;
    }
    
    LocationParam getLocation() {
        return location;
    }
    
    void setLocation(LocationParam location) {
        this.location = location;
    }
    
    UserParam getUser() {
        return user;
    }
    
    void setUser(UserParam user) {
        this.user = user;
    }
    
    String getExternalSessionID() {
        return externalSessionID;
    }
    
    void setExternalSessionID(String sessionId) {
        this.externalSessionID = sessionId;
    }
    
    /**
     * Package-private, unlike setCustomData, which sets the separate per-event JSON.
     */
    void setEventCustomData(JsonObject customData) {
        this.customData = customData;
    }
    
    /**
     * Set the Per Event Custom Data
     *
     * @param customData The JSON Object representing the per event custom data
     */
    @Override
    public void setCustomData(JSONObject customData) {
        this.customDataPerEvent = customData;
    }
    
    /**
     * Get the Per Event Custom Data
     *
     * @return The JSON Object representing the per event custom data
     */
    @Override
    public JSONObject getCustomData() {
        return customDataPerEvent;
    }

    @Override
    public boolean validateRequiredData() {
    	// Every listed value must be non-null for the event to be valid. QPID is the one
    	// exception, waived only for the APP_START event. deviceSegment and location are checked
    	// for null before their fields are read. content, user, client params and custom data are
    	// not required.
    	return    vstb.getVstbVersion() != null	
    	    	    && vstb.getVstbApiRevision() != null	
    		        && vstb.getVstbApiVersion() != null
    	    	  && (vstb.getQPID() != null || super.getEventId() == VstbEventListEnum.APP_START.getEventId())
		          && getRouting() != null		          		          		          
		          && getDeviceSegment() != null	
		          && getDeviceSegment().getDeviceName() != null		          
		          && getDeviceSegment().getDeviceType() != null
		          && getDeviceSegment().getManufacturer() != null
		          && getDeviceSegment().getOsPlatform() != null		          			          			  
		          && getLocation() != null
		          && getLocation().getCountry() != null;		          
    }
}
