/*
 * Shows one tip. It reads the title and HTML content that TipsListActivity stored in the launching
 * intent's extras under its TITLE and CONTENT keys. The title goes into a label, and the content
 * is rendered in a WebView with an ACCANWebViewClient and UTF-8 text encoding.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class TipDetailsActivity  extends Activity
{
	TextView lblTip;
	WebView contentView;
	String title, content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with both keys set.
		Bundle bun = getIntent().getExtras();
		title=bun.getString(TipsListActivity.TITLE);
		content=bun.getString(TipsListActivity.CONTENT);
		setTitle(R.string.title_tips_and_advice);
		setContentView(R.layout.s170_tip_details);
		lblTip=(TextView)findViewById(R.id.lblTip);
		lblTip.setText(title);
		
		contentView=(WebView)findViewById(R.id.s170_content_webview);
		WebSettings settings = contentView.getSettings();
		contentView.setWebViewClient(new ACCANWebViewClient(this));
		settings.setDefaultTextEncodingName("UTF-8");
		// With a null base URL, the HTML string itself is the page, so the content must be
		// complete markup or text.
		contentView.loadDataWithBaseURL(null, content, "text/html", "charset=UTF-8", null);
		setupButtons();

	}
	
	private void setupButtons()
	{
		Button btnHome=(Button)findViewById(R.id.btnHome);
		btnHome.setVisibility(View.GONE);
		btnHome.setOnClickListener(new View.OnClickListener() {
        	@Override 
        	public void onClick(View view) {
        		TipDetailsActivity.this.finish();
        	}
		});
	}
}
