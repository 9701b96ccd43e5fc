/*
 * Stand-in for the manga server that the app calls, JDK only. It answers from a data file:
 *   GET /categories?start=&limit=&sort=                   every category, with the first one's page
 *   GET /category/mangas?start=&limit=&categoryId=&sort=  one page of a category
 * Sort 0 is hot (most read first), 1 updated (latest first), 2 new (newest first).
 * Data file lines, fields split by '|':
 *   C|categoryId|name
 *   M|mangaId|categoryId|name|reads|updated|created
 *   N|notice    (every reply is then failure 40013 with this text)
 * Run: java stubs/server/MangaServer.java [port] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MangaServer {

    /** Each request's path and query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> mangas = new ArrayList<>();
    private String notice;
    private final HttpServer server;

    public MangaServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (fields[0].equals("C")) {
                categories.add(fields);
            } else if (fields[0].equals("M")) {
                mangas.add(fields);
            } else if (fields[0].equals("N")) {
                notice = fields[1];
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "9"));
        int sort = Integer.parseInt(query.getOrDefault("sort", "0"));
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (notice != null) {
            body = "{\"code\":40013,\"message\":" + quote(notice) + ",\"response\":null}";
        } else if (path.equals("/categories")) {
            String list = categories.stream()
                    .map(c -> "{\"categoryId\":" + c[1] + ",\"categoryName\":" + quote(c[2]) + "}")
                    .collect(Collectors.joining(",", "[", "]"));
            String first = categories.isEmpty() ? "" : categories.get(0)[1];
            body = reply("{\"categorys\":" + list + ",\"mangas\":" + page(first, start, limit, sort) + "}");
        } else if (path.equals("/category/mangas")) {
            body = reply("{\"mangas\":" + page(query.get("categoryId"), start, limit, sort) + "}");
        } else {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A category's mangas in the sort's order, from start; empty past the end or for an unknown category. */
    private String page(String categoryId, int start, int limit, int sort) {
        return mangas.stream()
                .filter(m -> m[2].equals(categoryId))
                .sorted(Comparator.comparingLong((String[] m) -> Long.parseLong(m[4 + sort])).reversed())
                .skip(start)
                .limit(limit)
                .map(m -> "{\"mangaId\":" + m[1] + ",\"mangaName\":" + quote(m[3]) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static String reply(String response) {
        return "{\"code\":0,\"message\":\"\",\"response\":" + response + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/mangas.txt");
        new MangaServer(port, data);
        System.out.println("Manga server on http://localhost:" + port + "/ with " + data);
    }
}
