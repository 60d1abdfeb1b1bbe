/*
 * Carries the fields of one error event: a main domain, code and message, plus optional client,
 * backend, root, network and server details and a context data map. EventErrorParam.Builder
 * collects values either from three explicit strings or by mapping a core ErrorInfo, whose integer
 * codes it turns into decimal strings. Its fluent setters can then overwrite any string field.
 * build() passes the builder to the package-private constructor, which copies each field once, so
 * later setter calls on the builder leave an instance that has already been built unchanged.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events.model;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.error.ServerErrorInfo;

import java.util.Map;

/**
 * Holds the fields of an error event; instances come only from EventErrorParam.Builder.build(),
 * and any field the builder left unset stays null.
 */
public class EventErrorParam {
    
    private String backendErrorMessage = null;
    private String backendErrorCode = null;
    
    private String clientErrorMessage;
    private String errorCode;
    
    /**
     * Together with errorCode these form the main error triple, which both Builder constructors
     * set, possibly to null.
     */
    private String errorDomain;
    private String errorMessage;
    
    /**
     * Filled from ErrorInfo.getRootError() when it is non-null; otherwise these stay null unless
     * set through their setters.
     */
    private String rootErrorDomain;
    private String rootErrorCode;
    private String rootErrorMessage;
    
    /**
     * The code, message and URL come from ErrorInfo.getNetworkError(), but networkErrorResponse is
     * filled only by its own setter.
     */
    private String networkErrorCode;
    private String networkErrorMessage;
    private String networkErrorURL;
    private String networkErrorResponse;
    
    /**
     * From ErrorInfo.getServerError() only the code and message are copied; serverErrorUrl comes
     * only from its setter.
     */
    private String serverErrorCode;
    private String serverErrorMessage;
    private String serverErrorUrl;
    
    /**
     * The constructor shares the map object the builder holds rather than copying it, so later
     * changes to that map show through here.
     */
    private Map contextData;
    
    private EventErrorParam() {}
    /**
     * Copies all seventeen fields from the builder, so any new field must be added both here and
     * in Builder.
     */
    EventErrorParam(EventErrorParam.Builder builder){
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
        this.contextData = builder.contextData;
    }

    /**
     * Its fields are package-private so the outer constructor can read them directly.
     */
    public static final class Builder {
    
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
         * Sets only the main triple and stores each argument as given, with no null or format
         * checks. Every other field stays null until a setter fills it.
         */
        public Builder(String errorDomain, String errorCode, String errorMessage) {
            this.errorDomain = errorDomain;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    
        /**
         * errorInfo must be non-null, because its getters are called at once. Integer codes become
         * decimal strings; for example, an error code of 404 is stored as "404".
         */
        public Builder(ErrorInfo errorInfo) {
            this.errorDomain = errorInfo.getDomain();
            this.errorCode = Integer.toString(errorInfo.getErrorCode());
            this.errorMessage = errorInfo.getErrorDescription();
            this.contextData = errorInfo.getContextData();
        
            // The internal error is queried but its result is not used
            errorInfo.getInternalError();
        
            NetworkErrorInfo networkError = errorInfo.getNetworkError();
            // Each nested error is optional. When getNetworkError() returns null, all three
            // network fields stay null instead of causing an exception.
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
        
            ServerErrorInfo serverError = errorInfo.getServerError();
            if ( serverError != null ){
                this.serverErrorCode = Integer.toString(serverError.getErrorCode());
                this.serverErrorMessage = serverError.getErrorDescription();
            }
        }
    
        /**
         * Each setter overwrites one field and returns this for chaining. Called after the
         * ErrorInfo constructor, a setter replaces the mapped value; for example, errorCode("E1")
         * replaces the "404" taken from getErrorCode().
         */
        public final Builder clientErrorMessage(String pClientErrorMessage){
            this.clientErrorMessage = pClientErrorMessage;
            return this;
        }
    
        public final Builder errorCode(String pErrorCode){
            this.errorCode = pErrorCode;
            return this;
        }
    
        public final Builder backendErrorMessage(String pBackendErrorMessage){
            this.backendErrorMessage = pBackendErrorMessage;
            return this;
        }
    
        public final Builder backendErrorCode(String pBackendErrorCode){
            this.backendErrorCode = pBackendErrorCode;
            return this;
        }
    
        public final Builder errorDomain(String pErrorDomain){
            this.errorDomain = pErrorDomain;
            return this;
        }
    
        public final Builder errorMessage(String pErrorMessage){
            this.errorMessage = pErrorMessage;
            return this;
        }
    
        public final Builder rootErrorDomain(String pRootErrorDomain){
            this.rootErrorDomain = pRootErrorDomain;
            return this;
        }
    
        public final Builder rootErrorCode(String pRootErrorCode){
            this.rootErrorCode = pRootErrorCode;
            return this;
        }
    
        public final Builder rootErrorMessage(String pRootErrorMessage){
            this.rootErrorMessage = pRootErrorMessage;
            return this;
        }
    
        public final Builder networkErrorCode(String pNetworkErrorCode){
            this.networkErrorCode = pNetworkErrorCode;
            return this;
        }
    
        public final Builder networkErrorMessage(String pNetworkErrorMessage){
            this.networkErrorMessage = pNetworkErrorMessage;
            return this;
        }
    
        public final Builder networkErrorURL(String pNetworkErrorURL){
            this.networkErrorURL = pNetworkErrorURL;
            return this;
        }
    
        public final Builder networkErrorResponse(String pNetworkErrorResponse){
            this.networkErrorResponse = pNetworkErrorResponse;
            return this;
        }
    
        public final Builder serverErrorCode(String pServerErrorCode){
            this.serverErrorCode = pServerErrorCode;
            return this;
        }
    
        public final Builder serverErrorMessage(String pServerErrorMessage){
            this.serverErrorMessage = pServerErrorMessage;
            return this;
        }
    
        public final Builder serverErrorUrl(String pServerErrorUrl){
            this.serverErrorUrl = pServerErrorUrl;
            return this;
        }
    
        /**
         * Can be called more than once, and each call makes a new EventErrorParam from the
         * builder's current values.
         */
        public final EventErrorParam build() {
            return new EventErrorParam(this);
        }
    
    }
}
