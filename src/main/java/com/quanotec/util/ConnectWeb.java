/*
 * Client for the server's form-post actions. Every public method packs its arguments into
 * name/value pairs and hands them to post. post builds the form body, opens a fresh
 * HttpURLConnection, sends the body and reads the reply through HttpUtil.read. Every method except
 * getqunzhulist1 then parses that text with new JSONObject, so a reply that is not a JSON object
 * also surfaces as a JSONException. The class has no fields, so calls are independent and need no
 * particular order.
 */
package com.quanotec.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One method per server action. Each POSTs its arguments, form-encoded in UTF-8 and named like its
 * parameters, to Common.url + "<method name>.action" and returns the parsed answer. Call off the
 * UI thread. A failed request is thrown as a JSONException, the one exception the callers handle.
 */
public class ConnectWeb {

	/**
	 * Pairs go out in argument order, as mima=...&aid=..., and a null aid is sent as an empty aid=
	 * field.
	 */
	public JSONObject wenzhangmima(String mima, String aid) throws JSONException {
		return new JSONObject(post("wenzhangmima", "mima", mima, "aid", aid));
	}

	/**
	 * The int is sent as its decimal text, so pageindex 3 becomes pageindex=3 in the body.
	 */
	public JSONObject qunzhulist(int pageindex) throws JSONException {
		return new JSONObject(post("qunzhulist", "pageindex", pageindex));
	}

	public JSONObject xiaoxishu(String opuid) throws JSONException {
		return new JSONObject(post("xiaoxishu", "opuid", opuid));
	}

	/**
	 * Each value is UTF-8 percent-encoded first, so a nickname containing spaces, & or non-ASCII
	 * letters still travels as one field.
	 */
	public JSONObject weixindelu(String nickname, String usertuxiang, String sex, String clienttype, String unionid) throws JSONException {
		return new JSONObject(post("weixindelu", "nickname", nickname, "usertuxiang", usertuxiang, "sex", sex, "clienttype", clienttype, "unionid", unionid));
	}

	/**
	 * The credentials travel in the POST body, not in the URL's query string.
	 */
	public JSONObject delu(String account, String password, String clienttype) throws JSONException {
		return new JSONObject(post("delu", "account", account, "password", password, "clienttype", clienttype));
	}

	/** The answer's text, unparsed. */
	public String getqunzhulist1(String gid, String flag, int page, String gname) throws JSONException {
		return post("getqunzhulist1", "gid", gid, "flag", flag, "page", page, "gname", gname);
	}

	/**
	 * No pairs are given, so the loop in post runs zero times and an empty body is still POSTed.
	 */
	public JSONObject getqunzhulist() throws JSONException {
		return new JSONObject(post("getqunzhulist"));
	}

	public JSONObject qunzhuchongfu(String name) throws JSONException {
		return new JSONObject(post("qunzhuchongfu", "name", name));
	}

	/**
	 * Sends the same single field as qunzhuchongfu; only the action name in the URL differs.
	 */
	public JSONObject qunzhuchongfu1(String name) throws JSONException {
		return new JSONObject(post("qunzhuchongfu1", "name", name));
	}

	public JSONObject morebanben(String aid) throws JSONException {
		return new JSONObject(post("morebanben", "aid", aid));
	}

	public JSONObject tianjiafuzhu(String aid, String opuid) throws JSONException {
		return new JSONObject(post("tianjiafuzhu", "aid", aid, "opuid", opuid));
	}

	public JSONObject quxiaofuzhu(String aid, String opuid) throws JSONException {
		return new JSONObject(post("quxiaofuzhu", "aid", aid, "opuid", opuid));
	}

	/**
	 * position is an int here and a String in wenzhangzhiding, but both reach the body as the same
	 * digits.
	 */
	public JSONObject huatizhiding(String topiccid, int position) throws JSONException {
		return new JSONObject(post("huatizhiding", "topiccid", topiccid, "position", position));
	}

	public JSONObject Shanchuhuati(String topiccid, int position, String aid, String opuid, String topicuid, String content) throws JSONException {
		return new JSONObject(post("Shanchuhuati", "topiccid", topiccid, "position", position, "aid", aid, "opuid", opuid, "topicuid", topicuid, "content", content));
	}

	/**
	 * Sends the same three fields, in the same order, as pinglun; only the action differs.
	 */
	public JSONObject shouchanglist(String comment, String aid, String uid) throws JSONException {
		return new JSONObject(post("shouchanglist", "comment", comment, "aid", aid, "uid", uid));
	}

	public JSONObject pinglun(String comment, String aid, String uid) throws JSONException {
		return new JSONObject(post("pinglun", "comment", comment, "aid", aid, "uid", uid));
	}

