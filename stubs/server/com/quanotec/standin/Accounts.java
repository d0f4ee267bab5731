/*
 * Stand-in for the news server the app talks to (Common.url): accounts. Sign-in (delu, weixindelu),
 * SMS codes (fasong for a password reset, fasong1 for a registration; the code is printed and
 * kept, and expires), code check (xiugaimima), new password (xiugai2), nickname check
 * (qunzhuchongfu1), registration (multipart userreg.action), profile edit (multipart
 * userupdate.action) and feedback (getyijian).
 */
package com.quanotec.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Accounts {

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Accounts(Store store) {
        this.store = store;
    }

    void register(NewsServer s) {
        s.on("delu", this::delu);
        s.on("weixindelu", this::weixindelu);
        s.on("fasong", r -> fasong(r, false));
        s.on("fasong1", r -> fasong(r, true));
        s.on("xiugaimima", this::xiugaimima);
        s.on("xiugai2", this::xiugai2);
        s.on("qunzhuchongfu1", r -> store.userByName(r.get("name").trim()) == null
                ? NewsServer.status("success") : NewsServer.status("havename"));
        s.on("userreg", this::userreg);
        s.on("userupdate", this::userupdate);
        s.on("getyijian", this::getyijian);
    }

    /** The profile a sign-in answers with, as data[0]. */
    Map<String, Object> profile(Store.User u, Req r) {
        int score = store.score(u);
        int level = Store.level(score);
        return NewsServer.obj(
                "uid", u.uid,
                "currentscore", score,
                "dengji", "Lv." + level,
                "sex", u.sex,
                "userpic", Store.picUrl(r, u.pic),
                "name", u.name,
                "signature", u.signature,
                "rank", store.rank(u),
                "nextlevel", level * Store.LEVEL_STEP - score,
                "rewardpicsize", store.originals(u),
                "usertype", u.usertype,
                "remark", u.remark);
    }

    private Map<String, Object> signedIn(Store.User u, Req r) {
        List<Object> data = new ArrayList<Object>();
        data.add(profile(u, r));
        return NewsServer.list(data);
    }

    /** account is the phone number or the nickname. */
    private Object delu(Req r) {
        String account = r.get("account").trim();
        Store.User u = store.userByMobile(account);
        if (u == null) {
            u = store.userByName(account);
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password"))) {
            return NewsServer.status("fail");
        }
        return signedIn(u, r);
    }

    /** WeChat sign-in: the unionid names the account; the first sign-in creates it. sex "1" is 男, "0" is 女. */
    private Object weixindelu(Req r) {
        String unionid = r.get("unionid").trim();
        if (unionid.isEmpty()) {
            return NewsServer.status("fail");
        }
        for (Store.User u : store.users.values()) {
            if (unionid.equals(u.unionid)) {
                return signedIn(u, r);
            }
        }
        Store.User u = new Store.User();
        u.uid = store.newUid();
        u.mobile = "";
        u.password = "";
        String nick = r.get("nickname").trim();
        u.name = nick.isEmpty() || store.userByName(nick) != null ? "微信用户" + u.uid : nick;
        u.pic = r.get("usertuxiang").trim();
        u.sex = sexWord(r.get("sex"), "");
        u.signature = "";
        u.remark = "";
        u.usertype = "0";
        u.unionid = unionid;
        store.users.put(u.uid, u);
        return signedIn(u, r);
    }

    static String sexWord(String code, String otherwise) {
        return "1".equals(code) ? "男" : "0".equals(code) ? "女" : otherwise;
    }

    /** registration (fasong1): the phone must be new; reset (fasong): it must be known. */
    private Object fasong(Req r, boolean registration) {
        String phone = r.get("shouji").trim();
        boolean known = store.userByMobile(phone) != null;
        if (registration && known) {
            return NewsServer.status("havamobile");
        }
        if (phone.isEmpty() || (!registration && !known)) {
            return NewsServer.status("nomobile");
        }
        Store.SmsCode c = new Store.SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + store.codeTtlMillis;
        store.codes.put(phone, c);
        System.out.println("[stand-in] SMS to " + phone + ": 验证码 " + c.code);
        return NewsServer.status("success");
    }

    /** Checks the code sent to the phone: "codeFail" once expired, "codeerror" when wrong or never sent. */
    private Object xiugaimima(Req r) {
        Store.SmsCode c = store.codes.get(r.get("shouji").trim());
        if (c == null || !c.code.equals(r.get("yzm").trim())) {
            return NewsServer.status("codeerror");
        }
        if (System.currentTimeMillis() >= c.expires) {
            return NewsServer.status("codeFail");
        }
        store.codes.remove(r.get("shouji").trim());
        return NewsServer.status("success");
    }

    private Object xiugai2(Req r) {
        Store.User u = store.userByMobile(r.get("mobile").trim());
        if (u == null) {
            return NewsServer.status("nomobile");
        }
        if (r.get("newmima").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        u.password = r.get("newmima");
        return NewsServer.status("success");
    }

    /** image_info is "phone,nickname,password"; the avatar comes as the file part. */
    private Object userreg(Req r) {
        String[] info = r.get("image_info").split(",", 3);
        if (info.length < 3 || r.files.isEmpty()) {
            return NewsServer.status("fail");
        }
        String phone = info[0].trim(), nick = info[1].trim();
        if (phone.isEmpty() || nick.isEmpty() || info[2].isEmpty()
                || store.userByMobile(phone) != null || store.userByName(nick) != null) {
            return NewsServer.status("fail");
        }
        Store.User u = new Store.User();
        u.uid = store.newUid();
        u.mobile = phone;
        u.name = nick;
        u.password = info[2];
        u.pic = store.keep(r.files.get(0));
        u.sex = "";
        u.signature = "";
        u.remark = "";
        u.usertype = "0";
        u.unionid = "";
        store.users.put(u.uid, u);
        return signedIn(u, r);
    }

    /** Fields signature, remark, sex ("1" 男, "0" 女), openuid and an optional avatar file kept under its own name. */
    private Object userupdate(Req r) {
        Store.User u = store.user(r.get("openuid"));
        if (u == null) {
            return NewsServer.status("nologin");
        }
        u.signature = r.get("signature");
        u.remark = r.get("remark");
        u.sex = sexWord(r.get("sex"), u.sex);
        if (!r.files.isEmpty()) {
            u.pic = store.keep(r.files.get(0));
        }
        return NewsServer.status("success");
    }

    private Object getyijian(Req r) {
        if (r.get("mResult").trim().isEmpty() || r.get("phone").trim().isEmpty()) {
            return NewsServer.status("fail");
        }
        Store.Feedback f = new Store.Feedback();
        f.phone = r.get("phone");
        f.content = r.get("mResult");
        f.uid = r.get("uid");
        f.time = System.currentTimeMillis();
        store.feedback.add(f);
        return NewsServer.status("success");
    }
}
