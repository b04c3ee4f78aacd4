/*
 * Plays the video whose path or URL arrives in the WEBADDRESS intent extra, in a VideoView with an
 * attached MediaController. A home button finishes the activity. When the extra is missing, a
 * toast appears instead. Any exception during setup is caught and printed, and the screen stays
 * open.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayActivity extends Activity {
	   	 	  	
	static final String TAG = "com.bizarmobile.VideoPlayActivity";
	
	public static final String WEBADDRESS = "address";	
	Button home;	
	VideoView video;
	private MediaController ctlr;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
        setContentView(R.layout.videoplay);
       
        home = (Button)findViewById(R.id.web_view_hom);
        home.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View arg0) {
            	VideoPlayActivity.this.finish();            	
            }
        });

       String address=this.getIntent().getStringExtra(WEBADDRESS);
		try 
		{
			video = (VideoView) findViewById(R.id.content_video_view);
		    	 
		    if(address != null){
				AssetManager am = getAssets();
				String[] flist = am.getLocales();
			 	File f = new File(flist[0]);
			 	f.exists();
			 	// The controller needs both links: setMediaPlayer lets it drive the VideoView, and
			 	// setMediaController lets the view show it.
			 	ctlr = new MediaController(this);
			 	ctlr.setMediaPlayer(video);
			 	video.setMediaController(ctlr);
			 	// setVideoPath takes either a file path or a URL string; calling start before
			 	// preparation finishes makes the VideoView begin playback once it is ready.
			 	video.setVideoPath(address);
			 	video.requestFocus();
			 	video.start();
		    } 
		    else 
		    	Toast.makeText(this, "URL error", Toast.LENGTH_SHORT).show();
		
		} catch (Exception e) {
			e.printStackTrace();
		}      
   }
}
