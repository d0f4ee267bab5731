package com.quanotec.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quanotec.Model.Qunzhu;

/**
 * JsoupUtil.getBlogCommentList's paging of the home list: data[0..4] are the header, the list
 * entries follow cumulatively (up to page × size), and a page reads only its own entries; the
 * group page's getBlogCommentList1 pages its "artdata" the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class JsoupUtilTest {

	/** An answer with the five header entries and list entries e0..e(n-1). */
	private static String answer(int n) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < 5; i++) {
			data.put(entry("h" + i));
		}
		for (int i = 0; i < n; i++) {
			data.put(entry("e" + i));
		}
		return new JSONObject().put("data", data).toString();
	}

	private static JSONObject entry(String name) throws Exception {
		return new JSONObject().put("title", name).put("livevalue", "1").put("flag", "0").put("aid", name)
				.put("tougaouid", "1001").put("artpic", name + ".png");
	}

	/** A group page's answer (getBlogCommentList1) with the articles e0..e(n-1). */
	private static String artdata(int n) throws Exception {
		JSONArray art = new JSONArray();
		for (int i = 0; i < n; i++) {
			art.put(new JSONObject().put("title", "e" + i).put("lifevalue", "1").put("flag", "0").put("aid", "e" + i));
		}
		return new JSONObject().put("artdata", art).toString();
	}

	private static List<String> ids(List<Qunzhu> list) {
		List<String> ids = new ArrayList<String>();
		for (Qunzhu q : list) {
			ids.add(q.getId());
		}
		return ids;
	}

	private static List<String> range(int from, int to) {
		List<String> ids = new ArrayList<String>();
		for (int i = from; i < to; i++) {
			ids.add("e" + i);
		}
		return ids;
	}

	@Test
	public void eachPageReadsItsOwnEntriesToTheLast() throws Exception {
		// page 1 of a full answer: all 20 entries, the last one included
		List<Qunzhu> first = JsoupUtil.getBlogCommentList(answer(20), 1, 20);
		assertEquals(range(0, 20), ids(first));
		Qunzhu q = first.get(19);
		assertEquals("e19", q.getMingcheng());
		assertEquals("1", q.getJifen());
		assertEquals("0", q.getFlag());
		assertEquals("1001", q.getTougaouid());
		assertEquals("e19.png", q.getTupian());
		// page 1 of a short list, and page 2 of a cumulative answer: only the new entries
		assertEquals(range(0, 12), ids(JsoupUtil.getBlogCommentList(answer(12), 1, 20)));
		assertEquals(range(20, 34), ids(JsoupUtil.getBlogCommentList(answer(34), 2, 20)));
		assertEquals(range(20, 40), ids(JsoupUtil.getBlogCommentList(answer(45), 2, 20)));
	}

	@Test
	public void nothingPastTheEnd() throws Exception {
		// the server repeats the last entries when asked past the end; the next page is empty
		assertEquals(0, JsoupUtil.getBlogCommentList(answer(34), 3, 20).size());
		assertEquals(0, JsoupUtil.getBlogCommentList(answer(12), 2, 20).size());
		// a list of exactly one page: the next page reads none of it again
		assertEquals(0, JsoupUtil.getBlogCommentList(answer(20), 2, 20).size());
		assertEquals(0, JsoupUtil.getBlogCommentList1(artdata(20), 2, 20).size());
		// a header-only answer, and no answer at all
		assertEquals(0, JsoupUtil.getBlogCommentList(answer(0), 1, 20).size());
		assertEquals(0, JsoupUtil.getBlogCommentList("<html>", 1, 20).size());
	}

	@Test
	public void aPageOfTenReadsItsOwnEntries() throws Exception {
		// more than 20 entries in the answer, pages of 10
		assertEquals(range(0, 10), ids(JsoupUtil.getBlogCommentList(answer(25), 1, 10)));
		assertEquals(range(0, 10), ids(JsoupUtil.getBlogCommentList1(artdata(25), 1, 10)));
		assertEquals(range(10, 20), ids(JsoupUtil.getBlogCommentList1(artdata(25), 2, 10)));
	}

	@Test
	public void anEntryMissingAKeyEndsTheList() throws Exception {
		JSONObject json = new JSONObject(answer(6));
		json.getJSONArray("data").getJSONObject(5 + 3).remove("livevalue");
		assertEquals(range(0, 3), ids(JsoupUtil.getBlogCommentList(json.toString(), 1, 20)));
	}
}
