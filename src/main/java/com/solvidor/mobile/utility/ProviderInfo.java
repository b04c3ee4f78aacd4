/*
 * Rebuilds the provider table from the stored provider XML and reads its rows back as ProviderInfo
 * objects. COLUMNS drives both the table's columns and the tags read from each item, so a name
 * added there is added to both. updateDB must run before getAllRows has any rows to return.
 */
package com.solvidor.mobile.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solvidor.mobile.accan.XMLfunctions;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A provider from the "provider" XML, kept in the provider table. The column names are also the
 * XML tag names.
 */
public class ProviderInfo {

	public static final String TABLE_NAME = "provider";

	/**
	 * Columns of the provider table, in the order ACCANDBAdapter.onCreate gives them.
	 */
	static final String[] COLUMNS = { "provider_name", "contact_phone", "web_site", "contact_email",
			"description", "published", "facebook", "twitter", "sort_order", "created" };

	/**
	 * Joining with " text," and appending " text" makes every column text, giving "provider_name
	 * text,contact_phone text,... created text".
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ " (id integer primary key autoincrement, " + TextUtils.join(" text,", COLUMNS) + " text);";

	public String name;
	public String phone;
	public String web;
	public String email;
	public String description;
	public String fb;
	public String tw;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Drops and recreates the table, then inserts one row for each item of the stored provider XML.
	 */
	public void updateDB(Context context, SQLiteDatabase db) {
		// Existing rows are dropped before the XML is read, so a missing or empty stored file
		// leaves an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL(CREATE_TABLE);

		Document doc = XMLfunctions.XMLfromString(XMLList.loadXMLFile(context, XMLList.PROVIDER));
		NodeList nodes = doc.getElementsByTagName("root");
		if (nodes.getLength() > 0) {
			// Only the first root and its first items element are used. Any tag an item lacks is
			// stored as "".
			nodes = ((Element) nodes.item(0)).getElementsByTagName("items");
			if (nodes.getLength() > 0) {
				nodes = ((Element) nodes.item(0)).getElementsByTagName("item");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element item = (Element) nodes.item(i);
					ContentValues cv = new ContentValues();
					for (String column : COLUMNS) {
						cv.put(column, XMLfunctions.getValue(item, column));
					}
					db.insert(TABLE_NAME, null, cv);
				}
			}
		}
	}

	public ArrayList<ProviderInfo> getAllRows(SQLiteDatabase db) throws Exception {
		ArrayList<ProviderInfo> list = new ArrayList<ProviderInfo>();
		Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				ProviderInfo p = new ProviderInfo();
				// Columns are looked up by name, so their order in COLUMNS doesn't matter here;
				// published, sort_order and created are stored but never read back.
				p.name = c.getString(c.getColumnIndex("provider_name"));
				p.phone = c.getString(c.getColumnIndex("contact_phone"));
				p.web = c.getString(c.getColumnIndex("web_site"));
				p.email = c.getString(c.getColumnIndex("contact_email"));
				p.description = c.getString(c.getColumnIndex("description"));
				p.fb = c.getString(c.getColumnIndex("facebook"));
				p.tw = c.getString(c.getColumnIndex("twitter"));
				list.add(p);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}
}
