package com.solvidor.mobile.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a Context for external storage checks and file writes. appName serves as the log tag.
 */
public class StorageManager {
	
	final Context context;
	final String appName;
	

	public StorageManager(Context mContext, String appName) {
		this.context = mContext;
		this.appName = appName;
	}
	
	/* Checks if external storage is available for read */
	public boolean isExternalStorageAvailable() {
	    boolean mExternalStorageAvailable = false;
	    String state = Environment.getExternalStorageState();

	    // Read-only mounts count here, since only reading is asked about.
	    if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can at least read the sdcard.
	        mExternalStorageAvailable = true;
	        
	    }
	    return mExternalStorageAvailable;
	}
	
	/* Checks if external storage is available for write */
	public boolean isExternalStorageWritable() {

	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    // Only a read-write mount returns true. Every other state leaves false.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageWriteable = true;
	        
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageWriteable = false;
	    } 
	    
	    return mExternalStorageWriteable;
	    
	}
	
	public File createExternalStoragePrivateFile(String fileDir, String filename) {

		// Places the file under filename in the app's external cache directory. Building the File
		// object does not create anything on disk.
	    return new File(this.context.getExternalCacheDir(), filename);
	}
	
	
	/* Save a file in external storage */
	public void saveExternalStorageFile(String fileDir, String filename, InputStream fileInputStream) {

	    File file = createExternalStoragePrivateFile(fileDir, filename);
	    
	    // FileOutputStream creates the file or truncates an existing one. The stream is copied to
	    // its end, and both are closed whether or not the copy fails.
	    try (InputStream in = fileInputStream; OutputStream os = new FileOutputStream(file)) {
	    	final byte[] data = new byte[8192];
	    	int n;
	    	while ((n = in.read(data)) != -1) {
	    		os.write(data, 0, n);
	    	}
	            
	    } catch (IOException e) {
	        // Failures are only logged, and the caller gets no signal that the write failed.
	        Log.d(appName, "Error writing file into external storage." + file, e);
	    }
	}

	
	public File loadExternalStoragePrivateFile() {
		
	    return null;
	}
}
