/*
 * Stores reception-log entries and complaints in a local SQLite database and maps their rows to
 * and from ReceptionLogIssue and Complaint objects, while provider, tips and problem data are
 * filled and read by handing the open database to ProviderInfo, TipsInfo and Problems. Each data
 * method opens the database through the SQLiteOpenHelper getters and runs one query or write. Most
 * of them close the database before returning, but the two cursor methods leave it open when they
 * succeed. Schema changes rely on the version number: on upgrade, onUpgrade drops four tables and
 * rebuilds them through onCreate, so stored rows are discarded.
 */
package com.solvidor.mobile.accan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvidor.mobile.utility.Complaint;
import com.solvidor.mobile.utility.Problems;
import com.solvidor.mobile.utility.ProviderInfo;
import com.solvidor.mobile.utility.ReceptionLogIssue;
import com.solvidor.mobile.utility.TipsInfo;

import java.util.ArrayList;

public class ACCANDBAdapter extends SQLiteOpenHelper{
      
    static final String TAG = "DBAdapter";
    
    private static final String DATABASE_NAME = "ACCAN";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened, and that empties the reception log and complaint tables.
     */
    private static final int DATABASE_VERSION = 7;
    
    // Create ACCAN TimeStamp
    public static final String TIME_STAMP_TABLE_NAME = "timestamp";
    public static final String TIME_STAMP_AREA = "area";
    public static final String TIME_STAMP_TIME = "timerecord";
        
    /** Table Name*/
    public static final String TABLE_NAME_LOG_RECEPTION = "logreception";
    public static final String TABLE_NAME_COMPLAINT = "complaint";
    public static final String PROVIDER_TABLE_NAME = "provider";
    public static final String TIPS_TABLE_NAME = "tips";
    public static final String PROBLEM_TABLE_NAME = "problem"; 
    
    /** Row columns: create ACCAN Rception log table*/
    public static final String ID = "id"; 
    /**
     * Reception log column names must match CREATE_TABLE_RECEPTION. There provider, details and
     * type are declared not null, so a ReceptionLogIssue with any of those null is rejected and
     * insert reports -1.
     */
    public static final String COLUMN_PROVIDER = "provider"; 
    public static final String COLUMN_NOTES = "notes"; 
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_DETAILS = "details"; 
    public static final String COLUMN_TIME = "time";
    
    /** Create complint table*/ 
    public static final String COMPLAINT_ID = "id";
    /**
     * Complaint column names. In CREATE_TABLE_COMPLAINT only types is not null, so a Complaint
     * whose type is null cannot be inserted. The complaint methods use the shared ID constant
     * rather than COMPLAINT_ID, and both hold the same text.
     */
    public static final String COMPLAINT_PROVIDER = "provider"; 
    public static final String COMPLAINT_OTHER_PROVIDER = "otherprovider"; 
    public static final String COMPLAINT_NOTES = "notes";
    public static final String COMPLAINT_TYPES = "types";
    public static final String COMPLAINT_OTHER_TYPE = "othertype";
    public static final String COMPLAINT_TIME = "time";    
    public static final String COMPLAINT_TIMEREMINDER = "timeReminder";
    public static final String COMPLAINT_TIMESPENT = "timespent";
    public static final String COMPLAINT_REFERENCENM = "referencenumber";
    
    
    /** Create ACCAN tips table*/
    public static final String TIPS_TITLE = "title";
    public static final String TIPS_CONTENT = "content";
    
    /** Create ACCAN problem table*/
    public static final String PROBLEM_TITLE = "title";
    public static final String PROBLEM_CONTENT = "content"; 
       
    /** Create ACCAN others tips table */
    public static final String OTHERS_TABLE_NAME = "others";
    public static final String OTHERS_TITLE = "title";
    public static final String OTHERS_CONTENT = "content";    
    
  
  /** Create ACCAN reception log table*/
    private static final String CREATE_TABLE_RECEPTION =  "create table "+ TABLE_NAME_LOG_RECEPTION + " (id integer primary key autoincrement, provider text not null,details text not null,type text not null,notes text,time text);";
   
  /** Create complint table*/
     private static final String CREATE_TABLE_COMPLAINT = "create table "+  TABLE_NAME_COMPLAINT + " (id integer primary key autoincrement, provider text,otherprovider text,notes text,types text not null,othertype text,timespent text,timeReminder text,time text,referencenumber text);";
          
     /** Create ACCAN problem table*/
     public static final String CREAT_PROBLEM_TALBE = "create table "+ PROBLEM_TABLE_NAME + " (id integer primary key autoincrement, "
                                                                 +PROBLEM_TITLE+" text,"+PROBLEM_CONTENT+" text);";
     
