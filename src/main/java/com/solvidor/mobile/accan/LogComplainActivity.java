/*
 * Form for logging an issue: a spinner offers durations, and tapping the reminder time or date
 * field opens a picker dialog whose choice is written back into that field as text. The Save
 * button shows a toast and closes the screen; save() reads none of the fields.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class LogComplainActivity extends Activity {

	static final String TAG="com.example.LogIssueUpdateActivity";

	TextView providerName;
	EditText reminderTime;
	EditText notes;
	EditText reminderDate;
	TextView referenceNumber;
	TextView complainType;

	Spinner timeSpendSpinner;

	Button done,home;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Log Issue");		
		setContentView(R.layout.s070_log_issue);
		
		home=(Button)findViewById(R.id.btnHome);		
		home.setVisibility(View.GONE);
		
		timeSpendSpinner=(Spinner)findViewById(R.id.s070_time_spend_spinner);
		// The spinner lists these ten labels in this order, and the first one, "1min", is selected
		// at start.
		String[] nameList = {"1min","2mins","5mins","10mins","15mins","30mins","45mins","1hr","2hrs","More than 2 hrs"};
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpendSpinner.setAdapter(adapter);
				
		reminderTime=(EditText)findViewById(R.id.s070_set_reminder_time);
		// Each tap opens a time picker that starts at the current time.
		reminderTime.setOnClickListener(new OnClickPickTime());
		
		reminderDate=(EditText)findViewById(R.id.s070_set_reminder_date);
		reminderDate.setOnClickListener(new OnClickPickday());
				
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
				save();
			}
		});
		
		providerName=(TextView)findViewById(R.id.s070_provider_name);
		referenceNumber=(TextView)findViewById(R.id.s070_reference_number);
		notes=(EditText)findViewById(R.id.s070_log_issue_edit_notes);
		
		
		
	}

	private void save(){
		Toast.makeText(this, "Log information has been saved", Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * One object both opens the dialog and receives its result, because it passes itself as the
	 * listener.
	 */
	class OnClickPickTime implements View.OnClickListener,TimePickerDialog.OnTimeSetListener{

		@Override
		public void onClick(View v) {
			Date todayDate = new Date();
			// The picker starts at the current local hour and minute; false selects the 12-hour
			// picker, while onTimeSet still receives an hour from 0 to 23.
			TimePickerDialog dpDlg = new TimePickerDialog(LogComplainActivity.this,this,todayDate.getHours(),todayDate.getMinutes(),false);
			dpDlg.show();
		}

		@Override
		public void onTimeSet(TimePicker arg0,int hour, int mins) {
			// The numbers are not zero-padded: hour 9 and mins 5 give "9:5", while 14 and 30 give
			// "14:30".
			reminderTime.setText(new StringBuilder().append(String.valueOf(hour)).append(":")
					.append(String.valueOf(mins)).toString());
		}
	}
	
	class OnClickPickday implements View.OnClickListener,DatePickerDialog.OnDateSetListener {

		@Override
		public void onClick(View v) {
			final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        // Calendar.MONTH is zero-based, which matches the month argument that DatePickerDialog
	        // expects.
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);


	        
	        DatePickerDialog dpDlg = new DatePickerDialog(LogComplainActivity.this, AlertDialog.THEME_TRADITIONAL,this,year, month, day);
			dpDlg.show();
		}

		@Override
		public void onDateSet(DatePicker view, int year,  int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1: dayOfMonth 5 and monthOfYear 2 give "5 3 "
			// followed by the year.
			reminderDate.setText(new StringBuilder().append(String.valueOf(dayOfMonth)).append(" ")
			 					.append(String.valueOf(monthOfYear+1)).append(" ")
			 					.append(String.valueOf(year)).toString());
		}

	}
	
}
