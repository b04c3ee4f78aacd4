/*
 * Home screen: seven buttons each start a different activity with startActivityForResult. During
 * creation, an indeterminate "loading" dialog is shown while an AsyncTask runs XMLList.checkUpdate
 * off the main thread. When that task completes, openProcessd starts ProceedActivity unless the
 * boolean preference "process" reads true.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvidor.mobile.utility.AUtility;
import com.solvidor.mobile.utility.XMLList;

public class HomeActivity extends Activity {

	protected static final int ACTIVITY_CREATE=0;
	public static final String ACCAN_SOLVIDOR_PREFS = "com.accan.solviDor";
	/**
	 * Opened in onCreate in private mode under ACCAN_SOLVIDOR_PREFS.
	 */
	SharedPreferences prefs = null;

	static final int SHORT=0;
	static final int LONG=1;
	static final int INFO=1;
	static final int WARNING=2;
	static final int ERROR=3;
	static final int FINISHED=4;

	/**
	 * The test reception screen is started with request code 1; all other screens use 0.
	 */
	static final int COMPLAINTS_ACTIVITY=2;
	static final int TEST_RECEPTION_ACTIVITY=1;

	static final String EXTRAS_NOTES="Notes";
	static final String EXTRAS_FROM_ACTIVITY="From_Activity";

	public static final int DUD_BEEP = 0;

	public static final String WEBSERVICE = "http://www.service.example/index.php?option=com_iponedata";

	/**
	 * Shown in onCreate and dismissed inside the update task, after checkUpdate returns.
	 */
	private ProgressDialog mydialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			prefs = getSharedPreferences(ACCAN_SOLVIDOR_PREFS, Context.MODE_PRIVATE);	
			
			setTitle(R.string.title_activity_home);
			setContentView(R.layout.home);
			
			setupButtons();
			
				// The dialog is indeterminate, so it shows no progress and stays until the task
				// dismisses it.
				mydialog = ProgressDialog.show(this, "", "loading", true);
				new update().execute();
	}
	
	/**
	 * Starts ProceedActivity only when loadPreferenceBoolean returns false for "process"; because
	 * it runs after the update task, that screen opens once loading ends.
	 */
	private void openProcessd() {
		if (!AUtility.loadPreferenceBoolean(this,"process")){
			Intent i = new Intent(this, ProceedActivity.class);
			startActivity(i);			
		}
	}
	
	/**
	 * Each handler only starts an activity; the lookups require setContentView to have run first.
	 */
	private void setupButtons(){
		Button btnProblems = (Button)findViewById(R.id.home_Problems);

		btnProblems.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowYourRights();
			}
		});
		
		Button btnComplaints = (Button)findViewById(R.id.btnComplaints);
		btnComplaints.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowComplaints();
			}
		});		
		
		Button btnTipsAdvice = (Button)findViewById(R.id.btnTipsAdvice);

		btnTipsAdvice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowTips();
			}
		});	
		
		Button btnVideoGuides = (Button)findViewById(R.id.btnVideoGuides);

		btnVideoGuides.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowVideoTips();
			}
		});	
					
		Button btnShareStory = (Button)findViewById(R.id.btnShareStory);
		
		btnShareStory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowShare();
			}
		});	
		
		Button btnTestReception = (Button)findViewById(R.id.btn1);
		
		btnTestReception.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShowTestReception();
			}
		});	
		
		Button btnabout = (Button)findViewById(R.id.btnAboutFeedback);
		btnabout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowAbout();
			}
		});	
			
	}

	private void ShowComplaints(){
		Intent intent=new Intent(this, MyComplaintsActivity.class);
		startActivityForResult(intent, 0);
		
	}
	
	private void ShowShare(){
		Intent intent=new Intent(this, ContactTIOActivity.class);
		startActivityForResult(intent, 0);
		
	}

	private void ShowTips(){
		Intent intent=new Intent(this, TipsListActivity.class);
		startActivityForResult(intent, 0);
	}

	private void ShowTestReception(){
		Intent intent=new Intent(this, TestResultUpdateActivity.class);
		startActivityForResult(intent, TEST_RECEPTION_ACTIVITY);
	}

	private void ShowVideoTips(){
		Intent intent=new Intent(this, VideoTipsActivity.class);
		startActivityForResult(intent, 0);
	}

	
	private void ShowYourRights(){
		Intent intent = new Intent(this,ProblemsActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void ShowAbout(){
		Intent intent=new Intent(this, AboutandFeedBack.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * doInBackground always returns null, so onPostExecute receives null; the task's work is to
	 * run the update check and then call openProcessd on the main thread.
	 */
	class update extends AsyncTask<Void, Void, String> {
		

		protected String doInBackground(Void... arg0) {
			try {

				XMLList xml = new XMLList(HomeActivity.this);
				xml.checkUpdate();
				// This line runs only if checkUpdate returns without throwing; if it throws, the
				// stack trace is printed and the dialog stays open.
				mydialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// Runs whether or not the update check threw, because the exception is caught in
			// doInBackground.
			openProcessd();
		}
	}	

}
