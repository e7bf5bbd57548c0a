/*
 * Stand-in for the game's server, and for the WAP gateway that forwards to it: an HTTP server on
 * 127.0.0.1 that answers a POST on any path and logs each request with its X-Online-Host header.
 * act=login&name=N gets a greeting holding N; act=friends&start=S&count=C gets the total, then at
 * most C names from S, one a line, from the names file; any other body (a photo) gets its size.
 *
 * main(port, names file[, MicroEmulator's arguments...]) starts it, then the emulator with the
 * arguments that follow.
 */
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GameServer {
    private final List<String> names;

    private GameServer(List<String> names) {
        this.names = names;
    }

    /**
     * Port 0 takes a free port: getAddress().getPort() tells which.
     */
    public static HttpServer start(int port, String namesFile) throws IOException {
        List<String> names = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(namesFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                names.add(line.trim());
            }
        }
        GameServer game = new GameServer(names);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", game::answer);
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " X-Online-Host: " + exchange.getRequestHeaders().getFirst("X-Online-Host")
                + " (" + body.length + " bytes)");
        String text = new String(body, StandardCharsets.UTF_8);
        String reply;
        if (text.startsWith("act=")) {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                form.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : pair.substring(equals + 1));
            }
            reply = "login".equals(form.get("act")) ? "Xin chào " + form.get("name") + "!" : friends(form);
        } else {
            reply = "Đã nhận ảnh: " + body.length + " byte";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String friends(Map<String, String> form) {
        int start = Integer.parseInt(form.get("start"));
        int end = Math.min(this.names.size(), start + Integer.parseInt(form.get("count")));
        StringBuilder reply = new StringBuilder().append(this.names.size()).append('\n');
        for (int i = start; i < end; i++) {
            reply.append(this.names.get(i)).append('\n');
        }
        return reply.toString();
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("server: listening on " + server.getAddress());
        if (args.length > 2) {
            org.microemu.app.Main.main(Arrays.copyOfRange(args, 2, args.length));
        }
    }
}
