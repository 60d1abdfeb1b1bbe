/*
 * A test network manager that answers requests from registered rules instead of the network. Each
 * public verb method looks up a rule first. If none matches and a fallback INetworkManager is set,
 * the whole request goes to that manager; otherwise any retry override is written into the request
 * and the base class's method is called. When sendHTTPRequest is invoked, it builds the final URL,
 * saves it for getBuiltUrl, looks the rule up again and lets that MockNetworkCall produce the
 * response. A forced NetworkStatus can also be set and pushed to listeners.
 */
package com.ixletor.core.config.exposed.mockimpl.network;

import android.content.Context;
import android.util.Pair;

import com.ixletor.core.config.exposed.concurrent.ThreadPool;
import com.ixletor.core.config.exposed.network.HttpMethod;
import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.core.config.exposed.network.NetworkUploadInterface;
import com.ixletor.core.config.exposed.network.impl.AbstractNetworkManager;
import com.ixletor.core.config.exposed.util.UrlBuilder;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.apache.commons.lang3.Validate;

public class MockNetworkManager extends AbstractNetworkManager {

    /**
     * Rules in insertion order; a CopyOnWriteArrayList lets lookups iterate while rules are being
     * added. The first matcher whose compareTo returns 0 wins, so adding a second rule for the
     * same matcher does not replace the first.
     */
    private List<Pair<Comparable<NetworkRequest>,MockNetworkCall>> responses;

    /**
     * Returned when no rule matches, by default an empty-body string response. Its identity marks
     * the no-match case in the verb methods.
     */
    private MockNetworkCall onNoResponseCall;
    /**
     * Fallback manager for unmatched requests. Null means onNoResponseCall answers them instead.
     */
    private INetworkManager onNoResponseManager;

    /**
     * Last URL built in sendHTTPRequest, with parameters appended when they were added. It stays
     * null until the first send.
     */
    private String mUrl;

    /**
     * Own copy of registered listeners, needed because setNetworkStatus notifies these directly. A
     * HashSet keeps each listener once.
     */
    private Set<NetworkManagerListener> mNetworkListeners;
    /**
     * When non-null, this count is written into every request that is not handed to the fallback
     * manager. Null leaves the request's own retry count.
     */
    private Integer overrideRetryAttempts;

    /**
     * Forced status. Null means getNetworkStatus defers to the base class.
     */
    private NetworkStatus mNetworkStatus;

    public MockNetworkManager(Context context, ThreadPool threadPool) {
        super(context, threadPool);

        this.responses = new CopyOnWriteArrayList<Pair<Comparable<NetworkRequest>,MockNetworkCall>>();

        this.onNoResponseCall = new MockStringResponse("");
        this.onNoResponseManager = null;

        this.mNetworkListeners = new HashSet<NetworkManagerListener>();
        this.overrideRetryAttempts = null;

        this.mNetworkStatus = null;
    }

    public void setResponse(Comparable<NetworkRequest> requestMatcher, String result){
        this.setResponse(requestMatcher, new MockStringResponse(result));
    }

    public void setResponse(Comparable<NetworkRequest> requestMatcher, MockNetworkCall result){
        this.responses.add(Pair.create(requestMatcher, result));
    }

    public void setErrorResponse(Comparable<NetworkRequest> requestMatcher, final int httpStatusCode){
        MockNetworkCall result = new MockNetworkCall() {
            @Override
            public NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) throws Exception {
                // The body is the text Error followed by the code, for example Error 404 for 404,
                // encoded with the platform default charset.
                byte[] bytes = ("Error " + httpStatusCode).getBytes();

                // Headers are null and the duration is fixed at 100. Error info comes from the
                // base class's createErrorInfo with the message Error.
                return new NetworkResponse.Builder()
                        .setHeaders(null)
                        .setResponseBytes(bytes)
                        .setRequest(request)
                        .setResponseCode(httpStatusCode)
                        .setNetworkErrorInfo(createErrorInfo(request, httpStatusCode, "Error", bytes))
                        .setDuration(100)
                        .build();
            }
        };

