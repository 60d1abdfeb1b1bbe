// Stand-in for the image host the library's ImageProvider fetches artwork from: a loopback HTTP server (127.0.0.1, free port) serving the images put into it.
package standin.images;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class ImageServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    public ImageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/images/".length());
                byte[] image;
                synchronized (ImageServer.this) {
                    image = images.get(name);
                }
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().add("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
                    exchange.sendResponseHeaders(200, image.length);
                    OutputStream body = exchange.getResponseBody();
                    body.write(image);
                    body.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** Serves the bytes under the name and returns their URL. */
    public synchronized String put(String name, byte[] image) {
        images.put(name, image);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