     /** Create ACCAN tips table*/
     public static final String CREAT_TIPS_TALBE = "create table "+ TIPS_TABLE_NAME + " (id integer primary key autoincrement, "
                                                                 +TIPS_TITLE+" text,"+TIPS_CONTENT+" text);";
     
     /** Create ACCAN others tips table*/
     public static final String CREATE_OTHERS_TABLE = "create table "+ OTHERS_TABLE_NAME + " (id integer primary key autoincrement, "
                                                                 +OTHERS_TITLE+" text,"+OTHERS_CONTENT+" text);";
                                                               
    
    /**
     * Only records the name and version. SQLiteOpenHelper creates or opens the file on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public ACCANDBAdapter(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

    /**
     * Runs once, when no database file exists yet. It builds the reception log, complaint,
     * provider and problem tables, and onUpgrade calls it again after dropping them.
     */
    @Override
    public void onCreate(SQLiteDatabase _db) {
	_db.execSQL(ACCANDBAdapter.CREATE_TABLE_RECEPTION);
	_db.execSQL(ACCANDBAdapter.CREATE_TABLE_COMPLAINT);
	// Provider information table
	_db.execSQL("create table "+PROVIDER_TABLE_NAME+" (id integer primary key autoincrement, provider_name text,contact_phone text,web_site text,contact_email text,description text,published text,facebook text,twitter text,sort_order text,created text);");
	// Problem table with content and heading columns
	_db.execSQL("create table "+PROBLEM_TABLE_NAME+" (id integer primary key autoincrement, content text,heading text);");
    }
    
    
 
