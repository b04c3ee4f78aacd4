/*
 * Lists problem titles read from the local database, and tapping one opens its content in
 * RightsContentActivity. onCreate shows a progress dialog and starts the update task. The task's
 * background step fills p, and its UI-thread step sets the list adapter and dismisses the dialog.
 * The adapter reads p directly, so it must only be created after the load has finished.
 */
package com.solvidor.mobile.accan;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.Problems;

import java.util.ArrayList;

public class ProblemsActivity extends ListActivity {

	protected static final int ACTIVITY_CREATE = 0;
	ArrayAdapter<CharSequence> adapterFunc;
	public static final String YOUR_RIGHTS_DATA = "&view=yourightslist&task=xml";
	public static final String CONTENT = "YourRightsContent";
	public static final String TITLE = "YourRightsTitle";
	ArrayList<Problems> p;
	private int resetPos = 0;
	private ProgressDialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_problems);
		setContentView(R.layout.s020_list);

		setupButtons(); /* Setup the click events for the buttons */
		mdialog = ProgressDialog.show(this, "", "Loading", true);
		new update().execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		super.onListItemClick(list, view, position, id);
		ListView ll = (ListView) findViewById(android.R.id.list);
		resetPos = ll.getFirstVisiblePosition();
		Intent intent = new Intent(this, RightsContentActivity.class);
		// The title comes from the loaded list, while the content is fetched from the database by
		// the problem's id at tap time and passed on as an extra.
		intent.putExtra(TITLE, p.get(position).title);
		ACCANDBAdapter adapter = new ACCANDBAdapter(this);
		intent.putExtra(CONTENT, adapter.getOneProblemContent(p.get(position).id));
		startActivityForResult(intent, ACTIVITY_CREATE);

	}

	public void beepAndToast(int errorLevel, String toastText, int durationIn) {
		// A value of zero gives a short toast and any other value a long one.
		int duration = durationIn == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast.makeText(getApplicationContext(), toastText, duration).show();
	}

	class update extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs off the UI thread, so it only fills p; touching views from here would fail.
			getListRows();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the load, so the adapter sees the filled list.
			setListAdapter(new TitleRowTypeAdapter());
			mdialog.dismiss();
			super.onPostExecute(result);
		}
	}
			
	private boolean getListRows() 
    {
		ACCANDBAdapter adapter = new ACCANDBAdapter(this);
		p = adapter.getProblemTitles();		
		return true;
    }
	
    private void setupButtons() {
		
		// Setup the Home button
		Button btnHome = (Button) findViewById(R.id.btnHome);
		// Home closes this screen; it is the only button wired here.
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				finish();
			}
		});
	}
    
	class TitleRowTypeAdapter extends ArrayAdapter {
		TitleRowTypeAdapter() {
			super(ProblemsActivity.this, R.layout.s020_list_row, p);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused as it is; only its title text is replaced for the new
			// position.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();

				row = inflater.inflate(R.layout.s020_list_row, parent, false);
			}
			TextView lblTitle = (TextView) row
					.findViewById(R.id.lblTitle);
			lblTitle.setText(p.get(position).title);			

			return (row);
		}
	}
	
}
