/*
 * Shows the stored reception log issues from ACCANDBAdapter in a list that has two modes. In
 * browse mode, tapping a row opens LogIssueUpdateActivity for that row's id. In manage mode, each
 * row's checkbox adds or removes its id in selectedID, and the footer buttons then delete those
 * rows or put them into a PDF and send it by email. onResume reloads the rows and returns to
 * browse mode every time the activity comes to the front, so changes made on the update screen
 * appear in the list. The footer methods swap the manage button's listener, so that one button
 * moves between the two modes.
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
import com.solvidor.mobile.utility.ReceptionLogIssue;

import java.io.File;
import java.util.ArrayList;

public class CoverageLogListActivity extends Activity {

	/**
	 * Used only as the tag for the per-row debug log written by both adapters.
	 */
	static final String TAG="com.example.mycomplaintsactivity";

	TextView headText;
	BaseAdapter adapter;
	/**
	 * footerEditMenu holds the delete and email buttons and is shown only in manage mode;
	 * footerAddMenu is shown in browse mode; the two footer methods show one and hide the other.
	 */
	View footerEditMenu,footerAddMenu;
	Button addComplainButton,manageButton,deleteAllButton,emailAllButton,homeButton;


	ListView mainList;
	/**
	 * Replaced by a fresh database read, not modified in place, on resume, after a delete and
	 * after an email, so each mode switch builds a new adapter over the current list.
	 */
	ArrayList<ReceptionLogIssue> mainArrayList;
	
	/**
	 * Number of checked rows. It is kept equal to selectedID's size by the checkbox listener and
	 * reset to 0 together with selectedID on entering manage mode and after a delete or an email.
	 */
	int checkNumber=0;
	/**
	 * Holds database ids, not list positions, in the order the boxes were checked; the delete and
	 * email actions iterate it.
	 */
	ArrayList<Integer> selectedID=new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Coverage Log");
		setContentView(R.layout.s080_complaint_list);
		
		// initView loads the rows and sets up browse mode; onResume, which runs next, loads them
		// again.
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ACCANDBAdapter db=new ACCANDBAdapter(this);
		// Reloading on every resume makes rows saved or edited in LogIssueUpdateActivity appear;
		// disableManageMode then sets a browse adapter over the new list.
		mainArrayList=db.getAllRowsLogReception();
		
		disableManageMode();
	}

	/**
	 * Must run after setContentView, since every view is looked up with findViewById; it hides the
	 * home and add buttons and wires the manage, delete and email handlers.
	 */
	private void initView() {


		headText=(TextView)findViewById(R.id.texthead);
		headText.setText("Coverage Log");
		mainList=(ListView)findViewById(R.id.listview1);
		
		ACCANDBAdapter db=new ACCANDBAdapter(this);
		mainArrayList=db.getAllRowsLogReception();				

		homeButton=(Button)findViewById(R.id.btnHome);
		homeButton.setVisibility(View.GONE);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		manageButton=(Button)findViewById(R.id.s080_message_button);
		// enableFooterEditMenu and disableFooterEditMenu replace this listener, so it is the
		// footer methods that give the button its toggle behaviour.
		manageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableManageMode();
			}
		});

		addComplainButton=(Button)findViewById(R.id.s080_footer_add_complain_button);
		addComplainButton.setVisibility(View.GONE);

		deleteAllButton=(Button)findViewById(R.id.s80_edit_menu_delete_all);
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickDeleteAllButton();
			}
		});

		emailAllButton=(Button)findViewById(R.id.s80_edit_menu_email_all);
		emailAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickEmailAllButton();
			}
		});


		footerEditMenu=findViewById(R.id.footer_edit_menu);
		footerAddMenu=findViewById(R.id.footer_add_menu);
		
		footerAddMenu.setVisibility(View.VISIBLE);
		
		// checkNumber is still 0 here, so the buttons get their default labels.
		resetButtonText();
		
		disableManageMode();
	}

	private void enableManageMode(){
		// The manage list starts with no box checked, so no earlier selection carries over.
		checkNumber=0;
		selectedID.clear();
		resetButtonText();
		enableFooterEditMenu();
		// The new adapter shows checkboxes, and all of them start unchecked because selectedID was
		// just emptied.
		setManageList();
	}

	/**
	 * selectedID is kept here; enableManageMode empties it before the next selection starts.
	 */
	private void disableManageMode(){
		disableFooterEditMenu();
		setEditList();
	}

	private void setManageList(){
		if(mainArrayList.size()>-1){
			adapter=new ComplainAdapterManagement(this, mainArrayList);
			mainList.setAdapter(adapter);
		}

	}

	/**
	 * Browse mode: checkboxes are hidden and a row tap opens the update screen.
	 */
	private void setEditList(){
		if(mainArrayList.size()>-1){
			adapter=new ComplainAdapterEdit(this, mainArrayList);
			mainList.setAdapter(adapter);
		}

		// A new item-click listener is set each time browse mode is entered.
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(CoverageLogListActivity.this, LogIssueUpdateActivity.class);
				// The position indexes the activity's current mainArrayList; the row's id is sent
				// instead of the position, so the update screen loads that exact row and saves
				// over it.
				ReceptionLogIssue c=mainArrayList.get(position);
				intent.putExtra(ReceptionLogIssue.class.getName(), c.getId());
				// There is no result handler in this class; the list is refreshed by onResume when
				// this activity returns to the front.
				startActivityForResult(intent, 0);
			}

		});
	}
	
	/**
	 * Concatenates toEmail() of each selected row, each followed by "\n\n "; for ids 3 and 7 the
	 * text is toEmail(3)+"\n\n "+toEmail(7)+"\n\n ". The text goes into a PDF from
	 * AUtility.composePDF, and that file is attached to an email with an empty body.
	 */
	private  void onClickEmailAllButton(){
		Toast.makeText(this, "Email all log to TIO", Toast.LENGTH_SHORT).show();
		
		ACCANDBAdapter db=new ACCANDBAdapter(this);
		String emailContent="";
		for (Integer c : selectedID) {
			ReceptionLogIssue ri=db.getOneReceptionLogIssue(c);
			emailContent+=ri.toEmail()+"\n\n ";
		}
		
		// The recipient address comes from a stored preference.
		String TIOEmailAddress=AUtility.loadPreference(this,"tioemail");
		File file=AUtility.composePDF(this, "Coverage Log", "Phone Rights Issue Report: ", emailContent);
		
		// The selection is cleared and browse mode restored before the mail app opens, so
		// returning shows the default labels.
		checkNumber=0;
		selectedID.clear();
		mainArrayList=db.getAllRowsLogReception();
		disableManageMode();
		resetButtonText();
		String emailString="";
		AUtility.sendEmailWithAttach(this, TIOEmailAddress, null, "My Phone Rights Issues",
				emailString, file);
	}

	private  void onClickAddComplainButton(){
		Intent intent=new Intent(this, TestResultUpdateActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Each selected id is deleted through a ReceptionLogIssue that carries only that id; the toast
	 * appears before the deletes run.
	 */
	private  void onClickDeleteAllButton(){
		Toast.makeText(this, "selected items have been deleted", Toast.LENGTH_SHORT).show();
		
		ACCANDBAdapter db=new ACCANDBAdapter(this);

		for(Integer c:selectedID){
			ReceptionLogIssue ri=new ReceptionLogIssue();
			ri.setId(c);
			db.deleteOneRow(ri);
		}
		// Reloads after deleting, so the new browse adapter has no deleted rows.
		mainArrayList=db.getAllRowsLogReception();
		disableManageMode();
		
		// The clear must come after the delete loop, which iterates selectedID; clearing first
		// would delete nothing.
		checkNumber=0;
		selectedID.clear();
		resetButtonText();
	}

	/**
	 * Browse footer: the manage button now enters manage mode.
	 */
	private void disableFooterEditMenu(){
		footerEditMenu.setVisibility(View.GONE);
		footerAddMenu.setVisibility(View.VISIBLE);
		manageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableManageMode();
			}
		});
	}

	/**
	 * Manage footer: the manage button now leaves manage mode without deleting or sending
	 * anything.
	 */
	private void enableFooterEditMenu(){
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
	 * For example, checkNumber 3 gives " Delete (3)" and " Email (3)"; 0 or less gives the default
	 * labels.
	 */
	private void resetButtonText(){
		if(checkNumber>0){
			deleteAllButton.setText(" Delete ("+checkNumber+")");
			emailAllButton.setText(" Email ("+checkNumber+")");
		}else{
			deleteAllButton.setText("Delete Selected");
			emailAllButton.setText("Email Selected");
		}
	}

	//	------------------------ViewHolder------------------------
	private class ViewHolder{
		/**
		 * The holder is stored in the row's tag so a recycled row reuses these lookups instead of
		 * calling findViewById again.
		 */
		TextView complainType;
		TextView provider;
		TextView note;
		TextView time;
		CheckBox check;
		/**
		 * The database id of the row the view is bound to now; the manage adapter rewrites it on
		 * each bind, so the checkbox listener sees the current row and not the row the view was
		 * first inflated for.
		 */
		int id;
	}

	//-----------------------Adapter--------------------------
	class ComplainAdapterEdit extends BaseAdapter {

		Context context;
		ArrayList<ReceptionLogIssue> mainArrayList;

		public ComplainAdapterEdit(Context context,ArrayList<ReceptionLogIssue> mainArrayList) {
			this.mainArrayList=mainArrayList;
		}

		@Override
		public int getCount() {
			return mainArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mainArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mainArrayList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, String.valueOf(position));
			ViewHolder holder=null;
			// convertView is null only when the list has no old row view to reuse; otherwise the
			// holder comes from its tag.
			if(convertView == null) {
				LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.s080_complaint_list_row, null);
				holder=new ViewHolder();
				holder.complainType=(TextView) convertView.findViewById(R.id.s080_type);
				holder.provider=(TextView) convertView.findViewById(R.id.s080_carrier);
				holder.note=(TextView) convertView.findViewById(R.id.s080_notes);
				holder.time=(TextView) convertView.findViewById(R.id.s080_time);
				holder.check=(CheckBox)convertView.findViewById(R.id.s080_check);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			holder.complainType.setText(mainArrayList.get(position).getType());
			holder.provider.setText(mainArrayList.get(position).getProvider());
			holder.note.setText(mainArrayList.get(position).getNotes());
			holder.time.setText(mainArrayList.get(position).getTime());

			// Browse rows never show the checkbox, even when reusing a view.
			holder.check.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * Uses the same row layout as the browse adapter, but the checkbox stays visible and mirrors
	 * selectedID.
	 */
	class ComplainAdapterManagement extends BaseAdapter {
		Context context;
		ArrayList<ReceptionLogIssue> mainArrayList;

		public ComplainAdapterManagement(Context context,ArrayList<ReceptionLogIssue> mainArrayList) {

			this.mainArrayList=mainArrayList;
		}

		// picks up the activity's current list before invalidating the views
		@Override
		public void notifyDataSetChanged(){
			mainArrayList=CoverageLogListActivity.this.mainArrayList;
			super.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return mainArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mainArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mainArrayList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, String.valueOf(position));
			ViewHolder holder=null;
			if(convertView == null) {
				LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.s080_complaint_list_row, null);
				holder=new ViewHolder();
				holder.complainType=(TextView) convertView.findViewById(R.id.s080_type);
				holder.provider=(TextView) convertView.findViewById(R.id.s080_carrier);
				holder.note=(TextView) convertView.findViewById(R.id.s080_notes);
				holder.time=(TextView) convertView.findViewById(R.id.s080_time);
				holder.check=(CheckBox)convertView.findViewById(R.id.s080_check);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			holder.complainType.setText(mainArrayList.get(position).getType());
			holder.provider.setText(mainArrayList.get(position).getProvider());
			holder.note.setText(mainArrayList.get(position).getNotes());
			holder.time.setText(mainArrayList.get(position).getTime());
			
			// The listener below reads this id to know which row the box belongs to.
			holder.id=mainArrayList.get(position).getId();
			
			convertView.setClickable(true);
			
			// A recycled view's box is set for this row with no listener attached, so the change
			// selects or drops nothing.
			holder.check.setOnCheckedChangeListener(null);
			// The checked state is rebuilt from selectedID on every bind; for example, if id 5 is
			// in selectedID, its box shows checked after any amount of scrolling.
			holder.check.setChecked(selectedID.contains(holder.id));
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The holder is found through the checkbox's parent's tag, so the checkbox
					// must be a direct child of the row's root view.
					ViewHolder holder=(ViewHolder) ((View) buttonView.getParent()).getTag();
					if(isChecked){
						selectedID.add(holder.id);
						checkNumber++;
					}

					if(!isChecked){
						// The cast to Integer selects remove(Object), which removes the id value;
						// without it, remove(int) would remove by index.
						selectedID.remove((Integer)holder.id);
						checkNumber--;
					}
					
					// Relabels the footer buttons with the new count.
					resetButtonText();
				}
			});


			return convertView;
		}
	}
}
