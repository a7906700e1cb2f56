/*
 * Stand-in for the comment (danmaku) server behind app.danmaku.input.DanmakuLoader (the real
 * server is not reachable from these machines). A small HTTP server on this machine that keeps the
 * comments per movie: "danmaku/send" (POST form: movie, pos, type, text) stores one and answers it,
 * "danmaku/list?movie=" answers all of a movie's comments. Comments travel as lines of
 * id, position in ms, type and text, separated by tabs. Point the app at it with the system
 * property app.net.NetConfig.BASE_URL_PROPERTY set to getUrl().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import common.io.IoUtils;

public class CommentServer {
    private final Map<String, List<String>> comments = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());
    private HttpServer http;

    /** Listens on this machine's loopback address; port 0 takes any free port. */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/danmaku/send", this::send);
        http.createContext("/danmaku/list", this::list);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String getUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** The texts stored for a movie, in the order they came. */
    public List<String> texts(String movie) {
        List<String> texts = new ArrayList<>();
        for (String line : lines(movie)) {
            texts.add(line.split("\t", 4)[3]);
        }
        return texts;
    }

    private List<String> lines(String movie) {
        return comments.computeIfAbsent(movie, key -> new ArrayList<>());
    }

    private void send(HttpExchange exchange) throws IOException {
        Map<String, String> form = AccountServer.parseForm(IoUtils.readString(exchange.getRequestBody(), "UTF-8"));
        String movie = form.get("movie");
        String text = form.get("text");
        if (!"POST".equals(exchange.getRequestMethod()) || movie == null || text == null || text.trim().isEmpty()) {
            answer(exchange, 400, "");
            return;
        }
        String line = lastId.incrementAndGet() + "\t" + number(form.get("pos")) + "\t" + number(form.get("type"))
                + "\t" + text.replaceAll("[\t\r\n]", " ");
        List<String> list = lines(movie);
        synchronized (list) {
            list.add(line);
        }
        answer(exchange, 200, line + "\n");
    }

    private void list(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String movie = AccountServer.parseForm(query == null ? "" : query).get("movie");
        if (movie == null) {
            answer(exchange, 400, "");
            return;
        }
        StringBuilder body = new StringBuilder();
        List<String> list = lines(movie);
        synchronized (list) {
            for (String line : list) {
                body.append(line).append('\n');
            }
        }
        answer(exchange, 200, body.toString());
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
