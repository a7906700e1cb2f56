/*
 * Stand-in for the account server behind app.net.AccountApi (the real server is not reachable from
 * these machines). A small HTTP server on this machine: it checks the request signature the app
 * adds (CommonParamsInterceptor/ParamSigner: SHA-256 over the sorted fields and the app key), and
 * serves the recovery-email codes: send_code makes a 6-digit code for the email and "mails" it by
 * keeping it in an outbox (and logging it), verify_code checks a code against the one sent.
 * It also stands in for the statistics server: an upload (statistics.net.UploadRequest) is
 * decrypted with the app's own cipher (crypto.AesCipher) and its events are kept for
 * receivedEvents(). Replies are {"status": n}, gzip-encoded when the client asks for gzip. Point the
 * app at it with the system property app.net.NetConfig.BASE_URL_PROPERTY set to getUrl().
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import crypto.AesCipher;
import shared.common.base.core.util.HashUtil;
import statistics.net.UploadRequest;

public class AccountServer {
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_OK = 1;
    /** No code was sent to this email, or it has expired. */
    public static final int STATUS_INVALID = 2;
    public static final int STATUS_INCORRECT = 3;
    /** How long a sent code stays valid. */
    public static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private static final class SentCode {
        final String code;
        final long time;

        SentCode(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, SentCode> codes = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    private ServerSocket socket;

    public AccountServer(String appKey) {
        this.appKey = appKey;
    }

    /** Listens on this machine's loopback address; port 0 takes any free port. */
    public synchronized void start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "account-server");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public String getUrl() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/";
    }

    /** The last code mailed to this email, or null: what the user reads in the mail. */
    public String lastMailedCode(String email) {
        return outbox.get(email);
    }

    /** The statistics events received so far, oldest first, each as its fields. */
    public List<Map<String, String>> receivedEvents() {
        return events;
    }

    private void acceptLoop() {
        ServerSocket server = socket;
        while (server != null && !server.isClosed()) {
            try (Socket client = server.accept()) {
                serve(client);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("account-server: " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "";
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));

        int code = 200;
        int status;
        boolean upload = path.endsWith(UploadRequest.UPLOAD_PATH);
        if (!"POST".equals(parts[0]) || !(upload || path.endsWith("/api/accounts/mail/send_code") || path.endsWith("/api/accounts/mail/verify_code"))) {
            code = 404;
            status = STATUS_FAIL;
        } else if (!signatureMatches(form)) {
            code = 403;
            status = STATUS_FAIL;
        } else if (upload) {
            status = receiveEvents(form.get("data"));
        } else if (path.endsWith("/send_code")) {
            status = sendCode(form.get("email"));
        } else {
            status = verifyCode(form.get("email"), form.get("code"));
        }
        respond(client.getOutputStream(), code, "{\"status\":" + status + "}",
                headers.getOrDefault("accept-encoding", "").contains("gzip"));
    }

    private int sendCode(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return STATUS_FAIL;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(email, new SentCode(code, System.currentTimeMillis()));
        outbox.put(email, code);
        System.out.println("account-server: mailed code " + code + " to " + email);
        return STATUS_OK;
    }

    private int verifyCode(String email, String code) {
        SentCode sent = email == null ? null : codes.get(email);
        if (sent == null || System.currentTimeMillis() - sent.time > CODE_LIFETIME_MS) {
            return STATUS_INVALID;
        }
        if (!sent.code.equals(code)) {
            return STATUS_INCORRECT;
        }
        codes.remove(email);
        return STATUS_OK;
    }

    /** The batch is events ending in "|#|", each k=v fields joined by a backtick. */
    private int receiveEvents(String data) {
        String text = data == null ? null : AesCipher.decrypt(data);
        if (text == null || !text.endsWith("|#|")) {
            return STATUS_FAIL;
        }
        for (String line : text.split(Pattern.quote("|#|"))) {
            Map<String, String> event = new HashMap<>();
            for (String field : line.split("`")) {
                int eq = field.indexOf('=');
                event.put(eq < 0 ? field : field.substring(0, eq), eq < 0 ? "" : field.substring(eq + 1));
            }
            events.add(event);
        }
        System.out.println("account-server: received " + events.size() + " statistics events");
        return STATUS_OK;
    }

    /** The client's rule: fields other than sign, sorted by name, as k=v&..., then key=appKey, SHA-256 hex. */
    private boolean signatureMatches(Map<String, String> form) {
        String sign = form.get("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(appKey);
        return HashUtil.hash(text.toString().getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign);
    }

    /** A form or query string's fields, URL-decoded; a field without "=" has the empty value. */
    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static void respond(OutputStream out, int code, String json, boolean gzip) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(packed)) {
                zip.write(body);
            }
            body = packed.toByteArray();
        }
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + (gzip ? "Content-Encoding: gzip\r\n" : "")
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }
}
