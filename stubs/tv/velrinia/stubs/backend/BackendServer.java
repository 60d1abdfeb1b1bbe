// Stand-in for the app's REST backend (api-*.video.example / api-*.videoapp.example, not available): a loopback HTTP(S) server with users, sessions, playlists, download records, a catalogue file, OTPs and unpaid payments.
package tv.velrinia.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves the endpoints that ApiInterface and ApiRequestHelper call, on 127.0.0.1 and a free port.
 * It also acts as the HTTPS proxy the app's hosts are routed through: a CONNECT to an api host is
 * answered with TLS under a certificate made at start for those hosts. {@link #installAsProxy()}
 * is the setting that points the code's hosts at this machine (https.proxyHost/Port and the
 * trust store). OTPs are generated per request and printed; payments stay unpaid unless
 * {@link #markPaymentPaid(String)} is called, and only that or {@link #givePlan} gives an account a plan.
 */
public final class BackendServer {

    static final String[] HOSTS = {"api-prod.video.example", "api-staging.video.example", "api-nightly.video.example",
            "api-prod.videoapp.example", "api-staging.videoapp.example", "api-nightly.videoapp.example"};
    private static final String STORE_PASSWORD = "backend-standin";
    static final int TRIAL_SECONDS = 30;
    static final int FEED_PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SSLContext sslContext;
    private final File keyStoreFile;
    private final JsonObject catalogue;

    // State
    private final Map<String, String> devices = new HashMap<>();           // signature -> device id
    private final Map<String, User> users = new LinkedHashMap<>();         // user id -> user
    private final Map<String, String> sessions = new HashMap<>();          // token -> user id
    private final Map<String, String> otps = new HashMap<>();              // contact -> current OTP
    private final Map<String, Pending> pendingSignups = new HashMap<>();   // contact -> registration
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Set<String> verifiedOnDevice = new LinkedHashSet<>();      // signature + " " + contact, OTP checked
    private final Map<String, String> guests = new HashMap<>();            // signature -> account made by skip login
    private final List<String> requestLog = new ArrayList<>();

    static final class User {
        String id;
        String phone;
        String countryCode;
        String email;
        String country = "SG";
        int registrationStatus;
        final Set<String> favorites = new LinkedHashSet<>();
        final Set<String> bookmarks = new LinkedHashSet<>();
        final Map<String, Integer> history = new LinkedHashMap<>();
        final Map<String, String> downloads = new LinkedHashMap<>();  // title id -> device signature
        String paidPlan;
        long planEnd;                                                   // when paidPlan ends (ms since the epoch)

        /** A plan is paid for and has not ended: full play, no trial. */
        boolean planActive() {
            return paidPlan != null && planEnd > System.currentTimeMillis();
        }
    }

    static final class Pending {
        String id;
        String phone;
        String countryCode;
        String email;
        String country;
    }

    public static final class Payment {
        public final String id;
        public final String planId;
        public final String userId;
        volatile boolean paid;

        Payment(String id, String planId, String userId) {
            this.id = id;
            this.planId = planId;
            this.userId = userId;
        }

        public boolean isPaid() {
            return paid;
        }
    }

    private BackendServer(File catalogueFile) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(catalogueFile), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        keyStoreFile = createKeyStore();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts on a free loopback port with the catalogue file shipped beside this class. */
    public static BackendServer start() throws Exception {
        String path = System.getProperty("backend.catalogue", "stubs/tv/velrinia/stubs/backend/catalog.json");
        final BackendServer server = new BackendServer(new File(path));
        Thread acceptor = new Thread(server::acceptLoop, "backend-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[backend] listening on 127.0.0.1:" + server.getPort());
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The setting that routes the app's https hosts here: this server becomes the JVM's HTTPS
     * proxy, and its certificate the trusted one.
     */
    public void installAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(getPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() throws IOException {
        serverSocket.close();
        pool.shutdownNow();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** The OTP last sent to a phone ("countryCode-phone") or e-mail address; it was also printed. */
    public synchronized String latestOtp(String contact) {
        return otps.get(contact);
    }

    /** An account registered earlier with a verified phone ("countryCode", "phone"); returns its id. */
    public synchronized String addPhoneUser(String countryCode, String phone) {
        User user = newUser(phone, countryCode, null);
        user.registrationStatus = 1;
        return user.id;
    }

    /** An account registered earlier with a verified phone and e-mail; returns its id. */
    public synchronized String addPhoneEmailUser(String countryCode, String phone, String email) {
        User user = newUser(phone, countryCode, email);
        user.registrationStatus = 3;
        return user.id;
    }

    private User newUser(String phone, String countryCode, String email) {
        User user = new User();
        user.id = "u-" + (users.size() + 1);
        user.phone = phone;
        user.countryCode = countryCode;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    /** A test's own call settles a payment; nothing else does. The plan runs for its duration in days. */
    public synchronized void markPaymentPaid(String paymentId) {
        Payment payment = payments.get(paymentId);
        if (payment != null) {
            payment.paid = true;
            givePlan(payment.userId, payment.planId,
                    System.currentTimeMillis() + planById(payment.planId).get("duration").getAsLong() * 86400000L);
        }
    }

    /** A test's own call gives the account a plan that ends at endsAt (ms since the epoch); nothing else does. */
    public synchronized void givePlan(String userId, String planId, long endsAt) {
        users.get(userId).paidPlan = planId;
        users.get(userId).planEnd = endsAt;
    }

    public synchronized List<Payment> getPayments() {
        return new ArrayList<>(payments.values());
    }

    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    // ---------------------------------------------------------------- transport

    private static File createKeyStore() throws Exception {
        File dir = Files.createTempDirectory("backend-standin").toFile();
        File store = new File(dir, "backend.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < HOSTS.length; i++) {
            san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS[i]);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", store.getAbsolutePath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        byte[] output = readAll(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        return store;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            if ("CONNECT".equals(request.method)) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = request.target.split(":")[0];
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, s.getPort(), false);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    InputStream tin = new BufferedInputStream(t.getInputStream());
                    OutputStream tout = t.getOutputStream();
                    Request inner;
                    while ((inner = Request.read(tin)) != null) {
                        respond(inner, tout);
                    }
                }
            } else {
                respond(request, s.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void respond(Request request, OutputStream out) throws IOException {
        Response response;
        try {
            response = handle(request);
        } catch (RuntimeException e) {
            response = error(500, "-1", "Server error: " + e);
        }
        byte[] body = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            default: return "Error";
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    static final class Request {
        String method;
        String target;
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        String body = "";

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts.length > 1 ? parts[1] : "/";
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    r.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            if (!"CONNECT".equals(r.method)) {
                if (r.headers.containsKey("content-length")) {
                    int length = Integer.parseInt(r.headers.get("content-length"));
                    byte[] data = new byte[length];
                    int read = 0;
                    while (read < length) {
                        int n = in.read(data, read, length - read);
                        if (n < 0) break;
                        read += n;
                    }
                    r.body = new String(data, 0, read, StandardCharsets.UTF_8);
                } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    int size;
                    while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                        for (int i = 0; i < size; i++) data.write(in.read());
                        readLine(in);
                    }
                    readLine(in);
                    r.body = new String(data.toByteArray(), StandardCharsets.UTF_8);
                }
                String target = r.target;
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    target = target.substring(target.indexOf('/', target.indexOf("//") + 2));
                }
                int q = target.indexOf('?');
                r.path = q < 0 ? target : target.substring(0, q);
                if (q >= 0) {
                    for (String pair : target.substring(q + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            r.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                }
                if (r.path.startsWith("/1.0/")) {
                    r.path = r.path.substring(5);
                } else if (r.path.startsWith("/")) {
                    r.path = r.path.substring(1);
                }
            }
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') {
                    int len = line.length();
                    return len > 0 && line.charAt(len - 1) == '\r' ? line.substring(0, len - 1) : line.toString();
                }
                line.append((char) c);
            }
            return line.length() == 0 ? null : line.toString();
        }

        JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        String bearer() {
            String auth = headers.get("authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }
    }

    static final class Response {
        final int status;
        final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- API

    private Response ok(JsonElement body) {
        return new Response(200, gson.toJson(body));
    }

    private Response error(int status, String code, String detail) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Response(status, gson.toJson(body));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private synchronized Response handle(Request r) {
        requestLog.add(r.method + " " + r.path);
        String[] seg = r.path.split("/");
        String head = seg[0];
        String signature = r.headers.get("device-signature");

        if (r.path.equals("client/activate") && r.method.equals("POST")) {
            return clientActivate(r.json());
        }
        if (head.equals("pay") && seg.length == 3 && seg[2].equals("verify")) {
            // the payment page's verify link (execute's verifyUrl), asked with no app headers
            Payment payment = payments.get(seg[1]);
            if (payment == null) {
                return error(404, "4004", "Payment not found");
            }
            JsonObject transaction = new JsonObject();
            transaction.addProperty("id", payment.id);
            transaction.addProperty("status", payment.paid);
            JsonObject out = new JsonObject();
            out.add("transaction", transaction);
            return ok(out);
        }
        if (empty(signature) || !devices.containsKey(signature)) {
            return error(403, "3030", "Token is not allowed access from this client");
        }
        switch (head) {
            case "setup":
                return setup();
            case "signin":
            case "signup":
            case "otp":
                return registration(r, signature);
            case "test":
                return new Response(204, null);
            default:
                break;
        }
        User user = userFor(r);
        if (user == null) {
            return error(401, "8017", "Invalid Session Token");
        }
        switch (head) {
            case "auth":
                sessions.remove(r.bearer());
                return new Response(204, null);
            case "account":
                if (r.path.equals("account/token")) {
                    return ok(evergent(user));
                }
                return ok(signInStatus(user, r.bearer(), null));
            case "catalog":
                return catalog(r, seg, user);
            case "discover":
                return discover(r, seg, user);
            case "playlist":
                return playlist(r, seg, user);
            case "download":
                return download(r, seg, user, signature);
            case "client":
                return references();
            case "plan":
                return plan(r, seg, user);
            default:
                return error(404, "-1", "Unknown path " + r.path);
        }
    }

    private User userFor(Request r) {
        String token = r.bearer();
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    private Response clientActivate(JsonObject body) {
        String deviceId = str(body, "device_id");
        if (empty(deviceId)) {
            return error(400, "-1", "device_id is required");
        }
        String signature = "ds-" + UUID.randomUUID();
        devices.put(signature, deviceId);
        JsonObject settings = new JsonObject();
        for (String key : new String[]{"SIGNUP", "DOWNLOAD", "PLAYBACK", "NAV_DISCOVER", "NAV_BROWSE", "NAV_ACTIVITY", "NAV_PROFILE",
                "OVERFLOW_SETTINGS", "OVERFLOW_ACCOUNT", "OVERFLOW_SUPPORT", "BROWSE_SEARCH", "ACTIVITY_DOWNLOADS", "ACTIVITY_PLAYLISTS",
                "ACTIVITY_HISTORY", "PROFILE_FAVORITES", "SETTING_MOBILEDATA", "SETTING_AUTOPLAY", "SETTING_LANGUAGE",
                "ACCOUNT_MYPLAN", "ACCOUNT_PAYMENT", "ACCOUNT_DEVICES", "ACCOUNT_SESSIONS"}) {
            settings.addProperty(key, true);
        }
        settings.addProperty("REQUEST_TIMEOUT", 30);
        settings.addProperty("USER_DEFAULT_AUDIO", "eng");
        settings.addProperty("USER_DEFAULT_SUBTITLE", "eng");
        settings.addProperty("USER_DEFAULT_LANGUAGE", "eng");
        settings.addProperty("USER_DOWNLOAD_QUALITY", "standard");
        JsonObject out = new JsonObject();
        out.addProperty("device_signature", signature);
        out.addProperty("country", "SG");
        out.add("settings", settings);
        return ok(out);
    }

    private Response setup() {
        JsonObject out = new JsonObject();
        out.addProperty("allowSignup", "true");
        out.addProperty("requestId", UUID.randomUUID().toString());
        out.addProperty("countryCode", "65");
        out.addProperty("roaming", "false");
        out.addProperty("country", "SG");
        return ok(out);
    }

    private static String contactOf(JsonObject body) {
        String phone = str(body, "phoneNumber");
        if (!empty(phone)) {
            return str(body, "countryCode") + "-" + phone;
        }
        String email = str(body, "email");
        return empty(email) ? null : email.toLowerCase(Locale.ROOT);
    }

    private User findUser(String contact) {
        for (User u : users.values()) {
            if (contact.equals(u.countryCode + "-" + u.phone) || contact.equalsIgnoreCase(String.valueOf(u.email))) {
                return u;
            }
        }
        return null;
    }

    private void sendOtp(String contact) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        otps.put(contact, otp);
        System.out.println("[backend] OTP for " + contact + ": " + otp);
    }

    private Response registration(Request r, String signature) {
        JsonObject body = r.json();
        String contact = contactOf(body);
        String path = r.path;
        boolean byPhone = !empty(str(body, "phoneNumber"));
        if (path.equals("signin") || path.equals("signup") || path.equals("otp/resend") || path.equals("signin/otp/resend")) {
            if (contact == null) {
                return path.equals("signup") || path.equals("signin") ? guest(path, signature)
                        : error(400, "1150", "Email does not follow a valid format");
            }
            User user = findUser(contact);
            if (path.equals("signin") && user == null) {
                return error(404, "2000", "Account does not exist");
            }
            if (path.equals("signin") && verifiedOnDevice.remove(signature + " " + contact)) {
                // the code was just checked on this device: the sign-in gets its session
                String token = "tk-" + UUID.randomUUID();
                sessions.put(token, user.id);
                return ok(signInStatus(user, token, null));
            }
            if (path.equals("signup") && user != null) {
                return byPhone ? error(409, "2094", "Phone number is not available") : error(409, "2095", "Email is already in use");
            }
            if (path.equals("signup")) {
                Pending p = new Pending();
                p.id = "reg-" + UUID.randomUUID();
                p.phone = str(body, "phoneNumber");
                p.countryCode = str(body, "countryCode");
                p.email = str(body, "email");
                p.country = str(body, "country");
                pendingSignups.put(contact, p);
            }
            JsonObject sending = sendCode(contact, byPhone);
            JsonObject out = new JsonObject();
            out.addProperty("id", user != null ? user.id : pendingSignups.get(contact).id);
            // an e-mail sign-in whose link isn't opened yet answers "link sent" (0), as the callbacks read it
            out.addProperty("registration_status", user != null && (byPhone || !path.equals("signin")) ? user.registrationStatus : 0);
            out.add("sending_status", sending);
            return ok(out);
        }
        if (path.endsWith("/verify/phone") || path.endsWith("/verify/email")) {
            String code = str(body, "token");
            if (contact == null || code == null || !code.equals(otps.get(contact))) {
                return error(400, "2005", "Password is incorrect");
            }
            otps.remove(contact);
            User user = findUser(contact);
            if (user == null) {
                Pending p = pendingSignups.remove(contact);
                if (p == null) {
                    return error(404, "2000", "Account does not exist");
                }
                user = newUser(p.phone, p.countryCode, p.email);
                if (!empty(p.country)) user.country = p.country;
            }
            // 1 phone, 2 e-mail, 3 both: the forms SessionManager.getAccountIdentifier reads
            user.registrationStatus = !empty(user.phone) && !empty(user.email) ? 3 : (!empty(user.phone) ? 1 : 2);
            String token = "tk-" + UUID.randomUUID();
            sessions.put(token, user.id);
            verifiedOnDevice.add(signature + " " + contact);
            return ok(signInStatus(user, token, null));
        }
        if (path.equals("signup/update")) {
            // the update carries its session token in the body (sessionToken), with no Authorization header
            String token = r.bearer() != null ? r.bearer() : str(body, "sessionToken");
            User user = token == null || !sessions.containsKey(token) ? null : users.get(sessions.get(token));
            if (user == null) {
                return error(401, "8017", "Invalid Session Token");
            }
            String email = str(body, "email");
            if (!empty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(400, "1150", "Email does not follow a valid format");
            }
            if (!empty(email)) user.email = email;
            if (!empty(str(body, "phoneNumber"))) {
                user.phone = str(body, "phoneNumber");
                user.countryCode = str(body, "countryCode");
            }
            // a new e-mail gets the code (its link verifies it on signup/update/verify/email), and
            // the answer says the e-mail is what awaits its code (2); the phone stays verified
            JsonObject sending = empty(email) ? sendCode(contact, byPhone) : sendCode(email.toLowerCase(Locale.ROOT), false);
            JsonObject out = new JsonObject();
            out.addProperty("registration_status", empty(email) ? user.registrationStatus : 2);
            out.add("sending_status", sending);
            return ok(out);
        }
        return error(404, "-1", "Unknown path " + path);
    }

    /**
     * Skip login: a sign-up with neither phone nor e-mail makes this device's account with no
     * details (registration status 0); a sign-in with neither signs that account in.
     */
    private Response guest(String path, String signature) {
        String id = guests.get(signature);
        if (path.equals("signup")) {
            if (id == null) {
                id = newUser(null, null, null).id;
                guests.put(signature, id);
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("registration_status", 0);
            return ok(out);
        }
        if (id == null) {
            return error(400, "1150", "Email does not follow a valid format");
        }
        String token = "tk-" + UUID.randomUUID();
        sessions.put(token, id);
        return ok(signInStatus(users.get(id), token, null));
    }

    /** Sends the contact a new code; the sending status the app reads ("sms" for a phone). */
    private JsonObject sendCode(String contact, boolean byPhone) {
        sendOtp(contact);
        JsonObject sending = new JsonObject();
        sending.addProperty("success", true);
        sending.addProperty("type", byPhone ? "sms" : "email");
        return sending;
    }

    private JsonObject evergent(User user) {
        JsonObject e = new JsonObject();
        e.addProperty("spAccountID", "ev-" + user.id);
        e.addProperty("sessionToken", "evs-" + user.id);
        e.addProperty("channelPartnerID", "VELRINIA_SG");
        e.addProperty("countryOfRegistration", user.country);
        e.addProperty("countryOfLogin", user.country);
        e.addProperty("HMAC", Integer.toHexString(user.id.hashCode()));
        e.addProperty("sessionExpiryTime", Long.toString(System.currentTimeMillis() + 86400000L));
        e.addProperty("accountStatus", user.planActive() ? "ACTIVE" : "REGISTERED");
        e.addProperty("activated", true);
        e.addProperty("isVerified", true);
        e.addProperty("payeeType", "self");
        e.addProperty("sku", user.paidPlan == null ? "" : user.paidPlan);
        e.addProperty("isRecurringSubscription", false);
        e.addProperty("subscriptionExpDateTime", Long.toString(user.planEnd));
        // a plan the account had has ended (an account that never paid has none to expire)
        e.addProperty("subscriptionExpired", user.paidPlan != null && !user.planActive());
        return e;
    }

    private JsonObject signInStatus(User user, String token, JsonObject sending) {
        JsonObject basic = new JsonObject();
        basic.addProperty("email", user.email);
        basic.addProperty("phone_number", user.phone);
        basic.addProperty("country_code", user.countryCode);
        basic.addProperty("country", user.country);
        JsonObject plan = new JsonObject();
        plan.addProperty("expired", !user.planActive());
        JsonObject out = new JsonObject();
        out.addProperty("id", user.id);
        out.addProperty("registration_status", user.registrationStatus);
        out.addProperty("token", token);
        out.addProperty("from_facebook", false);
        out.add("basic", basic);
        out.add("evergent", evergent(user));
        out.add("plan", plan);
        if (sending != null) out.add("sending_status", sending);
        return out;
    }

    // catalogue

    private JsonObject title(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The attributes that say whether a title, or an episode on its own, may be downloaded. */
    private JsonObject downloadable(String id) {
        JsonObject t = title(id);
        return t != null ? t.getAsJsonObject("attributes") : episode(id);
    }

    private JsonObject episode(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("titles")) {
            JsonObject attributes = e.getAsJsonObject().getAsJsonObject("attributes");
            if (attributes.has("episodes")) {
                for (JsonElement episode : attributes.getAsJsonArray("episodes")) {
                    if (episode.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return episode.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject personal(JsonObject title, User user) {
        JsonObject copy = title.deepCopy();
        JsonObject attributes = copy.getAsJsonObject("attributes");
        String id = copy.get("id").getAsString();
        attributes.addProperty("id", id);
        attributes.addProperty("favorite", user.favorites.contains(id));
        attributes.addProperty("bookmark", user.bookmarks.contains(id));
        if (user.history.containsKey(id)) {
            attributes.addProperty("position", user.history.get(id));
            attributes.addProperty("watched", true);
        }
        return copy;
    }

    private JsonObject list(Iterable<String> ids, User user) {
        JsonArray data = new JsonArray();
        for (String id : ids) {
            JsonObject t = title(id);
            if (t != null) data.add(personal(t, user));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        JsonObject meta = new JsonObject();
        meta.addProperty("page", "1");
        meta.addProperty("pages", 1);
        meta.addProperty("size", data.size());
        meta.addProperty("total", data.size());
        out.add("meta", meta);
        return out;
    }

    private List<String> allIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("titles")) ids.add(e.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    private Response catalog(Request r, String[] seg, User user) {
        String kind = seg.length > 1 ? seg[1] : "";
        String id = seg.length > 2 ? seg[2] : null;
        if (kind.equals("tags")) {
            return references();
        }
        if (kind.equals("tag")) {
            List<String> ids = new ArrayList<>();
            for (String t : allIds()) {
                for (JsonElement g : title(t).getAsJsonObject("attributes").getAsJsonArray("genres")) {
                    if (g.getAsJsonObject().get("tag").getAsString().equals(id)) ids.add(t);
                }
            }
            return ok(list(ids, user));
        }
        JsonObject title = id == null ? null : title(id);
        // an episode plays on its own: its play info is asked with the episode's id
        JsonObject episode = title == null && id != null && kind.equals("play") ? episode(id) : null;
        if (title == null && episode == null) {
            return error(404, "4004", "Title not found");
        }
        switch (kind) {
            case "title": {
                JsonArray data = new JsonArray();
                data.add(personal(title, user));
                JsonObject out = new JsonObject();
                out.add("data", data);
                return ok(out);
            }
            case "related": {
                List<String> ids = allIds();
                ids.remove(id);
                return ok(list(ids, user));
            }
            case "play": {
                if (r.method.equals("PUT")) {
                    JsonObject body = r.json();
                    user.history.put(id, body.has("position") ? body.get("position").getAsInt() : 0);
                    return new Response(204, null);
                }
                String played = id;
                if (episode == null && title.getAsJsonObject("attributes").has("episodes")) {
                    // a show plays an episode, named by "id": the one last watched, else the first
                    JsonArray episodes = title.getAsJsonObject("attributes").getAsJsonArray("episodes");
                    episode = episodes.get(0).getAsJsonObject();
                    for (String watched : user.history.keySet()) {
                        for (JsonElement e : episodes) {
                            if (e.getAsJsonObject().get("id").getAsString().equals(watched)) episode = e.getAsJsonObject();
                        }
                    }
                    played = episode.get("id").getAsString();
                }
                JsonObject quickplay = episode != null ? episode.getAsJsonObject("quickplay")
                        : title.getAsJsonObject("attributes").getAsJsonObject("quickplay");
                JsonObject out = new JsonObject();
                out.addProperty("id", played);
                out.addProperty("assetId", quickplay.get("assetId").getAsString());
                out.addProperty("position", user.history.containsKey(played) ? user.history.get(played) : 0);
                out.addProperty("hmac", Integer.toHexString((user.id + id).hashCode()));
                out.addProperty("session", "evs-" + user.id);
                out.addProperty("expiry", Long.toString(System.currentTimeMillis() + 3600000L));
                out.addProperty("travel", "false");
                out.addProperty("channelPartnerID", "VELRINIA_SG");
                out.addProperty("countryOfRegistration", user.country);
                out.addProperty("countryOfLogin", user.country);
                // the form MediaJsonParser.applyResumeState reads: the stream's session under "quickplay",
                // and a trial (in seconds) for an account with no running paid plan
                out.add("quickplay", out.deepCopy());
                out.addProperty("isTrial", !user.planActive());
                out.addProperty("trialDuration", TRIAL_SECONDS);
                return ok(out);
            }
            default:
                return error(404, "-1", "Unknown path " + r.path);
        }
    }

    private Response discover(Request r, String[] seg, User user) {
        String kind = seg.length > 1 ? seg[1] : "";
        switch (kind) {
            case "feed": {
                // paged by the cursor "next": each page's meta.next is where the following page
                // starts; past the last row a page is empty and its meta.next stays at the end
                JsonArray shelves = catalogue.getAsJsonArray("shelves");
                // after the shelves, one single-title post: the catalogue's newest release
                int rows = shelves.size() + 1;
                int from = Math.min(rows, Integer.parseInt(r.query.getOrDefault("next", "0")));
                int to = Math.min(rows, from + FEED_PAGE_SIZE);
                JsonArray data = new JsonArray();
                for (int i = from; i < to; i++) {
                    if (i == shelves.size()) {
                        data.add(newestRelease(user));
                        continue;
                    }
                    JsonObject shelf = shelves.get(i).getAsJsonObject();
                    JsonArray titles = new JsonArray();
                    for (JsonElement id : shelf.getAsJsonArray("titles")) {
                        JsonObject t = personal(title(id.getAsString()), user);
                        titles.add(t.getAsJsonObject("attributes"));
                    }
                    JsonObject attributes = new JsonObject();
                    attributes.addProperty("name", shelf.get("name").getAsString());
                    attributes.add("titles", titles);
                    // the phone's feed reads a row's title and its titles under options
                    attributes.addProperty("title", shelf.get("name").getAsString());
                    JsonObject options = new JsonObject();
                    options.add("titles", titles);
                    attributes.add("options", options);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", shelf.get("id").getAsString());
                    row.addProperty("type", "COLLECTION");
                    row.add("attributes", attributes);
                    data.add(row);
                }
                JsonObject meta = new JsonObject();
                meta.addProperty("next", Integer.toString(to));
                JsonObject out = new JsonObject();
                out.add("data", data);
                out.add("meta", meta);
                return ok(out);
            }
            case "spotlight": {
                // the spotlight's entries carry the title's fields at their top level
                int size = r.query.containsKey("size") ? Integer.parseInt(r.query.get("size")) : 5;
                JsonArray data = new JsonArray();
                for (String id : allIds()) {
                    if (data.size() >= size) break;
                    JsonObject t = personal(title(id), user);
                    JsonObject entry = t.getAsJsonObject("attributes");
                    entry.addProperty("type", t.get("type").getAsString());
                    data.add(entry);
                }
                JsonObject out = new JsonObject();
                out.add("data", data);
                return ok(out);
            }
            case "search":
            case "autocomplete": {
                String q = r.query.getOrDefault("q", r.query.getOrDefault("term", "")).toLowerCase(Locale.ROOT);
                List<String> ids = new ArrayList<>();
                for (String id : allIds()) {
                    if (title(id).getAsJsonObject("attributes").get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)) ids.add(id);
                }
                // a search narrows to its type ("as") and to titles of any of its genres ("tags", labels or tags), sorted by title if asked
                List<String> tags = java.util.Arrays.asList(r.query.getOrDefault("tags", "").toLowerCase(Locale.ROOT).split(","));
                ids.removeIf(id -> {
                    JsonObject a = title(id).getAsJsonObject("attributes");
                    boolean tagged = !r.query.containsKey("tags");
                    for (JsonElement g : a.has("genres") ? a.getAsJsonArray("genres") : new JsonArray()) {
                        tagged |= tags.contains(g.getAsJsonObject().get("label").getAsString().toLowerCase(Locale.ROOT))
                                || tags.contains(g.getAsJsonObject().get("tag").getAsString().toLowerCase(Locale.ROOT));
                    }
                    return !tagged || (r.query.containsKey("as") && !a.get("as").getAsString().equals(r.query.get("as")));
                });
                if (r.query.containsKey("order")) {
                    ids.sort(java.util.Comparator.comparing((String id) -> title(id).getAsJsonObject("attributes").get("title").getAsString()));
                    if (r.query.get("order").equals("desc")) java.util.Collections.reverse(ids);
                }
                return ok(list(ids, user));
            }
            case "channel": {
                String id = seg.length > 2 ? seg[2] : "";
                for (JsonElement e : catalogue.getAsJsonArray("shelves")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        List<String> ids = new ArrayList<>();
                        for (JsonElement t : e.getAsJsonObject().getAsJsonArray("titles")) ids.add(t.getAsString());
                        // the collection itself (its header's name) in "included"
                        JsonObject included = new JsonObject();
                        included.addProperty("id", id);
                        included.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                        JsonObject out = list(ids, user);
                        out.add("included", included);
                        return ok(out);
                    }
                }
                return error(404, "4004", "Channel not found");
            }
            case "channels":
            case "web":
            case "browse": {
                JsonArray data = new JsonArray();
                for (JsonElement e : catalogue.getAsJsonArray("shelves")) {
                    JsonObject attributes = new JsonObject();
                    attributes.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", e.getAsJsonObject().get("id").getAsString());
                    row.addProperty("type", "CHANNEL");
                    row.add("attributes", attributes);
                    data.add(row);
                }
                JsonObject out = new JsonObject();
                out.add("data", data);
                return ok(out);
            }
            default:
                return ok(list(allIds(), user));
        }
    }

    /** A SINGLE_VERTICAL feed row of the newest title: its post under options.title, and as a one-title shelf under titles. */
    private JsonObject newestRelease(User user) {
        String newest = null;
        for (String id : allIds()) {
            if (newest == null || year(id) > year(newest)) newest = id;
        }
        JsonObject title = personal(title(newest), user).getAsJsonObject("attributes");
        JsonObject options = new JsonObject();
        options.add("title", title);
        JsonArray titles = new JsonArray();
        titles.add(title);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("name", "Newest release");
        attributes.addProperty("title", "Newest release");
        attributes.addProperty("published_at_friendly", title.getAsJsonObject("meta").get("releaseYear").getAsString());
        attributes.add("titles", titles);
        attributes.add("options", options);
        JsonObject row = new JsonObject();
        row.addProperty("id", "newest-" + newest);
        row.addProperty("type", "SINGLE_VERTICAL");
        row.add("attributes", attributes);
        return row;
    }

    private int year(String id) {
        return Integer.parseInt(title(id).getAsJsonObject("attributes").getAsJsonObject("meta").get("releaseYear").getAsString());
    }

    private static List<String> items(JsonObject body) {
        List<String> ids = new ArrayList<>();
        if (body.has("items")) {
            for (JsonElement e : body.getAsJsonArray("items")) ids.add(e.getAsString());
        }
        return ids;
    }

    private Response playlist(Request r, String[] seg, User user) {
        String kind = seg.length > 1 ? seg[1] : "";
        Set<String> set = kind.equals("favorites") ? user.favorites : kind.equals("bookmark") ? user.bookmarks : null;
        if (kind.equals("history") || kind.equals("watched")) {
            if (r.method.equals("DELETE")) {
                for (String id : items(r.json())) user.history.remove(id);
            }
            return ok(list(user.history.keySet(), user));
        }
        if (set == null) {
            return ok(list(user.favorites, user));
        }
        switch (r.method) {
            case "PUT":
            case "POST":
                for (String id : items(r.json())) {
                    if (title(id) == null) return error(404, "4004", "Title not found");
                    set.add(id);
                }
                return ok(list(set, user));
            case "DELETE":
                for (String id : items(r.json())) set.remove(id);
                return ok(list(set, user));
            default:
                return ok(list(set, user));
        }
    }

    private Response download(Request r, String[] seg, User user, String signature) {
        String kind = seg.length > 1 ? seg[1] : "";
        switch (kind) {
            case "able": {
                String id = seg.length > 2 ? seg[2] : "";
                JsonObject t = downloadable(id);
                int count = user.downloads.size();
                JsonObject out = new JsonObject();
                out.addProperty("downloadCounter", count);
                out.addProperty("queueCounter", 0);
                out.addProperty("canDownload", t != null && t.get("downloadable").getAsBoolean() && count < 5);
                out.addProperty("canQueue", count < 5);
                return ok(out);
            }
            case "title": {
                if (r.method.equals("DELETE")) {
                    String id = seg.length > 2 ? seg[2] : "";
                    return user.downloads.remove(id) != null ? new Response(204, null) : error(404, "4004", "Download not found");
                }
                String id = str(r.json(), "title_id");
                JsonObject t = id == null ? null : downloadable(id);
                if (t == null || !t.get("downloadable").getAsBoolean()) {
                    return error(400, "5012", "Title is not downloadable");
                }
                if (user.downloads.containsKey(id)) {
                    return error(409, "5018", "Already enqueued");
                }
                user.downloads.put(id, signature);
                return new Response(204, null);
            }
            case "list": {
                JsonArray data = new JsonArray();
                for (Map.Entry<String, String> d : user.downloads.entrySet()) {
                    JsonObject t = title(d.getKey());
                    JsonObject a = t != null ? t.getAsJsonObject("attributes") : episode(d.getKey());
                    if (a == null) continue;
                    JsonObject device = new JsonObject();
                    device.addProperty("model", devices.get(d.getValue()));
                    device.addProperty("signature", d.getValue());
                    device.addProperty("useragent", "HooqAndroid");
                    JsonArray deviceList = new JsonArray();
                    deviceList.add(device);
                    JsonObject attributes = new JsonObject();
                    attributes.addProperty("as", t != null ? t.get("type").getAsString() : "EPISODE");
                    attributes.addProperty("title", a.get("title").getAsString());
                    attributes.addProperty("running_time", Long.parseLong(a.get("running_time").getAsString()));
                    attributes.add("devices", deviceList);
                    JsonObject row = new JsonObject();
                    row.addProperty("id", d.getKey());
                    row.addProperty("type", "DOWNLOADED");
                    row.add("attributes", attributes);
                    data.add(row);
                }
                JsonObject out = new JsonObject();
                out.add("data", data);
                return ok(out);
            }
            default:
                return error(404, "-1", "Unknown path " + r.path);
        }
    }

    private Response references() {
        JsonObject out = new JsonObject();
        out.add("genres", catalogue.getAsJsonArray("genres").deepCopy());
        out.add("languages", catalogue.getAsJsonObject("languages").deepCopy());
        return ok(out);
    }

    private Response plan(Request r, String[] seg, User user) {
        String kind = seg.length > 1 ? seg[1] : "";
        switch (kind) {
            case "available": {
                JsonObject out = new JsonObject();
                out.add("data", catalogue.getAsJsonArray("plans").deepCopy());
                return ok(out);
            }
            case "details": {
                // the payment methods of the plan asked for (its cname, sent as "duration"): each
                // method's id is what the app executes, so it names that plan
                JsonObject chosen = planByCname(r.query.get("duration"));
                if (chosen == null) {
                    return error(404, "4004", "Plan not found");
                }
                JsonArray channels = catalogue.getAsJsonArray("paymentChannels").deepCopy();
                for (JsonElement c : channels) {
                    c.getAsJsonObject().addProperty("id", chosen.get("id").getAsString());
                }
                JsonObject out = new JsonObject();
                out.add("channels", channels);
                return ok(out);
            }
            case "current": {
                JsonObject settings = new JsonObject();
                settings.addProperty("blocking", false);
                settings.addProperty("manage_plan", true);
                settings.addProperty("cancel_plan", user.planActive());
                settings.addProperty("voucher_code", true);
                JsonObject plan = new JsonObject();
                JsonObject paid = user.paidPlan == null ? null : planById(user.paidPlan);
                plan.addProperty("recurring", paid != null && paid.get("recurrence_type").getAsInt() == 1);
                plan.addProperty("now", System.currentTimeMillis());
                plan.addProperty("ios", false);
                plan.addProperty("expired", !user.planActive());
                if (paid != null) {
                    // a paid plan's term: when it ends or bills again
                    plan.addProperty("expiredOn", user.planEnd);
                    plan.addProperty("nextBillOn", user.planEnd);
                }
                JsonArray plans = new JsonArray();
                plans.add(plan);
                JsonObject out = new JsonObject();
                out.add("settings", settings);
                out.add("plan", plans);
                return ok(out);
            }
            case "redeem": {
                // No voucher is known to this stand-in, so every code is refused.
                JsonObject result = new JsonObject();
                result.addProperty("success", false);
                result.addProperty("message", "Voucher code is not valid");
                JsonObject out = new JsonObject();
                out.add("result", result);
                return ok(out);
            }
            case "execute": {
                String planId = str(r.json(), "planId");
                if (planById(planId) == null) {
                    return error(404, "4004", "Plan not found");
                }
                Payment payment = new Payment("pay-" + (payments.size() + 1), planId, user.id);
                payments.put(payment.id, payment);
                JsonObject action = new JsonObject();
                action.addProperty("paymentUrl", "https://api-prod.videoapp.example/pay/" + payment.id);
                action.addProperty("verifyUrl", "https://api-prod.videoapp.example/pay/" + payment.id + "/verify");
                JsonObject out = new JsonObject();
                out.add("action", action);
                return ok(out);
            }
            default:
                return error(404, "-1", "Unknown path " + r.path);
        }
    }

    private JsonObject planByCname(String cname) {
        for (JsonElement e : catalogue.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("cname").getAsString().equals(cname)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject planById(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Runs the stand-in on its own until killed, printing its port. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("[backend] proxy for " + String.join(", ", HOSTS) + " at 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
