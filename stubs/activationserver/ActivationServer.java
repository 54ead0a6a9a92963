/*
 * Stand-in for the activation server: it listens on 127.0.0.1 at the port given on its command
 * line and refuses every activation, with a message that names the serial number or handheld
 * and the product. Start: java -cp target/activation-1.0.jar activationserver.ActivationServer 8099
 */
package activationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ti.eps.activation.ActivationUI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

public class ActivationServer
{
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Activation server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** @param port the port, 0 for any free one */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> request = new HashMap<String, String>();
                try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
                    for (String param : scanner.useDelimiter("\\A").hasNext() ? scanner.next().split("&") : new String[0]) {
                        String[] pair = param.split("=", 2);
                        request.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                    }
                }
                String what = request.containsKey("deviceId") ? "The handheld " + request.get("deviceId")
                        : "The serial number " + request.get("serial");
                Properties answer = new Properties();
                answer.setProperty("code", String.valueOf(ActivationUI.ACTIVATION_REFUSED));
                answer.setProperty("message", what + " is not registered for product " + request.get("product") + ".");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                answer.store(body, null);
                exchange.sendResponseHeaders(200, body.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    body.writeTo(out);
                }
            }
        });
        server.start();
        return server;
    }
}
