/*
 * Lists tip titles parsed from the XML that XMLList loads under the name tipsheets, and opens
 * TipDetailsActivity for a tapped row. onCreate shows a modal progress dialog and starts a
 * background thread that fills the parallel titlesList and contentsList arrays. Work then posted
 * to the UI thread installs TitleRowTypeAdapter, scrolls back to resetPos and dismisses the
 * dialog. A row click saves the scroll position and then either shows a toast or passes that row's
 * title and content on as intent extras.
 */
package com.solvidor.mobile.accan;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.XMLList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TipsListActivity extends ListActivity {	
	static final String TAG = "com.bizarmobile.TipsListActivity";
	public static final String TIPS_DATA="&view=tipsheetslist&task=xml";
	/**
	 * Parallel arrays indexed by list position; they start empty rather than null, and loading
	 * replaces both together.
	 */
	private String[] contentsList = new String[0], titlesList = new String[0];
	/**
	 * First visible row at the moment an item was last tapped; it is reapplied with
	 * setSelectionFromTop whenever the adapter is installed.
	 */
	private int resetPos = 0;
    private ProgressDialog mydialog;
    
    protected static final int ACTIVITY_CREATE = 0;
    /**
     * Extra keys shared with TipDetailsActivity, which reads the title and HTML content back under
     * these names.
     */
    public static final String TITLE = "TipsTitle";
    public static final String CONTENT = "TipsContent";
    ArrayAdapter<CharSequence> adapterFunc;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setTitle(R.string.title_tips_and_advice);
        setContentView(R.layout.s160_tips_list);
        setupButtons();
        // Indeterminate and unrelated to progress; it stays up until the UI-thread step below
        // dismisses it.
        mydialog = ProgressDialog.show(TipsListActivity.this, "", "loading", true);
        runthread();
	}
    private void runthread()
    {
     	Runnable runn = new Runnable() 
     	{      		
     		public void run() 
     		{       		    	              		    	   
     			// Parsing runs off the UI thread, so the adapter, list and dialog are touched only
     			// inside runOnUiThread.
     			if (TipsListActivity.this.getListRows()) 
	    		{	    			
		    		runOnUiThread(new Runnable() 
		    		{
		    			public void run() 
		    			{
		    				TipsListActivity.this.getListRows();
					        // ArrayAdapter holds the array it is given, so it must be built after
					        // loading has replaced titlesList, or it would show the old empty
					        // array.
					        setListAdapter(new TitleRowTypeAdapter());
							ListView list = (ListView)findViewById(android.R.id.list);
						    list.setSelectionFromTop(TipsListActivity.this.resetPos, 0);
						    TipsListActivity.this.registerForContextMenu(getListView());
					  	   	TipsListActivity.this.mydialog.dismiss();	    		   		    				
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
	    protected void onListItemClick(ListView l, View v, int position, long id) 
	   {		         
	        super.onListItemClick(l, v, position, id);
	        ListView list = (ListView)findViewById(android.R.id.list);
	        // Saved so that the next adapter install returns the list to the same scroll position.
	        resetPos = list.getFirstVisiblePosition();          	       	
        	Log.d("TAG","Content Details is " + contentsList[position]+"aa");
            // Content shorter than two characters, for example an empty string or a single space,
            // counts as having nothing to show.
            if(contentsList[position].length() < 2)
        	{
        		Toast.makeText(getApplicationContext(), "No content to show!" ,2000).show();
        	}
            else
            {
            	// The detail screen receives this row's title and HTML content as extras under
            	// TITLE and CONTENT.
            	Intent tips = new Intent(this, TipDetailsActivity.class);	          		
            	tips.putExtra(TITLE,titlesList[position]);
            	tips.putExtra(CONTENT,contentsList[position]);
            	startActivityForResult(tips,ACTIVITY_CREATE);  
            }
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
		 * Fills titlesList and contentsList, one entry per <item> under root/items, from its
		 * heading and content. Every path returns true. Without a root element, a single
		 * placeholder row holds the unavailable message, so the list is not empty in that case.
		 * A root without items leaves the lists empty.
		 */
		private boolean getListRows() 
		{		
			// XMLList supplies the document text by name, and XMLfunctions parses it into a DOM
			// Document.
			String xml = XMLList.loadXMLFile(this,"tipsheets");            
	        Document doc = XMLfunctions.XMLfromString(xml);
	                  
	        // getElementsByTagName searches all descendants, so only the first root element found
	        // in document order is used.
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
	        		 // Both arrays are sized before the emptiness check, so an items element with
	        		 // no item children leaves them empty, and the code falls through to the final
	        		 // return.
	        		 titlesList   = new String[itemList.getLength()];
	        		 contentsList = new String[itemList.getLength()];        		 
	        		 if (itemList != null && itemList.getLength()>0)
							{							
								for(int i=0;i<itemList.getLength();i++)
								{						
									 el = (Element)itemList.item(i);
									 titlesList[i] = XMLfunctions.getValue(el,"heading");
									 contentsList[i] = XMLfunctions.getValue(el,"content");
								}														
								return true;			
							}				
	        	 }
	        	
	        }
	        else
	        {
	        	titlesList  = new String[1];
	        	contentsList  = new String[1];	        	
	        	// The title and content hold the same message, which is longer than two
	        	// characters, so tapping this placeholder row opens it in the detail screen.
	        	titlesList[0] =  "Connection to Phone Rights webservice is unavailable.";
	        	contentsList[0] =  "Connection to Phone Rights webservice is unavailable.";	        	
	        }	      
			        
			return true;
		}	
		
		private void setupButtons()
		{
			Button btnHome=(Button)findViewById(R.id.btnHome);
			btnHome.setOnClickListener(new View.OnClickListener() {
            	@Override 
            	public void onClick(View view) {
            		TipsListActivity.this.finish();
            	}
    		});
		}
		
		/**
		 * Backed by titlesList, which gives the row count; getView draws each row itself, using
		 * the row layout's lblTitle.
		 */
		class TitleRowTypeAdapter extends ArrayAdapter {
			TitleRowTypeAdapter() {
				super(TipsListActivity.this, R.layout.s160_tips_list_row, titlesList);
		    }
			
			public View getView (int position, View convertView, ViewGroup parent) {
		        View row = convertView;

		        // A recycled convertView is reused, and only a missing one is inflated.
		        if (row==null) {		        	
		            LayoutInflater inflater = getLayoutInflater();
		            row = inflater.inflate(R.layout.s160_tips_list_row, parent, false);
		        }

		      
		        // The background and title are set on every call because a recycled row still
		        // shows the values of the row it came from.
		        row.setBackgroundResource(R.drawable.rowbg);
		        TextView lblTitle=(TextView)row.findViewById(R.id.lblTitle);
                              
		        lblTitle.setText(titlesList[position]);
		                		        
		        return(row); 
		    }
		}
}
