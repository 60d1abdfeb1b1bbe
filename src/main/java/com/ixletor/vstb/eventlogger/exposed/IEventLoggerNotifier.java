package com.ixletor.vstb.eventlogger.exposed;

/**
 * This interface is to allow the implementer to be notified when the event logger is about to send events to the events server and
 * when the events server has responded to the batch of events that was sent.
 * 
 */
public interface IEventLoggerNotifier {

    /**
     * Notification handler to indicate that the event logger is about to send events to the event server.
     * 
     * @param serverUrl The server that will be called
     * @param paramsJson The parameters being sent
     */
    public void onWillSendEvents(String serverUrl, Object paramsJson);

    /**
     * Notification handler to indicate that a response was received from the server.
     * 
     * @param serverUrl The server that was called
     * @param responseObject The response from the server
     */
    public void onDidSendEvents(String serverUrl, Object responseObject);

    /**
     * Notification handler to indicate that a particular event will be logged
     *
     * @param event The event being logged
     * @param eventQueueId The id of the queue that will contain the event
     * @return event/notification status, return true to continue logging
     */
    public boolean onWillLogEvent(BaseEvent event, String eventQueueId);
}
