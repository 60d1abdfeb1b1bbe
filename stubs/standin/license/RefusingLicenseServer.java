// Stand-in for the DRM licence proxy: a loopback HTTP server (127.0.0.1, free port) that reads each licence request
// and always refuses it with the modular {code, message} error body; no licence is ever issued.
package standin.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class RefusingLicenseServer implements AutoCloseable {

    /** One request the server received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final ServerSocket serverSocket;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Thread acceptThread;

    public RefusingLicenseServer() throws IOException {
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "RefusingLicenseServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The URL licence requests are posted to. */
    public String getUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/license";
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        // Only a Content-Length header sizes the body here, so a request sent with chunked
        // transfer encoding is recorded with an empty body and refused as a missing challenge,
        // whereas HTTP/1.1 requires servers to accept chunked bodies.
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("content-length")) {
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        requests.add(new Request(parts[0], parts.length > 1 ? parts[1] : "", body));

        String reason = body.length == 0 ? "Missing licence challenge" : "Licence not granted for this device";
        String code = body.length == 0 ? "MissingLicenseChallengeError" : "LicenseAcquisitionError";
        byte[] answer = ("{\"code\":\"" + code + "\",\"message\":\"" + reason + "\"}").getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json\r\nContent-Length: " + answer.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(answer);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
