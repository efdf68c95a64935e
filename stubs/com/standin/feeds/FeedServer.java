/*
 * Stand-in for the feed's publisher: serves the sample feeds in stubs/feeds over HTTP on this
 * machine's loopback, on the port of the feed URL it is given. A path under /gzip/ is the same
 * file sent gzip-encoded.
 */
package com.standin.feeds;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public final class FeedServer {

    private static HttpServer server;

    private FeedServer() {
    }

    /** Starts serving, once a run, on the port that feedUrl names. */
    public static synchronized void start(String feedUrl) throws IOException {
        if (server != null) {
            return;
        }
        final File folder = new File("stubs/feeds");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(feedUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            final boolean gzip = path.startsWith("/gzip/");
            final File file = new File(folder, gzip ? path.substring(5) : path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "application/xml");
            if (gzip) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
                body.write(Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }
}
