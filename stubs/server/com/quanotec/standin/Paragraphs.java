/*
 * Stand-in for the news server the app talks to (Common.url): paragraphs and their versions.
 * Version lists (xiugaibanben, xiugaibanbenmy), editing a paragraph (duanluobianji, a new
 * version), adding one (duanluobianjitianjia), likes (dianzan), pins (wenzhangzhiding), deletes
 * (wenzhangduanluoshanchu) and comments on a version (pinglun2, duanluopinglunlist).
 * A paragraph shows its pinned version, else the one written or liked last.
 */
package com.quanotec.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Paragraphs {

    static final int PAGE = 20;

    private final Store store;

    Paragraphs(Store store) {
        this.store = store;
    }

    void register(NewsServer s) {
        s.on("xiugaibanben", r -> versions(r, true));
        s.on("xiugaibanbenmy", r -> {
            Store.Article a = store.published(r.get("aid"));
            // the "my" list is the article author's view of a paragraph of their own article
            if (a == null || !a.author.equals(r.get("tougaouid"))) {
                return NewsServer.list(null);
            }
            return versions(r, false);
        });
        s.on("duanluobianji", this::duanluobianji);
        s.on("duanluobianjitianjia", this::duanluobianjitianjia);
        s.on("dianzan", this::dianzan);
        s.on("wenzhangzhiding", this::wenzhangzhiding);
        s.on("wenzhangduanluoshanchu", this::wenzhangduanluoshanchu);
        s.on("pinglun2", this::pinglun2);
        s.on("duanluopinglunlist", this::duanluopinglunlist);
    }

    /** The paragraph named by oldpid, else by its position sorder. */
    private Store.Paragraph paragraph(Store.Article a, Req r) {
        Store.Paragraph p = store.paragraph(a, r.get("oldpid"));
        return p != null ? p : store.paragraphAt(a, r.get("sorder"));
    }

    /** The live version pid of the article (any article when aid names none). */
    private Store.Version version(Store.Article a, String pid) {
        for (Store.Paragraph p : a.paragraphs) {
            Store.Version v = Store.version(p, pid);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private Store.Article articleFor(Req r, String pid) {
        Store.Article a = store.published(r.get("aid"));
        if (a != null && version(a, pid) != null) {
            return a;
        }
        a = store.articleOfVersion(pid);
        return a != null && "1".equals(a.state) ? a : null;
    }

    /**
     * The versions of one paragraph, pinned first, then by flag: "1" most likes, "2" most
     * comments, "3" newest. fullPics: userpic as a full address (xiugaibanben) or a bare file
     * name (xiugaibanbenmy).
     */
    private Object versions(Req r, boolean fullPics) {
        Store.Article a = store.published(r.get("aid"));
        Store.Paragraph p = a == null ? null : paragraph(a, r);
        if (p == null) {
            return NewsServer.list(null);
        }
        List<Store.Version> vs = Store.live(p);
        Comparator<Store.Version> newest = (x, y) -> Long.compare(y.time, x.time);
        Comparator<Store.Version> by;
        String flag = r.get("flag");
        if ("2".equals(flag)) {
            by = Comparator.<Store.Version>comparingInt(v -> -v.comments.size()).thenComparing(newest);
        } else if ("3".equals(flag)) {
            by = newest;
        } else {
            by = Comparator.<Store.Version>comparingInt(v -> -v.likes.size()).thenComparing(newest);
        }
        Collections.sort(vs, Comparator.<Store.Version, Boolean>comparing(v -> !v.pinned).thenComparing(by));
        List<Object> data = new ArrayList<Object>();
        for (Store.Version v : Store.page(vs, r.page("index"), PAGE)) {
            String pic = store.picOf(v.author);
            data.add(NewsServer.obj(
                    "pid", v.pid,
                    "oldpid", p.oldpid,
                    "sorder", Store.sorder(a, p),
                    "uid", v.author,
                    "username", store.nameOf(v.author),
                    "userpic", fullPics ? Store.picUrl(r, pic) : pic,
                    "time", Store.minute(v.time),
                    "content", v.content,
                    "commentcount", v.comments.size(),
                    "dianzancount", v.likes.size(),
                    "paruid", paruid(p, v)));
        }
        return NewsServer.list(data);
    }

    /** The writer of the version this one was edited from (the first version's own writer). */
    private static String paruid(Store.Paragraph p, Store.Version v) {
        for (Store.Version o : p.versions) {
            if (o.pid.equals(v.parent)) {
                return o.author;
            }
        }
        return v.author;
    }

    private Store.Version newVersion(Store.Paragraph p, String parent, String author, String content) {
        long now = System.currentTimeMillis();
        Store.Version v = new Store.Version();
        v.pid = store.newPid();
        v.oldpid = p == null ? v.pid : p.oldpid;
        v.parent = parent == null ? v.pid : parent;
        v.author = author;
        v.content = content;
        v.time = now;
        v.chosen = now;
        return v;
    }

    private static Map<String, Object> written(Store.Version v) {
        Map<String, Object> out = NewsServer.status("success");
        out.put("pid", v.pid);
        out.put("oldpid", v.oldpid);
        return out;
    }

    /** A new version of the paragraph (oldpid, else position sorder) written by opuid from version pid. */
    private Object duanluobianji(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        String text = r.get("duanluo_edit");
        Store.Article a = store.published(r.get("aid"));
        Store.Paragraph p = a == null ? null : paragraph(a, r);
        if (p == null || text.trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        Store.Version from = Store.version(p, r.get("pid"));
        if (from == null) {
            from = Store.current(p);
        }
        Store.Version v = newVersion(p, from.pid, u.uid, text);
        p.versions.add(v);
        a.edited = v.time;
        return written(v);
    }

    /** A new paragraph right after position sorder (at the end when sorder is not a position). */
    private Object duanluobianjitianjia(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        String text = r.get("duanluo_edit");
        Store.Article a = store.published(r.get("aid"));
        if (a == null || text.trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        int at;
        try {
            at = Math.max(0, Math.min(a.paragraphs.size(), Integer.parseInt(r.get("sorder").trim())));
        } catch (NumberFormatException e) {
            at = a.paragraphs.size();
        }
        Store.Version v = newVersion(null, null, u.uid, text);
        Store.Paragraph p = new Store.Paragraph();
        p.oldpid = v.oldpid;
        p.versions.add(v);
        a.paragraphs.add(at, p);
        a.edited = v.time;
        return written(v);
    }

    /** opuid likes version pid, once; the liked version becomes the one its paragraph shows. */
    private Object dianzan(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Article a = articleFor(r, r.get("pid"));
        Store.Version v = a == null ? null : version(a, r.get("pid"));
        if (v == null) {
            return NewsServer.status("noversion");
        }
        if (!v.likes.add(u.uid)) {
            return NewsServer.status("havezan");
        }
        v.chosen = System.currentTimeMillis();
        return NewsServer.status("success");
    }

    /** position "1" pins version pid (one pinned version per paragraph); any other value unpins it. */
    private Object wenzhangzhiding(Req r) {
        Store.Article a = articleFor(r, r.get("pid"));
        Store.Version v = a == null ? null : version(a, r.get("pid"));
        if (v == null) {
            return NewsServer.status("noversion");
        }
        boolean pin = "1".equals(r.get("position"));
        for (Store.Paragraph p : a.paragraphs) {
            if (Store.version(p, v.pid) != null && pin) {
                for (Store.Version o : p.versions) {
                    o.pinned = false;
                }
            }
        }
        v.pinned = pin;
        return NewsServer.status("success");
    }

    /** Deletes version pid, for the article's author, an assistant or an administrator; a paragraph left without versions goes too. */
    private Object wenzhangduanluoshanchu(Req r) {
        Store.Article a = articleFor(r, r.get("pid"));
        Store.Version v = a == null ? null : version(a, r.get("pid"));
        if (v == null) {
            return NewsServer.status("noversion");
        }
        if (!store.mayManage(a, r.get("opuid"))) {
            return NewsServer.status("norate");
        }
        v.deleted = true;
        v.pinned = false;
        for (int i = 0; i < a.paragraphs.size(); i++) {
            if (a.paragraphs.get(i).versions.contains(v) && Store.live(a.paragraphs.get(i)).isEmpty()) {
                a.paragraphs.remove(i);
                break;
            }
        }
        return NewsServer.status("success");
    }

    private Object pinglun2(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Article a = articleFor(r, r.get("pid"));
        Store.Version v = a == null ? null : version(a, r.get("pid"));
        if (v == null || r.get("comment").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        v.comments.add(Discussion.comment(store, u.uid, r.get("comment").trim()));
        return NewsServer.status("success");
    }

    /** Comments on version pid, newest first. */
    private Object duanluopinglunlist(Req r) {
        Store.Article a = articleFor(r, r.get("pid"));
        Store.Version v = a == null ? null : version(a, r.get("pid"));
        if (v == null) {
            return NewsServer.list(null);
        }
        return NewsServer.list(Discussion.rows(store, r, v.comments, r.page("index")));
    }
}
