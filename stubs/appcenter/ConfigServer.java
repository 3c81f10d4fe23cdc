/*
 * Serves one JSON file over loopback HTTP under /locker_appcenter_service/. A request whose sign
 * equals BaseRemoteLoader.sign of its body gets the file with 200, a wrong sign gets 403, and an
 * unparsable body gets 400.
 */
package appcenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltatro.base.net.BaseRemoteLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the app's remote configuration server, locker_appcenter_service, on this machine's
 * loopback: it checks each request's sign and answers the ad_ctrl, ab_ctrl and interval that its
 * own config file holds; a request with a wrong sign is refused (403).
 */
public class ConfigServer {

    private final HttpServer server;

    public ConfigServer(int port, final String configFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/locker_appcenter_service/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 403;
                byte[] reply = "{\"error\": \"bad sign\"}".getBytes(StandardCharsets.UTF_8);
                try {
                    JSONObject request = new JSONObject(
                            new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    if (BaseRemoteLoader.sign(request).equals(request.optString("sign"))) {
                        status = 200;
                        reply = Files.readAllBytes(Paths.get(configFile));
                    }
                } catch (JSONException e) {
                    status = 400;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: [port, default 8765] [config file, default stubs/appcenter/config.json].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ConfigServer(port, args.length > 1 ? args[1] : "stubs/appcenter/config.json");
        System.out.println("locker_appcenter_service stand-in listening on 127.0.0.1:" + port);
    }
}
