// Stand-in for the West Bengal land portal (banglarbhumi.gov.in/BanglarBhumi/...), the article feeds (WordPress-style
// JSON posts) and Firebase Storage's download URLs (the files of the Storage stand-in's folder): a small HTTP server on 127.0.0.1 that answers from its own data (stubs/portal/data.json, or the file the
// system property portal.data names). Tests and the start command call start(), which also routes the portal's and the
// feeds' hosts to it for this JVM, so the app's URLs stay as written.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PortalServer {
    private static PortalServer running;

    final JSONObject data;
    private final HttpServer server;
    /** Each session's values (its JSESSIONID cookie names it), such as the last plot asked for. */
    private final Map<String, Map<String, Object>> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    /** The e-mails and SMS the portal has sent: {"to", "code"}, newest last. */
    /** Salts handed out and not used yet. */
    final java.util.Set<String> salts = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public final List<JSONObject> outbox = new java.util.concurrent.CopyOnWriteArrayList<>();

    private PortalServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts the server once for this class loader and routes the data's hosts to it. */
    public static synchronized PortalServer start() throws IOException, JSONException {
        if (running == null) {
            String file = System.getProperty("portal.data", "stubs/portal/data.json");
            running = new PortalServer(new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)));
            List<String> hosts = new ArrayList<>();
            JSONArray names = running.data.getJSONArray("hosts");
            for (int i = 0; i < names.length(); i++) {
                hosts.add(names.getString(i));
            }
            System.setProperty("portal.hosts", String.join(",", hosts));
            System.setProperty("portal.port", String.valueOf(running.server.getAddress().getPort()));
            Router.install();
        }
        return running;
    }

    /**
     * Sends http and https requests for the routed hosts to the running server as
     * http://127.0.0.1:port/host/path?query; other hosts go to the JDK's own handlers. The
     * factory is set once per JVM and reads the port and hosts from system properties.
     */
    static class Router extends URLStreamHandler {
        private static URL httpBase;
        private static URL httpsBase;

        static void install() throws IOException {
            if (System.getProperty("portal.routed") != null) {
                return;
            }
            // URLs made before the factory is set keep the JDK's handlers; new URL(base, spec)
            // reuses them.
            httpBase = new URL("http://127.0.0.1/");
            httpsBase = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? new Router() : null);
            System.setProperty("portal.routed", "true");
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (Arrays.asList(System.getProperty("portal.hosts", "").split(",")).contains(url.getHost())) {
                return new URL(httpBase, "http://127.0.0.1:" + System.getProperty("portal.port") + "/" + url.getHost() + url.getFile()).openConnection();
            }
            return new URL(url.getProtocol().equals("https") ? httpsBase : httpBase, url.toExternalForm()).openConnection();
        }
    }

    /** One request: host, path below the host, and the query and form parameters. */
    static class Call {
        String host;
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, List<String>> headers;
        Map<String, Object> session;
    }

    /** An answer: status, content type and body. */
    static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(Object value) {
            return new Answer(200, "application/json;charset=UTF-8", value.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(int status, Object value) {
            return new Answer(status, "application/json;charset=UTF-8", value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call();
            String path = exchange.getRequestURI().getRawPath();
            int slash = path.indexOf('/', 1);
            call.host = slash < 0 ? path.substring(1) : path.substring(1, slash);
            call.path = slash < 0 ? "/" : URLDecoder.decode(path.substring(slash), "UTF-8");
            call.headers = exchange.getRequestHeaders();
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            java.util.regex.Matcher id = java.util.regex.Pattern.compile("JSESSIONID=(\\w+)").matcher(cookie);
            String sessionId = id.find() && sessions.containsKey(id.group(1)) ? id.group(1) : java.util.UUID.randomUUID().toString().replace("-", "");
            call.session = sessions.computeIfAbsent(sessionId, key -> new java.util.concurrent.ConcurrentHashMap<>());
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), call.params);
            String failing = System.getProperty("portal.fail");
            if (failing != null && call.path.endsWith(failing)) {
                // A run may name one path to fail, to show the app's error paths.
                throw new IOException("failing " + failing + " as the run asked");
            }
            answer = call.host.equals("banglarbhumi.gov.in") ? Portal.answer(this, call)
                    : call.host.equals("firebasestorage.googleapis.com") ? storageFile(call) : Feeds.answer(this, call);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** A Storage download URL, /v0/b/{bucket}/o/{object}: the object's file in the Storage stand-in's folder. */
    static Answer storageFile(Call call) throws IOException {
        int object = call.path.indexOf("/o/");
        File file = object < 0 ? null : new File(System.getProperty("firebase.storage", "stubs/firebase/storage"), call.path.substring(object + 3));
        if (file == null || !file.isFile()) {
            return new Answer(404, "text/plain", "No such object".getBytes(StandardCharsets.UTF_8));
        }
        return new Answer(200, file.getName().endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                into.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The code last sent to an e-mail address or mobile number, or null. */
    public String lastCode(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).optString("to").equals(to)) {
                return outbox.get(i).optString("code");
            }
        }
        return null;
    }

    /** Items of a data array whose fields equal the given values. */
    List<JSONObject> find(String table, String... fieldsAndValues) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = data.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean match = true;
            for (int f = 0; f < fieldsAndValues.length; f += 2) {
                match &= row.optString(fieldsAndValues[f]).equalsIgnoreCase(String.valueOf(fieldsAndValues[f + 1]).trim());
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** An HTML table with a header row and one row per item, the given fields in order. */
    static String table(String[] headings, List<JSONObject> rows, String... fields) {
        StringBuilder html = new StringBuilder("<table border='1' width='100%'><tr>");
        for (String heading : headings) {
            html.append("<th>").append(heading).append("</th>");
        }
        html.append("</tr>");
        for (JSONObject row : rows) {
            html.append("<tr>");
            for (String field : fields) {
                html.append("<td>").append(row.optString(field)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }
}
