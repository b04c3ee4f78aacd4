/*
 * A menu screen whose buttons each open one complaint-related screen: providers, complaint
 * history, coverage log, contact details and a new complaint form. onCreate sets the title and
 * layout and then wires every button. Each target is started with request code 0, and the Home
 * button is hidden but still closes this screen if it is shown.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MyComplaintsActivity extends Activity {
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
               
        setTitle(R.string.title_my_complaints);
        setContentView(R.layout.s040_my_complaints);        
        
        setupButtons();        
    }
    
    /**
     * Each id must exist in s040_my_complaints; findViewById returns null for a missing id, and
     * the setOnClickListener call after it would then throw.
     */
    private void setupButtons() {
		Button btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setVisibility(View.GONE);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		Button btnProvider = (Button)findViewById(R.id.btnProvider);
		btnProvider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ShowProviders();
			}
		});
		Button btnHistory = (Button)findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ShowComplaintList();
			}
		});
		// The button with the generic id btn2 is the one that opens the coverage log list.
		Button btnCoverageLog = (Button)findViewById(R.id.btn2);
		btnCoverageLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onClickLogHistory();
			}
		});
		Button contactTIO = (Button)findViewById(R.id.contact_TIO);
		contactTIO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				contactTIO();
			}
		});
		
		Button newComplain = (Button)findViewById(R.id.new_complain);
		newComplain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newComplain();
			}
		});
	}

	/**
	 * Every launch in this class uses request code 0, so a returned result can't be told apart
	 * from the others by its code.
	 */
	private void onClickLogHistory() {
		Intent intent = new Intent(MyComplaintsActivity.this,
				CoverageLogListActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void contactTIO()
	{
		Intent intent = new Intent(MyComplaintsActivity.this,
				ContactTIOActivity.class);
		startActivityForResult(intent, 0);		
	}
	
	private void newComplain()
	{
		Intent intent = new Intent(MyComplaintsActivity.this,
				NewComplaintActivity.class);
		startActivityForResult(intent, 0);
	}
	private void ShowComplaintList() {
		Intent intent = new Intent(MyComplaintsActivity.this,
				ComplaintListUpdateActivity.class);
		startActivityForResult(intent, 0);
	}  
	private void ShowProviders() {
		Intent intent = new Intent(MyComplaintsActivity.this,
				ProvidersActivity.class);
		startActivityForResult(intent, 0);
	}
}
