/*
 * Completes a login process without any network exchange: initiateProcess passes a prepared
 * response straight to the listener, synchronously on the calling thread.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

public class DefaultLoginProcessRequest implements LoginProcess {

    final ProcessResponseListener<LoginProcessResponse> responseListener;
    final LoginProcessResponse loginResponse;

    public DefaultLoginProcessRequest(final ProcessResponseListener<LoginProcessResponse> responseListener){
        this.responseListener = responseListener;
        // With no response supplied, a default response is used that holds a new locally built
        // device session.
        this.loginResponse = new DefaultLoginProcessRequestResponse();
    }

    public DefaultLoginProcessRequest(final LoginProcessResponse loginResponse, final ProcessResponseListener<LoginProcessResponse> responseListener) {
        this.responseListener = responseListener;
        this.loginResponse = loginResponse;
    }

    @Override
    public void initiateProcess() {
        // Delivers the same response object on every call.
        responseListener.onComplete(loginResponse);
    }

}
