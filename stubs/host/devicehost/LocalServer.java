/*
 * Host stand-in (the outside servers): one HTTP server on 127.0.0.1 that serves the SoundCloud API
 * v2 (charts, track search, tracks, streams, artwork) over the catalogue in stubs/data/tracks.tsv,
 * the search-suggestion service, and the theme packs of stubs/data/themes. It filters, searches
 * and pages for real.
 */
package devicehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {
    private static LocalServer running;

    private final HttpServer server;
    private final String base;
    private final List<String[]> tracks = new ArrayList<>();

    private LocalServer() throws IOException {
        for (String line : Files.readAllLines(new File(Host.DATA, "tracks.tsv").toPath())) {
            if (!line.startsWith("#")) {
                tracks.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The one server of this run, started on a free port. */
    static synchronized LocalServer get() throws IOException {
        if (running == null) {
            running = new LocalServer();
        }
        return running;
    }

    String base() {
        return base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/complete/search")) {
                send(ex, 200, "text/xml", suggestions(q.get("q")));
                return;
            }
            if (path.startsWith("/themes/")) {
                serveTheme(ex, path.substring("/themes/".length()));
                return;
            }
            if (path.startsWith("/art/")) {
                // Artwork URLs end in .jpg, but this answer is always a PNG, drawn from the path's
                // hash.
                send(ex, 200, "image/png", Png.square(path.hashCode()));
                return;
            }
            // Suggestions, theme files and artwork are answered before this check, so only API
            // calls need a client_id.
            if (q.getOrDefault("client_id", "").isEmpty()) {
                send(ex, 401, "application/json", "{\"error\":\"client_id required\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/charts")) {
                List<String[]> found = new ArrayList<>();
                String genre = q.getOrDefault("genre", "");
                String kind = q.getOrDefault("kind", "top");
                for (String[] t : tracks) {
                    if (t[4].contains(kind)
                            && (genre.isEmpty() || genre.equalsIgnoreCase("soundcloud:genres:" + t[3]))) {
                        found.add(t);
                    }
                }
                if (kind.equals("top")) {
                    found.sort(Comparator.comparingLong((String[] t) -> Long.parseLong(t[6])).reversed());
                }
                sendJson(ex, page(found, q, "charts", true));
            } else if (path.equals("/search/tracks")) {
                List<String[]> found = new ArrayList<>();
                String term = q.getOrDefault("q", "").toLowerCase(Locale.US);
                for (String[] t : tracks) {
                    if (t[1].toLowerCase(Locale.US).contains(term) || t[2].toLowerCase(Locale.US).contains(term)) {
                        found.add(t);
                    }
                }
                JSONObject page = page(found, q, "search/tracks", false);
                page.put("total_results", found.size());
                sendJson(ex, page);
            } else if (path.matches("/tracks/\\d+/stream")) {
                String[] t = track(path.split("/")[2]);
                if (t == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    // Streams are a WAV made by Wav.tone from the track's length column, not
                    // encoded audio from a real track.
                    send(ex, 200, "audio/x-wav", Wav.tone(Integer.parseInt(t[5]), 330));
                }
            } else if (path.matches("/tracks/\\d+")) {
                String[] t = track(path.split("/")[2]);
                if (t == null) {
                    send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, json(t));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String[] track(String id) {
        for (String[] t : tracks) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        return null;
    }

    private JSONObject page(List<String[]> found, Map<String, String> q, String method, boolean wrap) throws JSONException, IOException {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        JSONArray collection = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            JSONObject t = json(found.get(i));
            // The score is only the reverse of the track's position in the result list. For
            // example, with 12 results the first scores 12.
            collection.put(wrap ? new JSONObject().put("track", t).put("score", found.size() - i) : t);
        }
        JSONObject page = new JSONObject().put("collection", collection);
        if (offset + limit < found.size()) {
            StringBuilder next = new StringBuilder(base).append(method).append("?offset=").append(offset + limit);
            for (Map.Entry<String, String> e : q.entrySet()) {
                if (!e.getKey().equals("offset")) {
                    next.append('&').append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            page.put("next_href", next.toString());
        } else {
            page.put("next_href", JSONObject.NULL);
        }
        return page;
    }

    private JSONObject json(String[] t) throws JSONException {
        JSONObject user = new JSONObject().put("username", t[2]).put("avatar_url", base + "art/user-" + t[2] + "-large.jpg");
        return new JSONObject().put("id", Long.parseLong(t[0])).put("kind", "track").put("title", t[1]).put("user", user)
                .put("genre", t[3]).put("duration", Integer.parseInt(t[5]) * 1000)
                .put("playback_count", Long.parseLong(t[6])).put("likes_count", Long.parseLong(t[7]))
                .put("created_at", t[8]).put("description", "")
                .put("artwork_url", "yes".equals(t[9]) ? base + "art/" + t[0] + "-large.jpg" : JSONObject.NULL);
    }

    private byte[] suggestions(String key) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        String k = key == null ? "" : key.toLowerCase(Locale.US);
        int n = 0;
        for (String[] t : tracks) {
            if (n < 10 && t[1].toLowerCase(Locale.US).contains(k)) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(t[1].toLowerCase(Locale.US)).append("\"/></CompleteSuggestion>");
                n++;
            }
        }
        return xml.append("</toplevel>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private void serveTheme(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(Host.DATA, "themes"), name);
        if (name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (name.endsWith(".json")) {
            send(ex, 200, "application/json", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("http://HOST/", base).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
