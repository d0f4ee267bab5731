/*
 * Stand-in for the news server the app talks to (Common.url): an article's discussion area and
 * members. Topics (taolunqu, taolunqumy, pinglun), topic comments (pinglun1, huatipinglunlist),
 * pinning and deleting topics (huatizhiding, Shanchuhuati), the member list (grouplist) and
 * appointing assistants (tianjiafuzhu, quxiaofuzhu).
 */
package com.quanotec.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Discussion {

    static final int PAGE = 20;

    private final Store store;

    Discussion(Store store) {
        this.store = store;
    }

    void register(NewsServer s) {
        s.on("taolunqu", r -> topics(r, null));
        s.on("taolunqumy", r -> topics(r, r.get("opuid")));
        s.on("pinglun", this::pinglun);
        s.on("pinglun1", this::pinglun1);
        s.on("huatipinglunlist", this::huatipinglunlist);
        s.on("huatizhiding", this::huatizhiding);
        s.on("Shanchuhuati", this::shanchuhuati);
        s.on("grouplist", this::grouplist);
        s.on("tianjiafuzhu", r -> appoint(r, true));
        s.on("quxiaofuzhu", r -> appoint(r, false));
    }

    static Store.Comment comment(Store store, String uid, String text) {
        Store.Comment c = new Store.Comment();
        c.id = store.newCommentId();
        c.author = uid;
        c.content = text;
        c.time = System.currentTimeMillis();
        return c;
    }

    /** Comment rows, newest first: userpic (full address), name, content, time. */
    static List<Object> rows(Store store, Req r, List<Store.Comment> comments, int page) {
        List<Store.Comment> cs = new ArrayList<Store.Comment>(comments);
        Collections.sort(cs, (x, y) -> Long.compare(y.time, x.time));
        List<Object> data = new ArrayList<Object>();
        for (Store.Comment c : Store.page(cs, page, PAGE)) {
            data.add(NewsServer.obj(
                    "userpic", Store.picUrl(r, store.picOf(c.author)),
                    "name", store.nameOf(c.author),
                    "content", c.content,
                    "time", Store.minute(c.time)));
        }
        return data;
    }

    /** The article's topics (only author's when given), pinned first (last pinned on top), then newest. */
    private Object topics(Req r, String author) {
        Store.Article a = store.published(r.get("aid"));
        if (a == null) {
            return NewsServer.list(null);
        }
        List<Store.Topic> ts = new ArrayList<Store.Topic>();
        for (Store.Topic t : a.topics) {
            if (!t.deleted && (author == null || t.author.equals(author))) {
                ts.add(t);
            }
        }
        Collections.sort(ts, Comparator.<Store.Topic>comparingLong(t -> -t.pinnedAt).thenComparingLong(t -> -t.time));
        List<Object> data = new ArrayList<Object>();
        for (Store.Topic t : Store.page(ts, r.page("index"), PAGE)) {
            data.add(NewsServer.obj(
                    "topiccid", t.cid,
                    "topicuid", t.author,
                    "name", store.nameOf(t.author),
                    "content", t.content,
                    "comsum", t.comments.size()));
        }
        return NewsServer.list(data);
    }

    /** A new topic in the article's discussion area. */
    private Object pinglun(Req r) {
        Store.User u = store.user(r.get("uid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Article a = store.published(r.get("aid"));
        if (a == null || r.get("comment").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        Store.Topic t = new Store.Topic();
        t.cid = store.newCid();
        t.author = u.uid;
        t.content = r.get("comment").trim();
        t.time = System.currentTimeMillis();
        a.topics.add(t);
        return NewsServer.status("success");
    }

    private Store.Topic topic(Req r, String cid) {
        Store.Article a = store.published(r.get("aid"));
        Store.Topic t = a == null ? null : store.topic(a, cid);
        if (t == null) {
            a = store.articleOfTopic(cid);
            t = a == null ? null : store.topic(a, cid);
        }
        return t;
    }

    /** A comment on topic cid. */
    private Object pinglun1(Req r) {
        Store.User u = store.user(r.get("uid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Topic t = topic(r, r.get("cid"));
        if (t == null || r.get("comment").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        t.comments.add(comment(store, u.uid, r.get("comment").trim()));
        return NewsServer.status("success");
    }

    private Object huatipinglunlist(Req r) {
        Store.Topic t = topic(r, r.get("cid"));
        if (t == null) {
            return NewsServer.list(null);
        }
        return NewsServer.list(rows(store, r, t.comments, r.page("index")));
    }

    /** Pins topic topiccid to the top of its article's discussion (position, the row index, names nothing here). */
    private Object huatizhiding(Req r) {
        Store.Topic t = topic(r, r.get("topiccid"));
        if (t == null) {
            return NewsServer.status("notopic");
        }
        t.pinnedAt = System.currentTimeMillis();
        return NewsServer.status("success");
    }

    /**
     * Deletes topic topiccid, started by topicuid, for its starter, the article's author or
     * assistants, or an administrator (opuid).
     */
    private Object shanchuhuati(Req r) {
        Store.Article a = store.articleOfTopic(r.get("topiccid"));
        Store.Topic t = a == null ? null : store.topic(a, r.get("topiccid"));
        if (t == null || !t.author.equals(r.get("topicuid"))) {
            return NewsServer.status("notopic");
        }
        String uid = r.get("opuid");
        if (!t.author.equals(uid) && !store.mayManage(a, uid)) {
            return NewsServer.status("norate");
        }
        t.deleted = true;
        return NewsServer.status("success");
    }

    /** The article's members: plevel "1" author, "2" assistant, "0" other; score is what they did in it. */
    private Object grouplist(Req r) {
        Store.Article a = store.published(r.get("aid"));
        if (a == null) {
            return NewsServer.list(null);
        }
        List<Object> data = new ArrayList<Object>();
        List<Map.Entry<String, Integer>> ms = new ArrayList<Map.Entry<String, Integer>>(store.members(a).entrySet());
        for (Map.Entry<String, Integer> m : Store.page(ms, r.page("index"), PAGE)) {
            data.add(NewsServer.obj(
                    "uid", m.getKey(),
                    "name", store.nameOf(m.getKey()),
                    "userpic", Store.picUrl(r, store.picOf(m.getKey())),
                    "plevel", Store.rate(a, m.getKey()),
                    "score", m.getValue()));
        }
        return NewsServer.list(data);
    }

    /** Makes user opuid an assistant of the article, or stops that; the author can be neither. */
    private Object appoint(Req r, boolean on) {
        Store.Article a = store.published(r.get("aid"));
        Store.User u = store.user(r.get("opuid"));
        if (a == null || u == null || a.author.equals(u.uid)) {
            return NewsServer.status("fail");
        }
        boolean changed = on ? a.assistants.add(u.uid) : a.assistants.remove(u.uid);
        return NewsServer.status(changed ? "success" : "fail");
    }
}
