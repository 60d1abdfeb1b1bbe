/*
 * Starts a loopback HTTP server with an echo path and a 404 path, then installs a CoreManager that
 * returns a fresh DefaultCore so the static accessors reach it. The tests check three things: the
 * accessors return the core's own components, a user logger receives calls made through the logger
 * chain, and GET and POST return the server's reply. HTTP failures and refused connections must
 * come back as NetworkResponse errors, not as exceptions. tearDown shuts the core down, clears the
 * singleton and stops the server.
 */
package com.ixletor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixletor.core.config.exposed.Core;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.defaultimpl.DefaultCore;
import com.ixletor.core.config.exposed.error.NetworkErrorCode;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CoreManager over a DefaultCore: the logger chain, the pools, and network requests to a loopback
 * HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreNetworkManagerTest {

    private HttpServer mServer;
    private String mBaseUrl;
    private DefaultCore mCore;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build mBaseUrl.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            in.transferTo(body);
            // The reply is "<method> <query> <body>"; getQuery() decodes the query and gives null
            // when there is none.
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body.toString(StandardCharsets.UTF_8.name());
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();

        final Application application = RuntimeEnvironment.getApplication();
        mCore = new DefaultCore(application);
        // Every CoreManager static accessor used in these tests goes through this instance, so the
        // instance must be set before any test runs.
        CoreManager.setInstance(new CoreManager() {
            @Override
            public Core getCore() {
                return mCore;
            }
        });
    }

    @After
    public void tearDown() {
        mCore.shutdownCore();
        CoreManager.setInstance(null);
        mServer.stop(0);
    }

    @Test
    public void coreManagerHandsOutTheDefaultCoreComponents() {
        assertSame(mCore, CoreManager.aCore());
        assertSame(mCore.getNetworkManager(), CoreManager.aNetworkManager());
        assertSame(mCore.getLocationManager(), CoreManager.aLocationManager());
        assertSame(mCore.getLogger(), CoreManager.aLog());
        assertNotNull(mCore.getDeviceInfo());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), mCore.getApplicationInfo().getPackageName());

        // the user logger set on the core receives what goes through the logger chain
        final StringBuilder seen = new StringBuilder();
        mCore.setUserLogger(new RecordingLogger(seen));
        CoreManager.aLog().w("hello %s", "world");
        // The user logger receives the format string and its arguments without formatting them.
        assertEquals("w:hello %s[world]", seen.toString());
    }

    @Test
    public void getAndPostReturnTheServersResponse() throws Exception {
        NetworkRequest get = new NetworkRequest(mBaseUrl + "/echo?a=1");
        // The added parameter is joined to the existing query with "&"; the server decodes it back
        // to "two words".
        get.addParameter("b", "two words");
        NetworkResponse response = CoreManager.aNetworkManager().get(get).get(10, TimeUnit.SECONDS);
        assertNull(response.getNetworkErrorInfo());
        assertEquals(200, response.getResponseCode());
        // The request has no body, so the reply ends in a space.
        assertEquals("GET a=1&b=two words ", new String(response.getResponseBytes(), StandardCharsets.UTF_8));

        NetworkRequest post = new NetworkRequest(mBaseUrl + "/echo");
        response = CoreManager.aNetworkManager().post(post, "payload".getBytes(StandardCharsets.UTF_8)).get(10, TimeUnit.SECONDS);
        assertEquals(200, response.getResponseCode());
        // Without a query string, the server writes the literal "null".
        assertArrayEquals("POST null payload".getBytes(StandardCharsets.UTF_8), response.getResponseBytes());
    }

    @Test
    public void httpErrorsAndRefusedConnectionsComeBackAsNetworkErrors() throws Exception {
        // A 404 still completes the future; the failure is carried in the response's error info.
        NetworkResponse response = CoreManager.aNetworkManager().get(new NetworkRequest(mBaseUrl + "/missing")).get(10, TimeUnit.SECONDS);
        assertEquals(404, response.getResponseCode());
        assertTrue(response.getNetworkErrorInfo().equalsErrorCode(NetworkErrorCode.HTTP_ERROR));
        assertEquals(404, response.getNetworkErrorInfo().getHttpStatusCode());

        int closedPort;
        // The socket is bound to a free port and closed at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        NetworkRequest refused = new NetworkRequest("http://127.0.0.1:" + closedPort + "/x");
        response = CoreManager.aNetworkManager().get(refused).get(10, TimeUnit.SECONDS);
        assertTrue(response.getNetworkErrorInfo().equalsErrorCode(NetworkErrorCode.UNAVAILABLE_ERROR));
    }

    /**
     * Records only i, w and e calls, each as "level:message[args]"; v, d and p calls leave no
     * trace.
     */
    private static final class RecordingLogger implements ILogger {
        private final StringBuilder mSeen;

        RecordingLogger(StringBuilder seen) {
            mSeen = seen;
        }

        @Override
        public void v(String message, Object... args) {
        }

        @Override
        public void d(String message, Object... args) {
        }

        @Override
        public void i(String message, Object... args) {
            mSeen.append("i:").append(message).append(java.util.Arrays.toString(args));
        }

        @Override
        public void w(String message, Object... args) {
            mSeen.append("w:").append(message).append(java.util.Arrays.toString(args));
        }

        @Override
        public void e(String message, Object... args) {
            mSeen.append("e:").append(message).append(java.util.Arrays.toString(args));
        }

        @Override
        public void p(String perf, Map<String, Object> customDimensions, String message, Object... args) {
        }

        @Override
        public ILogger getDecorated() {
            return null;
        }
    }
}
