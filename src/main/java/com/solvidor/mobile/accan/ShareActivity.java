/*
 * Sends the form's five fields as query parameters of one GET request on a background task. On any
 * non-empty reply it swaps the screen to a thanks layout whose Back button closes the activity.
 * The click handler opens the dialog held in mydialog, and the task's onPostExecute dismisses that
 * same dialog, so the dialog must exist before the task starts.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The share-your-story form. Submit sends the story to the web service, then shows the thanks
 * screen.
 */
public class ShareActivity extends Activity {

	EditText txtName, txtEmail, txtPhoneNo, txtTitle, txtStory;
	private ProgressDialog mydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_share_story);
		setContentView(R.layout.s120_share);

		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPhoneNo = (EditText) findViewById(R.id.txtPhoneNo);
		txtTitle = (EditText) findViewById(R.id.txtTitle);
		txtStory = (EditText) findViewById(R.id.txtStory);

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mydialog = ProgressDialog.show(ShareActivity.this, "", "Sending", true);
				// Uri.encode escapes each value, so a story containing spaces, & or = stays one
				// parameter; a title "A & B" is sent as A%20%26%20B. Every parameter begins with
				// &, so they follow whatever query WEBSERVICE already carries.
				new submit().execute(HomeActivity.WEBSERVICE + "&view=sharestory"
						+ "&name=" + Uri.encode(txtName.getText().toString())
						+ "&email=" + Uri.encode(txtEmail.getText().toString())
						+ "&phone=" + Uri.encode(txtPhoneNo.getText().toString())
						+ "&title=" + Uri.encode(txtTitle.getText().toString())
						+ "&story=" + Uri.encode(txtStory.getText().toString()));
			}
		});
	}

	private void showThanks() {
		setContentView(R.layout.s130_thanks);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	class submit extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... url) {
			return XMLfunctions.getXML(url[0]);
		}

		protected void onPostExecute(String result) {
			mydialog.dismiss();
			// getXML returns "" on every failure, so an empty body is the only failure signal; any
			// other reply counts as sent, whatever it contains.
			if (result.length() == 0) {
				Toast.makeText(ShareActivity.this, "Your story could not be sent, please try again later.", Toast.LENGTH_LONG).show();
			} else {
				showThanks();
			}
		}
	}
}
