package com.ixletor.vstb.eventlogger.exposed.client.events.model;

import java.util.Map;

/**
 * Holds the fields of an error event; instances come only from EventErrorParam$Builder.build(),
 * and any field the builder left unset stays null.
 */
public class EventErrorParam {
    
    private String backendErrorMessage = null;
    private String backendErrorCode = null;
    
    private String clientErrorMessage;
    private String errorCode;
    
    private String errorDomain;
    private String errorMessage;
    
    private String rootErrorDomain;
    private String rootErrorCode;
    private String rootErrorMessage;
    
    private String networkErrorCode;
    private String networkErrorMessage;
    private String networkErrorURL;
    private String networkErrorResponse;
    
    private String serverErrorCode;
    private String serverErrorMessage;
    private String serverErrorUrl;
    
    private Map contextData;
    
    /**
     * Private so that no empty instance can be made; the builder uses the package-private
     * constructor below.
     */
    private EventErrorParam() {}
    EventErrorParam(EventErrorParam$Builder builder){
        this.clientErrorMessage = builder.clientErrorMessage;
        this.errorCode = builder.errorCode;
        this.backendErrorMessage = builder.backendErrorMessage;
        this.backendErrorCode = builder.backendErrorCode;
        this.errorDomain = builder.errorDomain;
        this.errorMessage = builder.errorMessage;
        this.rootErrorDomain = builder.rootErrorDomain;
        this.rootErrorCode = builder.rootErrorCode;
        this.rootErrorMessage = builder.rootErrorMessage;
        this.networkErrorCode = builder.networkErrorCode;
        this.networkErrorMessage = builder.networkErrorMessage;
        this.networkErrorURL = builder.networkErrorURL;
        this.networkErrorResponse = builder.networkErrorResponse;
        this.serverErrorCode = builder.serverErrorCode;
        this.serverErrorMessage = builder.serverErrorMessage;
        this.serverErrorUrl = builder.serverErrorUrl;
        // The map is assigned by reference, so later changes to the builder's map also show here.
        this.contextData = builder.contextData;
    }
    
}
