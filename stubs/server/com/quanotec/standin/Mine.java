/*
 * Stand-in for the news server the app talks to (Common.url): the "my" tab, derived from what the
 * user did. New-item counts (xiaoxishu), messages on contributions (getMycenter1, flag "10" with
 * the review state), comments (getMycenter2), edits (getMycenter3), shares (getMyfenxiang),
 * favourites (getMyshouchanglist, myshouchangchanshu, myshouchangxiugai) and originals
 * (getMyyuanchuang). Opening page 1 of a list marks its items as seen.
 */
package com.quanotec.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Mine {

    static final int PAGE = 10;

    private final Store store;

    Mine(Store store) {
        this.store = store;
    }

    void register(NewsServer s) {
        s.on("xiaoxishu", this::xiaoxishu);
        s.on("getMycenter1", this::messages);
        s.on("getMycenter2", this::comments);
        s.on("getMycenter3", this::edits);
        s.on("getMyfenxiang", this::shares);
        s.on("getMyshouchanglist", this::favourites);
        s.on("getMyyuanchuang", this::originals);
        s.on("myshouchangchanshu", this::deleteFavourite);
        s.on("myshouchangxiugai", this::editFavourite);
    }

    /** One row of a "my" list, with its time for sorting and counting. */
    private static final class Row {
        final long time;
        final Map<String, Object> content;
        /** Done by someone else to the user's work (what the new-item counts count). */
        final boolean received;

        Row(long time, Map<String, Object> content, boolean received) {
            this.time = time;
            this.content = content;
            this.received = received;
        }
    }

    private static List<Row> newestFirst(List<Row> rows) {
        Collections.sort(rows, (x, y) -> Long.compare(y.time, x.time));
        return rows;
    }

    private static int unseen(List<Row> rows, long seen) {
        int n = 0;
        for (Row row : rows) {
            if (row.received && row.time > seen) {
                n++;
            }
        }
        return n;
    }

    /** {"time":…, "content":{…}} per row of the page. */
    private static Object page(List<Row> rows, int page) {
        List<Object> data = new ArrayList<Object>();
        for (Row row : Store.page(rows, page, PAGE)) {
            data.add(NewsServer.obj("time", Store.minute(row.time), "content", row.content));
        }
        return NewsServer.list(data);
    }

    /** Every contribution of the user in any review state: "0" waiting, "1" published, "2"/"3" refused with a reason. */
    private List<Row> messageRows(Store.User u) {
        List<Row> rows = new ArrayList<Row>();
        for (Store.Article a : store.articles.values()) {
            if (a.author.equals(u.uid)) {
                rows.add(new Row(a.created, NewsServer.obj(
                        "id", a.aid,
                        "flag", "10",
                        "state", a.state,
                        "reason", a.reason,
                        "content", a.title), true));
            }
        }
        return newestFirst(rows);
    }

    /**
     * Comments by the user, and those by others on the user's topics and versions. flag: "1" a
     * topic, "2" a topic comment, "3" a comment on a version.
     */
    private List<Row> commentRows(Store.User u) {
        List<Row> rows = new ArrayList<Row>();
        for (Store.Article a : store.publishedArticles()) {
            for (Store.Topic t : a.topics) {
                if (t.deleted) {
                    continue;
                }
                if (t.author.equals(u.uid)) {
                    rows.add(new Row(t.time, commentRow("1", a), false));
                }
                for (Store.Comment c : t.comments) {
                    if (c.author.equals(u.uid) || t.author.equals(u.uid)) {
                        rows.add(new Row(c.time, commentRow("2", a), !c.author.equals(u.uid)));
                    }
                }
            }
            for (Store.Paragraph p : a.paragraphs) {
                for (Store.Version v : Store.live(p)) {
                    for (Store.Comment c : v.comments) {
                        if (c.author.equals(u.uid) || v.author.equals(u.uid)) {
                            rows.add(new Row(c.time, commentRow("3", a), !c.author.equals(u.uid)));
                        }
                    }
                }
            }
        }
        return newestFirst(rows);
    }

    private static Map<String, Object> commentRow(String flag, Store.Article a) {
        return NewsServer.obj("aid", a.aid, "name", a.title, "flag", flag);
    }

    /** Edits (versions after a paragraph's first) written by the user, and those by others in the user's articles. */
    private List<Row> editRows(Store.User u) {
        List<Row> rows = new ArrayList<Row>();
        for (Store.Article a : store.publishedArticles()) {
            for (Store.Paragraph p : a.paragraphs) {
                List<Store.Version> vs = Store.live(p);
                for (int i = 1; i < vs.size(); i++) {
                    Store.Version v = vs.get(i);
                    if (v.author.equals(u.uid) || a.author.equals(u.uid)) {
                        rows.add(new Row(v.time, NewsServer.obj(
                                "aid", a.aid,
                                "name", a.title,
                                "oldpid", p.oldpid,
                                "pid", v.pid), !v.author.equals(u.uid)));
                    }
                }
            }
        }
        return newestFirst(rows);
    }

    /** New items since each list was last opened: pmcount edits, cmcount comments, mmcount messages. */
    private Object xiaoxishu(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Map<String, Object> out = NewsServer.status("success");
        out.put("data", NewsServer.obj(
                "pmcount", unseen(editRows(u), u.seenEdits),
                "cmcount", unseen(commentRows(u), u.seenComments),
                "mmcount", unseen(messageRows(u), u.seenMessages)));
        return out;
    }

    private Object messages(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.list(null);
        }
        List<Row> rows = messageRows(u);
        if (r.page("index") == 1) {
            u.seenMessages = System.currentTimeMillis();
        }
        return page(rows, r.page("index"));
    }

    private Object comments(Req r) {
        Store.User u = store.user(r.get("openuid"));
        if (u == null) {
            return NewsServer.list(null);
        }
        List<Row> rows = commentRows(u);
        if (r.page("index") == 1) {
            u.seenComments = System.currentTimeMillis();
        }
        return page(rows, r.page("index"));
    }

    private Object edits(Req r) {
        Store.User u = store.user(r.get("openuid"));
        if (u == null) {
            return NewsServer.list(null);
        }
        List<Row> rows = editRows(u);
        if (r.page("index") == 1) {
            u.seenEdits = System.currentTimeMillis();
        }
        return page(rows, r.page("index"));
    }

    /** Shares the user recorded: content.content is the article's title. */
    private Object shares(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.list(null);
        }
        List<Row> rows = new ArrayList<Row>();
        for (Store.Article a : store.publishedArticles()) {
            for (Store.Share s : a.shares) {
                if (s.uid.equals(u.uid)) {
                    rows.add(new Row(s.time, NewsServer.obj("aid", a.aid, "content", a.title, "platform", s.platform), false));
                }
            }
        }
        return page(newestFirst(rows), r.page("index"));
    }

    private Object favourites(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.list(null);
        }
        List<Store.Favourite> fs = new ArrayList<Store.Favourite>();
        for (Store.Favourite f : store.favourites) {
            if (f.uid.equals(u.uid) && store.published(f.aid) != null) {
                fs.add(f);
            }
        }
        Collections.sort(fs, (x, y) -> Long.compare(y.time, x.time));
        List<Object> data = new ArrayList<Object>();
        for (Store.Favourite f : Store.page(fs, r.page("index"), PAGE)) {
            data.add(NewsServer.obj(
                    "myaid", f.myaid,
                    "aid", f.aid,
                    "title", store.published(f.aid).title,
                    "content", f.content,
                    "time", Store.minute(f.time)));
        }
        return NewsServer.list(data);
    }

    /** The user's published articles, newest first; flag "1" and artpwd when a password guards one. */
    private Object originals(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.list(null);
        }
        List<Store.Article> as = new ArrayList<Store.Article>();
        for (Store.Article a : store.publishedArticles()) {
            if (a.author.equals(u.uid)) {
                as.add(a);
            }
        }
        Collections.sort(as, (x, y) -> Long.compare(y.created, x.created));
        List<Object> data = new ArrayList<Object>();
        for (Store.Article a : Store.page(as, r.page("index"), PAGE)) {
            data.add(NewsServer.obj(
                    "aid", a.aid,
                    "title", a.title,
                    "editdate", Store.day(a.edited),
                    "flag", a.password.isEmpty() ? "0" : "1",
                    "artpwd", a.password));
        }
        return NewsServer.list(data);
    }

    private Store.Favourite favourite(String myaid) {
        for (Store.Favourite f : store.favourites) {
            if (f.myaid.equals(myaid)) {
                return f;
            }
        }
        return null;
    }

    private Object deleteFavourite(Req r) {
        Store.Favourite f = favourite(r.get("myaid"));
        return NewsServer.status(f != null && store.favourites.remove(f) ? "success" : "fail");
    }

    private Object editFavourite(Req r) {
        Store.Favourite f = favourite(r.get("myaid"));
        if (f == null || r.get("duanluo_edit").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        f.content = r.get("duanluo_edit");
        return NewsServer.status("success");
    }
}
