/*
 * Answers forum requests by matching the method and path in route, building each response from the
 * seed JSON, and reporting a 404 for any other path under /forum/ while returning null for paths
 * outside it. Thread, post and user lookups scan the seed arrays; a thread's posts come oldest
 * first, while the lists of threads, messages, quotes and mentions come newest first. Reading a
 * page records, per user, the newest post date shown in that thread, which later drives the unread
 * flags and the first-unread page. Listing quotes or mentions advances that user's seen marks, and
 * listing messages marks them as read. Edits change the seed objects in place.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the forum API that the forum clients (one/api/inteface/*Client) call under the
 * labs.api base: forums, threads, paged posts (by page, first unread, by post id), post edit,
 * private messages, and the user's quotes, mentions and participated threads. Data from the
 * "forum" part of stubs/seed.json; per user it keeps how far each thread was read and which
 * quotes, mentions and messages were seen. A post quotes a user when it holds
 * "&lt;blockquote&gt;&lt;b&gt;NAME wrote:"; it mentions one when it holds "@NAME".
 */
class Forum {
    final Backend b;
    final JsonObject data;
    final int pageSize;
    final Map<String, Map<String, Long>> read = new HashMap<>();   // username -> threadid -> last read dateline
    final Map<String, long[]> seen = new HashMap<>();              // username -> quotes, mentions seen up to

