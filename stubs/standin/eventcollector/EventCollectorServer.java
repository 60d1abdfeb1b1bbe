// Stand-in for the event collection service: a loopback HTTP server (127.0.0.1, free port) that takes the gzipped event
// batches, checks the auth_token and appID headers, keeps the events it accepts and answers {"status": n, ...}.
package standin.eventcollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class EventCollectorServer implements AutoCloseable {

    /** Status codes of the collector's answer. */
    public static final int OK = 0x00;
    public static final int ERROR_AUTHENTICATION_FAILURE = 0x02;
    public static final int ERROR_PAYLOAD_EMPTY = 0x05;
    public static final int ERROR_DECOMPRESSION_ERROR = 0x06;
    public static final int ERROR_JSONPARSE_FAILURE = 0x07;
    public static final int ERROR_APP_ID_MISSING = 0x09;
    public static final int ERROR_APP_ID_MISMATCH = 0x0A;

    private final HttpServer server;
    private final String authToken;
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private int batches;

    /**
     * @param authToken the token a batch must carry in its auth_token header
     */
    public EventCollectorServer(String authToken) throws IOException {
        this.authToken = authToken;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = collect(exchange);
                byte[] answer = ("{\"name\":\"LOG_EVENT\",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    /** The events accepted so far, oldest first. */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<JSONObject>(events);
    }

    /** How many batches were posted, accepted or not. */
    public synchronized int getBatchCount() {
        return batches;
    }

    private int collect(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        synchronized (this) {
            batches++;
        }
        String token = exchange.getRequestHeaders().getFirst("auth_token");
        if (token == null || !token.equals(authToken)) {
            return ERROR_AUTHENTICATION_FAILURE;
        }
        String appId = exchange.getRequestHeaders().getFirst("appID");
        if (appId == null) {
            return ERROR_APP_ID_MISSING;
        }
        if (body.length == 0) {
            return ERROR_PAYLOAD_EMPTY;
        }
        String json;
        try {
            json = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body))), StandardCharsets.UTF_8)
                    : new String(body, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return ERROR_DECOMPRESSION_ERROR;
        }
        try {
            JSONObject batch = new JSONObject(json);
            if (!appId.equals(String.valueOf(batch.optLong("appID", -1)))) {
                return ERROR_APP_ID_MISMATCH;
            }
            JSONArray batchEvents = batch.getJSONArray("events");
            if (batchEvents.length() == 0) {
                return ERROR_PAYLOAD_EMPTY;
            }
            synchronized (this) {
                for (int i = 0; i < batchEvents.length(); i++) {
                    events.add(batchEvents.getJSONObject(i));
                }
            }
            return OK;
        } catch (JSONException e) {
            return ERROR_JSONPARSE_FAILURE;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
