// Stand-in for the HUD service behind URLConfig.HUD_INFO (product activation): an HTTP server on
// this machine that reads the posted form and always refuses, naming the product id (hudNumber) it refused.
package hudservice;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class HudInfoServer {
    public static final String PATH = "/hud-service/app/info";

    /** Listens on 127.0.0.1 at the port (0: any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            String id = "";
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                if (field.startsWith("hudNumber=")) {
                    id = URLDecoder.decode(field.substring("hudNumber=".length()), StandardCharsets.UTF_8);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("code", 1);
            answer.put("message", "Product id " + id + " refused: this stand-in HUD service activates no product");
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
