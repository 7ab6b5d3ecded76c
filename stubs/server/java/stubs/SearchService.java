/*
 * Serves index queries over HTTPS on a loopback port: handle maps the path to an index of the
 * seed, reads the params string from the JSON body or else from the URL query, and answers 404 for
 * an unknown index, 503 for the page set by failPage, 400 on a runtime error, or else the result
 * of query. query keeps the hits whose facet filters all hold and in which each query word begins
 * some word of the searchable attributes, pages them, and highlighted adds a _highlightResult that
 * marks the matched prefixes.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the hosted search service that the Algolia Android client 3.0 queries
 * (POST https://host/1/indexes/{index}/query with {"params": "query=..&page=..&hitsPerPage=..
 * &restrictSearchableAttributes=[..]&facetFilters=[..]&highlightPreTag=..&highlightPostTag=.."}).
 * Serves the indexes of stubs/seed.json "search" over HTTPS with a key store made at run time;
 * each query word must prefix a word of a searchable attribute ("search_settings" in the seed,
 * narrowed by restrictSearchableAttributes), facet filters must match, and hits are paged.
 */
public class SearchService {
    final HttpsServer server;
    final JsonObject indexes, settings;
    volatile int failPage = -1;

    public SearchService(JsonObject seed, File keyStore, char[] password) throws Exception {
        indexes = seed.getAsJsonObject("search");
        settings = seed.getAsJsonObject("search_settings");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/1/indexes/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(Backend.DAEMON));
    }

    public SearchService start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: queries for this page answer 503 until called with -1. */
    public void failPage(int page) {
        failPage = page;
    }

    /** The host the client is handed (it adds https:// itself). */
    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    /**
     * No API key or application id header is checked, while the hosted service refuses requests
     * that lack valid credentials.
     */
    void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            Matcher m = Pattern.compile("/1/indexes/([^/]+)(/query)?").matcher(ex.getRequestURI().getPath());
            JsonArray hits = m.matches() ? indexes.getAsJsonArray(m.group(1)) : null;
            if (hits == null) {
                code = 404;
                out = new JsonObject();
                out.addProperty("message", "Index does not exist");
            } else {
                String body = new String(Backend.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String params = body.trim().isEmpty() ? ex.getRequestURI().getRawQuery()
                        : JsonParser.parseString(body).getAsJsonObject().get("params").getAsString();
                Map<String, String> p = new LinkedHashMap<>();
                Backend.parseForm(params, p);
                if (String.valueOf(failPage).equals(p.get("page"))) {
                    code = 503;
                    out = new JsonObject();
                    out.addProperty("message", "Service unavailable");
                } else {
                    out = query(m.group(1), hits, p, params == null ? "" : params);
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            out = new JsonObject();
            out.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static List<String> words(String s) {
        List<String> w = new ArrayList<>();
        for (String t : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) if (!t.isEmpty()) w.add(t);
        return w;
    }

    static List<String> array(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        if (!value.trim().startsWith("[")) {
            for (String s : value.split(",")) out.add(s.trim());
            return out;
        }
        for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) out.add(e.isJsonArray() ? e.toString() : e.getAsString());
        return out;
    }

    JsonObject query(String index, JsonArray all, Map<String, String> p, String params) {
        String q = p.containsKey("query") ? p.get("query") : "";
        List<String> qWords = words(q);
        List<String> searchable = new ArrayList<>();
        for (JsonElement e : settings.getAsJsonArray(index)) searchable.add(e.getAsString());
        List<String> restrict = array(p.get("restrictSearchableAttributes"));
        if (!restrict.isEmpty()) searchable.retainAll(restrict);
        List<String> facets = array(p.get("facetFilters"));
        String pre = p.containsKey("highlightPreTag") ? p.get("highlightPreTag") : "<em>";
        String post = p.containsKey("highlightPostTag") ? p.get("highlightPostTag") : "</em>";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject hit = e.getAsJsonObject();
            boolean ok = true;
            for (String f : facets) ok &= facet(hit, f);
            List<String> text = new ArrayList<>();
            for (String a : searchable) if (hit.has(a) && !hit.get(a).isJsonNull()) text.addAll(words(hit.get(a).getAsString()));
            // Every query word must match as a prefix, with no typo tolerance, whereas the hosted
            // service by default treats only the last word as a prefix and tolerates typos.
            for (String w : qWords) {
                boolean any = false;
                for (String t : text) any |= t.startsWith(w);
                ok &= any;
            }
            if (ok) found.add(highlighted(hit, qWords, pre, post));
        }
        int perPage = p.containsKey("hitsPerPage") ? Integer.parseInt(p.get("hitsPerPage")) : 20;
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
        JsonArray hits = new JsonArray();
        for (int i = page * perPage; i < Math.min(found.size(), (page + 1) * perPage); i++) hits.add(found.get(i));
        JsonObject o = new JsonObject();
        o.add("hits", hits);
        o.addProperty("nbHits", found.size());
        o.addProperty("page", page);
        o.addProperty("nbPages", perPage <= 0 ? 0 : (found.size() + perPage - 1) / perPage);
        o.addProperty("hitsPerPage", perPage);
        // Fixed at 1, where the hosted service reports the time it actually spent.
        o.addProperty("processingTimeMS", 1);
        o.addProperty("query", q);
        o.addProperty("params", params);
        return o;
    }

    /** "attr:value", or a JSON array of those of which one must hold. */
    static boolean facet(JsonObject hit, String filter) {
        if (filter.startsWith("[")) {
            for (String f : array(filter)) if (facet(hit, f)) return true;
            return false;
        }
        int i = filter.indexOf(':');
        JsonElement v = i < 0 ? null : hit.get(filter.substring(0, i));
        return v != null && !v.isJsonNull() && v.getAsString().equals(filter.substring(i + 1));
    }

    /** The hit with _highlightResult for each of its string attributes. */
    static JsonObject highlighted(JsonObject hit, List<String> qWords, String pre, String post) {
        JsonObject o = hit.deepCopy(), hr = new JsonObject();
        for (Map.Entry<String, JsonElement> e : hit.entrySet()) {
            if (!e.getValue().isJsonPrimitive() || e.getKey().equals("objectID")) continue;
            String value = e.getValue().getAsString();
            JsonArray matched = new JsonArray();
            StringBuilder sb = new StringBuilder();
            Matcher m = Pattern.compile("[\\p{L}\\p{N}]+").matcher(value);
            int last = 0;
            while (m.find()) {
                String token = m.group().toLowerCase(Locale.ROOT);
                String w = null;
                for (String q : qWords) if (token.startsWith(q) && (w == null || q.length() > w.length())) w = q;
                if (w == null) continue;
                if (!matched.contains(new com.google.gson.JsonPrimitive(w))) matched.add(w);
                sb.append(value, last, m.start()).append(pre).append(value, m.start(), m.start() + w.length()).append(post);
                last = m.start() + w.length();
            }
            sb.append(value.substring(last));
            JsonObject h = new JsonObject();
            h.addProperty("value", sb.toString());
            h.addProperty("matchLevel", matched.size() == 0 ? "none" : matched.size() == qWords.size() ? "full" : "partial");
            h.add("matchedWords", matched);
            hr.add(e.getKey(), h);
        }
        o.add("_highlightResult", hr);
        return o;
    }
}
