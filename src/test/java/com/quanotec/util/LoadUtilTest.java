/*
 * Drives LoadUtil on the test's Robolectric application, seeding paragraph rows through the
 * paragraph helper and reading them back with shuaxin, then comparing each column in row order.
 * The four tests cover numeric ordering of positions, the shift made before an insert, the shift
 * made by updateOneData, and an edit and a delete matched by article id. Each test also keeps a
 * second article's rows and checks they are left untouched.
 */
package com.quanotec.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LoadUtil's paragraph SQL on the tables WriterDB creates: a paragraph's position (wzdlid) is
 * numeric, reads come in position order, and shifting or deleting touches one article only.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadUtilTest {
	private LoadUtil loadUtil;

	@Before
	public void setUp() {
		loadUtil = new LoadUtil(RuntimeEnvironment.getApplication());
	}

	private void paragraph(String aid, String sorder, String content) {
		// The extra columns are derived from sorder, so each row read back shows which insert made
		// it: position 10 gives pid p10 and oldpid old10.
		loadUtil.insert_name1(aid, sorder, content, "1", "old" + sorder, "p" + sorder, "1", "u1");
	}

	private static List<String> column(List<Map<String, Object>> rows, String key) {
		List<String> values = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			// The cast holds because every column, positions included, is expected back as text; a
			// numeric value here would throw ClassCastException.
			values.add((String) row.get(key));
		}
		return values;
	}

	private static List<String> list(String... values) {
		List<String> result = new ArrayList<String>();
		for (String value : values) {
			result.add(value);
		}
		return result;
	}

	@Test
	public void paragraphsComeBackInNumericPositionOrder() {
		// Inserted out of order, with position 10 first, so a text sort (1, 10, 2) and the numeric
		// sort asked for (1, 2, 10) give different results.
		paragraph("7", "10", "ten");
		paragraph("7", "2", "two");
		paragraph("8", "1", "other article");
		paragraph("7", "1", "one");

		List<Map<String, Object>> rows = loadUtil.shuaxin("7");
		assertEquals(list("1", "2", "10"), column(rows, "sorder"));
		assertEquals(list("one", "two", "ten"), column(rows, "content"));
		assertEquals(list("7", "7", "7"), column(rows, "aid"));
		assertEquals(list("p1", "p2", "p10"), column(rows, "pid"));
		assertEquals(list("old1", "old2", "old10"), column(rows, "oldpid"));
		assertEquals(list("one", "two", "ten"), column(loadUtil.shuaxinneiring("7"), "wenzhangneirong"));
	}

	@Test
	public void insertingAfterAParagraphShiftsTheLaterOnesOfThatArticleOnly() {
		paragraph("7", "1", "a");
		paragraph("7", "2", "b");
		paragraph("7", "3", "c");
		paragraph("8", "2", "other");

		// What TianjiaActivity does to add a paragraph after paragraph 1.
		loadUtil.update(2, "7");
		// Position 2 is free again only because update(2, "7") moved b and c from 2 and 3 to 3 and
		// 4; article 8's row at 2 stayed put.
		paragraph("7", "2", "new");

		List<Map<String, Object>> rows = loadUtil.shuaxin("7");
		assertEquals(list("1", "2", "3", "4"), column(rows, "sorder"));
		assertEquals(list("a", "new", "b", "c"), column(rows, "content"));
		assertEquals(list("2"), column(loadUtil.shuaxin("8"), "sorder"));
	}

	@Test
	public void updateOneDataMovesTheLaterParagraphsOfThatArticleOnePlaceOn() {
		paragraph("7", "1", "a");
		paragraph("7", "2", "b");
		paragraph("7", "3", "c");
		paragraph("8", "2", "other");

		// Two rows of article 7 sit at position 2 or later (b and c), so 2 comes back and both
		// move one place on, leaving position 2 empty.
		assertEquals(2, loadUtil.updateOneData("2", "7"));
		List<Map<String, Object>> rows = loadUtil.shuaxin("7");
		assertEquals(list("1", "3", "4"), column(rows, "sorder"));
		assertEquals(list("a", "b", "c"), column(rows, "content"));
		assertEquals(list("2"), column(loadUtil.shuaxin("8"), "sorder"));
	}

	@Test
	public void positionsAndArticleIdsMatchWhetherBoundAsTextOrNumber() {
		paragraph("7", "1", "a");
		paragraph("7", "2", "b");
		paragraph("8", "2", "other");

		// Only the row at position 2 of article 7 changes; row 1 keeps "a" and article 8's row at
		// position 2 is not touched.
		loadUtil.update5("7", "2", "b edited");
		assertEquals(list("a", "b edited"), column(loadUtil.shuaxin("7"), "content"));

		// Every row of article 7 goes, none of article 8's.
		loadUtil.deletefirst("7");
		assertEquals(0, loadUtil.shuaxin("7").size());
		assertEquals(list("other"), column(loadUtil.shuaxin("8"), "content"));
	}
}
