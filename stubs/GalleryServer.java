/*
 * Stand-in for the guide's web server, the one the JAD property
 * Sprite-Gallery-URL names. It serves the files of a folder of its own
 * (stubs/gallery): thumbs/list.txt, thumbs/<i>.png and full/<i>.png for the
 * gallery, and answers map.php?sight=<id>&... with maps/<id>.png.
 *
 * Run from the project folder: java stubs/GalleryServer.java <port> [folder]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GalleryServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path root = Paths.get(args.length > 1 ? args[1] : "stubs/gallery").toAbsolutePath();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        System.out.println("Gallery server on http://localhost:" + port + "/ serving " + root);
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        if (path.endsWith("/map.php") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("sight=")) {
                    path = "/maps/" + pair.substring(6) + ".png";
                }
            }
        }

        Path file = root.resolve(path.substring(1)).normalize();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + file);
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }

        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
