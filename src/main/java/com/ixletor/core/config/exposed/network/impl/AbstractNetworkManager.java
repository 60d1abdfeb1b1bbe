/*
 * Turns each public request call into one pooled task: the verb methods and execute funnel into
 * submit, which wraps perform in a PrioritizedCallable. perform reads the data cache once and may
 * answer a GET from it. Otherwise it checks the allow switch, runs the retry loop around
 * sendHTTPRequest, writes successful GETs back to the cache and hands the final result to
 * notifyFinished or notifyError. Both deliver through post. Separately, network-status listeners
 * share one connectivity receiver that the first addNetworkManagerListener registers and shutdown
 * removes; these methods synchronize on the manager.
 */
package com.ixletor.core.config.exposed.network.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.cache.IDataCache;
import com.ixletor.core.config.exposed.cache.IDataCacheContainer;
import com.ixletor.core.config.exposed.concurrent.PrioritizedCallable;
import com.ixletor.core.config.exposed.concurrent.ThreadPool;
import com.ixletor.core.config.exposed.device.HardwareInfo;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorCode;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.network.CompleteNetworkRequest;
import com.ixletor.core.config.exposed.network.HttpMethod;
import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkConfiguration;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkResponseListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.core.config.exposed.network.NetworkUploadInterface;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

import org.apache.commons.lang3.Validate;

/**
 * Runs every request on the given thread pool (ordered by the request's priority when the pool is
 * a prioritized one), retries failed attempts, answers GET requests from the data cache when one
 * is set, and reports the outcome to the request's response listener, through the request's
 * handler when it has one. Subclasses do the HTTP exchange in {@link #sendHTTPRequest}.
 */
public abstract class AbstractNetworkManager implements INetworkManager {

    private final Context mContext;
    private final ThreadPool mThreadPool;
    private final NetworkConfiguration mNetworkConfiguration = new NetworkConfiguration();
    /**
     * Copy-on-write, so the broadcast receiver iterates a snapshot while listeners are added or
     * removed; adding a listener twice keeps one entry.
     */
    private final Set<NetworkManagerListener> mListeners = new CopyOnWriteArraySet<NetworkManagerListener>();
    /**
     * Read once per request in perform, so one request uses a single cache throughout even if
     * setDataCache runs meanwhile.
     */
    private volatile IDataCache mDataCache;
    /**
     * Created by the first addNetworkManagerListener and cleared by shutdown; it is only touched
     * inside the synchronized methods.
     */
    private BroadcastReceiver mConnectivityReceiver;

    public AbstractNetworkManager(Context context, ThreadPool threadPool) {
        Validate.notNull(context, "context");
        Validate.notNull(threadPool, "threadPool");
        mContext = context;
        mThreadPool = threadPool;
    }