	public JSONObject pinglun1(String comment, String aid, String uid, String cid, String tougaouid, String title, String topicuid) throws JSONException {
		return new JSONObject(post("pinglun1", "comment", comment, "aid", aid, "uid", uid, "cid", cid, "tougaouid", tougaouid, "title", title, "topicuid", topicuid));
	}

	/**
	 * pid and oldpid may each be null, in which case post sends pid= or oldpid= with an empty
	 * value.
	 */
	public JSONObject pinglun2(String comment, String aid, String opuid, String pid, String oldpid, String paruid, String tougaouid, String title) throws JSONException {
		return new JSONObject(post("pinglun2", "comment", comment, "aid", aid, "opuid", opuid, "pid", pid, "oldpid", oldpid, "paruid", paruid, "tougaouid", tougaouid, "title", title));
	}

	public JSONObject fenxiang(String aid, String opuid, String platform, String uid, String title) throws JSONException {
		return new JSONObject(post("fenxiang", "aid", aid, "opuid", opuid, "platform", platform, "uid", uid, "title", title));
	}

	public JSONObject getwenzhanglist(String aid, int index, String opuid) throws JSONException {
		return new JSONObject(post("getwenzhanglist", "aid", aid, "index", index, "opuid", opuid));
	}

	public JSONObject grouplist(String aid, int index) throws JSONException {
		return new JSONObject(post("grouplist", "aid", aid, "index", index));
	}

	public JSONObject xiugaibanben(int index, String sorder, String aid, String oldpid, String flag) throws JSONException {
		return new JSONObject(post("xiugaibanben", "index", index, "sorder", sorder, "aid", aid, "oldpid", oldpid, "flag", flag));
	}

	public JSONObject xiugaibanbenmy(int index, String tougaouid, String aid, String oldpid, String flag) throws JSONException {
		return new JSONObject(post("xiugaibanbenmy", "index", index, "tougaouid", tougaouid, "aid", aid, "oldpid", oldpid, "flag", flag));
	}

	public JSONObject huatipinglunlist(String aid, String cid, int index) throws JSONException {
		return new JSONObject(post("huatipinglunlist", "aid", aid, "cid", cid, "index", index));
	}

	public JSONObject duanluopinglunlist(String aid, String pid, int index) throws JSONException {
		return new JSONObject(post("duanluopinglunlist", "aid", aid, "pid", pid, "index", index));
	}

	public JSONObject taolunqu(int index, String aid) throws JSONException {
		return new JSONObject(post("taolunqu", "index", index, "aid", aid));
	}

	public JSONObject taolunqumy(int index, String aid, String opuid) throws JSONException {
		return new JSONObject(post("taolunqumy", "index", index, "aid", aid, "opuid", opuid));
	}

	/**
	 * position is sent as given, so the string "2" here and the int 2 in huatizhiding produce the
	 * same field text.
	 */
	public JSONObject wenzhangzhiding(String position, String pid) throws JSONException {
		return new JSONObject(post("wenzhangzhiding", "position", position, "pid", pid));
	}

	public JSONObject wenzhangduanluoshanchu(String pid, String tougaouid, String opuid, String paruid, String aid, String oldpid, String neirong) throws JSONException {
		return new JSONObject(post("wenzhangduanluoshanchu", "pid", pid, "tougaouid", tougaouid, "opuid", opuid, "paruid", paruid, "aid", aid, "oldpid", oldpid, "neirong", neirong));
	}

	public JSONObject dianzan(String opuid, String uid, String title, String aid, String pid, String oldpid, String content, String paruid) throws JSONException {
		return new JSONObject(post("dianzan", "opuid", opuid, "uid", uid, "title", title, "aid", aid, "pid", pid, "oldpid", oldpid, "content", content, "paruid", paruid));
	}

	public JSONObject fasong(String shouji) throws JSONException {
		return new JSONObject(post("fasong", "shouji", shouji));
	}

	/**
	 * Sends the same field as fasong, to a different action.
	 */
	public JSONObject fasong1(String shouji) throws JSONException {
		return new JSONObject(post("fasong1", "shouji", shouji));
	}

	public JSONObject xiugaimima(String yzm, String shouji) throws JSONException {
		return new JSONObject(post("xiugaimima", "yzm", yzm, "shouji", shouji));
	}

	public JSONObject xiugai2(String newmima, String mobile) throws JSONException {
		return new JSONObject(post("xiugai2", "newmima", newmima, "mobile", mobile));
	}

	/**
	 * The whole body, contents included, is built in memory as one String before anything is sent.
	 */
	public JSONObject tougao(String sheding, String biaoti, String banben, String xuanzhequnzhu, String filename, String contents, String mima, String openuid) throws JSONException {
		return new JSONObject(post("tougao", "sheding", sheding, "biaoti", biaoti, "banben", banben, "xuanzhequnzhu", xuanzhequnzhu, "filename", filename, "contents", contents, "mima", mima, "openuid", openuid));
	}

