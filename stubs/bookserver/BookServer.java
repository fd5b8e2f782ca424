/*
 * Stand-in for the publisher's book server, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers each file of one folder by its path (404 when missing), and the token route
 * /product_id/<id>/token/<token>/timestamp/<ts>/checksum/<md5> with <id>.zip from that folder, named in
 * Content-Disposition, when the checksum is the one the app computes with the same salt (else 403).
 * Start it with: java -cp target/classes bookserver.BookServer <folder> <port>
 */
package bookserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookServer {

    static final String SALT = "CHECKSUM_SALT_PLACEHOLDER";
    private static final Pattern TOKEN_ROUTE =
            Pattern.compile("/product_id/([^/]+)/token/([^/]+)/timestamp/([^/]+)/checksum/([^/]+)");

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher route = TOKEN_ROUTE.matcher(path);
            File file = new File(folder, path);
            if (route.matches()) {
                file = new File(folder, route.group(1) + ".zip");
                if (!md5(route.group(2) + route.group(1) + SALT + route.group(3)).equals(route.group(4))) {
                    file = null;
                } else {
                    exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
                }
            }
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(file == null ? 403 : 404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Book server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
    }
}
