// Stand-in for libQPCore's local content server: serves one cached file (and the track files beside it) over HTTP on 127.0.0.1.
package nativestub.qpcore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP/1.1 server on a free loopback port that answers GET and HEAD for its file, with byte
 * ranges ("Range: bytes=a-b"), as a media player asks for them.
 */
public final class ContentServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final File mFile;
    private ServerSocket mSocket;
    private Thread mAcceptThread;

    public ContentServer(String path) {
        mFile = new File(path);
    }

    public synchronized void start() throws IOException {
        if (mSocket != null) {
            return;
        }
        mSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        final ServerSocket socket = mSocket;
        mAcceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "LocalContentServer-client");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        // socket closed by stop()
                    }
                }
            }
        }, "LocalContentServer");
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
    }

    public synchronized void stop() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                // already closed
            }
            mSocket = null;
        }
    }

    /**
     * @return the URL of the file, or an empty string while the server is not running.
     */
    public synchronized String getLocalUrl() {
        if (mSocket == null) {
            return "";
        }
        return "http://127.0.0.1:" + mSocket.getLocalPort() + "/" + mFile.getName();
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = client.getOutputStream();
            String requestLine;
            while ((requestLine = in.readLine()) != null && requestLine.length() > 0) {
                String range = null;
                boolean keepAlive = true;
                String header;
                while ((header = in.readLine()) != null && header.length() > 0) {
                    String lower = header.toLowerCase(Locale.US);
                    if (lower.startsWith("range:")) {
                        range = header.substring(6).trim();
                    } else if (lower.startsWith("connection:") && lower.contains("close")) {
                        keepAlive = false;
                    }
                }
                String[] parts = requestLine.split(" ");
                boolean head = parts[0].equals("HEAD");
                File served = fileFor(parts);
                if (!head && !parts[0].equals("GET")) {
                    writeStatus(out, "405 Method Not Allowed", 0, null, null);
                } else if (!served.isFile()) {
                    writeStatus(out, "404 Not Found", 0, null, null);
                } else {
                    sendFile(served, out, range, head);
                }
                out.flush();
                if (!keepAlive) {
                    break;
                }
            }
        } catch (SocketException e) {
            // client went away
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Its file, or a track file kept beside it ("<file name>.<track>", which a cached manifest names). */
    private File fileFor(String[] requestLine) {
        String name = requestLine.length > 1 ? requestLine[1].replaceFirst("^.*/", "").replaceFirst("[?#].*$", "") : "";
        if (name.startsWith(mFile.getName() + ".") && !name.endsWith(".meta")) {
            return new File(mFile.getParentFile(), name);
        }
        return mFile;
    }

    private void sendFile(File served, OutputStream out, String range, boolean head) throws IOException {
        long length = served.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (range != null) {
            Matcher m = RANGE.matcher(range);
            if (m.matches()) {
                if (m.group(1).isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(m.group(2)));
                } else {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(m.group(2)));
                    }
                }
                if (start >= length || start > end) {
                    writeStatus(out, "416 Range Not Satisfiable", 0, "bytes */" + length, null);
                    return;
                }
                partial = true;
            }
        }
        long count = end - start + 1;
        writeStatus(out, partial ? "206 Partial Content" : "200 OK", count,
                partial ? "bytes " + start + "-" + end + "/" + length : null, "application/octet-stream");
        if (head) {
            return;
        }
        RandomAccessFile file = new RandomAccessFile(served, "r");
        try {
            file.seek(start);
            byte[] buffer = new byte[64 * 1024];
            long left = count;
            while (left > 0) {
                int read = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            file.close();
        }
    }

    private static void writeStatus(OutputStream out, String status, long length, String contentRange, String type)
            throws IOException {
        StringBuilder response = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Content-Length: ").append(length).append("\r\n");
        if (contentRange != null) {
            response.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        if (type != null) {
            response.append("Content-Type: ").append(type).append("\r\n");
        }
        response.append("\r\n");
        out.write(response.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
