package com.ixletor.vstb.eventlogger.hidden.consumer;

/**
 * This interface defines contract for dispatchers which pick up different events from database<br/>
 * and send it to Event Controller to further process it
 */
public interface IEventDispatcher {

    /**
     * to stop the dispatch of events
     */
    void stopDispatchingProcess();

    /**
     * to start the dispatch of events
     */
    void startDispatchingProcess();

    /**
     * to check whether dispatcher is ready to perform dispatch operation
     */
    boolean isReadyToDispatch();

    /**
     * trigger dispatch. The implementing class must manage the actual dispatch logic.
     */
    void dispatch();

    /**
     * Trigger dispatch
     * 
     * @param immediate
     *            if the dispatcher should happen immediately
     * 
     */
    public void dispatch(boolean immediate);
}
