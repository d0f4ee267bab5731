/*
 * Parses a JSON answer into Qunzhu objects one page at a time: the caller passes the page number
 * as loadType and the page size as dataSize, and only that page's slice of the array is converted.
 * getBlogCommentList reads the "data" array after skipping its first five entries;
 * getBlogCommentList1 reads the "artdata" array from its start. A JSONException stops parsing and
 * returns whatever was added so far. The page flags are static and shared by all callers;
 * resetPages puts them back to their starting values.
 */
package com.quanotec.util;

import com.quanotec.Model.Qunzhu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsoupUtil {
    public static boolean contentFirstPage = true;
    public static boolean contentLastPage = true;
    public static boolean multiPages = false;

    public static void resetPages() {
        contentFirstPage = true;
        contentLastPage = true;
        multiPages = false;
    }

    public static List<Qunzhu> getBlogCommentList(String result, int loadType, int dataSize) {
        List<Qunzhu> list = new ArrayList<Qunzhu>();

        try {
            // A malformed answer, a missing array or a missing key throws into the catch below, so
            // the caller gets an empty or partial list instead of an error.
            JSONObject json = new JSONObject(result);
            JSONArray jsonaList = json.getJSONArray("data");
            int startIndex = 0;
            // Example: 30 entries give count 25; with loadType 2 and dataSize 10, startIndex is 10
            // and count is capped at 20, so entries 15 to 24 are read.
            int count = jsonaList.length()-5;
            // Page 1, or any loadType of 1 or less, starts right after the five skipped entries.
            if (loadType > 1) {
                startIndex = (loadType - 1) * dataSize;
            }
            // Empty branch: past page 1, when fewer than dataSize entries remain after the first
            // five, nothing is read and the list stays empty.
            if (count < dataSize && loadType > 1) {

            } else {
                if (loadType * dataSize < count) {
                    count = loadType * dataSize;
                }
                // The +5 moves both ends of the window past the five entries skipped at the head
                // of the array.
                for (int i = startIndex+5; i < count+5; i++) {
                    JSONObject temp = jsonaList.getJSONObject(i);
                    Qunzhu qunzhu=new Qunzhu();
                    // getString throws when an entry lacks one of these keys, which ends the loop
                    // at that entry.
                    qunzhu.setMingcheng(temp.getString("title"));
                    qunzhu.setJifen(temp.getString("livevalue"));
                    qunzhu.setFlag(temp.getString("flag"));
                    qunzhu.setId(temp.getString("aid"));
                    qunzhu.setTougaouid(temp.getString("tougaouid"));
                    qunzhu.setTupian(temp.getString("artpic"));
                    list.add(qunzhu);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
    public static List<Qunzhu> getBlogCommentList1(String result, int loadType, int dataSize) {
        List<Qunzhu> list = new ArrayList<Qunzhu>();

        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonaList = json.getJSONArray("artdata");
            int startIndex = 0;
            // Example: 25 entries, loadType 3 and dataSize 10 give startIndex 20; the cap 30 is
            // not below 25, so count stays 25 and entries 20 to 24 are read.
            int count = jsonaList.length();
            // Past page 1, reading starts after the entries of the earlier pages, which the answer
            // repeats.
            if (loadType > 1) {
                startIndex = (loadType - 1) * dataSize;
            }
            // Here the whole length counts, so e.g. 8 entries with loadType 2 and dataSize 10 give
            // an empty list.
            if (count < dataSize && loadType > 1) {

            } else {
                if (loadType * dataSize < count) {
                    count = loadType * dataSize;
                }
                for (int i = startIndex; i < count; i++) {
                    JSONObject temp = jsonaList.getJSONObject(i);
                    Qunzhu qunzhu=new Qunzhu();
                    qunzhu.setMingcheng(temp.getString("title"));
                    // Reads "lifevalue" where getBlogCommentList reads "livevalue", and sets
                    // neither tougaouid nor the picture field.
                    qunzhu.setJifen(temp.getString("lifevalue"));
                    qunzhu.setId(temp.getString("aid"));
                    qunzhu.setFlag(temp.getString("flag"));
                    list.add(qunzhu);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
