/*
 * Captures a CHROMECAST_EVENT logger event and turns it into a JSON string of extended attributes.
 * register installs this singleton as the logger's notifier and logs a new ChromecastEvent. When
 * onWillLogEvent sees that event name, it keeps the event, removes itself as notifier and returns
 * false. buildExtendedAttributes then fills the kept event with content details from a playback
 * item and license token, serializes it with Gson and adds reporting server details from the
 * device session. Calling buildExtendedAttributes before an event has been kept throws
 * IllegalArgumentException.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.vstb.eventlogger.exposed.BaseEvent;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.IEventLoggerNotifier;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.player.proxy.ProxyLicenseToken;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CastEventNotifier implements IEventLoggerNotifier {

    /**
     * Created lazily on the first getInstance call; the kept event lives on this single instance.
     */
    private static CastEventNotifier instance = null;
    private ChromecastEvent chromecastEvent;

    private CastEventNotifier() {
    }

    public static CastEventNotifier getInstance() {
        if (instance == null) {
            instance = new CastEventNotifier();
        }
        return instance;
    }

    @Override
    public boolean onWillLogEvent(BaseEvent event, String eventName) {
        if ("CHROMECAST_EVENT".equals(event.getEventName())){
            chromecastEvent = (ChromecastEvent) event;
            // Once unhooked, this notifier sees no later events, so only the first matching event
            // is kept.
            EventLoggerManager.setEventNotifier(null);
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onWillSendEvents(String oldHash, Object events) {

    }

    @Override
    public void onDidSendEvents(String oldHash, Object events) {

    }


    public void register(){
        EventLoggerManager.setEventNotifier(this);
        EventLoggerManager.getInstance().logEvent(new ChromecastEvent());
    }


    private void fillContent(PlaybackItem playbackItem, ProxyLicenseToken licenseToken){
        if (chromecastEvent == null)
            throw new IllegalArgumentException("init not done yet !");

        // If either value is missing, the content is cleared and the proxy client id keeps its
        // earlier value.
        if (licenseToken == null || playbackItem == null){
            chromecastEvent.setContent(null);
        }else{
            ContentParam param = new ContentParam();
            param.setContentID(playbackItem.getEventMediaId());
            param.setSource(playbackItem.getPluginId());
            param.setDeliveryMethod(ContentParam.ContentDeliveryMethod.streaming);

            // Content type, protocol and DRM fields are set only when the auth object and its
            // nested descriptions exist; otherwise they stay unset.
            final MediaAuthenticationObject mediaAuth = licenseToken.getMediaAuthenticationObject();
            if (mediaAuth != null) {
                MediaDescription mediaDesc = mediaAuth.getMediaDescription();
                if (mediaDesc != null) {
                    param.setContentType(mediaDesc.getMediaType());
                }

                MediaContainerDescriptor descriptor = mediaAuth.getMediaContainerDescription();
                if (descriptor != null){
                    param.setDeliveryProtocol(descriptor.getMediaFormat());
                    param.setDrmDescription(descriptor.getDrmDescription());
                }
            }

            chromecastEvent.setContent(param);
            // Stored in proxyInfo, which buildExtendedAttributes serializes as deviceSegment.
            chromecastEvent.setProxyClientId(licenseToken.getProxyClient().getProxyClientId());
        }
    }

    public String buildExtendedAttributes(PlaybackItem playbackItem, ProxyLicenseToken licenseToken){
        if (chromecastEvent == null)
            throw new IllegalArgumentException("init not done yet !");

        fillContent(playbackItem, licenseToken);

        JSONObject attributes = new JSONObject();
        JSONObject extendedAttributes = new JSONObject();

        try{
            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

            JSONObject eventReporting = JSONObjectInstrumentation.init(gson.toJson(chromecastEvent));
            // proxyInfo is serialized on its own. Gson skips null fields by default, so with no id
            // set this holds only chromeCastName and proxyClientName.
            eventReporting.put("deviceSegment", JSONObjectInstrumentation.init(gson.toJson(chromecastEvent.proxyInfo)));
            //remove the proxy info that the relevant info has been copied to the deviceSegment
            eventReporting.remove("proxyDeviceSegment");
            extendedAttributes.put("eventReporting", eventReporting);

            DeviceSession deviceSession =  LibraryManager.getInstance().getDeviceSession();
            if (deviceSession != null){
                JSONObject reportingConfiguration = deviceSession.getEventReportingConfiguration();
                if (reportingConfiguration != null){
                    // With a session and configuration present, the optString defaults keep both
                    // keys as empty strings when the values are absent. Without a session or
                    // configuration, the keys are left out.
                    extendedAttributes.put("reportingUrl", reportingConfiguration.optString("serverUrl", ""));
                    extendedAttributes.put("reportingAuthToken", reportingConfiguration.optString("authToken", ""));
                }
            }

            attributes.put("extendedAttributes", extendedAttributes);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Returns text such as
        // {"extendedAttributes":{"eventReporting":{...},"reportingUrl":"...","reportingAuthToken":"..."}}.
        return attributes instanceof JSONObject ? JSONObjectInstrumentation.toString(attributes) : attributes.toString();
    }
}
