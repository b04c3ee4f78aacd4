/*
 * Shows the stored complaints in a list and lets the user open one, add one, or select several to
 * delete or send by email. Complaints are read from ACCANDBAdapter into the complaints field on
 * creation, on every resume and after each delete or email, and a new adapter is built over that
 * list each time the mode changes. Two modes share one ListView: edit mode uses
 * ComplainAdapterEdit with checkboxes hidden and opens NewComplaintActivity on a row tap, while
 * manage mode uses ComplainAdapterManagement, whose checkboxes fill selectedID and checkNumber.
 * The manage button toggles the modes by swapping its own click listener, and the two footer menus
 * swap visibility with it.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.AUtility;
import com.solvidor.mobile.utility.Complaint;

import java.io.File;
import java.util.ArrayList;

public class ComplaintListUpdateActivity extends Activity {

	ListView mainList;
	Button homeButton;
	Button manageButton;
	Button addComplainButton;

	/**
	 * Reassigned on each reload; both adapters keep the list they were built with, so a reload
	 * only shows once a new adapter is set through setEditList or setManageList.
	 */
	ArrayList<Complaint> complaints;

	// list view
	BaseAdapter complaintListAdapter;

	// Edit menu
	View footerEditMenu;
	Button deleteAllButton;
	Button emailAllButton;

	// Add menu
	View footerAddMenu;
	/**
	 * Kept in step with selectedID: it rises and falls on each check change, and both are reset
	 * together on entering manage mode and after a delete or an email.
	 */
	int checkNumber = 0;
	/**
	 * Complaint ids in the order they were checked; onClickDeleteAllButton and
	 * onClickEmailAllButton act on exactly these ids.
	 */
	ArrayList<Integer> selectedID = new ArrayList<Integer>();
	/**
	 * Tag for the debug log written on every row bind.
	 */
	static final String TAG = "com.sampleapps.ComplaintListUpdateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("Complaints");
		setContentView(R.layout.s080_complaint_list);
		// Update this activity;
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading here picks up complaints added or changed in NewComplaintActivity, since
		// neither startActivityForResult call has its result read in this class, and it also drops
		// the screen back to edit mode.
		ACCANDBAdapter db = new ACCANDBAdapter(this);
		complaints = db.getAllRowsComplaint();

		disableManageMode();

	}

	private void initView() {
		mainList = (ListView) findViewById(R.id.listview1);
		ACCANDBAdapter db = new ACCANDBAdapter(this);
		complaints = db.getAllRowsComplaint();

		homeButton = (Button) findViewById(R.id.btnHome);
		homeButton.setVisibility(View.GONE);
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		manageButton = (Button) findViewById(R.id.s080_message_button);
		manageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enableManageMode();
			}
		});

		addComplainButton = (Button) findViewById(R.id.s080_footer_add_complain_button);
		addComplainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickAddComplainButton();
			}
		});

		deleteAllButton = (Button) findViewById(R.id.s80_edit_menu_delete_all);
		deleteAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickDeleteAllButton();
			}
		});
		emailAllButton = (Button) findViewById(R.id.s80_edit_menu_email_all);
		emailAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickEmailAllButton();
			}
		});

		// Both footer views and the two edit-menu buttons must be looked up before resetButtonText
		// and disableManageMode run, because those calls set their text and visibility.
		footerEditMenu = findViewById(R.id.footer_edit_menu);

		footerAddMenu = findViewById(R.id.footer_add_menu);
		footerAddMenu.setVisibility(View.VISIBLE);
		resetButtonText();

		disableManageMode();

	}

	private void enableManageMode() {
		// The manage list starts with no box checked, so no earlier selection carries over.
		checkNumber = 0;
		selectedID.clear();
		resetButtonText();
		enableFooterEditMenu();
		setManageList();
	}

	private void disableManageMode() {
		disableFooterEditMenu();
		setEditList();
	}

	private void setManageList() {

		// With no complaints the adapter already on the list stays in place, so an empty list
		// shows no checkboxes.
		if (complaints.size() > 0) {

			complaintListAdapter = new ComplainAdapterManagement(this,
					complaints);
			mainList.setAdapter(complaintListAdapter);
		}

	}

	private void setEditList() {
		// The edit adapter is set for any list size, including an empty one.
		if (complaints.size() > -1) {

			complaintListAdapter = new ComplainAdapterEdit(this, complaints);
			mainList.setAdapter(complaintListAdapter);
		}
		
		// The position indexes the activity's complaints, which is the same list the edit adapter
		// was just built on, so the tapped row and the opened complaint match.
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ComplaintListUpdateActivity.this,
				NewComplaintActivity.class);
				Complaint c = complaints.get(position);
				// Only the complaint id is passed, under the Complaint class name as key.
				intent.putExtra(Complaint.class.getName(), c.getId());
				startActivityForResult(intent, 0);
			}

		});
	}

	private void onClickEmailAllButton() {
		Toast.makeText(this, "email all complaints to TIO", Toast.LENGTH_SHORT)
				.show();

		ACCANDBAdapter db = new ACCANDBAdapter(this);
		String emailContent = "";
		// Each selected complaint is re-read by id and its toEmail text appended with a blank-line
		// separator, so two selections give "A \n \n B \n \n ".
		for (int c : selectedID) {
			Complaint com = db.getOneComplaint(c);
			emailContent += com.toEmail() + " \n \n ";
		}

		// The recipient address comes from the stored "tioemail" preference.
		String TIOEmailAddress = AUtility.loadPreference(this, "tioemail");
		// The selection is cleared only after emailContent has been built from it.
		checkNumber = 0;
		selectedID.clear();

		complaints = db.getAllRowsComplaint();
		this.disableManageMode();
		resetButtonText();
		// The message body is left empty; the complaint text goes into the attached PDF instead.
		String emailString = "";

		// The PDF is built from the text gathered above and attached to the email.
		File file = AUtility.composePDF(this, "Complaints", "Phone Rights Complaint Report: ", emailContent);

		AUtility.sendEmailWithAttach(this, TIOEmailAddress, null,
				"My Phone Rights Complaints", emailString, file);

	}

	private void onClickAddComplainButton() {
		Intent intent = new Intent(this, NewComplaintActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Deletes the selected complaints from db and sets up mainList to show
	 * the remaining ones
	 */

	private void onClickDeleteAllButton() {
		// The toast appears before the deletes run.
		Toast.makeText(this, "selected items have been deleted",
				Toast.LENGTH_SHORT).show();

		ACCANDBAdapter db = new ACCANDBAdapter(this);
		for (int c : selectedID) {
			Complaint com = new Complaint();
			// Only the id is set on the Complaint handed to deleteOneRow.
			com.setId(c);
			db.deleteOneRow(com);
		}

		complaints = db.getAllRowsComplaint();
		this.disableManageMode();
		// Counters are cleared before resetButtonText so the buttons fall back to their default
		// labels.
		checkNumber = 0;
		selectedID.clear();
		resetButtonText();

	}

	private void disableFooterEditMenu() {
		footerEditMenu.setVisibility(View.GONE);
		footerAddMenu.setVisibility(View.VISIBLE);

		// Clicking manage from edit mode enters manage mode; enableFooterEditMenu swaps this
		// listener so the next click leaves it.
		manageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enableManageMode();
			}
		});

	}

	private void enableFooterEditMenu() {
		footerEditMenu.setVisibility(View.VISIBLE);
		footerAddMenu.setVisibility(View.GONE);

		manageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableManageMode();
			}
		});

	}

	/**
	 * Simple class to hold the views of a row so that we don't have to call
	 * view.findViewById too often.
	 * 
	 */

	private class ViewHolder {
		/**
		 * Holds one row's views; id is filled only by the management adapter and read back by the
		 * checkbox listener.
		 */
		TextView complainType;
		TextView note;
		TextView provider;
		TextView time;
		CheckBox check;
		int id;
		
	}

	private void resetButtonText() {
		// With a selection the count is shown, for example 3 checked gives " Delete(3)" and "
		// Email(3)".
		if (checkNumber > 0) {
			deleteAllButton.setText(" Delete(" + checkNumber + ")");
			emailAllButton.setText(" Email(" + checkNumber + ")");
		} else {
			deleteAllButton.setText("Delete Selected");
			emailAllButton.setText("Email Selected");
		}
	}

	/**
	 * An adapter to hold the complaints in and show them on the listview
	 * 
	 */

	class ComplainAdapterEdit extends BaseAdapter {

		/**
		 * Left unassigned by the constructor.
		 */
		Context context;
		ArrayList<Complaint> complaints;


		public ComplainAdapterEdit(Context context,
				ArrayList<Complaint> complaints) {
			this.complaints = complaints;

		}

		@Override
		public int getCount() {
			return complaints.size();
		}

		@Override
		public Object getItem(int position) {
			return complaints.get(position);
		}

		@Override
		public long getItemId(int position) {
			return complaints.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.d(TAG, String.valueOf(position));
			ViewHolder holder;

			// Rows are inflated only when no recycled view is offered; a recycled row already
			// carries its ViewHolder as tag.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.s080_complaint_list_row, null);

				holder = new ViewHolder();
				holder.complainType = (TextView) convertView
						.findViewById(R.id.s080_type);
				holder.provider = (TextView) convertView
						.findViewById(R.id.s080_carrier);
				holder.note = (TextView) convertView
						.findViewById(R.id.s080_notes);
				holder.time = (TextView) convertView
						.findViewById(R.id.s080_time);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.s080_check);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// fill data
			holder.complainType.setText(complaints.get(position).getType());
			holder.provider.setText(complaints.get(position).getProvider());
			holder.note.setText(complaints.get(position).getNotes());
			holder.time.setText(complaints.get(position).getTime());
			// Edit mode hides the checkbox, so rows can only be tapped to open.
			holder.check.setVisibility(View.GONE);

			return convertView;

		}

	}

	class ComplainAdapterManagement extends BaseAdapter {

		Context context;
		ArrayList<Complaint> complaints;
		

		public ComplainAdapterManagement(Context context,
				ArrayList<Complaint> complaints) {
			this.complaints = complaints;

		}

		/**
		 * Takes the activity's current complaints list before invalidating, so a notify after a
		 * reload shows the new list.
		 */
		@Override
		public void notifyDataSetChanged() {
			// call this so the list updates
			this.complaints = ComplaintListUpdateActivity.this.complaints;
			super.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return complaints.size();
		}

		@Override
		public Object getItem(int position) {
			return complaints.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the complaint ids, not list positions.
			return complaints.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.d(TAG, String.valueOf(position));
			ViewHolder holder;

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.s080_complaint_list_row, null);

				holder = new ViewHolder();
				holder.complainType = (TextView) convertView
						.findViewById(R.id.s080_type);
				holder.provider = (TextView) convertView
						.findViewById(R.id.s080_carrier);
				holder.note = (TextView) convertView
						.findViewById(R.id.s080_notes);
				holder.time = (TextView) convertView
						.findViewById(R.id.s080_time);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.s080_check);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// fill data
			holder.complainType.setText(complaints.get(position).getType());
			holder.provider.setText(complaints.get(position).getProvider());
			holder.note.setText(complaints.get(position).getNotes());
			String date = complaints.get(position).getTime();
			
			
			
			
			holder.time
					.setText(date);
			holder.id = complaints.get(position).getId();

			convertView.setClickable(true);

			// A new listener is set on every bind because rows are recycled. The id is read from
			// the parent's ViewHolder tag, so the checkbox's direct parent must be the row root
			// that carries that tag. The box is first set for this row with no listener attached.
			holder.check.setOnCheckedChangeListener(null);
			// The box shows whether this complaint is in selectedID, so a recycled row does not
			// keep the previous row's state.
			holder.check.setChecked(selectedID.contains(holder.id));
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ViewHolder holder = (ViewHolder) ((View) buttonView
							.getParent())
							.getTag();

					if (isChecked) {
						// Adds happen only on a user toggle, since the listener is detached while
						// the box is set during binding.
						selectedID.add(holder.id);
						checkNumber++;
					}

					if (isChecked == false) {
						selectedID
								.remove(Integer.valueOf(holder.id));
						checkNumber--;
					}

					resetButtonText();
				}

			});
			return convertView;
		}

	}
}
