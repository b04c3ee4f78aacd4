/*
 * Shows a page of HTML passed in by the starting intent under a title bar, and routes links tapped
 * in that page. onCreate reads the DATA and TITLE extras and loads the HTML, and the client set on
 * the WebView decides where each tapped link goes.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.AUtility;

public class MiniWebViewActivity extends Activity{

	static final String TAG = "com.bizarmobile.WebViewActivity";
	public static final String TITLE = "title";
	public static final String DATA = "data";
	
	WebView wv;
	TextView title;
	Button home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mini_accan_webview);
		title = (TextView) findViewById(R.id.web_view_title);
		home = (Button)findViewById(R.id.web_view_hom);
		home.setVisibility(View.GONE);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Either extra may be absent: a null title only empties the title text, while null HTML
		// leaves the page blank and shows a toast.
		Intent i = getIntent();
		String data = i.getStringExtra(DATA);
		String viewTitle = i.getStringExtra(TITLE);
		setTitle(viewTitle);
		wv = (WebView) findViewById(R.id.content_webview);
		wv.setWebViewClient(new MyWebViewClient());
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		if(data != null){
			wv.loadDataWithBaseURL(null, data, "text/html","charset=UTF-8",null);
		}else{
			Toast.makeText(this, "URL error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Overloads Activity.setTitle: a String argument binds to this method, so the text goes to the
	 * layout's title view, not to the window title.
	 */
	private void setTitle(String title2) {
		title.setText(title2);
	}
	
	/* Mail links go to the mail helper, web links open in WebViewActivity, anything else loads here. */
	class MyWebViewClient extends WebViewClient {
	    @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	boolean handled = true;
	    	// Any URL containing "@" counts as mail, and the "mailto:" prefix is stripped so only
	    	// the address is passed on.
	    	if(url.contains("@")){
	    		AUtility.sendEmail(MiniWebViewActivity.this, url.replace("mailto:", ""), "", "", "");
	    	}else if(url.contains("www")||url.contains("http://")){
	    		Intent i = new Intent(MiniWebViewActivity.this, WebViewActivity.class);
	    		i.putExtra("address", url);
	    		startActivity(i);
	    	}else{
	    		handled = false;
	    	}
	        return handled;
	    }
	}
}
