/*
 * Stand-in for the app's one ASP.NET-style web service (stubs/server), run in-process on
 * 127.0.0.1:<http.proxyPort>. The app's calls name many http://<host>.example/ hosts (and one fixed
 * IP); the JVM's http.proxyHost/http.proxyPort send them all here in proxy form, so requests are
 * routed by path and the host is ignored:
 *   <x>.asmx/<Method>  JSON web method: body {'info':{...}} (or a flat object), answer {"d":"<JSON text>"}
 *   <x>.asmx           SOAP 1.1 (document/literal, as ASP.NET answers it)
 *   <x>.ashx, UploadQuanZi   multipart uploads, stored under target/stubserver/
 *   <x>.aspx           HTML pages of media, notices, demands and posts (share links, titles read by Jsoup)
 *   app-release.apk    the file named by system property stubserver.apk (default target/app.ap_)
 *   anything else      uploaded files, then the seed files of stubs/server/data/seed.json "files"
 * Tests start it once per JVM through StubServer$Listener (Surefire's listener property), and so
 * does the start command (tools/start.sh runs LauncherRun under Surefire).
 */
package com.garviro.cyvod.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StubServer {
    private static StubServer running;

    private final Store store;
    private final Media media;
    private final Path seedFiles;
    private final Path files;
    private final HttpServer http;
    private final Map<String, Function<JSONObject, String>> json = new HashMap<>();
    private final Map<String, Function<Map<String, String>, Object>> soap = new HashMap<>();

    /** Starts Surefire's test JVM's server before the first test (pom.xml: Surefire property "listener"). */
    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) throws Exception {
            start(Integer.getInteger("http.proxyPort", 18089));
        }

        @Override
        public void testRunFinished(Result result) {
            stop();
        }
    }

    /** Starts the server once per JVM; data from stubserver.data, uploads into stubserver.files. */
    public static synchronized void start(int port) throws Exception {
        if (running == null) {
            running = new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/server/data")),
                    Paths.get(System.getProperty("stubserver.files", "target/stubserver")));
        }
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    private StubServer(int port, Path data, Path files) throws Exception {
        store = new Store(data.resolve("seed.json"));
        seedFiles = data.resolve("files");
        this.files = files.toAbsolutePath().normalize();
        Users users = new Users(store);
        users.register(json, soap);
        new Circles(store, users).register(json);
        media = new Media(store);
        media.register(json, soap);
        if (Files.exists(this.files)) {
            try (Stream<Path> old = Files.walk(this.files)) {
                for (Path p : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        Files.createDirectories(this.files.resolve("UploadFile"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) {
        try {
            String rel = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String low = rel.toLowerCase(Locale.ROOT);
            byte[] body = ex.getRequestBody().readAllBytes();
            int asmx = low.indexOf(".asmx/");
            if (low.endsWith("/uploadquanzi") || low.endsWith(".ashx")) upload(ex, low, body);
            else if (asmx >= 0) call(ex, rel.substring(asmx + 6).trim(), body);
            else if (low.endsWith(".asmx")) soapCall(ex, body);
            else if (low.endsWith(".aspx")) page(ex, low.substring(low.lastIndexOf('/') + 1, low.length() - 5), query(ex.getRequestURI().getRawQuery()));
            else if (low.endsWith("app-release.apk")) sendFile(ex, Paths.get(System.getProperty("stubserver.apk", "target/app.ap_")));
            else staticFile(ex, rel);
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    // ---- JSON web methods ----

    private void call(HttpExchange ex, String method, byte[] body) throws Exception {
        Function<JSONObject, String> f = json.get(method);
        if (f == null) {
            send(ex, 500, "text/plain; charset=utf-8", "Unknown web method " + method + ".");
            return;
        }
        String d;
        synchronized (store) {
            d = f.apply(info(body));
        }
        send(ex, 200, "application/json; charset=utf-8", "{\"d\":" + Store.json(d) + "}");
    }

    /** The request's info object (single-quoted JSON parses too), the flat object itself, or {} for an empty body. */
    private static JSONObject info(byte[] body) {
        // A body that does not parse, or that lacks the method's parameters, runs the method here
        // with an empty or partial object, whereas an ASP.NET script service answers invalid JSON
        // or a missing parameter with an error.
        try {
            Object v = new JSONTokener(new String(body, StandardCharsets.UTF_8).trim()).nextValue();
            if (v instanceof JSONObject) {
                JSONObject info = ((JSONObject) v).optJSONObject("info");
                return info != null ? info : (JSONObject) v;
            }
        } catch (Exception ignored) {
            // empty or malformed body: no parameters
        }
        return new JSONObject();
    }

    // ---- SOAP ----

    private void soapCall(HttpExchange ex, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node n = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getElementsByTagNameNS("*", "Body").item(0);
        n = n == null ? null : n.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        // The web method is chosen by the local name of the first element inside the SOAP Body,
        // and the SOAPAction header is never read, whereas ASP.NET web services by default pick
        // the method from that header.
        Function<Map<String, String>, Object> f = n == null ? null : soap.get(n.getLocalName());
        if (f == null) {
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
                    + (n == null ? "" : esc(n.getLocalName())) + "</faultstring></soap:Fault>"));
            return;
        }
        Element call = (Element) n;
        Map<String, String> params = new LinkedHashMap<>();
        for (Node p = call.getFirstChild(); p != null; p = p.getNextSibling()) {
            if (p.getNodeType() == Node.ELEMENT_NODE) params.put(p.getLocalName(), p.getTextContent());
        }
        Object result;
        synchronized (store) {
            result = f.apply(params);
        }
        StringBuilder r = new StringBuilder();
        if (result instanceof List) for (Object o : (List<?>) result) r.append("<string>").append(esc(String.valueOf(o))).append("</string>");
        else r.append(esc(String.valueOf(result)));
        String m = call.getLocalName(), ns = call.getNamespaceURI() == null ? "http://tempuri.org/" : call.getNamespaceURI();
        send(ex, 200, "text/xml; charset=utf-8", envelope("<" + m + "Response xmlns=\"" + esc(ns) + "\"><" + m + "Result>" + r + "</" + m + "Result></" + m + "Response>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- uploads ----

    /**
     * The parts of a multipart body as {name, filename, start, end}. A part starts at its
     * Content-Disposition line (TalkPublishActivity writes no boundary line before its parts) and
     * ends before the next boundary or the next part.
     */
    private static List<String[]> parts(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        List<String[]> out = new ArrayList<>();
        String lower = s.toLowerCase(Locale.ROOT);
        int at = lower.indexOf("content-disposition:");
        while (at >= 0) {
            int head = s.indexOf("\r\n\r\n", at);
            if (head < 0) break;
            String header = s.substring(at, head);
            int start = head + 4, end = s.length();
            int next = lower.indexOf("\r\ncontent-disposition:", start), bound = s.indexOf("\r\n--" + boundary, start);
            if (next >= 0) end = next;
            if (bound >= 0 && bound < end) end = bound;
            out.add(new String[] {attr(header, "name"), attr(header, "filename"), String.valueOf(start), String.valueOf(end)});
            at = next < 0 ? -1 : next + 2;
        }
        return out;
    }

    private static String attr(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "";
    }

    /** Stores a part under dir (relative to the upload root) as name; answers the path relative to the root. */
    private String store(byte[] body, String[] part, String dir, String name) throws IOException {
        Path target = files.resolve(dir).resolve(name).normalize();
        if (!target.startsWith(files)) throw new IOException("bad file name " + name);
        Files.createDirectories(target.getParent());
        Files.write(target, java.util.Arrays.copyOfRange(body, Integer.parseInt(part[2]), Integer.parseInt(part[3])));
        return files.relativize(target).toString().replace('\\', '/');
    }

    private static String baseName(String filename) throws IOException {
        String name = URLDecoder.decode(filename.replace('\\', '/'), "UTF-8");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() || name.equals("..") ? System.currentTimeMillis() + ".dat" : name;
    }

    private void upload(HttpExchange ex, String low, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9).trim() : "***********";
        String field = low.endsWith("handlerupload.ashx") ? "MyVideo" : low.endsWith("uploadport.ashx") ? "MyHeadPicture" : "MyPicture";
        List<String> stored = new ArrayList<>();
        for (String[] part : parts(body, boundary)) {
            if (!part[0].equals(field) || part[1].isEmpty()) continue;
            String name = baseName(part[1]);
            if (low.endsWith("uploadport.ashx")) {
                // chat files: a unique name under UploadFile/, which the app downloads from UploadFile/<name>
                if (Files.exists(files.resolve("UploadFile").resolve(name))) name = System.currentTimeMillis() + "_" + name;
                stored.add(store(body, part, "UploadFile", name).substring("UploadFile/".length()));
            } else if (low.endsWith("/uploadquanzi")) {
                stored.add("~/Files/" + store(body, part, "UploadFile", name));   // the app drops the first 8 characters
            } else {
                stored.add(store(body, part, "", name));   // videos and their pictures: at the site root, by the name InsertVideo sends
            }
        }
        if (stored.isEmpty()) {
            send(ex, 400, "text/plain; charset=utf-8", "no file part " + field);
        } else if (low.endsWith("/uploadquanzi")) {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfString xmlns=\"http://tempuri.org/\">");
            for (String name : stored) x.append("<string>").append(esc(name)).append("</string>");
            send(ex, 200, "text/xml; charset=utf-8", x.append("</ArrayOfString>").toString());
        } else {
            send(ex, 200, "text/plain; charset=utf-8", String.join("|", stored));
        }
    }

    // ---- files ----

    private void staticFile(HttpExchange ex, String rel) throws IOException {
        Path uploaded = files.resolve(rel).normalize();
        if (uploaded.startsWith(files) && Files.isRegularFile(uploaded)) {
            sendFile(ex, uploaded);
        } else if (store.files.containsKey(rel)) {
            sendFile(ex, seedFiles.resolve(store.files.get(rel)));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not found: " + rel);
        }
    }

    private static void sendFile(HttpExchange ex, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found");
            return;
        }
        byte[] b = Files.readAllBytes(file);
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
                : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") || name.endsWith(".ap_") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, b);
    }

    // ---- pages ----

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** Detail pages by id, and list pages of the site's sections; title and h2 name the page. */
    private void page(HttpExchange ex, String name, Map<String, String> q) {
        String title = null;
        StringBuilder body = new StringBuilder();
        synchronized (store) {
            JSONObject o;
            switch (name) {
                case "view":
                    if ((o = store.find("media", "MusId", q.get("id"))) != null) {
                        title = o.optString("MusName");
                        body.append(o.optString("tag")).append(o.optString("article"));
                    }
                    break;
                case "viewnotice":
                    if ((o = store.find("zzt", "id", q.get("id"))) != null) {
                        title = o.optString("title");
                        body.append("<p>").append(esc(o.optString("laiyuan"))).append("</p>").append(o.optString("text"));
                    }
                    break;
                case "viewdemand":
                    if ((o = store.find("demands", "id", q.get("id"))) != null) {
                        title = o.optString("demandname");
                        body.append("<p>").append(esc(o.optString("zhaiyao"))).append("</p>").append(o.optString("text"));
                    }
                    break;
                case "dynamicshow":
                    if ((o = store.find("dynamics", "DynamicId", q.get("id"))) != null) {
                        String text = o.optString("Contents").equals("null") ? o.optString("ShareTitle") : o.optString("Contents");
                        title = text.length() > 30 ? text.substring(0, 30) : text;
                        body.append("<p>").append(esc(store.userName(o.optString("UserId")))).append("</p><p>").append(esc(text)).append("</p>");
                    }
                    break;
                case "demand":
                    title = "供需对接";
                    for (JSONObject d : store.t("demands")) link(body, "Viewdemand.aspx?id=" + d.optString("id"), d.optString("demandname"));
                    break;
                case "searchnotice":
                    title = "政策通知";
                    for (JSONObject z : store.t("zzt")) link(body, "ViewNotice.aspx?id=" + z.optString("id"), z.optString("title"));
                    break;
                default:
                    title = section(name, q);
                    if (title != null) {
                        for (JSONObject m : store.t("media")) {
                            if (media.tagsOf(m).contains(title) || m.optString("menlei").length() == 1 && title.startsWith(m.optString("menlei"))) {
                                link(body, "view.aspx?id=" + m.optString("MusId"), m.optString("MusName"));
                            }
                        }
                    }
            }
        }
        if (title == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><head><title>404</title></head><body><h2>Not found</h2></body></html>");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><base href=\"/\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    /** The tag or category a section page lists: Search.aspx?three=<category id>, search.aspx?id=<industry letter>, named pages. */
    private String section(String name, Map<String, String> q) {
        if (name.equals("search") && q.containsKey("three")) {
            JSONObject t = store.find("thirds", "id", q.get("three"));
            return t == null ? null : t.optString("name");
        }
        if (name.equals("search") && q.containsKey("id")) {
            for (String m : store.menlei) if (m.startsWith(q.get("id").toUpperCase(Locale.ROOT))) return m;
            return null;
        }
        Map<String, String> named = Map.of("academicianbbs", "院士论坛", "enterprise", "国内企业", "zixun", "国内资讯", "evaluation", "成果动态");
        return named.get(name);
    }

    private static void link(StringBuilder b, String href, String text) {
        b.append("<p><a href=\"").append(esc(href)).append("\">").append(esc(text)).append("</a></p>");
    }
}
