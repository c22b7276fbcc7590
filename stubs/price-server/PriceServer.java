/*
 * Stand-in for the wholesale price server, which can't be reached from here: serves one file, with
 * its Content-Length, to every GET on 127.0.0.1.
 * Run: java stubs/price-server/PriceServer.java PORT FILE
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PriceServer {
    public static void main(String[] args) throws Exception {
        Path file = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "text/csv");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Price server stand-in on http://127.0.0.1:" + args[0] + "/ serving " + file);
    }
}
