/*
 * Runs the about screen. Three of its buttons open MiniWebViewActivity with a piece of HTML read
 * from a locally stored XML document, and the others open the share screen or close this one.
 * getListRows parses that document into three parallel arrays (about_app text, about_accan text
 * and privacy content), one entry per item element. It runs at creation and again before each page
 * opens, so every page shows the file as it is at click time. Each button passes only the entry at
 * index 0.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solvidor.mobile.utility.XMLList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AboutandFeedBack extends Activity {
			
	
	private Button btnfeedback;
	private Button btnhome;
	private Button aboutApp;
	private Button aboutACCAN;
	private Button stateMent;
	
	String [] aboutapp;
	String [] aboutAccan;
	String [] privacyStatement;
	
	public static final String DATA = "&view=aboutaccanlist&task=xml";
	
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_about);
		
		setContentView(R.layout.aboutandfeedbacks);
		
		getListRows();
		
		btnfeedback = (Button) findViewById(R.id.button1);
		btnfeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent showshare1 = new Intent(AboutandFeedBack.this, ShareActivity.class);
				startActivity(showshare1);
			}
		});
		
		btnhome = (Button) findViewById(R.id.btnHome);
		btnhome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		aboutApp = (Button) findViewById(R.id.button_about_app);
		aboutApp.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(AboutandFeedBack.this, MiniWebViewActivity.class);	
				// The file is parsed again just before index 0 is read. If no item elements are
				// found, index 0 holds the unavailable message.
				getListRows();
				
				i.putExtra("data", aboutapp[0]);
				i.putExtra("title", aboutApp.getText().toString());
				startActivity(i);	
			}
		});
		
		aboutACCAN = (Button) findViewById(R.id.button_about_accan);
		aboutACCAN.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AboutandFeedBack.this, MiniWebViewActivity.class);	
				getListRows();
				
				i.putExtra("data", aboutAccan[0]);
				i.putExtra("title", aboutACCAN.getText().toString());
				startActivity(i);
			}
		});
        
		stateMent = (Button) findViewById(R.id.button_statement);
		stateMent.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(AboutandFeedBack.this, MiniWebViewActivity.class);
				getListRows();
				i.putExtra("data", privacyStatement[0]);
				i.putExtra("title", stateMent.getText().toString());
				startActivity(i);			
			}
		});
		
	}
	
	private void openWebView(String address){
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("address", address);
		startActivity(i);
	}
	
	// Get about accan message
	private boolean getListRows(){
	    
        /** Get XML data from local load*/
		String xml = XMLList.loadXMLFile(this, "aboutaccan");
        
        Log.d("ABOUTACCAN",xml);
        
	    // Until an item is read, all three buttons show the unavailable message.
	    aboutapp = aboutAccan = privacyStatement = new String[] {"Connection to Phone Rights webservice is unavailable."};
	    // XMLfunctions.XMLfromString turns the text into a DOM Document. The path read from it is
	    // root, then its first items element, then every item inside that.
	    Document doc = XMLfunctions.XMLfromString(xml);
        
        NodeList nodes = doc.getElementsByTagName("root");
        
        if(nodes!=null && nodes.getLength()>0){
            
            // Only the first root element and the first items element are used; any further ones
            // are ignored.
            Element e = (Element)nodes.item(0);
            NodeList nodeList = e.getElementsByTagName("items");
            
            if(nodeList!=null && nodeList.getLength()>0){
                Element m = (Element) nodeList.item(0);
                NodeList temp = m.getElementsByTagName("item");

                // If items or item elements are missing, the three fields keep pointing at the
                // single shared fallback array set above.
                if(temp!=null && temp.getLength()>0){                    
                    // The three arrays are rebuilt with the item count, so index i of each holds
                    // the fields of the i-th item. For example, two item elements give three
                    // arrays of length 2.
                    aboutapp = new String[temp.getLength()];
                    aboutAccan = new String[temp.getLength()];
                    privacyStatement = new String[temp.getLength()];
                    
                    for(int idx=0;  idx<temp.getLength(); idx++){
                        Element k = (Element) temp.item(idx);                        
                        // Each item's about_app, about_accan and content tags fill the same index
                        // in the three arrays.
                        aboutapp[idx] = XMLfunctions.getValue(k, "about_app");
                        aboutAccan[idx] = XMLfunctions.getValue(k, "about_accan");
                        privacyStatement[idx] = XMLfunctions.getValue(k, "content");                       
                    }
                    
                    Log.d("About Accan index 0",aboutAccan[0]);
                }  
            }
            
        }else{
            // Without a root element aboutapp gets the fallback message, as the other two already
            // hold.
            aboutapp = new String[1];
            aboutapp[0] = "Connection to Phone Rights webservice is unavailable.";        	
        }
        
        // Always returns true. A failed parse shows up only as the fallback text held in the
        // arrays.
        return true;
	}
	
}
