/*
 * Shows instruction HTML from the "aboutaccan" XML in a WebView. When the proceed button is
 * tapped, the screen closes and a "process" preference is saved as true. getListRows fills the
 * instructions array before onCreate loads the page.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.solvidor.mobile.utility.AUtility;
import com.solvidor.mobile.utility.XMLList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProceedActivity extends Activity{

	Button processButton;
	WebView wv;
	String[] instructions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.processd);
		getListRows();
		processButton = (Button)findViewById(R.id.proceed_button);
		wv = (WebView) findViewById(R.id.procced_web_view);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// Only the first item's instructions are shown, even when the XML holds several items. A
		// feed without items, or one that failed to load, leaves the page empty.
		if(instructions != null && instructions.length > 0 && instructions[0] != null){
			wv.loadDataWithBaseURL(null, instructions[0], "text/html","charset=UTF-8",null);
		}
		processButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// finish only marks the activity to close, so this preference write still runs
				// after it.
				AUtility.savePreferenceBoolean(ProceedActivity.this, "process", true);
			}
		});
	}	

	private boolean getListRows() {
		try {
			String xml = XMLList.loadXMLFile(this, "aboutaccan");
			NodeList rootNode = XMLfunctions.XMLfromString(xml).getElementsByTagName("root");
			if(rootNode != null && rootNode.getLength()> 0){
				Element rootElement = (Element)rootNode.item(0);
				NodeList itemRoot = rootElement.getElementsByTagName("items");
				if(itemRoot != null && itemRoot.getLength() > 0){						
					NodeList itemList = ((Element)itemRoot.item(0)).getElementsByTagName("item");
					
					// The array has one slot per item, and each slot is filled with that item's
					// instructions value.
					instructions = new String[itemList.getLength()];
					if(itemList != null && itemList.getLength() > 0){				
						for(int i =0; i<itemList.getLength(); i++){
							Element lastElement = (Element) itemList.item(i);
							instructions[i] = XMLfunctions.getValue(lastElement, "instructions");
						}
					}
				}
			}else{
				// Without a root element, a single fallback message is shown instead.
				instructions = new String[1];
				instructions[0] = "Connection to Phone Rights webservice is unavailable.";
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, leaving instructions as it was, which is
			// null if nothing was assigned yet.
			e.printStackTrace();
		}		
		return true;
	}
}