	public JSONObject duanluobianji(String duanluo_edit, String sorder, String clienttype, String aid, String uid, String title, String opuid, String oldpid, String pid, String tougaouid) throws JSONException {
		return new JSONObject(post("duanluobianji", "duanluo_edit", duanluo_edit, "sorder", sorder, "clienttype", clienttype, "aid", aid, "uid", uid, "title", title, "opuid", opuid, "oldpid", oldpid, "pid", pid, "tougaouid", tougaouid));
	}

	public JSONObject duanluobianjitianjia(String duanluo_edit, String sorder, String clienttype, String aid, String tougaouid, String title, String opuid) throws JSONException {
		return new JSONObject(post("duanluobianjitianjia", "duanluo_edit", duanluo_edit, "sorder", sorder, "clienttype", clienttype, "aid", aid, "tougaouid", tougaouid, "title", title, "opuid", opuid));
	}

	public JSONObject getyijian(String phone, String mResult, String uid) throws JSONException {
		return new JSONObject(post("getyijian", "phone", phone, "mResult", mResult, "uid", uid));
	}

	/**
	 * The user id goes out as opuid here but as openuid in getMycenter2 and getMycenter3; field
	 * names are sent exactly as written.
	 */
	public JSONObject getMycenter1(int index, String xiaoxi, String opuid, String itype) throws JSONException {
		return new JSONObject(post("getMycenter1", "index", index, "xiaoxi", xiaoxi, "opuid", opuid, "itype", itype));
	}

	public JSONObject getMycenter2(int index, String xiaoxi, String openuid, String itype) throws JSONException {
		return new JSONObject(post("getMycenter2", "index", index, "xiaoxi", xiaoxi, "openuid", openuid, "itype", itype));
	}

	public JSONObject getMycenter3(int index, String xiaoxi, String openuid, String itype) throws JSONException {
		return new JSONObject(post("getMycenter3", "index", index, "xiaoxi", xiaoxi, "openuid", openuid, "itype", itype));
	}

	public JSONObject getMyfenxiang(int index, String opuid) throws JSONException {
		return new JSONObject(post("getMyfenxiang", "index", index, "opuid", opuid));
	}

	public JSONObject getMyshouchanglist(int index, String opuid) throws JSONException {
		return new JSONObject(post("getMyshouchanglist", "index", index, "opuid", opuid));
	}

	public JSONObject getMyyuanchuang(int index, String opuid) throws JSONException {
		return new JSONObject(post("getMyyuanchuang", "index", index, "opuid", opuid));
	}

	public JSONObject myshouchangchanshu(String myaid) throws JSONException {
		return new JSONObject(post("myshouchangchanshu", "myaid", myaid));
	}

	public JSONObject myshouchangxiugai(String duanluo_edit, String myaid) throws JSONException {
		return new JSONObject(post("myshouchangxiugai", "duanluo_edit", duanluo_edit, "myaid", myaid));
	}

	/**
	 * POSTs the name/value pairs to the action and returns the answer's text. A null value is sent
	 * as an empty field.
	 */
	private String post(String action, Object... namesAndValues) throws JSONException {
		// Everything from building the body to reading the reply sits in one try. Any IOException
		// along the way, including a bad URL or an unsupported encoding, therefore becomes the
		// JSONException below.
		try {
			StringBuilder form = new StringBuilder();
			// namesAndValues must alternate name and value and have an even length. An odd count
			// makes namesAndValues[i + 1] throw ArrayIndexOutOfBoundsException, which is not
			// caught here.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				if (i > 0) {
					// The separator goes before every pair except the first, so three pairs give
					// a=1&b=2&c=3 with no trailing &.
					form.append('&');
				}
				// Names are appended without encoding, so each one must already be form-safe, as
				// the plain ASCII names above are.
				form.append(namesAndValues[i]).append('=');
				// Skipping null leaves the value empty; otherwise String.valueOf(null) would send
				// the four letters null.
				if (namesAndValues[i + 1] != null) {
					// Example: the value "a b&c" is encoded as a+b%26c, so an & inside a value
					// cannot split the pair.
					form.append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
				}
			}
			// The action name is joined directly after Common.url, so any separator must already
			// be at the end of that prefix.
			HttpURLConnection conn = (HttpURLConnection) new URL(Common.url + action + ".action").openConnection();
			// The method and output flag must be set before getOutputStream opens the connection;
			// setting them afterwards fails with an exception.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Declares the same UTF-8 charset that the values were encoded with.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// Closing the stream completes the body, and the reply is read only after that.
			out.close();
			// HttpUtil.read disconnects in a finally block, so the connection is released even if
			// reading fails.
			return HttpUtil.read(conn);
		} catch (IOException e) {
			// The message joins the action name with the IOException's text, as in "delu: "
			// followed by that text; only the text is carried over.
			throw new JSONException(action + ": " + e);
		}
	}
}
