package com.quanotec.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's local database, writer.db, holding the tables LoadUtil reads and writes.
 */
public class WriterDB {

	/**
	 * Opens writer.db for writing, creating the missing tables. wenzhang.wzdlid (a paragraph's
	 * position) is INTEGER so that its shifts, comparisons and ORDER BY are numeric.
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("writer.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists user (account text, password text, permission text, url text)");
		db.execSQL("create table if not exists wenzhang (wzid text, wzdlid integer, wenzhangneirong text, wenzhangurl text,"
				+ " oldpid text, pid text, count text, uid text, isdelete text)");
		db.execSQL("create table if not exists tougao (neirong text, url text, wzid text)");
		db.execSQL("create table if not exists orderdesp (price real, qty integer)");
		return db;
	}
}
