/*
 * A form for logging a new complaint or editing a stored one, saving it through the database
 * adapter. The steps in onCreate depend on their order: getListRows builds the provider and
 * complaint-type lists, initView binds the spinners to them and wires the pickers and the Save
 * button, and loadData fills the fields when the intent carries a complaint id. The itemId field,
 * set only by loadData, decides whether save inserts or updates. The provider and type spinners
 * start with "Select", which save rejects, and end with "Other", which reveals a free-text field.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.solvidor.mobile.utility.AUtility;
import com.solvidor.mobile.utility.Complaint;
import com.solvidor.mobile.utility.ProviderInfo;
import com.solvidor.mobile.utility.XMLList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewComplaintActivity extends Activity {

	static final String TAG = "com.bizarmobile.LogIssueUpdateActivity";
	Button done, home;	
	EditText reminderDate, reminderTime, notes, otherComplaintType, otherProviderName;	
	TextView referenceNumber;
	Spinner timeSpendSpinner, providerName, complainType;	
	/**
	 * Row id of the complaint being edited; -1 means a new complaint, so save inserts instead of
	 * updating.
	 */
	int itemId = -1;
	ArrayList<String> complaintTypes, providers;	
	boolean fistrun = true, fistrunc = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Log Issue");
		this.setContentView(R.layout.s070_new_complain);
		// The lists must exist before initView hands them to the spinner adapters, and the views
		// must exist before loadData writes into them.
		getListRows();
		initView();
		loadData();
	}
	
	private void initView() {		
		home = (Button) findViewById(R.id.btnHome);
		home.setVisibility(View.GONE);
		providerName = (Spinner)findViewById(R.id.s070_complain_providers_spinner);		
		// The adapter wraps the providers list from getListRows, so its first entry is "Select"
		// and its last is "Other".
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, providers); 
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		otherProviderName = (EditText)findViewById(R.id.s070_other_provider_name);
		otherProviderName.setVisibility(View.GONE);
		otherComplaintType = (EditText)findViewById(R.id.s070_other_complaint_type);
		otherComplaintType.setVisibility(View.GONE);
		providerName.setAdapter(adapter3);
		providerName.setOnItemSelectedListener(new ShowOther(otherProviderName));
		
		timeSpendSpinner = (Spinner)findViewById(R.id.s070_time_spend_spinner);
		String[] nameList = AUtility.TestTimeSpent;		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nameList); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpendSpinner.setAdapter(adapter);
		// The reminder fields are edited by tapping them, which opens a picker that writes the
		// formatted value back.
		reminderTime = (EditText)findViewById(R.id.s070_set_reminder_time);
		reminderTime.setOnClickListener(new OnClickPickTime());
		reminderDate = (EditText)findViewById(R.id.s070_set_reminder_date);
		reminderDate.setOnClickListener(new OnClickPickday());
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		done = (Button) findViewById(R.id.btnSave);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				// Only a successful save moves on to the complaint list and closes the form; on a
				// validation or database failure the form stays open with its input.
				if(save())
				{
					Intent i = new Intent(NewComplaintActivity.this, ComplaintListUpdateActivity.class);
		        	startActivity(i);
		        	finish();									
				}
			}
		});
		
		complainType = (Spinner)findViewById(R.id.s070_complain_type);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, complaintTypes); 
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		complainType.setAdapter(adapter2);
		complainType.setOnItemSelectedListener(new ShowOther(otherComplaintType));
	    referenceNumber = (TextView)findViewById(R.id.s070_reference_number);
	    notes = (EditText)findViewById(R.id.s070_log_issue_edit_notes);
	}

	private void loadData() {
		Intent intent = this.getIntent();
		// The complaint id arrives under the Complaint class name as the key; without it the form
		// stays blank for a new entry.
		int i = intent.getIntExtra(Complaint.class.getName(), -1);

		if (i != -1) {
			ACCANDBAdapter db = new ACCANDBAdapter(this);
			Complaint c = db.getOneComplaint(i);					
			itemId = c.getId();
			AUtility.setSpinnerText(c.getProvider(), providers, providerName);
			if(c.getProvider().equals("Other"))
			{
				otherProviderName.setVisibility(View.VISIBLE);
				otherProviderName.setText(c.getOtherProvider());
			}							
			AUtility.setSpinnerText(c.getTimeSpent(), AUtility.TestTimeSpent, timeSpendSpinner);
			AUtility.setSpinnerText(c.getType(), complaintTypes, complainType);
			if(c.getType().equals("Other"))
			{
				otherComplaintType.setVisibility(View.VISIBLE);
				otherComplaintType.setText(c.getOtherComplaints());
			}						
			referenceNumber.setText(c.referenceNumber);
			notes.setText(c.getNotes());
			// The reminder is parsed as save() stores it, "dd MM yyyy HH:mm", and split back into the
			// date and time fields. If parsing fails, both fields are left empty, and the rest of the
			// form still loads.
			SimpleDateFormat f = new SimpleDateFormat("dd MM yyyy HH:mm");
			try {
				Date date = f.parse(c.getTimeReminder());
				SimpleDateFormat f1 = new SimpleDateFormat("dd MM yyyy");
				this.reminderDate.setText(f1.format(date));

				SimpleDateFormat f2 = new SimpleDateFormat("HH:mm");
				this.reminderTime.setText(f2.format(date));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean save() {		
		boolean saved = false;
		// The checks run in order, provider first, so each tap reports only the first problem
		// found.
		if(providerName.getSelectedItem().toString().equals("Select"))
		{
			Toast.makeText(this, "Please choose your provider", Toast.LENGTH_SHORT).show();
		}
		else if(complainType.getSelectedItem().toString().equals("Select"))
		{
			Toast.makeText(this, "Please choose your complaint type", Toast.LENGTH_SHORT).show();			
		}
		else
		{
			Complaint complaint = new Complaint();
			complaint.setNotes(notes.getText().toString());
			String pd = providerName.getSelectedItem().toString();
			complaint.setProvider(pd);
			// The free-text values are copied only when "Other" is chosen; otherwise the text in
			// the hidden fields is ignored.
			if(pd.equals("Other"))
				complaint.setOtherProvider(otherProviderName.getText().toString());
			complaint.setReferenceNumber(referenceNumber.getText().toString());
			String buffer = complainType.getSelectedItem().toString();
			if(buffer.equals("Other"))
				complaint.setOtherComplaints(otherComplaintType.getText().toString());
			complaint.setType(buffer);
			complaint.setTimeSpent(timeSpendSpinner.getSelectedItem().toString());
			// If both pickers were used, the joined value has the form "dd MM yyyy HH:mm". If
			// either field is empty, the value is only the other part plus a space, and loadData
			// can't parse it back.
			String reminderTimeString = reminderDate.getText().toString()+" "+reminderTime.getText().toString();
			complaint.setTimeReminder(reminderTimeString);
			Date date = new Date();
			// The creation time uses dashes, "dd-MM-yyyy HH:mm", unlike the space-separated
			// reminder format.
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			complaint.setTime(format.format(date));
			
			ACCANDBAdapter adapter = new ACCANDBAdapter(this);
			// A failed write returns false before saved is set, which keeps the caller's form
			// open.
			if (itemId == -1) {
				if(!adapter.insetRow(complaint)){
					Toast.makeText(this, "Database error, your complaint has not been recorded.", Toast.LENGTH_SHORT).show();
					return saved;
				}else
					Toast.makeText(this, "Your complaint has been recorded.", Toast.LENGTH_SHORT).show();
			} else {
				complaint.setId(itemId);
				if(!adapter.updateRow(complaint, complaint.getId())){
					Toast.makeText(this, "Database error, your complaint has not been update.", Toast.LENGTH_SHORT).show();
					return saved;
				}else
					Toast.makeText(this, "Your complaint has been updated.", Toast.LENGTH_SHORT).show();
			}		
			saved = true;
		}
		return saved;
	}
	
	/**
	 * Shows the free-text field while "Other" is picked in its spinner.
	 */
	class ShowOther implements AdapterView.OnItemSelectedListener {
		final EditText other;

		ShowOther(EditText other) {
			this.other = other;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Compares the selected item rather than its position, so it works wherever "Other"
			// sits in the list; calling equals on the literal also covers a null item.
			other.setVisibility("Other".equals(parent.getItemAtPosition(position)) ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Date picker for the reminder: a tap opens a dialog preset to today, and the chosen date is
	 * written back to the date field.
	 */
	class OnClickPickday implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
        
        @Override
        public void onClick(View v) {
        	Calendar c = Calendar.getInstance();
        	int year = c.get(Calendar.YEAR);
        	int month = c.get(Calendar.MONTH);
        	int day = c.get(Calendar.DAY_OF_MONTH);
            
        	DatePickerDialog dpDlg;
            dpDlg = new DatePickerDialog(NewComplaintActivity.this, DatePickerDialog.THEME_TRADITIONAL,this, year, month, day);
            dpDlg.show();
        }
        
        @Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, so 1 is added, and single digits are zero-padded;
			// for example, month index 2 and day 5 give "05 03" before the year.
			String mon = String.valueOf((monthOfYear+1));
			String day = String.valueOf(dayOfMonth);
			if (mon.length() < 2)
				mon = "0" + mon;
			if (day.length() < 2)
				day = "0" + day;

			reminderDate.setText(day + " " + mon
					+ " " + year);
		}
    }
	
	class OnClickPickTime implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
        
        @Override
        public void onClick(View v) {
            Date todayDate = new Date();
            TimePickerDialog dpDlg;
            // The dialog opens at the current hour and minute in 12-hour style, but onTimeSet
            // still receives the hour as 0 to 23.
            dpDlg = new TimePickerDialog(NewComplaintActivity.this, this,todayDate.getHours(),todayDate.getMinutes(), false);
            dpDlg.show();
        }
        
        @Override
		public void onTimeSet(TimePicker arg0, int hour, int mins) {
			// Padding keeps the "HH:mm" shape that loadData parses; for example, hour 9 and minute
			// 5 give "09:05".
			String hr = String.valueOf(hour);
			String min = String.valueOf(mins);
			if (hr.length() < 2)
				hr = "0" + hr;
			if (min.length() < 2)
				min = "0" + min;
			reminderTime.setText(hr + ":" + min);
		}
    }

	private boolean getListRows() {
		// The provider table is updated first and read afterwards, and the names are placed
		// between "Select" and "Other".
		ACCANDBAdapter adapter = new ACCANDBAdapter(this);
		adapter.updateProviderTable(this);
		ArrayList<ProviderInfo> buffer = adapter.getProviderList();
		providers = new ArrayList<String>();
		providers.add("Select");
		for(int i = 0; i < buffer.size(); i ++){
			providers.add(buffer.get(i).getName());
		}
		providers.add("Other");
		// Complaint types come from the "aboutaccan" XML loaded through XMLList, following root,
		// then items, then each item's comp_type value.
		String xml = XMLList.loadXMLFile(this, "aboutaccan");
		NodeList rootNode = XMLfunctions.XMLfromString(xml).getElementsByTagName("root");
		if(rootNode != null && rootNode.getLength()> 0){
			Element rootElement = (Element)rootNode.item(0);
			NodeList itemRoot = rootElement.getElementsByTagName("items");
			if(itemRoot != null && itemRoot.getLength() > 0){						
				NodeList itemList = ((Element)itemRoot.item(0)).getElementsByTagName("item");			
				complaintTypes = new ArrayList<String>();
				complaintTypes.add("Select");
				if(itemList != null && itemList.getLength() > 0){						
					for(int i =0; i<itemList.getLength(); i++){
						Element lastElement = (Element) itemList.item(i);
						complaintTypes.add(XMLfunctions.getValue(lastElement, "comp_type"));
					}
				}
				// The first item holds all complaint types, one per line
				String[] buffer1 = complaintTypes.get(1).split("\n");
				complaintTypes.clear();
				complaintTypes.add("Select");
				for(String b:buffer1)
					complaintTypes.add(b);
			}
		}				
		complaintTypes.add("Other");
		return true;
	}
		
}
