/*
 * Shows an HTML string passed in the launching Intent under DATA, with a heading taken from TITLE,
 * inside a WebView. The inner client intercepts links: those containing @ go to AUtility.sendEmail
 * as a mail address, those containing www open in WebViewActivity, and all others load in place.
 * When the DATA extra is missing, a short toast appears and nothing is loaded.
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

/**
 * This webview activity used in About to Accan
 */
public class AboutAccanWebView extends Activity {
   
    Button home;
    WebView wv;
    TextView title;
    static final String TAG = "com.bizarmobile.WebViewActivity";
    public static final String DATA = "data";
    public static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_accan_webview);
        title = (TextView) findViewById(R.id.web_view_title);
        home = (Button) findViewById(R.id.web_view_hom);
        home.setVisibility(View.GONE);
        home.setOnClickListener(new View.OnClickListener() {
			
		  @Override
		  public void onClick(View arg0) {
		  	AboutAccanWebView.this.finish();
		  }
		});
        
        Intent i = getIntent();
        String data = i.getStringExtra(DATA);
        String viewTitle = i.getStringExtra(TITLE);
        
        // Calls the private setTitle(String) below, which writes the text into the layout's title
        // TextView rather than setting the window title.
        setTitle(viewTitle);
        
        wv = (WebView) findViewById(R.id.content_webview);
        wv.setWebViewClient(new MyWebViewClient());
        
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        
        if(data!=null){
        	// The HTML comes straight from the string, with no base URL and no history URL.
        	wv.loadDataWithBaseURL(null, data, "text/html", "charset=UTF-8", null);
        }else{
        	Toast.makeText(this, "URL error", Toast.LENGTH_SHORT).show();
        }
                   
    }
    
    private void setTitle(String title){
    	this.title.setText(title);
    }
    
    class MyWebViewClient extends WebViewClient
	{
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url){
	        boolean b = false;
	        
	        Intent i;	        
	        if(url.contains("@")) {
	        	// Strips the mailto: prefix so only the address is passed on, and the remaining
	        	// three arguments are empty strings.
	        	AUtility.sendEmail(AboutAccanWebView.this, url.replace("mailto:", ""), "", "", "");
                b = true;
               
	        } else if(url.contains("www")) {
	        	i = new Intent(AboutAccanWebView.this, WebViewActivity.class);
	        	i.putExtra("address", url);
	        	startActivity(i);
	        	b = true;	        	
	        }
	        
	        return b;
	    }	    
	 }    
}
