/*
 * Edits or creates one reception log issue. An int extra keyed by ReceptionLogIssue's class name
 * selects a row to load and later update. Without that extra the id is -1, the fields are filled
 * from the "accan.notes" and "accan.provider" extras, and saving inserts a new row. Saving stamps
 * the current time, writes through ACCANDBAdapter, starts CoverageLogListActivity and finishes.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvidor.mobile.utility.ReceptionLogIssue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogIssueUpdateActivity extends Activity {

	static final String TAG="com.example.LogIssueUpdateActivity";

	TextView providerName;
	TextView details;

	Button done,home;
	String complainType;
	TextView time;
	/**
	 * -1 means a new entry; any id above -1 selects the update path in both initView and save.
	 */
	int id=-1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Manually set the complainType
		complainType="Reception issue";
		
		setTitle("Log Issue");
		setContentView(R.layout.s070_log_issue);
		
		initView();
	}

	private void initView(){
		Intent intent=getIntent();
		// This is the same key CoverageLogListActivity uses when it sends a row's id.
		id=intent.getIntExtra(ReceptionLogIssue.class.getName(), -1);
		
		
		
		home=(Button)findViewById(R.id.btnHome);		
		home.setVisibility(View.GONE);

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		done=(Button)findViewById(R.id.btnSave);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save() calls finish(), but finish does not end this handler, so the list screen
				// is still started on the next line.
				save();
				Intent i = new Intent(LogIssueUpdateActivity.this, CoverageLogListActivity.class);
				 startActivity(i);
				finish();
			}
		});

		providerName=(TextView)findViewById(R.id.s070_provider_name);
		details=(TextView)findViewById(R.id.s070_notes_text);


		//this will handle update plus new reading 
		if(id>-1){//case display for update			

			ACCANDBAdapter adapter=new ACCANDBAdapter(this);
			
			// Only the provider and details are shown; type and time are overwritten when the row
			// is saved.
			ReceptionLogIssue ri=adapter.getOneReceptionLogIssue(id);
			
			providerName.setText(ri.getProvider());

			String note=ri.getDetails();
			details.setText(note);
			
		}else{//case display for new writing from outside 

			String notesText=intent.getStringExtra("accan.notes");
			details.setText(notesText);

			String providerNameText=intent.getStringExtra("accan.provider");
			providerName.setText(providerNameText);
		}

	}
	
	private void save(){
		ReceptionLogIssue issue=new ReceptionLogIssue();
		issue.setProvider(providerName.getText().toString());
		// Always "Reception issue", the value set in onCreate.
		issue.setType(complainType);
		issue.setDetails(details.getText().toString());
		
		Date date=new Date();
		// Produces day-month-year with a 24-hour time, for example "05-03-…" followed by a time
		// such as "14:07"; every save, including an update, replaces the stored time with the save
		// time.
		SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy HH:mm");
		issue.setTime(format.format(date));
		
		ACCANDBAdapter adapter=new ACCANDBAdapter(this);
		
		if(id>-1){
			issue.setId(id);
			// The id is set on the issue and is also passed separately as the row to update.
			adapter.updateRow(issue,id)	;
		}else{
			adapter.insetRow(issue);
		}


		finish();
	}
}
