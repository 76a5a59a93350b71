package com.talvirio.kaikaitravel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (about twenty https://*.example hosts, one service) and for the
 * SMS gateway. One server on the loopback address the hosts file (jdk.net.hosts.file) maps the
 * app's hosts to, 127.0.0.1 by default, HTTPS on 443 and HTTP on 80, routing by path whatever the
 * host. Every answer is computed from the request and the in-memory State.
 *
 * Each class of this package whose name ends in "Api" adds its routes in a static register();
 * start() finds them, so an area adds its endpoints without touching this file.
 */
public class StubServer {

    /** Answers one request: a Map/List/JsonElement (sent as JSON), a String or a Reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private static final List<Route> routes = new ArrayList<>();
    /** Session id (JSESSIONID or XIAOER_SESSIONID) -> the member's phone. */
    private static final Map<String, String> sessions = new HashMap<>();
    /** Phone -> {code, time sent, day, count that day}. */
    private static final Map<String, Object[]> smsCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    /** Beside the build's keystore, so each build directory has its own log. */
    private static final File logFile = new File(new File(System.getProperty(
            "javax.net.ssl.trustStore", "target/stub-server.jks")).getParentFile(), "stub-server.log");
    private static boolean started;
    /** The *Api classes; one with a static reset() keeps state of its own and forgets it there. */
    private static final List<Class<?>> areas = new ArrayList<>();
    /** The newest request, for tests that check what reached the server. */
    public static volatile Req lastRequest;

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            logFile.delete();
            State.reset();
            registerAreas();
            String address = bindAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                // Started from a daemon thread, the server's dispatcher thread is a daemon too and
                // does not keep the JVM alive after the tests.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
            started = true;
            log("started on " + address + ":443 and :80, " + routes.size() + " routes");
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** The address the hosts file gives the app's hosts (its first entry). */
    private static String bindAddress() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : java.nio.file.Files.readAllLines(new File(hosts).toPath())) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    return line.trim().split("\\s+")[0];
                }
            }
        }
        return "127.0.0.1";
    }

    /** Back to the data file: forgets sessions, codes and everything the app changed. */
    public static synchronized void reset() {
        State.reset();
        sessions.clear();
        smsCodes.clear();
        for (Class<?> area : areas) {
            try {
                area.getMethod("reset").invoke(null);
            } catch (NoSuchMethodException e) {
                // this area keeps no state of its own
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Adds a route. The pattern is a path whose segments may be {name} (one segment, read back
     * with r.get(name)) or a last "**" (the rest of the path, r.get("**")); method "*" takes any.
     * The route with the most literal segments wins, then one without "**".
     */
    public static synchronized void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ---- answers -------------------------------------------------------------------------

    /** {"code":200,"msg":"","data":data}; data is left out when null. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = obj("code", 200, "msg", "");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** The older .ihtml/.do routes carry their payload in "datas". */
    public static Map<String, Object> okDatas(Object datas) {
        return obj("code", 200, "msg", "", "datas", datas);
    }

    /** A refusal: the message goes in "msg" and in "datas", as the two kinds of caller read it. */
    public static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg, "datas", msg);
    }

    /** An ordered map from key, value pairs. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Page pno (from 1) of pageSize rows, as the app's paged lists ask for them. */
    public static <T> List<T> onePage(List<T> rows, Req r, String defaultSize) {
        int size = Integer.parseInt(r.get("pageSize", defaultSize));
        int from = Math.min(rows.size(), (Integer.parseInt(r.get("pno", "1")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    // ---- sessions and SMS -------------------------------------------------------------------

    /** Opens a session for the member under the cookie name and sets that cookie on the answer. */
    public static synchronized String openSession(Req r, String cookieName, String phone) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, phone);
        r.ex.getResponseHeaders().add("Set-Cookie", cookieName + "=" + id + "; Path=/; HttpOnly");
        return id;
    }

    /**
     * "Sends" a six-digit code to the phone: writes it to the log and keeps it for checkSms.
     * Answers null once the phone has had smsDailyLimit codes today.
     */
    public static synchronized String sendSms(String phone) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Object[] last = smsCodes.get(phone);
        int count = last != null && today.equals(last[2]) ? (Integer) last[3] : 0;
        if (count >= State.get().smsDailyLimit) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Object[]{code, System.currentTimeMillis(), today, count + 1});
        log("SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** True when code is the last one sent to the phone and under 5 minutes old; it is then used up. */
    public static synchronized boolean checkSms(String phone, String code) {
        Object[] last = smsCodes.get(phone);
        if (last == null || !last[0].equals(code) || System.currentTimeMillis() - (Long) last[1] > 5 * 60 * 1000) {
            return false;
        }
        last[1] = 0L;
        return true;
    }

    /** The last code "sent" to the phone, for tests; null when none. */
    public static synchronized String lastSmsCode(String phone) {
        Object[] last = smsCodes.get(phone);
        return last == null ? null : (String) last[0];
    }

    /** Writes a line to target/stub-server.log and to the console. */
    public static synchronized void log(String line) {
        System.out.println("[stub-server] " + line);
        write(line);
    }

    /** Writes a line to target/stub-server.log only (every request and its answer go there). */
    private static synchronized void write(String line) {
        logFile.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(logFile, StandardCharsets.UTF_8, true)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS ").format(new Date()) + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- requests ---------------------------------------------------------------------------

    /** One request: path variables, query, form or JSON body, cookies and the signed-in member. */
    public static class Req {
        public final HttpExchange ex;
        public final String method;
        public final String path;
        public final byte[] body;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query;
        final Map<String, String> form;
        private JsonObject json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            body = readAll(ex.getRequestBody());
            query = decodeForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(header("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            form = type.contains("x-www-form-urlencoded") ? decodeForm(text) : new HashMap<String, String>();
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    json = null;
                }
            }
        }

        /** A parameter by name: path variable, then query, form body, JSON body; null if none. */
        public String get(String name) {
            if (vars.containsKey(name)) {
                return vars.get(name);
            }
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            JsonElement value = json == null ? null : json.get(name);
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        /** Like get, with a default for a missing or empty value. */
        public String get(String name, String fallback) {
            String value = get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        /** The JSON body, or null when the body is not a JSON object. */
        public JsonObject json() {
            return json;
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A cookie from the Cookie header the app builds ("JSESSIONID=..;XIAOER_SESSIONID=..;"). */
        public String cookie(String name) {
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(name)) {
                        return pair.substring(eq + 1).trim();
                    }
                }
            }
            return null;
        }

        /** The member of this request's JSESSIONID or XIAOER_SESSIONID session, or null. */
        public State.Member member() {
            State.Member member = member("JSESSIONID");
            return member != null ? member : member("XIAOER_SESSIONID");
        }

        /** The member of the session in the named cookie, or null. */
        public State.Member member(String cookieName) {
            String phone = sessions.get(String.valueOf(cookie(cookieName)));
            return phone == null ? null : State.get().member(phone);
        }

        /** The parts of a multipart/form-data body: name -> {filename or null, bytes}. */
        public Map<String, Object[]> parts() {
            Map<String, Object[]> parts = new HashMap<>();
            String type = String.valueOf(header("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String name = attribute(head, "name");
                if (name != null) {
                    parts.put(name, new Object[]{attribute(head, "filename"),
                            content.getBytes(StandardCharsets.ISO_8859_1)});
                }
            }
            return parts;
        }

        private static String attribute(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
        }
    }

    // ---- dispatch ---------------------------------------------------------------------------

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** How well the path fits (more literal segments, then no "**", is better), or -1. */
        int match(Req r, String[] path, Map<String, String> vars) throws IOException {
            if (!method.equals("*") && !method.equalsIgnoreCase(r.method)) {
                return -1;
            }
            int literals = 0;
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (segment.equals("**")) {
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < path.length; j++) {
                        rest.append(j > i ? "/" : "").append(decode(path[j]));
                    }
                    vars.put("**", rest.toString());
                    return literals * 2;
                }
                if (i >= path.length) {
                    return -1;
                }
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    vars.put(segment.substring(1, segment.length() - 1), decode(path[i]));
                } else if (segment.equals(path[i])) {
                    literals++;
                } else {
                    return -1;
                }
            }
            return segments.length == path.length ? literals * 2 + 1 : -1;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            Req r = new Req(ex);
            lastRequest = r;
            String[] path = split(r.path);
            Route best = null;
            int bestScore = -1;
            // One request at a time, so handlers read and change the state freely.
            synchronized (StubServer.class) {
                for (Route route : routes) {
                    Map<String, String> vars = new HashMap<>();
                    int score = route.match(r, path, vars);
                    if (score > bestScore) {
                        best = route;
                        bestScore = score;
                        r.vars.clear();
                        r.vars.putAll(vars);
                    }
                }
                if (best == null) {
                    status = 404;
                    answer = fail(404, "no route for " + r.method + " " + r.path);
                } else {
                    answer = best.handler.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = fail(500, "服务器异常: " + e);
        }
        byte[] bytes;
        String type;
        if (answer instanceof Reply) {
            status = ((Reply) answer).status;
            type = ((Reply) answer).type;
            bytes = ((Reply) answer).body;
        } else if (answer instanceof String) {
            type = "text/html;charset=UTF-8";
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            type = "application/json;charset=UTF-8";
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        String shown = type.contains("json") || type.startsWith("text") ? new String(bytes, StandardCharsets.UTF_8)
                : bytes.length + " bytes";
        write(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> "
                + status + " " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Calls register() on every *Api class compiled beside this one. */
    private static void registerAreas() throws Exception {
        File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith("Api.class")) {
                Class<?> area = Class.forName(StubServer.class.getPackage().getName() + "." + name.replace(".class", ""));
                area.getMethod("register").invoke(null);
                areas.add(area);
            }
        }
    }

    /** The keytool keystore made by the build, which is also the tests' trust store. */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static String[] split(String path) {
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    private static String decode(String text) throws IOException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private static Map<String, String> decodeForm(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    map.put(decode(pair), "");
                } else {
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
