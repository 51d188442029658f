// Stand-in for Summable's level service, a game server that can't be had here.
// Run: java stubs/LevelServer.java [port]   (default port 8082, on 127.0.0.1)
// GET /summableLevel?level=N answers a Level as JSON: a square grid of 1s, a power of two that the
// grid can reach as its goal, and a tip. PUT /summable takes a user's JSON, keeps the latest per
// identifier and prints one line per request.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelServer {
    private static final Map<String, String> users = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/summableLevel", LevelServer::level);
        server.createContext("/summable", LevelServer::user);
        server.start();
        System.out.println("level service stand-in listening on 127.0.0.1:" + port);
    }

    private static void level(HttpExchange exchange) throws IOException {
        Matcher query = Pattern.compile("level=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        if (!query.find()) {
            answer(exchange, 400, "level missing");
            return;
        }
        int level = Integer.parseInt(query.group(1));
        int cols = 3 + level % 3;
        int goal = Integer.highestOneBit(cols * cols);
        String ints = String.join(",", Collections.nCopies(cols * cols, "1"));
        System.out.println("GET level " + level + ": " + cols + "x" + cols + ", goal " + goal);
        answer(exchange, 200, "{\"ints\":[" + ints + "],\"goal\":" + goal
                + ",\"tip\":\"Double up to " + goal + "\",\"maxMoves\":null}");
    }

    private static void user(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher identifier = Pattern.compile("\"identifier\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        Matcher level = Pattern.compile("\"currentLevel\"\\s*:\\s*(\\d+)").matcher(body);
        if (!"PUT".equals(exchange.getRequestMethod()) || !identifier.find() || !level.find()) {
            answer(exchange, 400, "a PUT of a user with identifier and currentLevel is expected");
            return;
        }
        users.put(identifier.group(1), body);
        System.out.println("PUT user " + identifier.group(1) + " currentLevel " + level.group(1));
        answer(exchange, 200, "");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
