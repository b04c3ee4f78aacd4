/*
 * Shows contact details and action buttons whose labels, texts, phone numbers and form link come
 * from a locally stored XML document named "tiodata". onCreate wires the buttons first, then
 * initContent walks root, items and item elements and copies each item's fields into the views and
 * the phone and URL fields. Each call button passes its number through callPhoneNo, which places a
 * direct call if the device has telephony, and the form button opens its URL in a viewer.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.XMLList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContactTIOActivity extends Activity{
	
	Button nationReply;
	Button callTIO;
	Button onlineForm;
	Button callTTY;
	TextView tIOAddress;
	TextView tIOInfo;
	
	String TIOPhone;
	String onlineFormURL;
	String TTYPhoneNumber;
	String nationReplyPhone;
	private ProgressDialog mydialog;
	
	
	String url = "&view=tiodatalist&task=xml";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setTitle("Contact the TIO");
	setContentView(R.layout.s200_tio_details_update);
	
	// The dialog is shown and dismissed around the synchronous setup in onCreate.
	mydialog = ProgressDialog.show(this,"","loading", true);
	mydialog.show();
	
	initView();
	initContent();
	
	mydialog.dismiss();

	}

	private void initView(){
		Button home = (Button) findViewById(R.id.btnHome);
		home.setVisibility(View.GONE);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		callTIO = (Button) findViewById(R.id.s200_call_tio_button);
		callTIO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onClickCallTIO();
				
			}
		});
		
		onlineForm = (Button) findViewById(R.id.s200_online_complain_form_button);
		onlineForm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickOnlineForm();
				
			}
		});
		
		callTTY = (Button) findViewById(R.id.s200_call_tty);
		// This label is set in code; the XML supplies only the TTY number, never its text.
		callTTY.setText("TTY");
		
		callTTY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCallTTY();
				
			}
		});
		
		nationReply = (Button) findViewById(R.id.s200_nation_reply);
		nationReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickNationReply();
				
			}
		});
		
		tIOAddress = (TextView) findViewById(R.id.s200_address);
		tIOInfo = (TextView) findViewById(R.id.s200_details);
		
	}
	
	private void initContent(){
		String xml = XMLList.loadXMLFile(this, "tiodata");
		Document doc = XMLfunctions.XMLfromString(xml);
		
		// getElementsByTagName matches at any depth, and item(0) takes the first match in document
		// order.
		NodeList rootNode = doc.getElementsByTagName("root");
		// If the root, items or item level is missing, the layout's default text stays and the
		// phone and URL fields stay null: the call buttons then toast, and the form button does
		// nothing.
		if(rootNode == null || rootNode.getLength()<=0 ){
			return;
		}
		
		
		Element rootElm = (Element) rootNode.item(0);
		NodeList itemRoot = rootElm.getElementsByTagName("items");
		if(itemRoot==null || itemRoot.getLength()<=0){
			return;
		}
		
		Element itemRootElm = (Element) itemRoot.item(0);
        NodeList itemList = itemRootElm.getElementsByTagName("item");
        if(itemList==null || itemList.getLength()<=0){
			return;
		}
        
        // Every item overwrites the same views and fields, so with two items the second item's
        // text, numbers and URL are the ones kept.
        for(int i=0;i<itemList.getLength();i++){
        	Element lastElement = (Element) itemList.item(i);
        	tIOInfo.setText(XMLfunctions.getValue(lastElement, "intro"));
        	
        	callTIO.setText(XMLfunctions.getValue(lastElement, "nrs_text"));
        	TIOPhone = XMLfunctions.getValue(lastElement, "nrs_ph");
        	onlineForm.setText(XMLfunctions.getValue(lastElement, "onlineform_text"));
        	onlineFormURL = XMLfunctions.getValue(lastElement, "onlineform_url");
        	TTYPhoneNumber = XMLfunctions.getValue(lastElement, "tty_ph");
        	tIOAddress.setText(XMLfunctions.getValue(lastElement, "address"));
        	nationReply.setText(XMLfunctions.getValue(lastElement, "phone_text"));
        	nationReplyPhone = XMLfunctions.getValue(lastElement, "phone_ph");
        	
        }
	}
	
	 private void callPhoneNo(String no){
	    	// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Devices
	    	// without telephony, or a number the data did not give, get a toast instead.
	    	if (no != null && hasPhoneAbility()) {
				// The number is used as given, so "12345" becomes "tel:12345".
				String url = "tel:" + no;
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivityForResult(intent, 0);
			}

			else {
				Toast.makeText(this, "Can't call this phone number",
						Toast.LENGTH_SHORT).show();
			}
	    }
	    
	    private boolean hasPhoneAbility(){
	    	TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// PHONE_TYPE_NONE reports a device with no telephony radio.
			return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	    }
	    
	    private void onClickCallTIO(){
			callPhoneNo(TIOPhone);
		}
		
		private void onClickOnlineForm(){
			// A missing URL makes the button do nothing, with no message.
			if(onlineFormURL != null){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onlineFormURL)));
			}
		}
		
		private void onClickCallTTY(){
			callPhoneNo(TTYPhoneNumber);
		}
		
		private void onClickNationReply(){
			callPhoneNo(nationReplyPhone);
		}
	
}
