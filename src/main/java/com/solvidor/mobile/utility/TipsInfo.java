/*
 * Keeps a local SQLite copy of tip sheets and reads it back. updateDB drops and recreates the
 * table, then fills it from XML. loadNewList parses the text that XMLfunctions.getXML returns for
 * URL, and addNewRows inserts one row per parsed item. getAllRows reads every row back into new
 * instances. Each instance serves both as a row holder and as the object whose methods touch the
 * database, so callers create one only to call these methods.
 */
package com.solvidor.mobile.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvidor.mobile.accan.XMLfunctions;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TipsInfo
{
	/**
	 * These names serve both as SQLite column names and, in loadNewList, as the XML child tag
	 * names, so renaming one changes both the schema and the parsing.
	 */
	public final static String TABLE_NAME = "tipsheetlist";
	public final static String ID = "id";
	public final static String Heading = "heading";
	public final static String CONTENT = "displaycontent";
	public final static String CREAT = "created";
	public final static String LAST_UPDATE = "last_update";
	public final static String PUBLISHED = "published";
	public final static String SORT_ORDER = "sort_order";
	
	/**
	 * Every column except the autoincrement id is text, including created, last_update and
	 * sort_order.
	 */
	public final static String CREATE_TABLE = "create table " + TABLE_NAME + " (" + ID + " integer primary key autoincrement, " + Heading + " text," + CONTENT + " text," + CREAT + " text," + LAST_UPDATE + " text," + PUBLISHED + " text," + SORT_ORDER + " text);";
	public final static String URL = "http://www.consumer-advocate.example/index.php?option=com_iponedata&view=tipsheetslist&task=xml";
	/**
	 * id is set only by getAllRows; loadNewList leaves it at 0 and addOneRow never inserts it, so
	 * SQLite assigns it.
	 */
	public int id;
	public String heading;
	public String content;
	public String creat;
	public String lastupdate;
	public String published;
	public String sort_order;
	public void updateDB(SQLiteDatabase dbref)
	{
		// Dropping and recreating empties the table and applies CREATE_TABLE before any insert. No
		// transaction wraps these steps, so an exception from loadNewList leaves the new table
		// empty.
		dbref.execSQL("DROP TABLE IF EXISTS "	+ TABLE_NAME);
		dbref.execSQL(CREATE_TABLE);
		addNewRows(dbref,loadNewList());
	}
	private ArrayList<TipsInfo> loadNewList()
	{

		ArrayList<TipsInfo> arraylist = new ArrayList<TipsInfo>();
		Element lastElement = null;
		String xml = XMLfunctions.getXML(URL);
		Document doc = XMLfunctions.XMLfromString(xml);
		// Only the first root and its first items element are used; if any level is missing, an
		// empty list comes back and the table stays empty.
		NodeList nodes = doc.getElementsByTagName("root");
		if (nodes != null && nodes.getLength() > 0)
		{
			Element e = (Element) nodes.item(0);
			nodes = e.getElementsByTagName("items");
			if (nodes != null && nodes.getLength() > 0)
			{
				e = (Element) nodes.item(0);
				nodes = e.getElementsByTagName("item");

				if (nodes != null && nodes.getLength() > 0)
				{
					for (int i = 0; i < nodes.getLength(); i++)
					{
						// Each item element becomes one TipsInfo, with each field read by getValue
						// using the matching column name as the tag.
						lastElement = (Element) nodes.item(i);
						TipsInfo tip = new TipsInfo();
						tip.heading = XMLfunctions.getValue(lastElement, Heading);
						tip.content = XMLfunctions.getValue(lastElement, CONTENT);
						tip.creat= XMLfunctions.getValue(lastElement, CREAT);
						tip.lastupdate= XMLfunctions.getValue(lastElement, LAST_UPDATE);
						tip.published= XMLfunctions.getValue(lastElement, PUBLISHED);
						tip.sort_order= XMLfunctions.getValue(lastElement, SORT_ORDER);
						arraylist.add(tip);
					}
				}

			}
		}
		return arraylist;
	
	}
	private void addNewRows( SQLiteDatabase dbref,ArrayList<TipsInfo> items)
	{
		// loadNewList always returns a list, possibly empty, so this guard only matters for other
		// callers.
		if(items==null)
		{
			return;
		}
		for(TipsInfo item:items)
		{
			addOneRow(dbref,item);
		}
	
	}
	private boolean addOneRow(SQLiteDatabase dbref,TipsInfo item)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(Heading, item.heading);
		initialValues.put(CONTENT, item.content);
		initialValues.put(CREAT, item.creat);
		initialValues.put(LAST_UPDATE, item.lastupdate);
		initialValues.put(PUBLISHED, item.published);
		initialValues.put(SORT_ORDER,item.sort_order);
		// insert returns -1 on failure; addNewRows ignores this result, so a failed row is skipped
		// and the loop goes on.
		return dbref.insert(TABLE_NAME, null, initialValues) != -1;
		
	}
	public boolean deleteAllRows(SQLiteDatabase dbref)
	{
		// A null where clause deletes every row and returns the count, so an already empty table
		// gives false.
		return dbref.delete(TABLE_NAME, null, null) > 0;
	}
	public ArrayList<TipsInfo> getAllRows(SQLiteDatabase dbref) throws Exception
	{
		ArrayList<TipsInfo> array = new ArrayList<TipsInfo>();
		TipsInfo item;
		Cursor mCursor = dbref.query(TABLE_NAME, null, null, null, null, null,null);
		// moveToFirst is false for an empty table, so an empty list is returned and the cursor is
		// still closed.
		if (mCursor.moveToFirst())
		{
			do
			{
				item=new TipsInfo();
				item.id=mCursor.getInt(mCursor.getColumnIndex(ID));
				item.heading=mCursor.getString(mCursor.getColumnIndex(Heading));
				item.content=mCursor.getString(mCursor.getColumnIndex(CONTENT));
				item.creat=mCursor.getString(mCursor.getColumnIndex(CREAT));
				item.lastupdate=mCursor.getString(mCursor.getColumnIndex(LAST_UPDATE));
				item.published=mCursor.getString(mCursor.getColumnIndex(PUBLISHED));
				item.sort_order=mCursor.getString(mCursor.getColumnIndex(SORT_ORDER));
				array.add(item);
			} while (mCursor.moveToNext());
		}
		mCursor.close();

		return array;
	}

}
