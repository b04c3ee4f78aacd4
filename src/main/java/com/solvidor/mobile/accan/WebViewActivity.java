/*
 * Opens the page named by the WEBADDRESS intent extra in a WebView with JavaScript, wide viewport,
 * overview mode and built-in zoom enabled. When the extra is missing, a toast appears instead.
 * MyWebViewClient keeps link navigation inside this WebView by loading each requested URL itself.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class WebViewActivity extends Activity {
	   	 	  	
	static final String TAG = "com.bizarmobile.WebViewActivity";
	
	public static final String WEBADDRESS = "address";	
	Button home;		
	WebView wv;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
   {
		super.onCreate(savedInstanceState);	
		
        setContentView(R.layout.accan_webview);
       
        home = (Button)findViewById(R.id.web_view_hom);
        home.setVisibility(View.GONE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	WebViewActivity.this.finish();            	
            }
        });

       String address=this.getIntent().getStringExtra(WEBADDRESS);
       
       wv = (WebView) findViewById(R.id.content_webview);
                    
       if(address != null){
    	   	// Without a WebViewClient, WebView passes clicked links to another app instead of
    	   	// loading them here.
    	   	wv.setWebViewClient(new MyWebViewClient());
			// Overview mode together with a wide viewport lays the page out at its declared width
			// and zooms out so it fits the screen.
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setBuiltInZoomControls(true);
    	    wv.loadUrl(address);
		 
	    		
		} else {
			Toast.makeText(this, "URL error", Toast.LENGTH_SHORT).show();
		}
       
   }
	
	class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning true tells WebView that the URL has been handled, so the explicit loadUrl
	        // here is the only load that happens.
	        wv.loadUrl(url);
	        return true;
	    }
	}  
}