    /**
     * Performs one HTTP exchange. An HTTP error status is returned as a response carrying a
     * NetworkErrorInfo; a failure to talk to the server is thrown.
     */
    protected abstract NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data,
            NetworkUploadInterface uploadInterface) throws Exception;

    protected Context getContext() {
        return mContext;
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        // Builds a new HardwareInfo from the context on every call.
        return new HardwareInfo(mContext).getNetworkStatus();
    }

    @Override
    public synchronized void addNetworkManagerListener(NetworkManagerListener listener) {
        Validate.notNull(listener, "listener");
        mListeners.add(listener);

        // Registers only once however many listeners are added. Removing every listener does not
        // unregister it; only shutdown does.
        if (mConnectivityReceiver == null) {
            mConnectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The status is read once per broadcast, and the same value is given to each
                    // listener.
                    NetworkStatus status = getNetworkStatus();
                    for (NetworkManagerListener each : mListeners) {
                        each.onNetworkStatusChanged(status);
                    }
                }
            };
            mContext.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public synchronized void removeNetworkManagerListener(NetworkManagerListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public IDataCache getDataCache() {
        return mDataCache;
    }

    @Override
    public void setDataCache(IDataCache dataCache) {
        mDataCache = dataCache;
    }

    @Override
    public String getNetworkName() {
        // Returns the concrete subclass's simple name, so each implementation reports its own
        // class.
        return getClass().getSimpleName();
    }

    @Override
    public NetworkConfiguration getNetworkConfiguration() {
        // Returns the same mutable instance every time, so changes apply to any request whose
        // perform has not yet read them.
        return mNetworkConfiguration;
    }

    @Override
    public synchronized void shutdown() {
        // After shutdown, adding a listener registers a fresh receiver again because the field is
        // back to null.
        mListeners.clear();
        if (mConnectivityReceiver != null) {
            mContext.unregisterReceiver(mConnectivityReceiver);
            mConnectivityReceiver = null;
        }
    }

    @Override
    public Future<NetworkResponse> get(NetworkRequest request) {
        // GET and DELETE send no body. The POST and PUT overloads differ only in whether the body
        // is a byte array or an upload interface.
        return submit(request, HttpMethod.GET, null, null);
    }

    @Override
    public Future<NetworkResponse> delete(NetworkRequest request) {
        return submit(request, HttpMethod.DELETE, null, null);
    }

    @Override
    public Future<NetworkResponse> post(NetworkRequest request, byte[] data) {
        return submit(request, HttpMethod.POST, data, null);
    }

    @Override
    public Future<NetworkResponse> post(NetworkRequest request, NetworkUploadInterface uploadInterface) {
        return submit(request, HttpMethod.POST, null, uploadInterface);
    }

    @Override
    public Future<NetworkResponse> put(NetworkRequest request, byte[] data) {
        return submit(request, HttpMethod.PUT, data, null);
    }

    @Override
    public Future<NetworkResponse> put(NetworkRequest request, NetworkUploadInterface uploadInterface) {
        return submit(request, HttpMethod.PUT, null, uploadInterface);
    }

    @Override
    public Future<NetworkResponse> execute(CompleteNetworkRequest request) {
        // The method must be set; post data and upload interface are passed on as the request
        // holds them, either possibly null.
        Validate.notNull(request.getMethod(), "method");
        return submit(request, request.getMethod(), request.getPostData(), request.getUploadInterface());
    }

    /**
     * Builds the error of an HTTP exchange that ended with an error status.
     */
    protected NetworkErrorInfo createErrorInfo(NetworkRequest request, int httpStatusCode, String message, byte[] body) {
        // For example, status 404, message "Not Found" and URL u give the description "HTTP 404
        // Not Found from u".
        NetworkErrorInfo.Builder builder = new NetworkErrorInfo.Builder(NetworkErrorCode.HTTP_ERROR)
                .setErrorDescription("HTTP " + httpStatusCode + " " + message + " from " + request.getUrl())
                .setHttpStatusCode(httpStatusCode)
                .setNetworkRequest(request);
        // A null or empty body adds no context entry. Otherwise the bytes are decoded as UTF-8,
        // with malformed sequences replaced.
        if (body != null && body.length > 0) {
            builder.setContextData(ErrorInfo.NETWORK_RESPONSE_CONTEXT_KEY, new String(body, Charset.forName("UTF-8")));
        }
        return builder.build();
    }

    /**
     * Builds the error of an exchange that could not reach the server or read its answer.
     */
    protected NetworkErrorInfo createErrorInfo(NetworkRequest request, Exception exception) {
        // Only the exception's own type is checked, not its cause; a ConnectException wrapped in
        // another exception yields UNKNOWN_ERROR.
        NetworkErrorCode code = NetworkErrorCode.UNKNOWN_ERROR;
        if (exception instanceof SocketTimeoutException) {
            code = NetworkErrorCode.TIMEOUT_ERROR;
        } else if (exception instanceof ConnectException || exception instanceof UnknownHostException
                || exception instanceof NoRouteToHostException) {
            code = NetworkErrorCode.UNAVAILABLE_ERROR;
        }
        return new NetworkErrorInfo.Builder(code)
                .setErrorDescription("Request to " + request.getUrl() + " failed: " + exception)
                .setException(exception)
                .setNetworkRequest(request)
                .build();
    }

    private Future<NetworkResponse> submit(final NetworkRequest request, final HttpMethod method, final byte[] data,
            final NetworkUploadInterface uploadInterface) {
        // Checked on the caller's thread, so a null request throws at once rather than inside the
        // future.
        Validate.notNull(request, "request");
        return mThreadPool.submit(new PrioritizedCallable<NetworkResponse>() {
            @Override
            public int getPriority() {
                return request.getPriority();
            }

            @Override
            public NetworkResponse call() {
                // Failed exchanges become responses rather than exceptions, so the future usually
                // holds a response even on failure. Exceptions from the data cache, or from a
                // listener run without a handler, still reach the future.
                return perform(request, method, data, uploadInterface);
            }
        });
    }

    private NetworkResponse perform(NetworkRequest request, HttpMethod method, byte[] data, NetworkUploadInterface uploadInterface) {
        // Every duration set below counts from here, so a failed attempt's duration includes all
        // earlier attempts.
        final long start = System.currentTimeMillis();
        final IDataCache dataCache = mDataCache;
        // Only GET requests use the cache, and only when one was set as this request began.
        // cacheKey then serves as the flag for both reading and writing.
        final String cacheKey = (method == HttpMethod.GET && dataCache != null) ? request.toCacheKey() : null;

        if (cacheKey != null) {
            IDataCacheContainer cached = dataCache.retrieveCachedData(cacheKey);
            if (cached != null) {
                // A hit is reported as status 200 with the cached headers and bytes. It never
                // reaches the network, even when network requests are disallowed.
                NetworkResponse response = new NetworkResponse.Builder().setRequest(request).setResponseCode(200)
                        .setHeaders(cached.getHeaders()).setResponseBytes(cached.getData())
                        .setDuration(System.currentTimeMillis() - start).build();
                notifyFinished(request, response);
                return response;
            }
        }

        NetworkResponse response = null;
        if (!mNetworkConfiguration.isAllowNetworkRequests()) {
            // A refused request has no status code (-1) and is not retried.
            response = new NetworkResponse.Builder().setRequest(request)
                    .setNetworkErrorInfo(new NetworkErrorInfo.Builder(NetworkErrorCode.UNAVAILABLE_ERROR)
                            .setErrorDescription("Network requests are not allowed").setNetworkRequest(request).build())
                    .setDuration(System.currentTimeMillis() - start).build();
        } else {
            // A negative count on the request falls back to the configured default. For example, 2
            // retries gives up to 3 attempts, and 0 gives exactly one.
            int retries = request.getRetryAttempts() >= 0 ? request.getRetryAttempts()
                    : mNetworkConfiguration.getDefaultNetworkFailureRetries();
            for (int attempt = 0; attempt <= retries; attempt++) {
                try {
                    // A returned response carrying an error, such as an HTTP error status, is
                    // retried just like a thrown exception.
                    response = sendHTTPRequest(request, method, data, uploadInterface);
                } catch (Exception e) {
                    CoreManager.aLog().w("Attempt %d of %s failed: %s", attempt + 1, request.getUrl(), e);
                    response = new NetworkResponse.Builder().setRequest(request)
                            .setNetworkErrorInfo(createErrorInfo(request, e))
                            .setDuration(System.currentTimeMillis() - start).build();
                }
                // Stops at the first success; after the last attempt, response holds the last
                // failure.
                if (response.getNetworkErrorInfo() == null) {
                    break;
                }
            }
        }

        // Only the final outcome is reported: a single onError or onFinished per request, never
        // one per attempt.
        if (response.getNetworkErrorInfo() != null) {
            notifyError(request, response.getNetworkErrorInfo());
        } else {
            // A successful GET is written back only when the request sets a cache timeout, storing
            // the headers and bytes as returned.
            if (cacheKey != null && request.getCacheTimeout() != null) {
                dataCache.writeToCache(cacheKey, response.getHeaders(), response.getResponseBytes(),
                        request.getCacheTimeout().longValue());
            }
            notifyFinished(request, response);
        }
        return response;
    }

    private void notifyFinished(final NetworkRequest request, final NetworkResponse response) {
        // Without a response listener nothing is notified, and the response still reaches the
        // caller through the future.
        final NetworkResponseListener listener = request.getResponseListener();
        if (listener != null) {
            post(request, new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(request, response);
                }
            });
        }
    }

    private void notifyError(final NetworkRequest request, final NetworkErrorInfo errorInfo) {
        final NetworkResponseListener listener = request.getResponseListener();
        if (listener != null) {
            post(request, new Runnable() {
                @Override
                public void run() {
                    listener.onError(request, errorInfo);
                }
            });
        }
    }

    /**
     * Runs the callback on the request's handler, or on the calling network thread when it has none.
     */
    protected void post(NetworkRequest request, Runnable runnable) {
        Postable handler = request.getHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            // Here the listener runs before perform returns, so the future completes only after
            // the callback ends.
            runnable.run();
        }
    }
}
