package com.ixletor.vstb.eventlogger.exposed.client.events.model;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.error.ServerErrorInfo;

import java.util.Map;

/**
 * Fields are package-private so the EventErrorParam constructor can read them directly. Each
 * setter overwrites its value and returns this for chaining.
 */
public final class EventErrorParam$Builder {
    
    String clientErrorMessage;
    String errorCode;
    
    String backendErrorMessage;
    String backendErrorCode;
    
    String errorDomain;
    String errorMessage;
    
    String rootErrorDomain;
    String rootErrorCode;
    String rootErrorMessage;
    
    String networkErrorCode;
    String networkErrorMessage;
    String networkErrorURL;
    String networkErrorResponse;
    
    String serverErrorCode;
    String serverErrorMessage;
    String serverErrorUrl;
    
    Map contextData;
    
    /**
     * Sets the three core fields with no null checks, so null arguments are stored as null.
     */
    public EventErrorParam$Builder(String errorDomain, String errorCode, String errorMessage) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
    
    /**
     * Integer codes become strings, e.g. error code 404 becomes "404". The network, root and
     * server parts are filled only when present and otherwise stay null. clientErrorMessage, the
     * backend fields, networkErrorResponse and serverErrorUrl are never set here and need their
     * setters. errorInfo must be non-null because it is dereferenced at once.
     */
    public EventErrorParam$Builder(ErrorInfo errorInfo) {
        this.errorDomain = errorInfo.getDomain();
        this.errorCode = Integer.toString(errorInfo.getErrorCode());
        this.errorMessage = errorInfo.getErrorDescription();
        this.contextData = errorInfo.getContextData();
        
        // The internal error is queried but its result is not used
        errorInfo.getInternalError();
        
        NetworkErrorInfo networkError = errorInfo.getNetworkError();
        if ( networkError != null ){
            this.networkErrorURL = networkError.getUrl();
            this.networkErrorCode = Integer.toString(networkError.getErrorCode());
            this.networkErrorMessage = networkError.getErrorDescription();
        }
        
        ErrorInfo rootError = errorInfo.getRootError();
        if ( rootError != null ){
            this.rootErrorDomain = rootError.getDomain();
            this.rootErrorCode = Integer.toString(rootError.getErrorCode());
            this.rootErrorMessage = rootError.getErrorDescription();
        }
        
        // No URL is copied for the server part, unlike the network part.
        ServerErrorInfo serverError = errorInfo.getServerError();
        if ( serverError != null ){
            this.serverErrorCode = Integer.toString(serverError.getErrorCode());
            this.serverErrorMessage = serverError.getErrorDescription();
        }
    }
    
    public final EventErrorParam$Builder clientErrorMessage(String pClientErrorMessage){
        this.clientErrorMessage = pClientErrorMessage;
        return this;
    }
    
    /**
     * Overwrites the code set by either constructor; the last call wins.
     */
    public final EventErrorParam$Builder errorCode(String pErrorCode){
        this.errorCode = pErrorCode;
        return this;
    }
    
    public final EventErrorParam$Builder backendErrorMessage(String pBackendErrorMessage){
        this.backendErrorMessage = pBackendErrorMessage;
        return this;
    }
    
    public final EventErrorParam$Builder backendErrorCode(String pBackendErrorCode){
        this.backendErrorCode = pBackendErrorCode;
        return this;
    }
    
    public final EventErrorParam$Builder errorDomain(String pErrorDomain){
        this.errorDomain = pErrorDomain;
        return this;
    }
    
    public final EventErrorParam$Builder errorMessage(String pErrorMessage){
        this.errorMessage = pErrorMessage;
        return this;
    }
    
    public final EventErrorParam$Builder rootErrorDomain(String pRootErrorDomain){
        this.rootErrorDomain = pRootErrorDomain;
        return this;
    }
    
    public final EventErrorParam$Builder rootErrorCode(String pRootErrorCode){
        this.rootErrorCode = pRootErrorCode;
        return this;
    }
    
    public final EventErrorParam$Builder rootErrorMessage(String pRootErrorMessage){
        this.rootErrorMessage = pRootErrorMessage;
        return this;
    }
    
    public final EventErrorParam$Builder networkErrorCode(String pNetworkErrorCode){
        this.networkErrorCode = pNetworkErrorCode;
        return this;
    }
    
    public final EventErrorParam$Builder networkErrorMessage(String pNetworkErrorMessage){
        this.networkErrorMessage = pNetworkErrorMessage;
        return this;
    }
    
    public final EventErrorParam$Builder networkErrorURL(String pNetworkErrorURL){
        this.networkErrorURL = pNetworkErrorURL;
        return this;
    }
    
    public final EventErrorParam$Builder networkErrorResponse(String pNetworkErrorResponse){
        this.networkErrorResponse = pNetworkErrorResponse;
        return this;
    }
    
    public final EventErrorParam$Builder serverErrorCode(String pServerErrorCode){
        this.serverErrorCode = pServerErrorCode;
        return this;
    }
    
    public final EventErrorParam$Builder serverErrorMessage(String pServerErrorMessage){
        this.serverErrorMessage = pServerErrorMessage;
        return this;
    }
    
    public final EventErrorParam$Builder serverErrorUrl(String pServerErrorUrl){
        this.serverErrorUrl = pServerErrorUrl;
        return this;
    }
    
    /**
     * Each call makes a new EventErrorParam, so one builder can build several, all sharing the
     * same contextData map.
     */
    public final EventErrorParam build() {
        return new EventErrorParam(this);
    }
    
}
