// Stand-in for the two servers the app talks to, which can't be had here: the remote-config
// server and the pin site. It listens on loopback only and serves what it is given:
//   /config        the bytes of the config file (404 while there is none)
//   /pin.it/<id>   a pin page whose initial-state script holds {"pins": {"<id>": <pin file>}},
//                  where the pin file is <pin folder>/<id>.json (404 for an unknown pin)
// Point the app at it with -Dconfig.url=<configUrl()>; a pin link is pinUrl(id), whose "pin.it"
// the app's pin\.it pattern matches.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInSite implements Closeable {
    private final HttpServer server;

    public StandInSite(File configFile, File pinFolder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> send(exchange, configFile.isFile() ? Files.readAllBytes(configFile.toPath()) : null));
        server.createContext("/pin.it/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/pin.it/".length());
            File pin = new File(pinFolder, id + ".json");
            byte[] page = null;
            if (id.matches("[A-Za-z0-9_-]+") && pin.isFile()) {
                String json = new String(Files.readAllBytes(pin.toPath()), StandardCharsets.UTF_8);
                page = ("<html><head><script id=\"initial-state\" type=\"application/json\">{\"pins\": {\""
                        + id + "\": " + json + "}}</script></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, page);
        });
        server.start();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public String configUrl() {
        return base() + "/config";
    }

    public String pinUrl(String id) {
        return base() + "/pin.it/" + id;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
