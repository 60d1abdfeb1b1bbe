/*
 * Specialises the generic future-listener model so that its error type is VSTBErrorInfo. Each
 * constructor passes its identifier, Postable and listener arguments straight to the matching
 * superclass constructor. The single override turns an exception into a VSTB error.
 */
package com.ixletor.vstb.exposed.concurrent;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

public class VSTBFutureListener<ResponseType> extends GenericFutureListenerModel<ResponseType, VSTBErrorInfo> {

    public VSTBFutureListener() {
        super();
    }

    public VSTBFutureListener(Object              identifier,
                              GenericFutureListener<ResponseType, VSTBErrorInfo>... listeners) {
        super(identifier, listeners);
    }

    public VSTBFutureListener(Postable postable,
                              GenericFutureListener<ResponseType, VSTBErrorInfo>... listeners) {
        super(postable, listeners);
    }

    public VSTBFutureListener(Object identifier, Postable postable,
                              GenericFutureListener<ResponseType, VSTBErrorInfo>... listeners) {
        super(identifier, postable, listeners);
    }

    /**
     * Builds a new GENERAL_UNKNOWN_ERROR with a fixed description on every call. The cause
     * argument is not read, so every exception produces the same error content.
     */
    @Override
    public VSTBErrorInfo createExceptionError(final Exception cause) {
        return new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_UNKNOWN_ERROR)
                .setErrorDescription("Unexpected exception occurred inside onSuccess method")
                .build();
    }

}
