/*
 * Stand-in for the more-apps server that MoreAppActivity.exit_app_left_url names: a localhost HTTP
 * server that answers GET /icon/<file> with that PNG from the JSON file's folder and every other
 * GET with the JSON file, shaped {"Moreapp":[{"name":"<image url>","url":"<package id>"},...]},
 * "${server}/" in it written as the server's own address.
 * Run: java stubs/server/MoreAppsServer.java apps.json 8089 (then the url is http://127.0.0.1:8089/).
 */
package obsavel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MoreAppsServer {

    private final HttpServer server;

    /** Starts serving json on 127.0.0.1:port (0 picks a free port). */
    public MoreAppsServer(final File json, int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File image = new File(json.getAbsoluteFile().getParentFile(), new File(path).getName());
            boolean png = path.startsWith("/icon/") && image.isFile();
            byte[] body = png ? Files.readAllBytes(image.toPath())
                    : new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)
                            .replace("${server}/", url()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Serving " + args[0] + " at " + new MoreAppsServer(new File(args[0]), Integer.parseInt(args[1])).url());
    }
}
