// Stand-in for the OpenVideo application server: a loopback HTTP server (127.0.0.1, free port) answering the library's
// actions (sent as the "action" parameter, by GET query or POST form) with the JSON the actions parse. It keeps its own
// accounts, handshake challenges, sessions, catalog, granted rights and media files (clear MP4, or Widevine-protected
// MPEG-DASH manifests with their tracks; it issues no licence); nothing is answered from a script.
// Challenge responses are checked, and rights objects sealed with the session's rights token, with the keyed crypto of
// the security stand-in (nativestub.qpsecurity.SecurityStore), opening each device's store by its unique id.
package standin.openvideo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import nativestub.qpsecurity.SecurityStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OpenVideoServer implements AutoCloseable {

    /** Values of the "status" field, as the library reads them (OpenVideoServerResponseCode). */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    public static final int STATUS_NO_DATA = 2;
    public static final int STATUS_AUTHENTICATION_ERROR = 4;
    public static final int STATUS_AUTHENTICATION_TOKEN_MISMATCH = 5;

    /** The drmId of Widevine, as the library numbers DRM types (DRMType). */
    static final int DRM_WIDEVINE = 6;
    static final String WIDEVINE_SYSTEM_ID = "edef8ba979d64acea3c827dcd51d21ed";

    /** A content item of the catalog. */
    private static final class Content {
        final String id;
        final String name;
        final String contextPath;
        final byte[] media;
        /** Offered as Widevine over MPEG-DASH (a manifest naming a video and an audio track), else as clear MP4. */
        final boolean widevineDash;

        Content(String id, String name, String contextPath, byte[] media, boolean widevineDash) {
            this.id = id;
            this.name = name;
            this.contextPath = contextPath;
            this.media = media;
            this.widevineDash = widevineDash;
        }

        String url(OpenVideoServer server) {
            return widevineDash ? server.getManifestUrl(id) : server.getMediaUrl(id);
        }

        int drmId() {
            return widevineDash ? DRM_WIDEVINE : 0;
        }
    }

    /** A device session made by a login. */
    private static final class Session {
        final String userId;
        final String uniqueId;
        final String sessionId = UUID.randomUUID().toString();
        final String quickplayId = UUID.randomUUID().toString();
        final String pet = UUID.randomUUID().toString();
        final String mak = UUID.randomUUID().toString();
        final Set<String> grantedContentIds = new HashSet<String>();

        Session(String userId, String uniqueId) {
            this.userId = userId;
            this.uniqueId = uniqueId;
        }
    }

    private final HttpServer server;
    private volatile File deviceStoreDirectory;
    /** User id by user access token. */
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, String> challenges = new HashMap<String, String>();
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final Map<String, String> categories = new LinkedHashMap<String, String>();
    private final Map<String, Content> contents = new LinkedHashMap<String, Content>();
    private final List<String> actions = new ArrayList<String>();
    private String reportingUrl;
    private String reportingToken;
    private String licenseProxyUrl;

    /**
     * @param deviceStoreDirectory where the security stand-in keeps the stores of the devices (their files directory)
     */
    public OpenVideoServer(File deviceStoreDirectory) throws IOException {
        this.deviceStoreDirectory = deviceStoreDirectory;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vstb", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = readParams(exchange);
                byte[] answer;
                try {
                    answer = answer(params).toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                send(exchange, 200, answer);
            }
        });
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String file = path.substring("/media/".length());
                boolean manifest = file.endsWith(".mpd");
                String id = file.replaceFirst("(-video|-audio)?\\.(mp4|mpd)$", "");
                Content content;
                synchronized (OpenVideoServer.this) {
                    content = contents.get(id);
                }
                if (content == null || manifest && !content.widevineDash) {
                    send(exchange, 404, new byte[0]);
                } else if (manifest) {
                    exchange.getResponseHeaders().add("Content-Type", "application/dash+xml");
                    send(exchange, 200, dashManifest(content).getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.getResponseHeaders().add("Content-Type", "video/mp4");
                    send(exchange, 200, content.media);
                }
            }
        });
        server.start();
    }

    /** The files directory of the app now running, where its device's store is (a later app of the same process). */
    public void setDeviceStoreDirectory(File deviceStoreDirectory) {
        this.deviceStoreDirectory = deviceStoreDirectory;
    }

    /** The server URL the library is configured with (VSTB_SERVER_URL). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/vstb";
    }

    public String getMediaUrl(String contentId) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + contentId + ".mp4";
    }

    public String getManifestUrl(String contentId) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + contentId + ".mpd";
    }

    /**
     * Opens an account. A login carrying a user access token (UAT, plain or Base64) logs that user in;
     * an unknown token is refused; a login without one is a device login.
     */
    public synchronized void addAccount(String userId, String accessToken) {
        accounts.put(accessToken, userId);
    }

    public synchronized void addCategory(String contextPath, String name) {
        categories.put(contextPath, name);
    }

    public synchronized void addContent(String id, String name, String contextPath, byte[] media) {
        contents.put(id, new Content(id, name, contextPath, media, false));
    }

    /** Adds an item offered as Widevine over MPEG-DASH: its manifest names a video and an audio track, each the given media. */
    public synchronized void addWidevineDashContent(String id, String name, String contextPath, byte[] media) {
        contents.put(id, new Content(id, name, contextPath, media, true));
    }

    /** Where the sessions it hands out report their events, and the token the collector expects. */
    public synchronized void setEventReporting(String url, String authToken) {
        reportingUrl = url;
        reportingToken = authToken;
    }

    /** The licence proxy that the rights of a Widevine item for a proxied device (a cast receiver) name. */
    public synchronized void setWidevineLicenseProxy(String url) {
        licenseProxyUrl = url;
    }

    /** The id of the latest session the user logged in with, or null. */
    public synchronized String getSessionId(String userId) {
        String sessionId = null;
        for (Session session : sessions.values()) {
            if (userId.equals(session.userId)) {
                sessionId = session.sessionId;
            }
        }
        return sessionId;
    }

    /** The action ids received so far, in order. */
    public synchronized List<String> getActions() {
        return new ArrayList<String>(actions);
    }

    private synchronized JSONObject answer(Map<String, String> params) throws JSONException, IOException {
        String action = String.valueOf(params.get("action"));
        actions.add(action);
        switch (action) {
            case "17":
                return versionCheck();
            case "129":
                return handshake(params);
            case "1":
            case "122":
                return login(params, true);
            case "301":
            case "322":
                return new JSONObject().put("versionCheck", versionCheck()).put("login", login(params, false));
            case "3":
            case "4":
                return categoryListing(params);
            case "5":
                return categoryDetails(params);
            case "6":
                return contentDetails(params);
            case "100":
            case "101":
                return rights(params);
            case "103":
                return tokenValidation(params);
            case "121":
                return roamingCheck(params);
            case "144":
                return batchSync(params);
            case "152":
                return bandwidthCheck(params);
            case "704":
                return userAccessToken(params);
            default:
                return status(STATUS_FAILURE).put("errorMessage", "Unknown action " + action);
        }
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status).put("systemTime", System.currentTimeMillis());
    }

    private JSONObject versionCheck() throws JSONException {
        // no upgrade policy is published: every version may go on
        return status(STATUS_SUCCESS).put("policy", 0);
    }

    private JSONObject handshake(Map<String, String> params) throws JSONException {
        String uniqueId = params.get("uniqueId");
        if (uniqueId == null) {
            return status(STATUS_FAILURE).put("errorMessage", "uniqueId missing");
        }
        String challenge = UUID.randomUUID().toString();
        challenges.put(uniqueId, challenge);
        return status(STATUS_SUCCESS).put("challengeScript", challenge);
    }

    private JSONObject login(Map<String, String> params, boolean requireChallenge) throws JSONException, IOException {
        String uniqueId = params.get("uniqueId");
        String userId = params.get("userId");
        String accessToken = params.get("UAT");
        if (accessToken != null) {
            userId = accounts.get(accessToken);
            if (userId == null) {
                userId = accounts.get(new String(decodeBase64(accessToken), StandardCharsets.UTF_8));
            }
            if (userId == null) {
                return status(STATUS_AUTHENTICATION_ERROR).put("errorMessage", "Unknown user access token");
            }
        }
        if (requireChallenge) {
            String challenge = challenges.remove(uniqueId);
            String response = params.get("challengeResp");
            if (challenge == null || response == null || !challenge.equals(open(uniqueId, response))) {
                return status(STATUS_AUTHENTICATION_ERROR).put("errorMessage", "Challenge response refused");
            }
        }
        Session session = new Session(userId, uniqueId);
        sessions.put(session.sessionId, session);
        JSONObject answer = status(STATUS_SUCCESS)
                .put("sessionId", session.sessionId)
                .put("quickplayId", session.quickplayId)
                .put("subscribed", true)
                .put("PET", session.pet)
                .put("mak", session.mak)
                .put("payload", new JSONArray().put(new JSONObject().put("extendedAttributes", bitrateConfiguration())));
        if (reportingUrl != null) {
            answer.put("appReportingURL", reportingUrl).put("appReportingAuthToken", reportingToken);
        }
        return answer;
    }

    /**
     * The extended attributes a login carries: the country the server places the device in, then the bitrate
     * thresholds and caps (bit/s) it sets per country, under "startResponse".
     */
    private static JSONArray bitrateConfiguration() throws JSONException {
        JSONObject caps = new JSONObject().put("low", "400000").put("medium", "1200000").put("high", "3000000");
        JSONObject singapore = new JSONObject().put("CLIENT_BITRATE_THRESHOLD_LOW", "300000")
                .put("CLIENT_BITRATE_THRESHOLD_HIGH", "2500000").put("client_bitrate_threshold_high_cell", "1500000")
                .put("client_bitrate_threshold_high_wifi", "2500000").put("psStrBitrateCapWifi", caps)
                .put("psStrBitrateCapCell", caps).put("psDlBitrateCapWifi", caps).put("psDlBitrateCapCell", caps);
        return new JSONArray().put(new JSONObject().put("country", "SG"))
                .put(new JSONObject().put("startResponse", new JSONObject().put("countries", new JSONArray().put(new JSONObject().put("SG", singapore)))));
    }

    private Session session(Map<String, String> params) {
        Session session = sessions.get(params.get("sessionId"));
        String uniqueId = params.get("uniqueId");
        return session != null && uniqueId != null && uniqueId.equals(session.uniqueId) ? session : null;
    }

    private JSONObject categoryJson(String contextPath) throws JSONException {
        return new JSONObject().put("name", categories.get(contextPath)).put("contextPath", contextPath)
                .put("categoryAttributes", new JSONObject().put("isSubscribable", "n"));
    }

    private JSONObject contentJson(Content content) throws JSONException {
        JSONObject encoding = new JSONObject().put("delivery", "streaming").put("network", "wifi")
                .put("contentSize", content.media.length).put("contentUrl", content.url(this))
                .put("encodingId", Math.abs(content.id.hashCode())).put("drmId", String.valueOf(content.drmId()))
                .put("drmVersion", content.widevineDash ? "2.0" : "0");
        JSONObject downloadEncoding = new JSONObject(encoding.toString()).put("delivery", "download");
        long now = System.currentTimeMillis();
        return new JSONObject().put("id", content.id).put("name", content.name).put("contextPath", content.contextPath)
                .put("contentAttributes", new JSONObject().put("contentTypeId", 3).put("pubDate", now)
                        .put("expDate", now + 30L * 24 * 3600 * 1000).put("cpExpDate", now + 30L * 24 * 3600 * 1000)
                        .put("availabilityDate", now).put("encodings", new JSONArray().put(encoding).put(downloadEncoding)));
    }

    private JSONObject categoryListing(Map<String, String> params) throws JSONException {
        String parent = params.get("contextPath");
        JSONArray payload = new JSONArray();
        for (String path : categories.keySet()) {
            String parentOfPath = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : null;
            if (parent == null ? parentOfPath == null : parent.equals(parentOfPath)) {
                payload.put(categoryJson(path));
            }
        }
        for (Content content : contents.values()) {
            if (parent != null && parent.equals(content.contextPath)) {
                payload.put(contentJson(content));
            }
        }
        if (payload.length() == 0) {
            return status(STATUS_NO_DATA).put("msg", "No items under " + parent);
        }
        JSONObject answer = status(STATUS_SUCCESS).put("payload", payload);
        if (parent != null) {
            answer.put("requestedCategoryDetails", new JSONObject().put("contextPaths", new JSONArray().put(parent)));
        }
        return answer;
    }

    private JSONObject categoryDetails(Map<String, String> params) throws JSONException {
        String path = params.get("contextPath");
        if (path == null || !categories.containsKey(path)) {
            return status(STATUS_NO_DATA).put("msg", "No category " + path);
        }
        return status(STATUS_SUCCESS).put("payload", new JSONArray().put(categoryJson(path)));
    }

    private JSONObject contentDetails(Map<String, String> params) throws JSONException {
        Content content = contents.get(params.get("contentId"));
        if (content == null) {
            return status(STATUS_NO_DATA).put("msg", "No content " + params.get("contentId"));
        }
        return status(STATUS_SUCCESS).put("payload", new JSONArray().put(contentJson(content)));
    }

    private JSONObject rights(Map<String, String> params) throws JSONException, IOException {
        Session session = session(params);
        if (session == null) {
            return status(STATUS_AUTHENTICATION_ERROR).put("errorMessage", "No valid session");
        }
        Content content = contents.get(params.get("contentId"));
        if (content == null) {
            return status(STATUS_NO_DATA).put("msg", "No content " + params.get("contentId"));
        }
        session.grantedContentIds.add(content.id);
        long now = System.currentTimeMillis();
        JSONObject rightsObject = new JSONObject().put("contentId", content.id).put("contentTypeId", 3)
                .put("contentUrl", content.url(this)).put("delivery", "100".equals(params.get("action")) ? "download" : "streaming")
                .put("network", "wifi").put("drmId", content.drmId()).put("drmVersion", content.widevineDash ? "2.0" : "0")
                .put("issued", now).put("expiry", now + 24L * 3600 * 1000)
                .put("sessionToken", session.pet);
        // the rights for a device the user's device plays on (a cast receiver) name the licence proxy it asks
        if (content.widevineDash && licenseProxyUrl != null && params.containsKey("proxiedUniqueId")) {
            rightsObject.put("drmAttributes", new JSONObject().put("widevineLicenseProxyAddr", licenseProxyUrl));
        }
        return status(STATUS_SUCCESS).put("token", seal(session, rightsObject.toString()));
    }

    private JSONObject tokenValidation(Map<String, String> params) throws JSONException {
        Session session = session(params);
        if (session == null) {
            return status(STATUS_AUTHENTICATION_TOKEN_MISMATCH).put("errorMessage", "Token no longer valid");
        }
        return status(STATUS_SUCCESS).put("validUntil", System.currentTimeMillis() + 24L * 3600 * 1000);
    }

    private JSONObject roamingCheck(Map<String, String> params) throws JSONException {
        // without a device location the server cannot tell roaming apart, so it refuses
        if (params.get("latitude") == null && !"true".equals(params.get("roamingCheck"))) {
            return status(STATUS_FAILURE).put("errorMessage", "No location to check");
        }
        return status(STATUS_SUCCESS).put("roaming", false);
    }

    private JSONObject batchSync(Map<String, String> params) throws JSONException {
        Session session = session(params);
        if (session == null) {
            return status(STATUS_AUTHENTICATION_ERROR).put("errorMessage", "No valid session");
        }
        JSONArray answer = new JSONArray();
        String payloadText = params.get("payload");
        JSONArray grants = payloadText != null ? new JSONObject(payloadText).optJSONArray("payload") : null;
        for (int i = 0; grants != null && i < grants.length(); i++) {
            String contentId = grants.getJSONObject(i).optString("contentId");
            answer.put(new JSONObject().put("contentId", contentId)
                    .put("status", session.grantedContentIds.contains(contentId) ? STATUS_SUCCESS : STATUS_NO_DATA));
        }
        return status(STATUS_SUCCESS).put("payload", answer);
    }

    private JSONObject bandwidthCheck(Map<String, String> params) throws JSONException {
        int size = 0;
        try {
            size = Math.min(Integer.parseInt(params.get("size")), 1 << 20);
        } catch (NumberFormatException e) {
            return status(STATUS_FAILURE).put("errorMessage", "Bad size");
        }
        StringBuilder filler = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            filler.append('0');
        }
        return status(STATUS_SUCCESS).put("data", filler.toString());
    }

    private JSONObject userAccessToken(Map<String, String> params) throws JSONException {
        Session session = session(params);
        if (session == null) {
            return status(STATUS_AUTHENTICATION_ERROR).put("errorMessage", "No valid session");
        }
        return status(STATUS_SUCCESS).put("ovUserAccessToken", new JSONObject().put("userId", session.userId)
                .put("token", UUID.randomUUID().toString()).put("expiry", System.currentTimeMillis() + 3600 * 1000));
    }

    /** The duration (s) in the media's MP4 movie header ('moov'/'mvhd', version 0 or 1), or -1 if it has none. */
    private static double movieSeconds(byte[] media) {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(media);
        int end = media.length;
        while (in.position() + 8 <= end) {
            int start = in.position();
            long size = in.getInt() & 0xffffffffL;
            String type = new String(media, start + 4, 4, StandardCharsets.US_ASCII);
            in.position(start + 8);
            if (type.equals("moov")) {
                end = (int) Math.min(media.length, start + size);
            } else if (type.equals("mvhd") && in.remaining() >= 32) {
                boolean wide = in.get() == 1;
                in.position(in.position() + 3 + (wide ? 16 : 8));
                long timescale = in.getInt() & 0xffffffffL;
                long duration = wide ? in.getLong() : in.getInt() & 0xffffffffL;
                return timescale == 0 ? -1 : (double) duration / timescale;
            } else if (size < 8 || start + size > end) {
                return -1;
            } else {
                in.position((int) (start + size));
            }
        }
        return -1;
    }

    /** An MPEG-DASH manifest with a video and an audio track of the item, protected by Widevine (its PSSH keyed by the item id). */
    private String dashManifest(Content content) {
        // the tracks are the item's media: the manifest lasts as long as its movie header says (unknown without one)
        double seconds = movieSeconds(content.media);
        String protection = "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\"/>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:" + WIDEVINE_SYSTEM_ID.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5")
                + "\"><cenc:pssh>" + Base64.getEncoder().encodeToString(widevinePssh(content.id)) + "</cenc:pssh></ContentProtection>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\""
                + (seconds < 0 ? "" : " mediaPresentationDuration=\"PT" + seconds + "S\"") + " profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"><Period>"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">" + protection
                + "<Representation id=\"video\" bandwidth=\"800000\" codecs=\"avc1.4d401f\" width=\"1280\" height=\"720\">"
                + "<BaseURL>" + content.id + "-video.mp4</BaseURL></Representation></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">" + protection
                + "<Representation id=\"audio\" bandwidth=\"128000\" codecs=\"mp4a.40.2\">"
                + "<BaseURL>" + content.id + "-audio.mp4</BaseURL></Representation></AdaptationSet>"
                + "</Period></MPD>\n";
    }

    /** A version 0 'pssh' box for Widevine whose data (the Widevine header) names the item id as its content id (field 4). */
    private static byte[] widevinePssh(String contentId) {
        byte[] id = contentId.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + id.length];
        data[0] = 0x22;
        data[1] = (byte) id.length;
        System.arraycopy(id, 0, data, 2, id.length);
        java.nio.ByteBuffer box = java.nio.ByteBuffer.allocate(32 + data.length);
        box.putInt(32 + data.length).put("pssh".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        for (int i = 0; i < 32; i += 2) {
            box.put((byte) Integer.parseInt(WIDEVINE_SYSTEM_ID.substring(i, i + 2), 16));
        }
        box.putInt(data.length).put(data);
        return box.array();
    }

    /** The challenge response decrypted with the device's key, as the device's store holds it. */
    private String open(String uniqueId, String response) throws IOException {
        return new String(store(uniqueId).decrypt(response.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /** The rights object encrypted with the session's rights token (PET), which the device opens with that token. */
    private String seal(Session session, String value) throws IOException {
        return new String(store(session.uniqueId).encryptWithKey(value.getBytes(StandardCharsets.UTF_8),
                session.pet.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private SecurityStore store(String uniqueId) throws IOException {
        return new SecurityStore(uniqueId, deviceStoreDirectory.getAbsolutePath());
    }

    private static byte[] decodeBase64(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.startsWith("payload=")) {
                // the batch sync posts its JSON raw after "payload="
                params.put("payload", text.substring("payload=".length()));
            } else {
                parseQuery(text, params);
            }
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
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

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
