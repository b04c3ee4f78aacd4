/*
 * Routes links clicked inside a WebView: tel: links start a phone call, and links containing www
 * open in WebViewActivity under the address extra. Returning false for any URL containing @, and
 * for all other URLs, lets the WebView load them itself.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ACCANWebViewClient extends WebViewClient {

	Activity activity;
	
	public ACCANWebViewClient(Activity activity){
		this.activity = activity;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        boolean b = false;
        
        if(!url.contains("@")){
            if(url.startsWith("tel:")){
                Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse(url));
                activity.startActivityForResult(intent,0);
                b = true;
            }else if(url.contains("www")){
            	Intent i = new Intent(activity, WebViewActivity.class);
            	i.putExtra("address", url);
            	activity.startActivity(i);
            	b = true;
            }
        }
        
        
        return b;
    }
}
