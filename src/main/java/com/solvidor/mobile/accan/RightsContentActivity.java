/*
 * Shows one rights topic: the title and HTML body passed in the intent extras become the window
 * title, a header label and the contents of a web view, with its page navigation handled by
 * ACCANWebViewClient.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class RightsContentActivity extends Activity {

	TextView lblTip;
	TextView lblContent;

	String title;
	String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry extras, because getExtras returns null otherwise.
		Bundle extras = getIntent().getExtras();
		title = extras.getString("YourRightsTitle");
		content = extras.getString("YourRightsContent");
		this.setTitle(title);
		setContentView(R.layout.s030_content);

		TextView lblTip = (TextView) findViewById(R.id.lblTip);
		lblTip.setText(title);

		WebView lblContent = (WebView) findViewById(R.id.content_webview);
		lblContent.setWebViewClient(new ACCANWebViewClient(this));
		lblContent.getSettings().setDefaultTextEncodingName("UTF-8");
		// The base URL and history URL are null, and the content string is rendered as UTF-8 HTML.
		lblContent.loadDataWithBaseURL(null, content, "text/html", "charset=UTF-8", null);

		setupButtons();
	}

	private void setupButtons() {
		Button btnHome = (Button) findViewById(R.id.btnHome);
		// The home button is hidden, and its click listener closes this activity.
		btnHome.setVisibility(View.GONE);

		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}

}
