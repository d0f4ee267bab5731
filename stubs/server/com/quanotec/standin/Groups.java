/*
 * Stand-in for the news server the app talks to (Common.url): groups (群组). The group list
 * (qunzhulist, getqunzhulist), one group's page with its articles (getqunzhulist1, read by
 * XuanshangActivity through JsoupUtil.getBlogCommentList1), the name check (qunzhuchongfu) and
 * creating a group (multipart artgroup.action).
 */
package com.quanotec.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Groups {

    static final int PAGE = 20;

    private final Store store;

    Groups(Store store) {
        this.store = store;
    }

    void register(NewsServer s) {
        s.on("qunzhulist", r -> NewsServer.list(rows(Store.page(byHeat(), r.page("pageindex"), PAGE))));
        s.on("getqunzhulist", r -> NewsServer.list(rows(byHeat())));
        s.on("getqunzhulist1", this::getqunzhulist1);
        // the caller reads "success" as "this name is taken"
        s.on("qunzhuchongfu", r -> NewsServer.status(store.groupByName(r.get("name").trim()) != null ? "success" : "nogroup"));
        s.on("artgroup", this::artgroup);
    }

    /** Groups, the liveliest first. */
    private List<Store.Group> byHeat() {
        List<Store.Group> gs = new ArrayList<Store.Group>(store.groups.values());
        Collections.sort(gs, (x, y) -> Integer.compare(store.groupHeat(y), store.groupHeat(x)));
        return gs;
    }

    private static List<Object> rows(List<Store.Group> gs) {
        List<Object> data = new ArrayList<Object>();
        for (Store.Group g : gs) {
            data.add(NewsServer.obj("gid", g.gid, "title", g.name, "picurl", g.pic));
        }
        return data;
    }

    /**
     * groupdata[0]: the group (gid, else the name gname); artdata: its published articles in the
     * order flag asks for ("1".."4" as on the home list), cumulatively up to page × 20 entries.
     */
    private Object getqunzhulist1(Req r) {
        Store.Group g = store.groups.get(r.get("gid"));
        if (g == null) {
            g = store.groupByName(r.get("gname"));
        }
        if (g == null) {
            return NewsServer.status("nogroup");
        }
        List<Store.Article> mine = new ArrayList<Store.Article>();
        for (Store.Article a : store.publishedArticles()) {
            if (a.gid.equals(g.gid)) {
                mine.add(a);
            }
        }
        mine = Articles.sorted(store, mine, r.get("flag"));
        List<Object> artdata = new ArrayList<Object>();
        for (Store.Article a : mine.subList(0, Math.min(mine.size(), r.page("page") * PAGE))) {
            artdata.add(NewsServer.obj(
                    "aid", a.aid,
                    "title", a.title,
                    "lifevalue", store.heat(a),
                    "flag", a.password.isEmpty() ? "0" : "1"));
        }
        List<Object> groupdata = new ArrayList<Object>();
        groupdata.add(NewsServer.obj(
                "gid", g.gid,
                "name", g.name,
                "groupurl", g.pic,
                "signature", g.signature,
                "place", store.groupPlace(g)));
        Map<String, Object> out = NewsServer.status("success");
        out.put("groupdata", groupdata);
        out.put("artdata", artdata);
        return out;
    }

    /** image_info is "signature,name" (the name after the last comma); the picture is the file part. */
    private Object artgroup(Req r) {
        String info = r.get("image_info");
        int comma = info.lastIndexOf(',');
        String name = info.substring(comma + 1).trim();
        String signature = comma < 0 ? "" : info.substring(0, comma).trim();
        if (name.isEmpty() || signature.isEmpty() || r.files.isEmpty() || store.groupByName(name) != null) {
            return NewsServer.status("fail");
        }
        Store.Group g = new Store.Group();
        g.gid = store.newGid();
        g.name = name;
        g.signature = signature;
        g.pic = store.keep(r.files.get(0));
        g.creator = "";
        g.created = System.currentTimeMillis();
        store.groups.put(g.gid, g);
        Map<String, Object> out = NewsServer.status("success");
        out.put("gid", g.gid);
        return out;
    }
}
