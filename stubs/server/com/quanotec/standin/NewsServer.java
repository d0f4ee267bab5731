/*
 * Stand-in for the news server the app talks to (Common.url, http://news-server.example/zone/).
 * Plain JDK HTTP server: every ConnectWeb method is "<name>.action" taking its arguments as form
 * fields (POST form-encoded or GET query), index.action serves the home list (URLUtil), the
 * multipart uploads are upload.action, userreg.action, userupdate.action and artgroup.action, and
 * pictures are served under files/photo/<name>. State lives in memory (Store), seeded from
 * stubs/server/seed.json. Run alone with main (port argument, default 8080) or in-process with
 * start(0) and baseUrl().
 */
package com.quanotec.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class NewsServer {

    /** One endpoint: computes the answer (maps, lists and strings, written as JSON) from the request. */
    interface Action {
        Object run(Req r);
    }

    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private volatile boolean log = Boolean.getBoolean("standin.log");

    private NewsServer(int port) throws IOException {
        store = new Store(Store.findDir());
        new Accounts(store).register(this);
        new Articles(store).register(this);
        new Paragraphs(store).register(this);
        new Discussion(store).register(this);
        new Groups(store).register(this);
        new Mine(store).register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(pool);
    }

    /** Starts a fresh server (fresh state from the seed) on 127.0.0.1; port 0 picks a free one. */
    public static NewsServer start(int port) throws IOException {
        NewsServer s = new NewsServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that plays Common.url: http://127.0.0.1:PORT/zone/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/zone/";
    }

    /** The address that plays Common.tupian_url1. */
    public String photoUrl() {
        return baseUrl() + "files/photo/";
    }

    /** The SMS code last sent to the phone (fasong / fasong1), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.SmsCode c = store.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** How long SMS codes sent from now on stay valid (0: already expired when checked). */
    public void setCodeTtl(long millis) {
        store.codeTtlMillis = millis;
    }

    /** Prints one line per request to standard output (also -Dstandin.log=true). */
    public void setLogging(boolean on) {
        log = on;
    }

    void on(String name, Action a) {
        actions.put(name, a);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/zone/")) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rest = path.substring("/zone/".length());
            if (rest.startsWith("files/photo/")) {
                photo(ex, rest.substring("files/photo/".length()));
                return;
            }
            String name = rest.endsWith(".action") ? rest.substring(0, rest.length() - ".action".length()) : rest;
            Action a = actions.get(name);
            Object answer;
            if (a == null) {
                answer = status("noaction");
            } else {
                Req r = new Req(name, ex);
                synchronized (store) {
                    answer = a.run(r);
                }
            }
            String json = gson.toJson(answer);
            if (log) {
                System.out.println("[stand-in] " + name + " -> " + (json.length() > 160 ? json.substring(0, 160) + "…" : json));
            }
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8",
                    gson.toJson(status("error")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Uploaded pictures first, then the seed's photos folder. */
    private void photo(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        if (bytes == null && !name.contains("/") && !name.contains("..")) {
            File f = new File(new File(store.dir, "photos"), name);
            if (f.isFile()) {
                bytes = Files.readAllBytes(f.toPath());
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such photo".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, imageType(bytes), bytes);
    }

    /** The picture's type by its first bytes (uploads often have no extension). */
    private static String imageType(byte[] b) {
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ------------------------------------------------------------------ answer helpers

    /** {"status": value} */
    static Map<String, Object> status(String value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", value);
        return m;
    }

    /** An object from key, value, key, value… */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1] instanceof Integer ? String.valueOf(kv[i + 1]) : kv[i + 1]);
        }
        return m;
    }

    /** {"status":"success","data":[…]} */
    static Map<String, Object> list(List<?> data) {
        Map<String, Object> m = status("success");
        m.put("data", data == null ? new ArrayList<Object>() : data);
        return m;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        NewsServer s = start(port);
        s.setLogging(true);
        System.out.println("[stand-in] news server on " + s.baseUrl() + " (seed " + s.store.dir.getAbsolutePath() + ")");
    }
}