    /**
     * SQLiteOpenHelper calls this when the stored version is older than DATABASE_VERSION. For
     * example, a version 6 database opened by this code loses all rows in the four tables and
     * comes back empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion!=newVersion){
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_LOG_RECEPTION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_COMPLAINT);
            db.execSQL("DROP TABLE IF EXISTS " + PROVIDER_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PROBLEM_TABLE_NAME);
            // Rebuilding through onCreate keeps an upgraded database's schema the same as a fresh
            // install's.
            onCreate(db);
        }
    }
    
    
 /*****************************************************
  * 
  * Recpetion log table handling
  *******************************************************/
	// return all cursor
	public Cursor getAllCursorReception() {
		// Queries every column and row of the reception log and moves to the first row, so a
		// non-empty result is ready to read. On success the database stays open for the caller,
		// who owns closing the returned cursor. On SQLException the error is logged, the database
		// is closed and null is returned, because mCursor was never assigned.
		SQLiteDatabase db	=	getWritableDatabase();
		Cursor mCursor = null;
		try {
			mCursor = db.query(ACCANDBAdapter.TABLE_NAME_LOG_RECEPTION, null, null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (SQLException e) {
			Log.d(TAG, "DB error: ", e);
			db.close();
		}
		
		return mCursor;
	}
	
	//return a reception log issue
	public ReceptionLogIssue getOneReceptionLogIssue(int _rowIndex){
	    // Selects the row whose id equals _rowIndex and copies it into a new ReceptionLogIssue.
	    // Because id is the primary key, at most one row matches. The id must exist, since the
	    // values are read straight after moveToFirst.
	    SQLiteDatabase db = getWritableDatabase();
	    Cursor mCursor = db.rawQuery("select * from "+ACCANDBAdapter.TABLE_NAME_LOG_RECEPTION+" where "+ACCANDBAdapter.ID+"="+_rowIndex, null);
        mCursor.moveToFirst();
        
        ReceptionLogIssue isu = new ReceptionLogIssue();
        // Each column is found by name through getColumnIndex, so this mapping does not depend on
        // the column order in the create statement.
        isu.setId(mCursor.getInt(mCursor.getColumnIndex(ACCANDBAdapter.ID)));
        isu.setProvider(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_PROVIDER)));
        isu.setNotes(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_NOTES)));
        isu.setType(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_TYPE)));
        isu.setDetails(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_DETAILS)));
        isu.setTime(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_TIME)));
      
        mCursor.close();
        db.close();
        return isu;
	}
	
	// return all rows
	public ArrayList<ReceptionLogIssue>  getAllRowsLogReception() throws SQLException {
		// Reads the whole reception log into a list, one ReceptionLogIssue per row, in the order
		// the query returns them. With an empty table moveToFirst returns false, the loop is
		// skipped and an empty list comes back.
		SQLiteDatabase db	=	getWritableDatabase();
		Cursor mCursor = null;
		ArrayList<ReceptionLogIssue> logs = new ArrayList<ReceptionLogIssue>();
		
		try {
			mCursor = db.query(ACCANDBAdapter.TABLE_NAME_LOG_RECEPTION, null, null, null, null, null, null);
		} catch (SQLException e) {
			Log.d(TAG, "DB error: ", e);
			db.close();
		}
			
		if(mCursor.moveToFirst()){
		  // A do-while is used because moveToFirst has already placed the cursor on the first row.
		  // moveToNext returns false after the last row, which ends the loop.
		  do {
		      ReceptionLogIssue isu = new ReceptionLogIssue();
	          isu.setId(mCursor.getInt(mCursor.getColumnIndex(ACCANDBAdapter.ID)));
	          isu.setProvider(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_PROVIDER)));
	          isu.setNotes(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_NOTES)));
	          isu.setType(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_TYPE)));
	          isu.setDetails(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_DETAILS)));
	          isu.setTime(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COLUMN_TIME)));
			
	          logs.add(isu); 			
		  }while(mCursor.moveToNext());
		} 
		mCursor.close(); 
		db.close();
		
		return logs;
	}
	
	//save one 
	public boolean insetRow(ReceptionLogIssue issue) {
		// Fills a ContentValues with the five data columns and leaves id out, so SQLite assigns
		// the next autoincrement key. insert returns the new row id, or -1 when the row is
		// rejected, and that maps to true or false. The database is closed on both branches.
		SQLiteDatabase db	=	getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(ACCANDBAdapter.COLUMN_PROVIDER, issue.getProvider());
		cv.put(ACCANDBAdapter.COLUMN_DETAILS, issue.getDetails());
		cv.put(ACCANDBAdapter.COLUMN_TYPE, issue.getType());
		cv.put(ACCANDBAdapter.COLUMN_NOTES, issue.getNotes());
		cv.put(ACCANDBAdapter.COLUMN_TIME, issue.getTime());
		
	    if (db.insert(ACCANDBAdapter.TABLE_NAME_LOG_RECEPTION, null, cv) != -1) {
			db.close();
			return true;
		} else {
			db.close();
			return false;
		}
	}
	
	// Update a reception log issue
	public boolean updateRow(ReceptionLogIssue issue, int _rowIndex) {
		// Overwrites all five data columns of the row whose id is _rowIndex; issue.getId() is not
		// used. update returns the number of rows matched, so an unknown id gives 0 and therefore
		// false.
		SQLiteDatabase db	=	getWritableDatabase();
		
		ContentValues cv = new ContentValues();
        cv.put(ACCANDBAdapter.COLUMN_PROVIDER, issue.getProvider());
        cv.put(ACCANDBAdapter.COLUMN_DETAILS, issue.getDetails());
        cv.put(ACCANDBAdapter.COLUMN_TYPE, issue.getType());
        cv.put(ACCANDBAdapter.COLUMN_NOTES, issue.getNotes());
        cv.put(ACCANDBAdapter.COLUMN_TIME, issue.getTime());
        
		int rows = db.update(TABLE_NAME_LOG_RECEPTION, cv, ID + "=" + _rowIndex,
				null);

		db.close();
		return rows > 0;
	}
	
	//delete one 
	public boolean deleteOneRow(ReceptionLogIssue issue) {
		// Deletes by the id the issue carries, so the issue must have been read from the database,
		// for example through getAllRowsLogReception, to hold a real key. Returns true only when a
		// row was removed.
		SQLiteDatabase db	=	getWritableDatabase();
		
		int rows  = db.delete(TABLE_NAME_LOG_RECEPTION,
				ACCANDBAdapter.ID + "=" + issue.getId(), null);
		db.close();
		return rows > 0;
	}
	
	//delete all reception log rows
	public boolean deleteAllRowlogRecption() {
		// A null where clause removes every row of the reception log.
		SQLiteDatabase db	=	getWritableDatabase();
		
		boolean b	=	db.delete(ACCANDBAdapter.TABLE_NAME_LOG_RECEPTION, null, null) > 0;
		
		db.close();
		return b;
	}
	
	
	/*****************************************************
	 * 
	 * complaint table handling
	 *********************************************************/
			
	public Cursor getAllCursorComplaint() throws SQLException {
		// Follows the same pattern as getAllCursorReception, but for complaints. Any Exception,
		// not only SQLException, is logged, closes the database and leaves null as the result.
		SQLiteDatabase db	=	getWritableDatabase();
		Cursor mCursor = null;
		try {
			mCursor = db.query(ACCANDBAdapter.TABLE_NAME_COMPLAINT, null, null, null, null, null, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (Exception e) {
			Log.d(TAG, "SQL error: ", e);
			db.close();
		}
		
		// The connection stays open on success so the caller can still read the cursor.
		return mCursor;
	}
	
	// return all rows from complaint table
	public ArrayList<Complaint> getAllRowsComplaint() throws SQLException {
		// Maps every complaint row to a Complaint, one per row. The types column feeds setType and
		// othertype feeds setOtherComplaints. An empty table gives an empty list.
		SQLiteDatabase db	=	getWritableDatabase();
		Cursor mCursor = null;
		
		ArrayList<Complaint> logs = new ArrayList<Complaint>();
		
		try {
			mCursor = db.query(TABLE_NAME_COMPLAINT, null, null, null, null, null, null);
		} catch (SQLException e) {
			Log.d(TAG, "DB error: ", e);
			db.close();
		}
		
		if(mCursor.moveToFirst()){
		  do {
			Complaint isu = new Complaint();
            isu.setId(mCursor.getInt(mCursor.getColumnIndex(ACCANDBAdapter.ID)));
            isu.setOtherProvider(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_OTHER_PROVIDER)));
            isu.setProvider(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_PROVIDER)));
            isu.setNotes(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_NOTES)));
            isu.setType(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TYPES)));
            isu.setReferenceNumber(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_REFERENCENM)));
            isu.setTime(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TIME)));
            isu.setTimeReminder(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TIMEREMINDER)));
            isu.setTimeSpent(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TIMESPENT)));
            isu.setOtherComplaints(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_OTHER_TYPE)));
			
            logs.add(isu); 			
		  }while(mCursor.moveToNext());
		} 
		
		mCursor.close(); 
		db.close();
		
		return logs;
	}
	
	// Get One Complaint
	public Complaint getOneComplaint(int id) {
	    Complaint isu = new Complaint();
	    // Uses a readable database because it only reads. As with getOneReceptionLogIssue, the id
	    // must match a row, since the values are read straight after moveToFirst.
	    SQLiteDatabase db = getReadableDatabase();
	    Cursor mCursor = db.rawQuery("select * from "+ACCANDBAdapter.TABLE_NAME_COMPLAINT+" where "+ACCANDBAdapter.ID+"="+id, null);
        mCursor.moveToFirst();
        
	    isu.setId(mCursor.getInt(mCursor.getColumnIndex(ACCANDBAdapter.ID)));
        isu.setProvider(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_PROVIDER)));
        isu.setOtherProvider(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_OTHER_PROVIDER)));
        isu.setNotes(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_NOTES)));
        isu.setType(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TYPES)));
        isu.setReferenceNumber(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_REFERENCENM)));
        isu.setTime(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TIME)));
        isu.setTimeReminder(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TIMEREMINDER)));
        isu.setTimeSpent(mCursor.getString( mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_TIMESPENT)));
        isu.setOtherComplaints(mCursor.getString(mCursor.getColumnIndex(ACCANDBAdapter.COMPLAINT_OTHER_TYPE)));
              
        mCursor.close();
        db.close();
        
		return isu;
	}
	//save one complaint

	public boolean insetRow(Complaint complaint) {
		// This overload is chosen when the argument is a Complaint. It writes the nine data
		// columns and leaves id to autoincrement. It returns false when insert reports -1, for
		// example when getType() is null and the not-null types column rejects the row.
		SQLiteDatabase db	=	this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(COMPLAINT_NOTES, complaint.getNotes());
		cv.put(COMPLAINT_OTHER_PROVIDER, complaint.getOtherProvider());
		cv.put(COMPLAINT_PROVIDER, complaint.getProvider());
		cv.put(COMPLAINT_REFERENCENM, complaint.getReferenceNumber());
        cv.put(COMPLAINT_TYPES, complaint.getType());
		cv.put(COMPLAINT_TIMESPENT, complaint.getTimeSpent());
		cv.put(COMPLAINT_TIMEREMINDER, complaint.getTimeReminder());
		cv.put(COMPLAINT_TIME, complaint.getTime());
		cv.put(COMPLAINT_OTHER_TYPE, complaint.getOtherComplaints());
		
		if(db.insert(ACCANDBAdapter.TABLE_NAME_COMPLAINT, null, cv)!=-1){
		    db.close();
		    return true;
		}
		else{
		    db.close();
		    return false;
		}
	}
	
	// Update one complaint
	public boolean updateRow(Complaint complaint, int _rowIndex) {
		// The row is found by _rowIndex, but its id column is also overwritten with
		// complaint.getId(). Passing the same value for both leaves the key unchanged. Returns
		// true only when at least one row matched.
		SQLiteDatabase db	=	getWritableDatabase();
		
		ContentValues cv = new ContentValues();
        cv.put(ID, complaint.getId());
        cv.put(COMPLAINT_NOTES, complaint.getNotes());
        cv.put(COMPLAINT_PROVIDER, complaint.getProvider());
        cv.put(COMPLAINT_REFERENCENM, complaint.getReferenceNumber());
        cv.put(COMPLAINT_TYPES, complaint.getType());
        cv.put(COMPLAINT_TIMESPENT, complaint.getTimeSpent());
        cv.put(COMPLAINT_TIMEREMINDER, complaint.getTimeReminder());
        cv.put(COMPLAINT_TIME, complaint.getTime());
		cv.put(COMPLAINT_OTHER_PROVIDER, complaint.getOtherProvider());
		cv.put(COMPLAINT_OTHER_TYPE, complaint.getOtherComplaints());
		
		int rows = db.update(TABLE_NAME_COMPLAINT, cv, ID + "=" + _rowIndex,
				null);

		db.close();
		return rows > 0;
	}
	
	//delete one complaint
	public boolean deleteOneRow(Complaint complaint) {
		// Removes the complaint whose id equals complaint.getId(), and returns true only when a
		// row was deleted.
		SQLiteDatabase db	=	this.getWritableDatabase();
		
		int rows  = db.delete(TABLE_NAME_COMPLAINT,
				ID + "=" + complaint.getId(), null);
		db.close();
		return rows  > 0;
	}
	
	//delete all rows 
	public boolean deleteAllRowComplaint() {
		// A null where clause removes every complaint row.
		SQLiteDatabase db	=	this.getWritableDatabase();
		
		boolean b =  db.delete(TABLE_NAME_COMPLAINT, null, null) > 0;
		
		db.close();
		return b;
	}	
	
	
	/*******************************************************************************************************
	 * Update provider table
	 *******************************************************************************************************/
	public void updateProviderTable(Context context){
		// Hands an open writable database to ProviderInfo.updateDB and closes it as soon as that
		// call returns. updateDB must therefore finish all its database work before returning.
		SQLiteDatabase db	=	getWritableDatabase();
		ProviderInfo p	= new ProviderInfo();
		p.updateDB(context, db);
		db.close();
    }
	
	
	public ArrayList<ProviderInfo> getProviderList(){
		// If getAllRows throws, the exception is printed and null is returned rather than an empty
		// list, so callers have to handle null. The database is closed either way.
		SQLiteDatabase db	=	getWritableDatabase();
		ArrayList<ProviderInfo> list = null;
		ProviderInfo p	= new ProviderInfo();
		try {
			list = p.getAllRows(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return list;
		
	}
	
	 public void updateTipsTable(){
			// Works like updateProviderTable, except that TipsInfo.updateDB takes no Context.
			SQLiteDatabase db	=	getWritableDatabase();
			TipsInfo p	= new TipsInfo();
			p.updateDB(db);
			db.close();
	    }
		
		
		public ArrayList<TipsInfo> getTipsList(){
			// Returns null when TipsInfo.getAllRows throws, just as getProviderList does.
			SQLiteDatabase db	=	getWritableDatabase();
			ArrayList<TipsInfo> list = null;
			TipsInfo p	= new TipsInfo();
			try {
				list = p.getAllRows(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.close();
			return list;
			
		}
		
    
				
		 public void updateProblemTable(Context context){
				// Problems.updateDB gets the Context along with the database, and the database is
				// closed once that call returns.
				SQLiteDatabase db	=	getWritableDatabase();
				Problems p	=	new Problems();
				p.updateDB(context,db);
				db.close();
		    }	
		 
		 public ArrayList<Problems> getProblemTitles(){
			    // The list starts out empty, so any exception leaves callers with an empty list
			    // rather than null. Opening the database is also inside the try, so a failure to
			    // open it ends the same way.
			    ArrayList<Problems> list = new ArrayList<Problems>();
				try {
					SQLiteDatabase db	=	getWritableDatabase();
					Problems p	=	new Problems();
					list = p.getAllRows(db);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			    return list;
			}	
		 
		 public String getOneProblemContent(int _rowIndex){
			    // Returns the text Problems.getContent finds for _rowIndex, or the empty string if
			    // anything throws. An empty result can therefore mean either no text or an error.
			    String content = "";
				try {
				    SQLiteDatabase db	=	getWritableDatabase();
					Problems p	=	new Problems();
					content = p.getContent(db,_rowIndex);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			    return content;
			    
			}	
		 
        
}