        this.responses.add(Pair.create(requestMatcher, result));
    }

    public void setErrorResponse(Comparable<NetworkRequest> requestMatcher, final Exception e){
        MockNetworkCall result = new MockNetworkCall() {
            @Override
            public NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) throws Exception {
                // The same exception instance is thrown on every matching request.
                throw e;
            }
        };

        this.responses.add(Pair.create(requestMatcher, result));
    }

    @Override
    public Future<NetworkResponse> post(NetworkRequest request, NetworkUploadInterface uploadInterface) {
        MockNetworkCall call;
        try {
            call = this.responseForRequest(request);
            // Identity check: only the exact onNoResponseCall instance sends the request to the
            // fallback manager, which then gets it without the retry override. A rule registered
            // with that same instance is treated as no match.
            if (call == this.onNoResponseCall && this.onNoResponseManager != null) {
                return this.onNoResponseManager.post(request, uploadInterface);
            }
        } catch (MalformedURLException e) {
            // responseForRequest declares MalformedURLException, and post cannot declare it, so it
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }

        if (this.overrideRetryAttempts != null){
            // Mutates the caller's request object, so the override stays on it after this call.
            request.setRetryAttempts(this.overrideRetryAttempts);
        }

        return super.post(request, uploadInterface);
    }

    @Override
    public Future<NetworkResponse> post(NetworkRequest request, byte[] data) {
        MockNetworkCall call;
        try {
            call = this.responseForRequest(request);
            if (call == this.onNoResponseCall && this.onNoResponseManager != null) {
                return this.onNoResponseManager.post(request, data);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        if (this.overrideRetryAttempts != null){
            request.setRetryAttempts(this.overrideRetryAttempts);
        }

        return super.post(request, data);
    }

    @Override
    public Future<NetworkResponse> get(NetworkRequest request) {
        MockNetworkCall call;
        try {
            call = this.responseForRequest(request);
            if (call == this.onNoResponseCall && this.onNoResponseManager != null) {
                return this.onNoResponseManager.get(request);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        if (this.overrideRetryAttempts != null){
            request.setRetryAttempts(this.overrideRetryAttempts);
        }

        return super.get(request);
    }

    @Override
    public Future<NetworkResponse> put(NetworkRequest request, NetworkUploadInterface uploadInterface) {
        MockNetworkCall call;
        try {
            call = this.responseForRequest(request);
            if (call == this.onNoResponseCall && this.onNoResponseManager != null) {
                return this.onNoResponseManager.put(request, uploadInterface);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        if (this.overrideRetryAttempts != null){
            request.setRetryAttempts(this.overrideRetryAttempts);
        }

        return super.put(request, uploadInterface);
    }

    @Override
    public Future<NetworkResponse> put(NetworkRequest request, byte[] data) {
        MockNetworkCall call;
        try {
            call = this.responseForRequest(request);
            if (call == this.onNoResponseCall && this.onNoResponseManager != null) {
                return this.onNoResponseManager.put(request, data);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        if (this.overrideRetryAttempts != null){
            request.setRetryAttempts(this.overrideRetryAttempts);
        }

        return super.put(request, data);
    }

    @Override
    public Future<NetworkResponse> delete(NetworkRequest request) {
        MockNetworkCall call;
        try {
            call = this.responseForRequest(request);
            if (call == this.onNoResponseCall && this.onNoResponseManager != null) {
                return this.onNoResponseManager.delete(request);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        if (this.overrideRetryAttempts != null){
            request.setRetryAttempts(this.overrideRetryAttempts);
        }

        return super.delete(request);
    }

    @Override
    protected NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) throws Exception {
        String url = request.getUrl();

        // Parameters go into the URL when the method has no body, or when a body is supplied as
        // data or uploadInterface; a body method with neither keeps the bare URL. For example, GET
        // gets them appended, POST with data does too, and POST with both null does not.
        if (!method.hasMessageBody() || data != null || uploadInterface != null){
            url = new UrlBuilder(url)
                    .addParams(request.getParameters())
                    .toString();
        }

        Object[] logArgs = new Object[] { url.length(), url };

        // Rules are matched again here, and the chosen call receives the original request, method,
        // data and uploadInterface.
        this.mUrl = url;
        return this.responseForRequest(request).sendHTTPRequest(request, method, data, uploadInterface);
    }

    public String getBuiltUrl(){
        return this.mUrl;
    }

    private MockNetworkCall responseForRequest(NetworkRequest request) throws MalformedURLException {
        for (Pair<Comparable<NetworkRequest>,MockNetworkCall> item : this.responses) {
            // Matchers compare against the request itself. A result of 0 counts as a match, and
            // any other value as no match.
            if (item.first.compareTo(request) == 0){
                return item.second;
            }
        }

        return this.onNoResponseCall;
    }

    public Integer getOverrideRetryAttempts() {
        return overrideRetryAttempts;
    }

    public void setOverrideRetryAttempts(Integer overrideRetryAttempts) {
        this.overrideRetryAttempts = overrideRetryAttempts;
    }

    public void setOnNoResponseCall(MockNetworkCall onNoResponseCall) {
        // Null is rejected because the verb methods and sendHTTPRequest use the returned call
        // directly.
        Validate.notNull(onNoResponseCall, "onNoResponseCall");
        this.onNoResponseCall = onNoResponseCall;
    }

    /**
     * Sets a INetworkManager which gives a network response to a request if
     * the request was not previously set using setResponse().
     *
     * Responses set using setResponse are still preferred. Requests which do not have
     * a response set using setResponse will use the INetworkManager.
     *
     * @param onNoResponseManager
     *            The INetworkManager
     */
    public void setOnNoResponseManager(INetworkManager onNoResponseManager) {
        this.onNoResponseManager = onNoResponseManager;
    }

    @Override
    public void addNetworkManagerListener(NetworkManagerListener listener) {
        // Kept here for setNetworkStatus and also passed to the base class.
        this.mNetworkListeners.add(listener);
        super.addNetworkManagerListener(listener);
    }

    @Override
    public void removeNetworkManagerListener(NetworkManagerListener listener) {
        this.mNetworkListeners.remove(listener);
        super.removeNetworkManagerListener(listener);
    }

    public void setNetworkStatus(NetworkStatus networkStatus){
        // Listeners are told even when the status set is null. A null status also returns
        // getNetworkStatus to the base class value.
        this.mNetworkStatus = networkStatus;

        for (NetworkManagerListener listener : this.mNetworkListeners) {
            listener.onNetworkStatusChanged(this.mNetworkStatus);
        }
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        return this.mNetworkStatus == null ? super.getNetworkStatus() : this.mNetworkStatus;
    }
}
