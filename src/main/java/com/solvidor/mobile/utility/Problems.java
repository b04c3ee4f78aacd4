/*
 * Serves both as one row of the "problem" table (id, title, content) and as the helper that
 * manages that table. updateDB drops and recreates the table, then fills it from the "yourights"
 * XML, one row per root/items/item element. getAllRows lists ids and titles only, and getContent
 * fetches one row's content by id. The XML child elements are read using the column names,
 * "heading" and "content".
 */
package com.solvidor.mobile.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvidor.mobile.accan.XMLfunctions;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Problems {

	public String title;

	public String content;

	public int id;

	// table problem start
	public static final String TABLE_NAME = "problem";

	public static final String ID = "id";
	public static final String TITLE = "heading";
	public static final String CONTENT = "content";

	/**
	 * The column order here is content then heading, which does not matter to the inserts below
	 * since they use named ContentValues.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (id integer primary key autoincrement, " + CONTENT
			+ " text," + TITLE + " text);";

	// table problem end


	public void updateDB(Context pt,SQLiteDatabase db) {
		// Existing rows are discarded before reloading, so updateDB replaces the whole table
		// contents.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		db.execSQL(CREATE_TABLE);
		loadNewList(pt,db);
	}

	void addNewRows(SQLiteDatabase db, ArrayList<Problems> list) {
		if (list != null) {
			for (Problems i : list) {
				addOneRow(db, i);
			}
		}
	}

	/**
	 * Returns false when the insert fails, which SQLiteDatabase.insert reports as -1.
	 */
	private boolean addOneRow(SQLiteDatabase db, Problems it) {
		ContentValues cv = new ContentValues();
		cv.put(TITLE, it.title);
		cv.put(CONTENT, it.content);
		return db.insert(TABLE_NAME, null, cv) != -1;
	}

	/**
	 * Content is not loaded and stays null in each returned object, and an empty table gives an
	 * empty list.
	 */
	public ArrayList<Problems> getAllRows(SQLiteDatabase db) throws Exception {
		ArrayList<Problems> list = new ArrayList<Problems>();
		Cursor mCursor = db.query(TABLE_NAME, null, null, null, null, null,
				null);

		if (mCursor.moveToFirst()) {
			do {
				Problems p = new Problems();
				p.id = mCursor.getInt(mCursor.getColumnIndex(ID));
				p.title = mCursor.getString(mCursor.getColumnIndex(TITLE));
				list.add(p);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
		return list;
	}
	
	/**
	 * Returns "" when no row has this id.
	 */
	public String getContent(SQLiteDatabase db,int id) throws Exception {
		String content="";
		Cursor mCursor = db.rawQuery("SELECT "+CONTENT+" FROM "+TABLE_NAME+" WHERE id = "+id+";", null);

		if (mCursor.moveToFirst()) {
			content = mCursor.getString(mCursor.getColumnIndex(CONTENT));
		}
		mCursor.close();
		return content;
	}
	
	/**
	 * Inserts each item straight into the database; the returned list is never filled, so it is
	 * always empty.
	 */
	private ArrayList<Problems> loadNewList(
			Context pt,SQLiteDatabase db) {

		ArrayList<Problems> list = new ArrayList<Problems>();

		String xml;
		Document doc;

			xml = XMLList.loadXMLFile(pt, "yourights");

			doc = XMLfunctions.XMLfromString(xml);

			NodeList nodeRoot = doc.getElementsByTagName("root");
			// Only the first root and first items element are used, and any missing level means
			// nothing is inserted.
			if (nodeRoot != null && nodeRoot.getLength() > 0) {
				nodeRoot = ((Element) nodeRoot.item(0))
						.getElementsByTagName("items");
				if (nodeRoot != null && nodeRoot.getLength() > 0) {
					nodeRoot = ((Element) nodeRoot.item(0))
							.getElementsByTagName("item");
					if (nodeRoot != null && nodeRoot.getLength() > 0) {
						for (int i = 0; i < nodeRoot.getLength(); i++) {
							Element last = (Element) nodeRoot.item(i);
							Problems p = new Problems();
							p.title = XMLfunctions.getValue(last, TITLE);
							p.content = XMLfunctions.getValue(last, CONTENT);
							addOneRow(db, p);
						}
					}
				}
			}

		return list;

	}

}
