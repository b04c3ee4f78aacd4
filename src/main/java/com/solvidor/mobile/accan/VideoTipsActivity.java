/*
 * Lists video guides parsed from the XML that XMLList loads under the name videolist, and plays a
 * tapped one through OpenYouTubePlayerActivity. onCreate binds the views and the home button.
 * runthread then shows a progress dialog and, on a background thread, fills the parallel
 * titleList, urlList and imageList arrays. Back on the UI thread, VideoRowTypeAdapter is
 * installed. Each row it draws starts a LoadBitMap task, which downloads that row's thumbnail and
 * applies it only if the ImageView still carries the same URL as its tag.
 */
package com.solvidor.mobile.accan;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.solvidor.mobile.utility.XMLList;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VideoTipsActivity extends ListActivity 
{	
	/**
	 * The three arrays are indexed by list position and always have equal length once loading
	 * replaces them.
	 */
	private String[] titleList = new String[0];
	private String[] urlList = new String[0];
	private String[] imageList = new String[0];
	private int resetPos = 0;
    private ProgressDialog mydialog;
    
    public static final String VIDEO_DATA="&view=videolistlist&task=xml";
	static final String TAG = "com.bizarmobile.VideoTipsActivity";
	
	ArrayAdapter<CharSequence> adapterFunc;
	
    protected static final int ACTIVITY_CREATE = 0;
    public static final String TITLE = "YourRightsTitle";
    public static final String CONTENT = "YourRightsContent";
    public static final String PROVIDER = "Provider";
	public static final String WEBSITE = "Website";
	public static final String EMAIL = "Email";
	public static final String PHONE = "Phone";
    Button btnHome;
	ListView list;
	TextView lblTitle;
	ImageView ivThumb;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);		
		setTitle(R.string.title_video_guides);
        setContentView(R.layout.s180_video_list_update);
        initaliseScreenFields();
        setupButtons();        
        runthread();
	}
    private void runthread()
    {
	    // Created on the UI thread before the worker starts, so both result branches have a dialog
	    // to dismiss.
	    mydialog = ProgressDialog.show(VideoTipsActivity.this, "", "Loading Videos..", true);
     	Runnable runn = new Runnable()
     	{      		
     		public void run() 
     		{       		    	              		    	   
     			// Both branches dismiss the dialog on the UI thread; only the true branch installs
     			// the adapter.
     			if (VideoTipsActivity.this.getListRows()) 
	    		{	    			
		    		runOnUiThread(new Runnable() 
		    		{
		    			public void run() 
		    			{
		    				VideoTipsActivity.this.mydialog.dismiss();
		    				setListAdapter(new VideoRowTypeAdapter());
							ListView list = (ListView)findViewById(android.R.id.list);
						    // Restores the scroll position; resetPos starts at 0 and nothing in
						    // this class changes it.
						    list.setSelectionFromTop(VideoTipsActivity.this.resetPos, 0);
						    VideoTipsActivity.this.registerForContextMenu(getListView());  	   	
		    			}
		    		});			    		
	    		}
     			else
     			{
     				runOnUiThread(new Runnable() 
		    		{
		    			public void run() 
		    			{
		    				VideoTipsActivity.this.mydialog.dismiss();
		    			}
     				});

     			}
     		}
     	};
        new Thread(runn).start();
    }
	
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	 @Override
	    protected void onListItemClick(ListView l, View v, int position, long id) {		        
	        super.onListItemClick(l, v, position, id);
	        // The URL comes from the url element of the same item as the tapped title.
	        Uri uri = Uri.parse(urlList[position]);
	        Log.d(TAG, uri.toString());
			
			// Extract the last piece of the URL
			String buffer[] = uri.toString().split("/");
			// Split on "/" and take the last piece; for example, a URL ending in /v/abc123 gives
			// abc123.
			String youtubeid = buffer[buffer.length-1];

			// The id is wrapped in a ytv URI as the intent data, and the intent explicitly targets
			// OpenYouTubePlayerActivity.
			Intent lVideoIntent = new Intent(null, Uri.parse("ytv://"+youtubeid), this, OpenYouTubePlayerActivity.class);
			startActivity(lVideoIntent);
	    }
		/**
		 * Shows a toast on the application context: durationIn 0 picks the short duration and any
		 * other value picks the long one.
		 */
		public void beepAndToast(int errorLevel, String toastText, int durationIn) 
		{
			int duration;
			if (durationIn == 0)
				duration = Toast.LENGTH_SHORT;
			else
				duration = Toast.LENGTH_LONG;
			Toast.makeText(getApplicationContext(), toastText, duration).show();
		}
		
		/**
		 * Fills titleList, urlList and imageList with matching lengths, one entry per <item> under
		 * root/items. Every path returns true. Without a root element, one placeholder row is
		 * built whose URL and image are a single space. A root without items leaves them empty.
		 */
		private boolean getListRows() 
		{		
			String xml = XMLList.loadXMLFile(this,"videolist");            
	        Document doc = XMLfunctions.XMLfromString(xml);
	        
	        // Logs the whole document text before it is parsed.
	        Log.d("VideoTipsActivity getListRows", xml);
	                  
	        NodeList rootNode = doc.getElementsByTagName("root");
	        NodeList itemRoot = null;
	        
	        if(rootNode != null && rootNode.getLength() > 0)
	        {
	        	 Element el = (Element)rootNode.item(0);
	        	 itemRoot = el.getElementsByTagName("items");
	        	 if(itemRoot != null && itemRoot.getLength()>0)
	        	 {
	        		 el = (Element)itemRoot.item(0);
	        		 // Only the first items element is used, and every item element beneath it, at
	        		 // any depth, becomes one row.
	        		 NodeList itemList = el.getElementsByTagName("item");
	        		 // All three arrays are sized before the emptiness check, so an items element
	        		 // with no item children leaves them empty, and the code falls through to the
	        		 // final return.
	        		 titleList   = new String[itemList.getLength()];
	        		 urlList = new String[itemList.getLength()];     
	        		 imageList = new String[itemList.getLength()];
	        		
	        		 if (itemList != null && itemList.getLength()>0)
							{							
								for(int i=0;i<itemList.getLength();i++)
								{						
									 el = (Element)itemList.item(i);
									 titleList[i] = XMLfunctions.getValue(el,"video_title");
									 urlList[i] = XMLfunctions.getValue(el,"url");
									 // The thumbnail address is built from the same url element,
									 // so a row has no image source other than its video link.
									 imageList[i] = resetImageList(XMLfunctions.getValue(el,"url"));
									 
								}														
								return true;			
							}				
	        	 }
	        	
	        }
	        else
	        {
	        	titleList  = new String[1];
	        	urlList  = new String[1]; 
	        	imageList = new String[1];	        	
	        	titleList[0] =  "Webserver Connection Issue";
	        	// With a single-space URL, a tap splits " " into one piece and passes " " as the
	        	// id; the image " " cannot be parsed as a URL, so its thumbnail is hidden.
	        	urlList[0] =  " ";  
	        	imageList[0] = " ";
	          }	    
		        
			return true;
		}	
		
		/**
		 * Keeps the last "/" piece of the URL and puts it between the fixed YouTube thumbnail
		 * prefix and "/1.jpg". For example, a URL ending in /v/abc123 gives the prefix, then
		 * abc123, then /1.jpg. Java's split drops trailing empty pieces, so a trailing slash takes
		 * the segment before it.
		 */
		private String resetImageList(String origianlURL)
		{
			String startPart = "http://img.youtube.com/vi/";
			String endPart = "/1.jpg";
			String buffer[] =  origianlURL.split("/");
			String videoID = buffer[buffer.length-1];
			return startPart+videoID+endPart;
			
		}
	
		/**
		 * Must run before setupButtons, which attaches its listener to the btnHome assigned here.
		 */
		private void initaliseScreenFields()
		{
			lblTitle=(TextView)findViewById(R.id.lblTitle);
			list = (ListView)findViewById(android.R.id.list);
			btnHome=(Button)findViewById(R.id.btnHome);
		}
		private void setupButtons()
		{
			btnHome.setOnClickListener(new View.OnClickListener() {
            	@Override 
            	public void onClick(View view) {
            		VideoTipsActivity.this.finish();
            	}
    		});
		}
		
		class VideoRowTypeAdapter extends ArrayAdapter {
			VideoRowTypeAdapter() {
				super(VideoTipsActivity.this, R.layout.s180_video_list_row, titleList);
		    }
			
			/**
			 * A recycled convertView is reused, and only a missing one is inflated; the title and
			 * thumbnail are rebound on every call.
			 */
			public View getView (int position, View convertView, ViewGroup parent) {
		        View row = convertView;

		        if (row==null) {		        	
		            LayoutInflater inflater = getLayoutInflater();
		            row = inflater.inflate(R.layout.s180_video_list_row, parent, false);
		        }
		                	        
		    	ImageView ivThumb = (ImageView)row.findViewById(R.id.ivThumb);
		        TextView lblVideoTitle=(TextView)row.findViewById(R.id.lblVideoTitle);
		                		        
		        // Load the video thumbnail in the background.
		        ivThumb.setTag(imageList[position]);
		        // A new task starts on every getView call, including when a recycled row is
		        // rebound, so the tag set just above decides which download may show.
		        new LoadBitMap(ivThumb).execute();	        
		        lblVideoTitle.setText(titleList[position]);
		      		        
		        return(row); 
		    }
			
			class LoadBitMap extends AsyncTask<Object, Void, Bitmap>
			{
				private ImageView imv;
				private String imageURL;
				
				LoadBitMap(ImageView imv){
					this.imv = imv;
					// The URL is captured when the task is created so that onPostExecute can
					// compare it with the view's tag, which may have changed since.
					this.imageURL = this.imv.getTag().toString();
				}
				
				/**
				 * Runs off the UI thread. Any failure, such as a malformed URL or a network or
				 * decode error, is printed and yields a null bitmap.
				 */
				protected Bitmap doInBackground(Object... args)
				{						
					Bitmap bm = null;
				    InputStream is = null;
				    BufferedInputStream bis = null;
				    
				    try 
				    {
				      URLConnection conn = new URL(imageURL).openConnection();
				      conn.connect();
				      is = conn.getInputStream();
				      // Reads through an 8192-byte buffer before BitmapFactory decodes the stream;
				      // decodeStream returns null for data it cannot decode.
				      bis = new BufferedInputStream(is, 8192);
				      bm = BitmapFactory.decodeStream(bis);
				    } 
				    catch (Exception e) {
				      e.printStackTrace();
				    } 
				    finally 
				    {
				      // The buffered wrapper is closed first, then the underlying stream; each
				      // close has its own catch, so a failure closing one does not stop the other.
				      if (bis != null) {
				        try {
				          bis.close();
				        } 
				        catch (IOException e) {
				          e.printStackTrace();
				        }
				      }
				      if (is != null) {
				        try {
				          is.close();
				        } 
				        catch (IOException e) {
				          e.printStackTrace();
				        }
				      }
				   }	        
			       return bm;
				}
				
				 protected void onPostExecute(Bitmap result){
					 // A view recycled for another row while this download ran keeps its own image.
					 if(!imageURL.equals(imv.getTag())) return;
					 // A null bitmap hides the thumbnail, for example for the single-space
					 // placeholder image.
					 if(result == null || this.imv == null){
						imv.setVisibility(View.GONE);
					 }
					 else{
						// Shown again because a recycled view may have been hidden by an earlier
						// failed download.
						this.imv.setVisibility(View.VISIBLE);
						this.imv.setImageBitmap(result);
					 }
				 }
			}
		}	
	
}
