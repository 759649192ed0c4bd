/*
 * STAND-IN, not the real servers: a small HTTP file server for this machine. It stands in for the
 * two servers the app talks to that can't be had here: the document server (received documents'
 * PDFs, behind the user's credentials) and the server of the readers' best models. It serves the
 * files under its root folder by their path, checks HTTP Basic credentials when it is given some
 * (401 otherwise), and answers 404 for a file it does not have.
 *
 * Start it: java stubs/stubserver/StubServer.java ROOT PORT [USER PASSWORD]
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public final class StubServer implements AutoCloseable {
    private final HttpServer server;

    /** Serves [root] on 127.0.0.1:[port] (0: a free port); [user] null: no credentials asked. */
    public StubServer(File root, int port, String user, String password) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String expected = user == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server.createContext("/", exchange -> {
            try (exchange) {
                if (expected != null && !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.sendResponseHeaders(401, -1);
                    return;
                }
                File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
                if (!file.toPath().startsWith(root.getCanonicalFile().toPath()) || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(new File(args[0]), Integer.parseInt(args[1]),
                args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        System.out.println("serving " + args[0] + " on http://127.0.0.1:" + s.port());
    }
}
