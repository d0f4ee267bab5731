/*
 * Stand-in for the news server the app talks to (Common.url): the shared in-memory state
 * (users, groups, articles with their paragraphs, versions, discussion, shares and favourites,
 * SMS codes, uploaded pictures), seeded from stubs/server/seed.json, and the values that are
 * derived from it (heat, ranks, scores, members). Every request runs while holding this object's
 * lock (see NewsServer), so the areas read and change it freely.
 */
package com.quanotec.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Store {

    // ------------------------------------------------------------------ model

    static final class User {
        String uid, mobile, password, name, pic, sex, signature, remark, usertype, unionid;
        int baseScore;
        /** When this user last opened each "my" list (edits, comments, messages). */
        long seenEdits, seenComments, seenMessages;
    }

    static final class Group {
        String gid, name, pic, signature, creator;
        long created;
    }

    static final class Comment {
        String id, author, content;
        long time;
    }

    /** One version of a paragraph. The paragraph is known by the pid of its first version (oldpid). */
    static final class Version {
        String pid, oldpid, parent, author, content, pic = "";
        long time;
        /** Last time the version was written or liked; the newest one is shown unless one is pinned. */
        long chosen;
        boolean pinned, deleted;
        final Set<String> likes = new LinkedHashSet<String>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Paragraph {
        String oldpid;
        final List<Version> versions = new ArrayList<Version>();
    }

    static final class Topic {
        String cid, author, content;
        /** When the topic was pinned (0: not pinned); pinned topics come first, last pinned on top. */
        long time, pinnedAt;
        boolean deleted;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Share {
        String uid, platform;
        long time;
    }

    static final class Favourite {
        String myaid, uid, aid, content;
        long time;
    }

    static final class Article {
        String aid, work, title, gid, ver, sheding, pic, password, author, state, reason, xuanshang;
        long created, edited;
        boolean featured;
        int baseHeat;
        final List<Paragraph> paragraphs = new ArrayList<Paragraph>();
        final List<Topic> topics = new ArrayList<Topic>();
        final Set<String> assistants = new LinkedHashSet<String>();
        final List<Share> shares = new ArrayList<Share>();
    }

    static final class Feedback {
        String phone, content, uid;
        long time;
    }

    static final class SmsCode {
        String code;
        long expires;
    }

    // ------------------------------------------------------------------ state

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<String, Article> articles = new LinkedHashMap<String, Article>();
    final List<Favourite> favourites = new ArrayList<Favourite>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Folder of seed.json and photos/. */
    final File dir;

    /** How long an SMS code stays valid (NewsServer.setCodeTtl). */
    volatile long codeTtlMillis = 5 * 60 * 1000L;

    private int nextUid = 1001, nextGid = 1, nextAid = 1, nextPid = 1, nextCid = 1, nextComment = 1, nextFav = 1, nextUpload = 1;

    Store(File dir) throws IOException {
        this.dir = dir;
        Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
        try {
            load(JsonParser.parseReader(in).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    /** The folder holding seed.json: -Dstandin.dir, else stubs/server below the working directory or above the classes. */
    static File findDir() {
        String prop = System.getProperty("standin.dir");
        if (prop != null) {
            return new File(prop);
        }
        File here = new File("stubs/server");
        if (new File(here, "seed.json").isFile()) {
            return here;
        }
        try {
            File f = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) {
                File cand = new File(f, "stubs/server");
                if (new File(cand, "seed.json").isFile()) {
                    return cand;
                }
            }
        } catch (Exception e) {
            // fall through to the relative path
        }
        return here;
    }

    // ------------------------------------------------------------------ seed

    private void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = s(o, "uid");
            u.mobile = s(o, "mobile");
            u.password = s(o, "password");
            u.name = s(o, "name");
            u.pic = s(o, "pic");
            u.sex = s(o, "sex");
            u.signature = s(o, "signature");
            u.remark = s(o, "remark");
            u.usertype = s(o, "usertype");
            u.unionid = s(o, "unionid");
            u.baseScore = Integer.parseInt(s(o, "score"));
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.gid = s(o, "gid");
            g.name = s(o, "name");
            g.pic = s(o, "pic");
            g.signature = s(o, "signature");
            g.creator = s(o, "creator");
            g.created = time(s(o, "created"));
            groups.put(g.gid, g);
            nextGid = Math.max(nextGid, Integer.parseInt(g.gid) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject o = e.getAsJsonObject();
            Article a = new Article();
            a.aid = s(o, "aid");
            nextAid = Math.max(nextAid, Integer.parseInt(a.aid) + 1);
            a.title = s(o, "title");
            a.gid = s(o, "group");
            a.ver = s(o, "ver");
            a.sheding = s(o, "sheding");
            a.pic = s(o, "pic");
            a.password = s(o, "password");
            a.author = s(o, "author");
            a.created = time(s(o, "created"));
            a.state = s(o, "state");
            a.reason = s(o, "reason");
            a.xuanshang = s(o, "xuanshang");
            a.featured = o.get("featured").getAsBoolean();
            a.baseHeat = Integer.parseInt(s(o, "heat"));
            a.work = workOf(a.title, a.gid, a.aid);
            for (JsonElement as : o.getAsJsonArray("assistants")) {
                a.assistants.add(as.getAsString());
            }
            for (JsonElement p : o.getAsJsonArray("paragraphs")) {
                Paragraph par = new Paragraph();
                for (JsonElement ve : p.getAsJsonArray()) {
                    JsonObject vo = ve.getAsJsonObject();
                    Version v = new Version();
                    v.pid = newPid();
                    v.oldpid = par.oldpid == null ? v.pid : par.oldpid;
                    par.oldpid = v.oldpid;
                    v.parent = par.versions.isEmpty() ? v.pid : par.versions.get(0).pid;
                    v.author = s(vo, "author");
                    v.content = s(vo, "content");
                    v.time = time(s(vo, "time"));
                    v.chosen = v.time;
                    v.pinned = vo.get("pinned").getAsBoolean();
                    for (JsonElement l : vo.getAsJsonArray("likes")) {
                        v.likes.add(l.getAsString());
                    }
                    comments(vo.getAsJsonArray("comments"), v.comments);
                    par.versions.add(v);
                }
                a.paragraphs.add(par);
            }
            for (JsonElement te : o.getAsJsonArray("topics")) {
                JsonObject to = te.getAsJsonObject();
                Topic t = new Topic();
                t.cid = String.valueOf(nextCid++);
                t.author = s(to, "author");
                t.content = s(to, "content");
                t.time = time(s(to, "time"));
                t.pinnedAt = to.get("pinned").getAsBoolean() ? t.time : 0;
                comments(to.getAsJsonArray("comments"), t.comments);
                a.topics.add(t);
            }
            for (JsonElement se : o.getAsJsonArray("shares")) {
                JsonObject so = se.getAsJsonObject();
                Share sh = new Share();
                sh.uid = s(so, "author");
                sh.platform = s(so, "platform");
                sh.time = time(s(so, "time"));
                a.shares.add(sh);
            }
            for (JsonElement fe : o.getAsJsonArray("favourites")) {
                JsonObject fo = fe.getAsJsonObject();
                addFavourite(s(fo, "author"), a, articleText(a), time(s(fo, "time")));
            }
            a.edited = a.created;
            for (Paragraph p : a.paragraphs) {
                for (Version v : p.versions) {
                    a.edited = Math.max(a.edited, v.time);
                }
            }
            articles.put(a.aid, a);
        }
        for (JsonElement e : seed.getAsJsonArray("feedback")) {
            JsonObject o = e.getAsJsonObject();
            Feedback f = new Feedback();
            f.phone = s(o, "phone");
            f.content = s(o, "content");
            f.uid = s(o, "uid");
            f.time = time(s(o, "time"));
            feedback.add(f);
        }
    }

    private void comments(JsonArray arr, List<Comment> into) {
        for (JsonElement ce : arr) {
            JsonObject co = ce.getAsJsonObject();
            Comment c = new Comment();
            c.id = String.valueOf(nextComment++);
            c.author = s(co, "author");
            c.content = s(co, "content");
            c.time = time(s(co, "time"));
            into.add(c);
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ------------------------------------------------------------------ ids and lookups

    String newPid() {
        return String.valueOf(nextPid++);
    }

    String newCid() {
        return String.valueOf(nextCid++);
    }

    String newCommentId() {
        return String.valueOf(nextComment++);
    }

    String newAid() {
        return String.valueOf(nextAid++);
    }

    String newUid() {
        return String.valueOf(nextUid++);
    }

    String newGid() {
        return String.valueOf(nextGid++);
    }

    /** A fresh file name for an uploaded picture, keeping the upload's extension if it has one. */
    String newUploadName(String original) {
        String ext = "";
        int dot = original == null ? -1 : original.lastIndexOf('.');
        if (dot >= 0 && original.length() - dot <= 5) {
            ext = original.substring(dot);
        }
        return "up" + (nextUpload++) + ext;
    }

    /**
     * Keeps an uploaded picture and returns the name it is served under (files/photo/NAME): the
     * upload's own file name when that is free, else a fresh one.
     */
    String keep(Req.Upload f) {
        String name = f.filename == null ? "" : f.filename.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.startsWith(".") || uploads.containsKey(name) || new File(new File(dir, "photos"), name).exists()) {
            name = newUploadName(name);
        }
        uploads.put(name, f.bytes);
        return name;
    }

    User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    Group groupByName(String name) {
        for (Group g : groups.values()) {
            if (g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    /** An approved article (the only ones readers see), or null. */
    Article published(String aid) {
        Article a = aid == null ? null : articles.get(aid);
        return a != null && "1".equals(a.state) ? a : null;
    }

    List<Article> publishedArticles() {
        List<Article> out = new ArrayList<Article>();
        for (Article a : articles.values()) {
            if ("1".equals(a.state)) {
                out.add(a);
            }
        }
        return out;
    }

    /** Articles with the same title in the same group are versions of one work. */
    String workOf(String title, String gid, String aid) {
        for (Article a : articles.values()) {
            if (a.title.equals(title) && a.gid.equals(gid)) {
                return a.work;
            }
        }
        return "w" + aid;
    }

    Paragraph paragraph(Article a, String oldpid) {
        for (Paragraph p : a.paragraphs) {
            if (p.oldpid.equals(oldpid)) {
                return p;
            }
        }
        return null;
    }

    /** The paragraph at a 1-based position, or null. */
    Paragraph paragraphAt(Article a, String sorder) {
        try {
            int i = Integer.parseInt(sorder.trim()) - 1;
            return i >= 0 && i < a.paragraphs.size() ? a.paragraphs.get(i) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The article holding the version, or null. */
    Article articleOfVersion(String pid) {
        for (Article a : articles.values()) {
            for (Paragraph p : a.paragraphs) {
                for (Version v : p.versions) {
                    if (v.pid.equals(pid) && !v.deleted) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    static Version version(Paragraph p, String pid) {
        for (Version v : p.versions) {
            if (v.pid.equals(pid) && !v.deleted) {
                return v;
            }
        }
        return null;
    }

    static List<Version> live(Paragraph p) {
        List<Version> out = new ArrayList<Version>();
        for (Version v : p.versions) {
            if (!v.deleted) {
                out.add(v);
            }
        }
        return out;
    }

    /** The version a paragraph shows: the pinned one, else the one written or liked last. */
    static Version current(Paragraph p) {
        Version best = null;
        for (Version v : live(p)) {
            if (best == null || (v.pinned && !best.pinned) || (v.pinned == best.pinned && v.chosen >= best.chosen)) {
                best = v;
            }
        }
        return best;
    }

    static int sorder(Article a, Paragraph p) {
        return a.paragraphs.indexOf(p) + 1;
    }

    Topic topic(Article a, String cid) {
        for (Topic t : a.topics) {
            if (t.cid.equals(cid) && !t.deleted) {
                return t;
            }
        }
        return null;
    }

    /** The article holding a topic, or null. */
    Article articleOfTopic(String cid) {
        for (Article a : articles.values()) {
            if (topic(a, cid) != null) {
                return a;
            }
        }
        return null;
    }

    List<Favourite> favouritesOf(Article a) {
        List<Favourite> out = new ArrayList<Favourite>();
        for (Favourite f : favourites) {
            if (f.aid.equals(a.aid)) {
                out.add(f);
            }
        }
        return out;
    }

    Favourite addFavourite(String uid, Article a, String content, long time) {
        Favourite f = new Favourite();
        f.myaid = String.valueOf(nextFav++);
        f.uid = uid;
        f.aid = a.aid;
        f.content = content;
        f.time = time;
        favourites.add(f);
        return f;
    }

    /** The shown text of every paragraph, one per line. */
    static String articleText(Article a) {
        StringBuilder sb = new StringBuilder();
        for (Paragraph p : a.paragraphs) {
            Version v = current(p);
            if (v != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(v.content);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ derived values

    static int versionCount(Article a) {
        int n = 0;
        for (Paragraph p : a.paragraphs) {
            n += live(p).size();
        }
        return n;
    }

    /** Edits: versions beyond the first of each paragraph. */
    static int editCount(Article a) {
        int n = 0;
        for (Paragraph p : a.paragraphs) {
            n += Math.max(0, live(p).size() - 1);
        }
        return n;
    }

    static int likeCount(Article a) {
        int n = 0;
        for (Paragraph p : a.paragraphs) {
            for (Version v : live(p)) {
                n += v.likes.size();
            }
        }
        return n;
    }

    static int commentCount(Article a) {
        int n = 0;
        for (Paragraph p : a.paragraphs) {
            for (Version v : live(p)) {
                n += v.comments.size();
            }
        }
        for (Topic t : a.topics) {
            if (!t.deleted) {
                n += 1 + t.comments.size();
            }
        }
        return n;
    }

    /** The article's heat ("livevalue"): what readers and writers did with it. */
    int heat(Article a) {
        return a.baseHeat + 3 * editCount(a) + 2 * likeCount(a) + commentCount(a)
                + 2 * a.shares.size() + 2 * favouritesOf(a).size();
    }

    /** 1-based place of the article among the published ones by heat. */
    int place(Article a) {
        int mine = heat(a), place = 1;
        for (Article o : publishedArticles()) {
            if (o != a && heat(o) > mine) {
                place++;
            }
        }
        return place;
    }

    int groupHeat(Group g) {
        int n = 0;
        for (Article a : publishedArticles()) {
            if (a.gid.equals(g.gid)) {
                n += heat(a);
            }
        }
        return n;
    }

    int groupPlace(Group g) {
        int mine = groupHeat(g), place = 1;
        for (Group o : groups.values()) {
            if (o != g && groupHeat(o) > mine) {
                place++;
            }
        }
        return place;
    }

    /** A user's score: the seed's base plus 10 per published original, 3 per edit, 1 per like received and 1 per comment written. */
    int score(User u) {
        int n = u.baseScore;
        for (Article a : publishedArticles()) {
            if (a.author.equals(u.uid)) {
                n += 10;
            }
            for (Paragraph p : a.paragraphs) {
                List<Version> vs = live(p);
                for (int i = 0; i < vs.size(); i++) {
                    Version v = vs.get(i);
                    if (v.author.equals(u.uid)) {
                        n += (i > 0 ? 3 : 0) + v.likes.size();
                    }
                    for (Comment c : v.comments) {
                        if (c.author.equals(u.uid)) {
                            n++;
                        }
                    }
                }
            }
            for (Topic t : a.topics) {
                if (t.deleted) {
                    continue;
                }
                if (t.author.equals(u.uid)) {
                    n++;
                }
                for (Comment c : t.comments) {
                    if (c.author.equals(u.uid)) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    static final int LEVEL_STEP = 100;

    static int level(int score) {
        return score / LEVEL_STEP + 1;
    }

    int rank(User u) {
        int mine = score(u), r = 1;
        for (User o : users.values()) {
            if (o != u && score(o) > mine) {
                r++;
            }
        }
        return r;
    }

    int originals(User u) {
        int n = 0;
        for (Article a : publishedArticles()) {
            if (a.author.equals(u.uid)) {
                n++;
            }
        }
        return n;
    }

    /** A user picture as a full address: seed and upload names get the photo base, outside addresses stay. */
    static String picUrl(Req r, String pic) {
        if (pic == null || pic.isEmpty()) {
            return "";
        }
        return pic.startsWith("http://") || pic.startsWith("https://") ? pic : r.photoBase + pic;
    }

    String nameOf(String uid) {
        User u = user(uid);
        return u == null ? "" : u.name;
    }

    String picOf(String uid) {
        User u = user(uid);
        return u == null ? "" : u.pic;
    }

    /** "1" for the author, "2" for an appointed assistant, "0" for anyone else. */
    static String rate(Article a, String uid) {
        if (a.author.equals(uid)) {
            return "1";
        }
        return a.assistants.contains(uid) ? "2" : "0";
    }

    /** Whether the user may pin or delete in this article: its author, an assistant, or an administrator. */
    boolean mayManage(Article a, String uid) {
        User u = user(uid);
        return u != null && (!"0".equals(rate(a, uid)) || "1".equals(u.usertype));
    }

    /** Everyone who took part in the article, in order of joining, with their score in it. */
    Map<String, Integer> members(Article a) {
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        m.put(a.author, 0);
        for (String as : a.assistants) {
            add(m, as, 0);
        }
        for (Paragraph p : a.paragraphs) {
            List<Version> vs = live(p);
            for (int i = 0; i < vs.size(); i++) {
                Version v = vs.get(i);
                add(m, v.author, (i > 0 ? 3 : 1) + 2 * v.likes.size());
                for (Comment c : v.comments) {
                    add(m, c.author, 1);
                }
            }
        }
        for (Topic t : a.topics) {
            if (t.deleted) {
                continue;
            }
            add(m, t.author, 1);
            for (Comment c : t.comments) {
                add(m, c.author, 1);
            }
        }
        m.remove("");
        return m;
    }

    private void add(Map<String, Integer> m, String uid, int n) {
        if (users.containsKey(uid)) {
            Integer old = m.get(uid);
            m.put(uid, (old == null ? 0 : old) + n);
        }
    }

    /** Distinct writers of the article's versions. */
    static int writers(Article a) {
        Set<String> s = new LinkedHashSet<String>();
        for (Paragraph p : a.paragraphs) {
            for (Version v : live(p)) {
                s.add(v.author);
            }
        }
        return s.size();
    }

    /** The published versions (labels) of the article's work, oldest first. */
    List<Article> workVersions(Article a) {
        List<Article> out = new ArrayList<Article>();
        for (Article o : publishedArticles()) {
            if (o.work.equals(a.work)) {
                out.add(o);
            }
        }
        Collections.sort(out, new Comparator<Article>() {
            public int compare(Article x, Article y) {
                return Long.compare(x.created, y.created);
            }
        });
        return out;
    }

    // ------------------------------------------------------------------ time

    static long time(String s) {
        if (s == null || s.isEmpty()) {
            return System.currentTimeMillis();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in seed: " + s);
        }
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String minute(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
