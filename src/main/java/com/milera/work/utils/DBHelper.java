/*
 * Static queries against the book table of work.db under FileUtils.PATH. Each call opens the
 * database, runs one query and closes the cursor and the database in finally, so nothing stays
 * open between calls. Errors are logged and yield null.
 */
package com.milera.work.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.milera.work.TitleAndId;

import java.util.ArrayList;

public class DBHelper {
	// db
	public static String TB_BOOK = "book";
	public static String ID="_id";
	public static String FILE_NAME = "work.db";
	public static String ZIP_NAME = "work.zip";
	
	public static class Book {
		public static String TYPE_ID = "type_id";
		public static String TITLE = "title";
		public static String CONTENT="content";
	}
	
	/**
	 * Returns the id and title of every row whose type_id equals type, in cursor order. It returns
	 * null when no row matches or the query fails, never an empty list.
	 */
	public static ArrayList<TitleAndId> getChildCatalog(int type) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase
					.openOrCreateDatabase(FileUtils.PATH + "/" + FILE_NAME,
							null);
			cursor = db.query(TB_BOOK, new String[] {ID, Book.TITLE},
					Book.TYPE_ID + " = ? ", new String[] { String.valueOf(type) },
					null, null, null);
			if (cursor == null || cursor.getCount() <= 0)
				return null;
			ArrayList<TitleAndId> arrayList=new ArrayList<TitleAndId>();
			// Since getCount() > 0 was checked, moveToFirst lands on a row and the do-while reads
			// it before advancing.
			cursor.moveToFirst();
			do {
				arrayList.add(new TitleAndId(cursor.getInt(0), cursor.getString(1)));
			} while (cursor.moveToNext());
			return arrayList;
		} catch (Exception e) {
			Log.w("", e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}
	
	/**
	 * Returns the content column of the row with this _id, or null when no row matches or an error
	 * occurs; only the first row is read.
	 */
	public static String getContent(int id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase
					.openOrCreateDatabase(FileUtils.PATH + "/" + FILE_NAME,
							null);
			cursor = db.query(TB_BOOK, new String[] {Book.CONTENT},
					ID + " = ? ", new String[] { String.valueOf(id) },
					null, null, null);
			if (cursor == null || cursor.getCount() <= 0)
				return null;
			cursor.moveToFirst();
			return cursor.getString(0);
		} catch (Exception e) {
			Log.w("", e);
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}
}
