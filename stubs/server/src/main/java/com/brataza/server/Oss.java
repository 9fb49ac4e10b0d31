// Stand-in for the Aliyun OSS storage server (it can't be had): takes the objects the app's OSS SDK uploads, path-style
// under /oss (PUT /oss/<bucket>/<object>), keeps them in memory and serves them back at the URLs the SDK signs (GET,
// the signature and the image processing asked for are not checked: a plain stand-in).
package com.brataza.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Oss {

    /** The objects by "<bucket>/<object>". */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    Oss(Server server) {
        server.http.createContext("/oss/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/oss/".length()), StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        byte[] body = new byte[0];
        int status = 200;
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = ex.getRequestBody().readAllBytes();
            objects.put(name, data);
            ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        } else if ("GET".equals(ex.getRequestMethod()) && objects.containsKey(name)) {
            body = objects.get(name);
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        } else {
            status = 404;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
