/*
 * Lets tests check the exact HTTP traffic the activity sends. Each exchange is recorded as method,
 * URI and URL-decoded body, separated by spaces, then answered with the constructor's status and
 * body. Tests open it in try-with-resources so that close stops the server.
 */
package jp.co.evbelio.pongo_combo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An HTTP server on the loopback address: answers every path with one status and body, keeps the requests. */
class LocalServer implements AutoCloseable {
    /**
     * Synchronized because the handler adds entries on the server's thread while the test thread
     * reads them.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    LocalServer(final int status, final byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An empty body still leaves the trailing space, as in GET /get?a=1&b=2 followed by a
            // space.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + URLDecoder.decode(sent, StandardCharsets.UTF_8));
            // A length of -1 tells HttpServer that no body follows, and otherwise the exact length
            // is declared.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
