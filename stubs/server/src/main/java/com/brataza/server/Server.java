// Stand-in for the app's backend server (the real one can't be had): speaks the app's wire protocol (one RSA-encrypted
// `params` field, answers {"code":…,"msg":"…","data":[…]}), keeps what it is sent in memory and computes each answer from it.
package com.brataza.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Server {

    /** A refused call: its code and message go into the envelope. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One endpoint: the decrypted params and the caller (null on the calls without a login) to the data rows. */
    interface Route {
        List<Map<String, Object>> answer(Map<String, String> p, Map<String, Object> user) throws Refusal;
    }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    final HttpServer http;
    private final PrivateKey key;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> open = new HashMap<>();
    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    Center center;
    Settings settings;
    Study study;
    Mind mind;
    Rest rest;

    private Server(int port) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(
                new String(Server.class.getResourceAsStream("/private_key.b64").readAllBytes(), StandardCharsets.US_ASCII));
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        open.put("gate.php", (p, u) -> rows(row("url", url())));
        open.put("user/getCode", this::sendCode);
        open.put("user/login", this::login);
        routes.put("user/getUserInfo", (p, u) -> rows(u));
        // each part of the app registers its calls here
        new Stats(this);
        new MindModel(this);
        http.createContext("/video/", new Home(this));
        center = new Center(this);
        settings = new Settings(this);
        new Oss(this);
        mind = new Mind(this);
        rest = new Rest(this);
        study = new Study(this);
    }

    /** A call that needs the user's login. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A catalogue the server starts from: a plain JSON data file beside it. */
    static Object data(String file) {
        try (InputStream in = Server.class.getResourceAsStream("/" + file)) {
            return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Object.class);
        } catch (IOException e) {
            throw new IllegalStateException(file, e);
        }
    }

    public static Server start(int port) throws Exception {
        Server server = new Server(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    // --- bootstrap and login

    private List<Map<String, Object>> sendCode(Map<String, String> p, Map<String, Object> none) throws Refusal {
        String mobile = p.getOrDefault("user_mobile", "");
        if (!mobile.matches("1\\d{10}")) throw new Refusal(101, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return rows(row("user_mobile", mobile));
    }

    private List<Map<String, Object>> login(Map<String, String> p, Map<String, Object> none) throws Refusal {
        String mobile = p.getOrDefault("user_mobile", "");
        String code = codes.get(mobile);
        if (code == null || !code.equals(p.get("code"))) throw new Refusal(102, "验证码错误");
        codes.remove(mobile);
        Map<String, Object> user = users.values().stream()
                .filter(u -> mobile.equals(u.get("user_mobile"))).findFirst().orElse(null);
        if (user == null) user = newUser(mobile);
        user.put("user_token", Long.toHexString(random.nextLong()));
        return rows(user);
    }

    /** A user at first login: the study profile is still to fill (status "2"), studying, greeted with a message. */
    synchronized Map<String, Object> newUser(String mobile) {
        Map<String, Object> user = row("user_id", String.valueOf(users.size() + 1), "user_mobile", mobile, "user_status", "2",
                "user_study_status", 1);
        users.put((String) user.get("user_id"), user);
        center.welcome(user);
        return user;
    }

    // --- protocol

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String raw = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            // the gate alone is asked with its params in plain
            Map<String, String> p = path.equals("gate.php") ? form(raw) : decrypt(form(raw).getOrDefault("params", ""));
            Route route = open.get(path);
            Map<String, Object> user = null;
            if (route == null) {
                route = routes.get(path);
                if (route == null) throw new Refusal(404, "no such call: " + path);
                user = users.get(p.getOrDefault("user_id", ""));
                if (user == null || !user.get("user_token").equals(p.get("user_token")))
                    throw new Refusal(401, "登录已失效，请重新登录");
            }
            List<Map<String, Object>> data;
            synchronized (this) {
                data = route.answer(p, user);
            }
            reply.put("code", 0);
            reply.put("msg", "成功");
            reply.put("data", data);
        } catch (Refusal r) {
            reply.put("code", r.code);
            reply.put("msg", r.getMessage());
            reply.put("data", new ArrayList<>());
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app joins its params as k=v&k=v with the values not encoded: split on '&', then on the first '='. */
    private Map<String, String> decrypt(String params) throws Refusal {
        if (params.isEmpty()) throw new Refusal(400, "缺少参数");
        try {
            byte[] all = Base64.getMimeDecoder().decode(params);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            int block = 128;
            for (int i = 0; i < all.length; i += block) plain.write(cipher.doFinal(all, i, Math.min(block, all.length - i)));
            Map<String, String> p = new HashMap<>();
            for (String pair : plain.toString(StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            return p;
        } catch (Exception e) {
            throw new Refusal(400, "参数无法解密");
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A JSON number or a numeric string as an int; 0 when absent or not a number. */
    static int number(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SafeVarargs
    static List<Map<String, Object>> rows(Map<String, Object>... rows) {
        return new ArrayList<>(List.of(rows));
    }
}
