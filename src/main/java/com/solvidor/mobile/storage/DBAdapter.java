/*
 * Keeps rows of two required text values and one integer in a single SQLite table. The table is
 * created when the database is first opened and rebuilt when the schema version changes. Rows are
 * added one at a time with insetRow and read back all at once by getAllRows as a cursor already
 * moved to its first row. Both methods use the helper's shared connection. The insert closes that
 * connection when it finishes, while a successful read leaves it open for the cursor.
 */
package com.solvidor.mobile.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter extends SQLiteOpenHelper 
{

    static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "dbname";
    private static final String DATABASE_TABLE_NAME = "dictionary";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * loses every stored row.
     */
    private static final int DATABASE_VERSION = 2;
	
	/**
	 * SQLite fills id itself; column1 and column2 reject null, so inserting a null text value
	 * fails and insetRow returns false.
	 */
	private static final String DATABASE_TABLE_CREATE =
                "create table dictionary (id integer primary key autoincrement, " +
                "column1 text not null," +
				"column2 text not null," +
                "intcolumn integer);";
	
	
	private static final String ID = "id";
    private static final String COLUMN1 = "column1";
    private static final String COLUMN2 = "column2";
    private static final String INTCOLUMN = "intcolumn";

    /**
     * Opening the database is deferred until the first getWritableDatabase call.
     */
    DBAdapter(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
            db.execSQL(DATABASE_TABLE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
            if (oldVersion != newVersion) { 
                    // The schema is replaced, not migrated, so old data is discarded.
                    db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME);
                    onCreate(db);
            }
    }

    public Cursor getAllRows(int complaintId) throws SQLException
    {
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	Cursor mCursor = null;
    	
    	try {
    		
    		String where = null;
    		
        	// The query has no where clause, so all rows are returned whatever complaintId is; id
        	// is not among the selected columns.
        	mCursor = db.query(DATABASE_TABLE_NAME, new String[] {
        			COLUMN1,COLUMN2,INTCOLUMN}, where, null, null, null, null);
        	
        	if(mCursor != null) {
                // On an empty table moveToFirst returns false and the cursor stays before the
                // first row, so callers should check the count before reading.
                mCursor.moveToFirst();
            }
        	
    	} catch(SQLException e) {
    		
    		Log.d(TAG, "DB error: " , e);
    		// After a failed query the connection is closed and null is returned.
    		db.close();
    		
    	}

    	// The connection stays open on success so the caller can still read the cursor.
    	return mCursor;

    }

    public boolean insetRow(String cl1, String cl2, int intcl)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        ContentValues cv = new ContentValues();
        cv.put(COLUMN1, cl1);
        cv.put(COLUMN2, cl2);
        cv.put(INTCOLUMN, intcl);
        boolean insertStatus = false;

        // insert returns the new row id, or -1 on error; both branches close the connection.
        if(db.insert(DATABASE_TABLE_NAME, null, cv) != -1) {
        	insertStatus = true;
        	db.close();
        } else {
        	db.close();
        }
       
        return insertStatus;
    }

    public boolean updateRow()
    {
       return true;
    }
}
