/*
 * Stand-in for the news server the app talks to (Common.url): articles as a whole. The home list
 * (index.action, read by RemenActivity through URLUtil and JsoupUtil), one article with its
 * paragraphs (getwenzhanglist), its password (wenzhangmima), the versions of its work
 * (morebanben), contributions (upload.action for the picture, then tougao, reviewed at once),
 * favourites (shouchanglist) and share records (fenxiang).
 */
package com.quanotec.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Articles {

    private final Store store;

    Articles(Store store) {
        this.store = store;
    }

    void register(NewsServer s) {
        s.on("index", this::index);
        s.on("getwenzhanglist", this::getwenzhanglist);
        s.on("wenzhangmima", this::wenzhangmima);
        s.on("morebanben", this::morebanben);
        s.on("upload", this::upload);
        s.on("tougao", this::tougao);
        s.on("shouchanglist", this::shouchanglist);
        s.on("fenxiang", this::fenxiang);
    }

    /**
     * Published articles in the order a sort flag asks for: "1" hottest, "2" newest, "3" most
     * edits, "4" most shares; ties go newest first.
     */
    static List<Store.Article> sorted(Store store, List<Store.Article> in, String flag) {
        List<Store.Article> out = new ArrayList<Store.Article>(in);
        Comparator<Store.Article> newest = (x, y) -> Long.compare(y.created, x.created);
        Comparator<Store.Article> by;
        if ("2".equals(flag)) {
            by = newest;
        } else if ("3".equals(flag)) {
            by = Comparator.<Store.Article>comparingInt(a -> -Store.editCount(a)).thenComparing(newest);
        } else if ("4".equals(flag)) {
            by = Comparator.<Store.Article>comparingInt(a -> -a.shares.size()).thenComparing(newest);
        } else {
            by = Comparator.<Store.Article>comparingInt(a -> -store.heat(a)).thenComparing(newest);
        }
        Collections.sort(out, by);
        return out;
    }

    /** An entry of the home list and header; flag "1" marks a password. */
    private Map<String, Object> entry(Store.Article a) {
        return NewsServer.obj(
                "aid", a.aid,
                "title", a.title,
                "artpic", a.pic,
                "flag", a.password.isEmpty() ? "0" : "1",
                "livevalue", store.heat(a),
                "tougaouid", a.author);
    }

    /**
     * data[0] the hottest article with a picture, data[1..2] the two 精选 (featured) articles,
     * data[3..4] the two 悬赏 (bounty) articles, then the list in the asked order, cumulatively up
     * to currentpage × pagesize entries. A header slot with too few candidates takes the hottest
     * article not yet shown.
     */
    private Object index(Req r) {
        List<Store.Article> all = store.publishedArticles();
        List<Store.Article> hottest = sorted(store, all, "1");
        List<Store.Article> header = new ArrayList<Store.Article>();
        for (Store.Article a : hottest) {
            if (!a.pic.isEmpty()) {
                header.add(a);
                break;
            }
        }
        fill(header, 1, hottest);
        List<Store.Article> featured = new ArrayList<Store.Article>();
        List<Store.Article> bounty = new ArrayList<Store.Article>();
        for (Store.Article a : hottest) {
            if (a.featured) {
                featured.add(a);
            }
            if (!a.xuanshang.isEmpty()) {
                bounty.add(a);
            }
        }
        for (Store.Article a : featured) {
            if (header.size() < 3 && !header.contains(a)) {
                header.add(a);
            }
        }
        fill(header, 3, hottest);
        for (Store.Article a : bounty) {
            if (header.size() < 5 && !header.contains(a)) {
                header.add(a);
            }
        }
        fill(header, 5, hottest);

        int pagesize = r.get("pagesize").isEmpty() ? 20 : r.page("pagesize");
        List<Store.Article> list = sorted(store, all, r.get("flag"));
        int upTo = Math.min(list.size(), r.page("currentpage") * pagesize);
        List<Object> data = new ArrayList<Object>();
        for (Store.Article a : header) {
            data.add(entry(a));
        }
        for (Store.Article a : list.subList(0, upTo)) {
            data.add(entry(a));
        }
        return NewsServer.list(data);
    }

    private static void fill(List<Store.Article> header, int size, List<Store.Article> hottest) {
        for (Store.Article a : hottest) {
            if (header.size() >= size) {
                return;
            }
            if (!header.contains(a)) {
                header.add(a);
            }
        }
    }

    /** head: the article; par: its paragraphs as they show now (all on page 1). rate is the reader's. */
    private Object getwenzhanglist(Req r) {
        Store.Article a = store.published(r.get("aid"));
        if (a == null) {
            return NewsServer.status("noarticle");
        }
        JsonArray allver = new JsonArray();
        for (Store.Article v : store.workVersions(a)) {
            allver.add(v.ver);
        }
        Store.Group g = store.groups.get(a.gid);
        Map<String, Object> head = NewsServer.obj(
                "aid", a.aid,
                "title", a.title,
                "username", store.nameOf(a.author),
                "userpic", Store.picUrl(r, store.picOf(a.author)),
                "tougaouid", a.author,
                "tag", g == null ? "" : g.name,
                "allver", allver,
                "currentver", a.ver,
                "xuanshang", a.xuanshang,
                "jifen", store.heat(a),
                "zhutu", a.pic,
                "createtime", Store.day(a.created),
                "artusersum", Store.writers(a),
                "canrurshu", store.members(a).size(),
                "share", a.shares.size(),
                "place", store.place(a),
                "rate", Store.rate(a, r.get("opuid")));
        List<Object> par = new ArrayList<Object>();
        if (r.page("index") == 1) {
            for (Store.Paragraph p : a.paragraphs) {
                Store.Version v = Store.current(p);
                par.add(NewsServer.obj(
                        "content1", v.content,
                        "pid", v.pid,
                        "oldpid", p.oldpid,
                        "sorder", Store.sorder(a, p),
                        "count", Store.live(p).size(),
                        "editer", v.author,
                        "picurl", v.pic));
            }
        }
        Map<String, Object> out = NewsServer.status("success");
        out.put("head", head);
        out.put("par", par);
        return out;
    }

    private Object wenzhangmima(Req r) {
        Store.Article a = store.published(r.get("aid"));
        if (a == null) {
            return NewsServer.status("noarticle");
        }
        return a.password.isEmpty() || a.password.equals(r.get("mima"))
                ? NewsServer.status("success") : NewsServer.status("fail");
    }

    /** Every published version of the article's work; userpic is a bare file name here. */
    private Object morebanben(Req r) {
        Store.Article a = store.published(r.get("aid"));
        if (a == null) {
            return NewsServer.list(null);
        }
        List<Object> data = new ArrayList<Object>();
        for (Store.Article v : store.workVersions(a)) {
            data.add(NewsServer.obj(
                    "aid", v.aid,
                    "ver", v.ver,
                    "setoutline", v.sheding,
                    "createtime", Store.day(v.created),
                    "username", store.nameOf(v.author),
                    "userpic", store.picOf(v.author)));
        }
        return NewsServer.list(data);
    }

    /** A contribution's picture: answers the name it is served under. */
    private Object upload(Req r) {
        if (r.files.isEmpty()) {
            return NewsServer.status("fail");
        }
        Map<String, Object> out = NewsServer.status("success");
        out.put("filename", store.keep(r.files.get(0)));
        return out;
    }

    /**
     * A new article, or a new version of a work when title and group match one. contents is a
     * JSON array of {"content","sorder"}. mima "1" or blank means no password. The review runs at
     * once: no paragraphs → state "2"; a published version of the work with the same label →
     * state "3"; else "1" (published). The author sees the outcome among the messages.
     */
    private Object tougao(Req r) {
        Store.User u = store.user(r.get("openuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Group g = store.groupByName(r.get("xuanzhequnzhu").trim());
        if (g == null) {
            return NewsServer.status("nogroup");
        }
        String title = r.get("biaoti").trim(), ver = r.get("banben").trim();
        if (title.isEmpty() || ver.isEmpty()) {
            return NewsServer.status("fail");
        }
        long now = System.currentTimeMillis();
        Store.Article a = new Store.Article();
        a.aid = store.newAid();
        a.title = title;
        a.gid = g.gid;
        a.ver = ver;
        a.sheding = r.get("sheding");
        a.pic = r.get("filename").trim();
        String mima = r.get("mima");
        a.password = "1".equals(mima) || mima.trim().isEmpty() ? "" : mima.trim();
        a.author = u.uid;
        a.created = now;
        a.edited = now;
        a.xuanshang = "";
        a.reason = "";
        a.work = store.workOf(title, g.gid, a.aid);
        for (String[] cs : contents(r.get("contents"))) {
            Store.Paragraph p = new Store.Paragraph();
            Store.Version v = new Store.Version();
            v.pid = store.newPid();
            v.oldpid = v.pid;
            v.parent = v.pid;
            v.author = u.uid;
            v.content = cs[0];
            v.time = now;
            v.chosen = now;
            p.oldpid = v.pid;
            p.versions.add(v);
            a.paragraphs.add(p);
        }
        a.state = "1";
        if (a.paragraphs.isEmpty()) {
            a.state = "2";
            a.reason = "投稿内容为空，请添加段落后重新投稿";
        } else {
            for (Store.Article o : store.publishedArticles()) {
                if (o.work.equals(a.work) && o.ver.equals(ver)) {
                    a.state = "3";
                    a.reason = "该作品已有版本“" + ver + "”，请换一个版本名";
                }
            }
        }
        store.articles.put(a.aid, a);
        Map<String, Object> out = NewsServer.status("success");
        out.put("aid", a.aid);
        return out;
    }

    /** The non-blank paragraphs of a contents array, ordered by their sorder. */
    private static List<String[]> contents(String json) {
        List<String[]> out = new ArrayList<String[]>();
        if (json.trim().isEmpty()) {
            return out;
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return out;
        }
        if (!parsed.isJsonArray()) {
            return out;
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            String content = o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "";
            String sorder = o.has("sorder") && !o.get("sorder").isJsonNull() ? o.get("sorder").getAsString() : "";
            if (!content.trim().isEmpty()) {
                out.add(new String[] {content, sorder});
            }
        }
        Collections.sort(out, Comparator.comparingInt(cs -> number(cs[1])));
        return out;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Keeps the text the reader saved; a second save of the same article replaces the first. */
    private Object shouchanglist(Req r) {
        Store.User u = store.user(r.get("uid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Article a = store.published(r.get("aid"));
        if (a == null) {
            return NewsServer.status("noarticle");
        }
        for (Store.Favourite f : store.favourites) {
            if (f.uid.equals(u.uid) && f.aid.equals(a.aid)) {
                f.content = r.get("comment");
                f.time = System.currentTimeMillis();
                return NewsServer.status("success");
            }
        }
        store.addFavourite(u.uid, a, r.get("comment"), System.currentTimeMillis());
        return NewsServer.status("success");
    }

    /** Records opuid's share of the article (its share count, and the sharer's shares list). */
    private Object fenxiang(Req r) {
        Store.User u = store.user(r.get("opuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        Store.Article a = store.published(r.get("aid"));
        if (a == null || r.get("platform").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        Store.Share s = new Store.Share();
        s.uid = u.uid;
        s.platform = r.get("platform");
        s.time = System.currentTimeMillis();
        a.shares.add(s);
        return NewsServer.status("success");
    }
}