    Forum(Backend b, JsonObject data) {
        this.b = b;
        this.data = data;
        pageSize = data.get("page_size").getAsInt();
        for (Map.Entry<String, JsonElement> u : data.getAsJsonObject("read").entrySet()) {
            Map<String, Long> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> t : u.getValue().getAsJsonObject().entrySet()) m.put(t.getKey(), t.getValue().getAsLong());
            read.put(u.getKey(), m);
        }
    }

    Object route(Backend.Req r) {
        if (b.is(r, "GET", "/forum/forums")) return data.getAsJsonArray("forums");
        if (b.is(r, "GET", "/forum/threads")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement t : data.getAsJsonArray("threads"))
                if (String.valueOf(t.getAsJsonObject().get("forumid")).equals(r.p("forumid"))) out.add(thread(t.getAsJsonObject(), r.user));
            return sorted(out, "lastpost");
        }
        if (b.is(r, "GET", "/forum/posts")) return page(r, r.p("threadid"), Integer.parseInt(r.p("page")), 0);
        if (b.is(r, "GET", "/forum/posts/unread")) {
            List<JsonObject> posts = posts(r.p("threadid"));
            long last = lastRead(r.user, r.p("threadid"));
            for (int i = 0; i < posts.size(); i++)
                if (posts.get(i).get("dateline").getAsLong() > last) return page(r, r.p("threadid"), i / pageSize + 1, posts.get(i).get("postid").getAsInt());
            return page(r, r.p("threadid"), Math.max(1, (posts.size() + pageSize - 1) / pageSize), 0);
        }
        if (b.is(r, "GET", "/forum/posts/byid")) {
            JsonObject p = post(r.p("postid"));
            List<JsonObject> posts = posts(Backend.str(p, "threadid"));
            for (int i = 0; i < posts.size(); i++)
                if (posts.get(i).get("postid").getAsString().equals(r.p("postid")))
                    return page(r, Backend.str(p, "threadid"), i / pageSize + 1, posts.get(i).get("postid").getAsInt());
        }
        if (b.is(r, "POST", "/forum/posts/edit")) {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject(), p = post(Backend.str(body, "postid"));
            if (!userid(b.needUser(r)).equals(Backend.str(p, "userid"))) throw Backend.fail(403, "not your post");
            if (Backend.str(body, "message") != null) p.addProperty("pagetext", Backend.str(body, "message"));
            if (Backend.str(body, "title") != null) {
                p.addProperty("title", Backend.str(body, "title"));
                JsonObject t = threadRaw(Backend.str(p, "threadid"));
                if (posts(Backend.str(t, "threadid")).get(0) == p) t.addProperty("title", Backend.str(body, "title"));
            }
            return out(p);
        }
        if (b.is(r, "GET", "/forum/pms")) {
            String me = userid(b.needUser(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("pms")) {
                JsonObject pm = e.getAsJsonObject();
                if (!me.equals(Backend.str(pm, "touserid"))) continue;
                JsonObject o = pm.deepCopy();
                o.remove("touserid");
                JsonObject from = user(Backend.str(pm, "fromuserid"));
                o.add("fromusername", from.get("username"));
                o.add("avatar_url", from.get("avatar_url"));
                out.add(o);
                pm.addProperty("messageread", 1);
            }
            return sorted(out, "dateline");
        }
        if (b.is(r, "GET", "/forum/user/(quotes|mentions)")) {
            String name = b.needUser(r);
            int kind = b.m.group(1).equals("quotes") ? 0 : 1;
            long[] s = seen(name);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : notes(name, kind)) {
                JsonObject o = out(p);
                o.addProperty("postid", Backend.str(p, "postid"));
                o.add("title", threadRaw(Backend.str(p, "threadid")).get("title"));
                o.remove("threadid");
                o.addProperty("unread", p.get("dateline").getAsLong() > s[kind]);
                out.add(o);
                s[kind] = Math.max(s[kind], p.get("dateline").getAsLong());
            }
            return sorted(out, "dateline");
        }
        if (b.is(r, "GET", "/forum/user/participated")) {
            String me = userid(b.needUser(r));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement t : data.getAsJsonArray("threads"))
                for (JsonObject p : posts(Backend.str(t, "threadid")))
                    if (me.equals(Backend.str(p, "userid"))) {
                        out.add(thread(t.getAsJsonObject(), r.user));
                        break;
                    }
            return sorted(out, "lastpost");
        }
        if (r.path.startsWith("/forum/")) throw Backend.fail(404, "no such forum item");
        return null;
    }

    /** Unread private messages, quotes and mentions of the user. */
    int[] counts(String username) {
        int[] c = new int[3];
        String me = userid(username);
        for (JsonElement pm : data.getAsJsonArray("pms"))
            if (me.equals(Backend.str(pm, "touserid")) && pm.getAsJsonObject().get("messageread").getAsInt() == 0) c[0]++;
        for (int kind = 0; kind < 2; kind++)
            for (JsonObject p : notes(username, kind)) if (p.get("dateline").getAsLong() > seen(username)[kind]) c[kind + 1]++;
        return c;
    }

    List<JsonObject> notes(String username, int kind) {
        Pattern p = Pattern.compile(kind == 0 ? "<blockquote[^>]*>\\s*<b>" + Pattern.quote(username) + " wrote:" : "@" + Pattern.quote(username) + "\\b");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (!userid(username).equals(Backend.str(post, "userid")) && p.matcher(Backend.str(post, "pagetext")).find()) out.add(post);
        }
        return out;
    }

    long[] seen(String username) {
        long[] s = seen.get(username);
        if (s == null) seen.put(username, s = new long[2]);
        return s;
    }

    long lastRead(String username, String threadId) {
        Map<String, Long> m = username == null ? null : read.get(username);
        Long v = m == null ? null : m.get(threadId);
        return v == null ? 0 : v;
    }

    /** One page of a thread (1-based); the posts shown count as read. */
    JsonObject page(Backend.Req r, String threadId, int page, int postId) {
        JsonObject t = threadRaw(threadId);
        List<JsonObject> posts = posts(threadId);
        int pages = Math.max(1, (posts.size() + pageSize - 1) / pageSize);
        if (page < 1 || page > pages) throw Backend.fail(404, "no such page");
        JsonArray shown = new JsonArray();
        long newest = 0;
        for (JsonObject p : posts.subList((page - 1) * pageSize, Math.min(posts.size(), page * pageSize))) {
            shown.add(out(p));
            newest = Math.max(newest, p.get("dateline").getAsLong());
        }
        JsonObject o = new JsonObject();
        o.add("thread", thread(t, r.user));
        o.add("posts", shown);
        o.addProperty("current_page", page);
        o.addProperty("total_pages", pages);
        o.addProperty("postid", postId);
        if (r.user != null && newest > lastRead(r.user, threadId)) {
            if (!read.containsKey(r.user)) read.put(r.user, new HashMap<String, Long>());
            read.get(r.user).put(threadId, newest);
        }
        return o;
    }

    List<JsonObject> posts(String threadId) {
        threadRaw(threadId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) if (threadId.equals(Backend.str(e, "threadid"))) out.add(e.getAsJsonObject());
        out.sort(new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject c) {
                return Long.compare(a.get("dateline").getAsLong(), c.get("dateline").getAsLong());
            }
        });
        return out;
    }

    JsonObject threadRaw(String threadId) {
        for (JsonElement t : data.getAsJsonArray("threads")) if (Backend.str(t, "threadid").equals(threadId)) return t.getAsJsonObject();
        throw Backend.fail(404, "no such thread");
    }

    JsonObject post(String postId) {
        for (JsonElement e : data.getAsJsonArray("posts")) if (Backend.str(e, "postid").equals(postId)) return e.getAsJsonObject();
        throw Backend.fail(404, "no such post");
    }

    JsonObject thread(JsonObject t, String username) {
        List<JsonObject> posts = posts(Backend.str(t, "threadid"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"threadid", "title", "threadslug"}) o.add(k, t.get(k));
        o.add("firstpostid", posts.get(0).get("postid"));
        o.addProperty("replycount", posts.size() - 1);
        o.add("postusername", user(Backend.str(posts.get(0), "userid")).get("username"));
        long last = posts.get(posts.size() - 1).get("dateline").getAsLong();
        o.addProperty("lastpost", last);
        o.addProperty("unread", username != null && last > lastRead(username, Backend.str(t, "threadid")));
        return o;
    }

    JsonObject out(JsonObject p) {
        JsonObject o = p.deepCopy(), u = user(Backend.str(p, "userid"));
        o.add("username", u.get("username"));
        o.add("avatar_url", u.get("avatar_url"));
        return o;
    }

    JsonObject user(String userid) {
        for (JsonObject u : b.users.values()) if (userid.equals(Backend.str(u, "userid"))) return u;
        throw Backend.fail(404, "no such user");
    }

    String userid(String username) {
        return Backend.str(b.users.get(username), "userid");
    }

    static JsonArray sorted(List<JsonObject> list, final String key) {
        list.sort(new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject c) {
                return Long.compare(c.get(key).getAsLong(), a.get(key).getAsLong());
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
