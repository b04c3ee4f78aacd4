/*
 * Static helpers used across the app's screens. They select a spinner entry by its text, read and
 * write string and boolean values in one private preferences file, and launch email apps through
 * chooser intents. They also save and load text files in internal storage and write text into a
 * PDF on external storage. The class keeps no state of its own. Each save and load pair reaches
 * the same named preferences file, so a value written under a key is read back with that key.
 */
package com.solvidor.mobile.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AUtility {
	
	public static final String POVIDERNAME = "accan.provider";
	public static final String PORCEED = "process";
	
	/**
	 * Array order fixes the spinner positions that setSpinnerText selects; for example "Faults"
	 * maps to position 3.
	 */
	public static final String[] ComplainTypes={"Billing & payments","Customer service","Mobile coverage","Faults","Contracts","Other"};
	public static final String[] TestTimeSpent={"1min","2mins","5mins","10mins","15mins","30mins","45mins","1hr","2hrs","More than 2 hrs"};
	public static final String[] providers ={"OPTUS","TELSTRA"};
	public static final String COMPLAINTYPE= "accan.complain.type";
	public static final String NOTES="accan.notes";
	
	
	/**
	 * Linear search by equals: selects the first exact match and returns true, or returns false
	 * and leaves the spinner unchanged; a null text throws NullPointerException.
	 */
	public final static boolean setSpinnerText(String text,String[] list,Spinner optionSpinner){

		for(int i=0; i<list.length;i++){
			
			if(text.equals(list[i])){
				optionSpinner.setSelection(i);
				return true;
			}
		}
		return false;
	}


	/**
	 * Same search over a list; calling toString on a String gives the String itself.
	 */
	public final static boolean setSpinnerText(String text,ArrayList<String> list,Spinner optionSpinner){

		for(int i=0; i<list.size();i++){
			
			if(text.equals(list.get(i).toString())){
				optionSpinner.setSelection(i);
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * Every preference helper uses this one file name, so keys must be distinct across the app.
	 */
	public static final String PERFERENCEKEY = "com.bizarmobile";
	
	public static void savePreference(Context context,String key,String message){

		SharedPreferences preferences = context.getSharedPreferences(PERFERENCEKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key,message);
		// commit writes synchronously before returning; its success flag is ignored.
		editor.commit();
	}
	
	public static void savePreferenceBoolean(Context context,String key,boolean message){

		SharedPreferences preferences = context.getSharedPreferences(PERFERENCEKEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, message);
		editor.commit();
	}

	public static String loadPreference(Context context,String key){
		
		SharedPreferences preferences = context.getSharedPreferences(PERFERENCEKEY,Context.MODE_PRIVATE);
		// A key that was never saved yields an empty string rather than null.
		return preferences.getString(key,"");
	}
	
	
	public static boolean loadPreferenceBoolean(Context context,String key){
		
		SharedPreferences settings = context.getSharedPreferences(PERFERENCEKEY,Context.MODE_PRIVATE);
		// A key that was never saved yields false.
		return settings.getBoolean(key,false);
	}

	
	/**
	 * fromEmail is not used; ACTION_SENDTO with a mailto URI limits the chooser to email apps, and
	 * request code 1 comes back to the activity's result callback.
	 */
	public static void sendEmail(Activity activity,String toEmail, String fromEmail,String subject, String messageBody){
		
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
	    
		// Each part is encoded so spaces, ampersands or question marks in the subject or body
		// cannot break the query string.
		String uriText = "mailto:" + Uri.encode(toEmail) + 
	                      "?subject=" + Uri.encode(subject) + 
	                      "&body=" + Uri.encode(messageBody);
	  
		Uri uri = Uri.parse(uriText);
		emailIntent.setData(uri);
		activity.startActivityForResult(Intent.createChooser(emailIntent, "Send Mail"),1);

	}
	
	
	/**
	 * fromEmail is not used; the attachment is passed as a file URI built from the absolute path.
	 */
	public static void sendEmailWithAttach(Activity activity,String toEmail,String fromEmail,String subject, String messageBody,File file){
	
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
		i.putExtra(Intent.EXTRA_TEXT, messageBody);
		i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ file.getAbsolutePath()));

		activity.startActivity(Intent.createChooser(i, "Send mail"));
		
	}
	
	public static final String TIOEMAIL = "tioemail";

	
	/**
	 * MODE_PRIVATE replaces any existing file; getBytes uses the platform default charset, and any
	 * exception is only printed, so callers cannot detect a failure.
	 */
	public static void saveFileInternal(Context context,String fileName,String content){
		
		
		try {
			  FileOutputStream fos = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			  try {
				  fos.write(content.getBytes());
			  } finally {
				  fos.close();
			  }
		
		} catch (Exception e) {
			
			e.printStackTrace(); 
		}
		
	}
	
	/**
	 * Each line is appended with a trailing newline, so "a\nb" comes back as "a\nb\n"; a missing
	 * file prints a stack trace and returns an empty string.
	 */
	public static String loadFileInternal(Context context,String fileName){
		
		String data = "";
		try {
			
			FileInputStream fIn = context.openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader in = new BufferedReader(isr);
			
			String line;
			  while ((line = in.readLine()) != null) {
			    data += line+"\n";
			  }
			  in.close();
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		
		return data;
		
	}
	
	public static File composePDF(Context context,String fileName,String  title,String content) {
		
		// The PDF goes to the root of external storage, replacing any file of the same name.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + 
				File.separator + fileName + ".pdf");
	  		
	  		try
	  		{
	  			Document document = new Document();
	  			// The writer must be attached before open so the added content reaches the stream;
	  			// close finishes the PDF and closes the stream.
	  			PdfWriter.getInstance(document, new FileOutputStream(file));
	  			document.open();
	  			
	  			Font ffont= new Font(Font.COURIER, 16, Font.BOLD);
	  			
	  			Chunk ptitle_ = new Chunk(title, ffont);
	  			
	  			// Blank lines placed above the bold title.
	  			document.add(new Paragraph("\n\n"));
	  			document.add(ptitle_);
	  			
	  			// Each line of content becomes its own paragraph, so "a\nb" gives two paragraphs.
	  			for(String temp : content.split("\n")){
	  				document.add(new Paragraph(temp));
	  			}
	  			
	  			// Sets the metadata title to the file name; the visible title is the chunk added
	  			// above.
	  			document.addTitle(fileName);
	  			document.close();
	  			
	 
	  		} catch (Exception e) 
	  		
	  		 {
	  				e.printStackTrace();
	  		 }
	  		
	  		// The file is returned even when writing failed, so it may be missing or incomplete.
	  		return file;
	  		
	}
	
}
