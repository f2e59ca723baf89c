/*
 * Stand-in for the OA web server the app talks to (GET /api/OAIM and /api/Organization): a small
 * HTTP server on 127.0.0.1 that computes its answers from a JSON data file (employees, groups,
 * version answers) and keeps the updates it is sent in memory.
 * Run by hand: java stubs/oaserver/OAServer.java <port> [dataFile]   (port 0 = any free port)
 */
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data file: {"employees": [{empcode, LName, EName, AreaID, PermitChat, EFormCount}],
 * "groups": [{GroupID, GroupPermitChat, manager, members: [empcode], blocked: [empcode]}],
 * "versions": {modelId: "option:message"}}.
 * UpdateGroupMember (flag 1/0) adds/removes empcode in the group's members; UpdateIMData type 1
 * puts empcode in the group's "blocked" list (GroupBlock 1), type 0 takes it out.
 */
public class OAServer implements HttpHandler {
    private final HttpServer http;
    private final Map<String, Object> emps = new LinkedHashMap<String, Object>(); // empcode -> employee
    private final List<Object> groups;
    private final Map<String, Object> versions;

    private OAServer(int port, File dataFile) throws IOException {
        Map<String, Object> data = map(new Json(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).value());
        for (Object e : list(data, "employees")) emps.put((String) map(e).get("empcode"), e);
        groups = list(data, "groups");
        versions = map(data.get("versions"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the data of dataFile. */
    public static OAServer start(int port, File dataFile) {
        try {
            return new OAServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        OAServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085,
                new File(args.length > 1 ? args[1] : "stubs/oaserver/oa-data.json"));
        System.out.println("OA server at http://127.0.0.1:" + s.getPort());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) throw new Fail(405, "GET only");
            if (path.equals("/api/OAIM")) body = oaim(q);
            else if (path.equals("/api/Organization") && q.containsKey("_QuertyVerInfo") && q.containsKey("modelId")) {
                Object v = versions.get(q.get("modelId"));
                if (v == null) throw new Fail(404, "unknown model " + q.get("modelId"));
                body = json(v);
            } else throw new Fail(path.equals("/api/Organization") ? 400 : 404, "no such request");
        } catch (Fail f) {
            status = f.status;
            body = json(f.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String oaim(Map<String, String> q) {
        String code = q.get("empcode");
        if (code != null && q.containsKey("flag") && q.containsKey("groupID") && q.containsKey("logoEmpCode")) {
            emp(code);
            return toggle(list(group(q.get("groupID")), "members"), code, q.get("flag"));
        }
        if (code != null && q.containsKey("type") && q.containsKey("GroupID")) {
            emp(code);
            return toggle(list(group(q.get("GroupID")), "blocked"), code, q.get("type"));
        }
        if (code != null && q.containsKey("Getcontact")) return json(contact(emp(code)));
        if (code != null && q.containsKey("IMGroup")) {
            emp(code);
            List<Object> out = new ArrayList<Object>();
            for (Object o : groups) {
                Map<String, Object> g = map(o);
                if (!list(g, "members").contains(code)) continue;
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("GroupID", g.get("GroupID"));
                r.put("GroupBlock", list(g, "blocked").contains(code) ? 1 : 0);
                r.put("GroupPermitChat", num(g, "GroupPermitChat"));
                r.put("GroupMan", code.equals(g.get("manager")) ? 1 : 0);
                out.add(r);
            }
            return json(out);
        }
        if (code != null && q.containsKey("PermitChat")) return json(num(emp(code), "PermitChat"));
        if (code != null && q.containsKey("EFormCount")) return json(num(emp(code), "EFormCount"));
        if (q.containsKey("id")) {
            Map<String, Object> me = emp(q.get("id"));
            List<Object> out = new ArrayList<Object>();
            for (Object o : emps.values())
                if (o != me && me.get("AreaID").equals(map(o).get("AreaID"))) out.add(contact(map(o)));
            return json(out);
        }
        throw new Fail(400, "unknown request");
    }

    /** "1" puts code in the list, "0" takes it out. */
    private static String toggle(List<Object> l, String code, String on) {
        if ("1".equals(on)) { if (!l.contains(code)) l.add(code); }
        else if ("0".equals(on)) l.remove(code);
        else throw new Fail(400, "flag/type must be 0 or 1");
        return "true";
    }

    private Map<String, Object> emp(String code) {
        if (!emps.containsKey(code)) throw new Fail(404, "unknown employee " + code);
        return map(emps.get(code));
    }

    private Map<String, Object> group(String id) {
        for (Object o : groups) if (map(o).get("GroupID").equals(id)) return map(o);
        throw new Fail(404, "unknown group " + id);
    }

    private static Map<String, Object> contact(Map<String, Object> e) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"LName", "empcode", "EName", "AreaID"}) r.put(k, e.get(k));
        return r;
    }

    private static Object num(Map<String, Object> m, String key) { return m.get(key) == null ? 0 : m.get(key); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        if (m.get(key) == null) m.put(key, new ArrayList<Object>());
        return (List<Object>) m.get(key);
    }

    private static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    /** JSON text of maps, lists, strings, numbers and booleans. */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return "{" + b + "}";
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o) b.append(b.length() > 0 ? "," : "").append(json(v));
            return "[" + b + "]";
        }
        if (!(o instanceof String)) return String.valueOf(o);
        for (char c : ((String) o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return "\"" + b + "\"";
    }

    /** Minimal JSON reader: objects (LinkedHashMap), arrays (ArrayList), strings, Long/Double, booleans, null. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        private boolean eat(char c) {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void need(char c) { if (!eat(c)) throw new IllegalArgumentException("expected " + c + " at " + i); }

        Object value() {
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                if (!eat('}')) { do { String k = (String) value(); need(':'); m.put(k, value()); } while (eat(',')); need('}'); }
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<Object>();
                if (!eat(']')) { do l.add(value()); while (eat(',')); need(']'); }
                return l;
            }
            if (eat('"')) {
                StringBuilder b = new StringBuilder();
                for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
                return b.toString();
            }
            int st = i;
            while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
        }
    }
}
