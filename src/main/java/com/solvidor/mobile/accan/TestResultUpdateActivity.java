/*
 * Runs a signal reception test screen that reads the phone's signal strength, carrier, network
 * type and location, shows them with a gauge, and lets the user edit the address and save the
 * result as a reception log entry. onCreate reads settings from the aboutaccan XML loaded through
 * XMLList, builds the views, creates the phone-state listener and starts UpdateAsyncTask. The task
 * shows the animated gauge, looks up the location, waits a second, copies readings from the
 * listener into string fields and then draws them through updateView. Those fields are the state
 * shared by the view, log and save code, while realStrength is written separately by the
 * listener's signal callback. Pausing stops all listening and finishes the activity.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvidor.mobile.animation.GifView;
import com.solvidor.mobile.utility.BizarPhoneStateListener;
import com.solvidor.mobile.utility.ReceptionLogIssue;
import com.solvidor.mobile.utility.XMLList;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestResultUpdateActivity extends Activity implements LocationListener {

	/**
	 * Log tag for messages in this class; the strength and real-strength debug lines use their own
	 * tags.
	 */
	final static String TAG = "com.bizarmobile.TestResultUpdateActivity";
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 ;
	TextView timeNumber;
	TextView sinalStrengthNumber;
	TextView dateNumber;
	TextView carrierName;
	TextView address;
	ImageButton testAgainButton;
	ImageButton changeAddressButton;
	ImageButton informationButton;
	View logButton;
	Button home;
	TextView phoneDetail;
	GifView reception_guage;
	ImageView networkType; 
	/**
	 * Source of every reading copied by updateData; created by loadListener, and created again in
	 * updateView and the task's onPreExecute if still null.
	 */
	MyListener myListener;
	LocationManager locationManager; 
	String addressString;	
	ViewGroup reception_guage_parent;

	/**
	 * Set in loadListener, or in onResume if still null; signal callbacks on myListener are
	 * attached in onResume and detached in onPause.
	 */
	TelephonyManager Tel;
	String noteDetails = "";
	String timeNumberString;
	String dateNumberString;
	String carrierNameString;
	/**
	 * Scaled 0 to 10 value from the listener, drawn as the gauge image and the first number of the
	 * strength text; stays "0" until the first copy.
	 */
	String singalStrengthString = "0";
	/**
	 * TelephonyManager network type code copied from the listener; it stays 0 until the first
	 * copy, and 0 matches no icon branch in setNetworkType.
	 */
	int networkTypeCode = 0;
	ImageView reception_guage_fix;
	
	/**
	 * Text for the Samsung I9100 notice, taken from the last item in the XML by getListRows.
	 */
	String samsungErrorMsg = "";
	/**
	 * Unscaled reading set by MyListener's callback and shown in brackets after the 0 to 10 value;
	 * a reading of 99 is stored as "0".
	 */
	String realStrength	="0";
	/**
	 * Scale factor passed to the listener's superclass; stays 1 unless getListRows reads
	 * android_mult.
	 */
	int multiplier =1;
	/**
	 * Device details plus the app version; shown on screen and appended to every log note.
	 */
	String phoneInfo;

	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_test_result); 
		
        setContentView(R.layout.s150_test_result_update);
        // Must run before loadListener, because MyListener's constructor passes multiplier, which
        // this call fills in from the XML.
        getListRows();
        initView();
        loadListener();
        updateInfo();
    }
    
    /**
     * Looks up views, wires the buttons, starts the gauge animation and fills in the phone
     * details. It must run before updateInfo, because the task's steps use locationManager,
     * logButton and the gauge.
     */
    void initView()
    {
    	locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    	testAgainButton = (ImageButton) findViewById(R.id.s150_test_agian_button);
    	informationButton = (ImageButton) findViewById(R.id.s150_information_button);
    	changeAddressButton = (ImageButton) findViewById(R.id.s150_test_change_address);
    	reception_guage = (GifView)findViewById(R.id.s150_reception_guage_image);
    	reception_guage_parent = (ViewGroup) findViewById(R.id.s150_reception_guage);   
    	reception_guage_fix = (ImageView) findViewById(R.id.s150_reception_guage_fix);
    	// A gauge failure is only printed, so the rest of the screen still loads.
    	try {
			System.gc();
			reception_guage.setGifImage(R.drawable.reception_guage);
			reception_guage.onMeasure(180,180);
			reception_guage.showAnimation();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	networkType = (ImageView) findViewById(R.id.s150_reception_network_type);
    		
    	dateNumber = (TextView) findViewById(R.id.s150_date_number);
    	timeNumber = (TextView) findViewById(R.id.s150_time_number);
    	sinalStrengthNumber = (TextView) findViewById(R.id.s150_singal_strength_number);
    	carrierName = (TextView) findViewById(R.id.s150_carrier_number);
    	address = (TextView) findViewById(R.id.s150_location_address);
    	logButton = findViewById(R.id.s150_log_test_button);
    	phoneDetail = (TextView) findViewById(R.id.s150_phone_details_text);
    	home = (Button)findViewById(R.id.btnHome);
    	// Home only closes this activity.
    	home.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				TestResultUpdateActivity.this.finish();
			}
		});
    	testAgainButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickTestAgainButton();
			}
		});
    	informationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickInformationButton();
			}
		});
    	changeAddressButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickchangeAddressButton();
			}
		});
    	logButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickLogButton();
				
			}
		});
        // If the package lookup fails, the version line is left off and phoneInfo is still shown.
        phoneInfo = BizarPhoneStateListener. getDeviceInfo();
        try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			phoneInfo += "\nApp version: " + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        phoneDetail.setText(phoneInfo);
    }

    /**
     * Must run before anything reads myListener; Tel is also needed by setSingalStrength for the
     * SIM check.
     */
    private void loadListener()
    {	Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		myListener = new MyListener(this);
    }


	@Override
	protected void onPause() {
		super.onPause();
		// Signal callbacks stop first. An exception inside the try skips the remaining teardown
		// steps, but finish still runs.
		if (Tel != null)
			Tel.listen(myListener, PhoneStateListener.LISTEN_NONE);
		try {
			reception_guage.destory();
	    	System.gc();
	    	unregisterListener();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Finishing here means the screen does not survive a pause; returning to it needs a new
		// launch.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			reception_guage.destory();
			// The gauge teardown and location removal from onPause run again here, together with
			// the listener's own destory.
			myListener.destory();
	    	System.gc();
	    	unregisterListener();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// Signal callbacks only start here, so readings arrive after the activity resumes; Tel is
    	// fetched again if loadListener has not yet run.
    	if (Tel != null)
    	{
    		Tel.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    	}
    	else
    	{
    		Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    		Tel.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    	}
    	
    	// onPause calls destory on the gauge, so the animation image is set again here.
    	try {
    		System.gc();
		    reception_guage.setGifImage(R.drawable.reception_guage);
			reception_guage.onMeasure(180,180);
			reception_guage.showAnimation();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	
    	
    }

    
    
    /**
     * Runs one test cycle on an UpdateAsyncTask; the first cycle starts from onCreate.
     */
    private void updateInfo()
    {
		UpdateAsyncTask task = new UpdateAsyncTask();
		task.execute();
    }

    /**
     * Draws the values copied by updateData. strength is the scaled value, and it is also checked
     * against zero for the Samsung notice.
     */
    private void updateView(String strength)
    {
    	if (myListener == null)
    		loadListener();
    	
    	
    	timeNumber.setText(timeNumberString);
    	dateNumber.setText(dateNumberString);
    	carrierName.setText(carrierNameString);
    	address.setText(addressString);
    	// setSingalStrength runs after setNetworkType and also reads networkTypeCode.
    	setNetworkType(networkTypeCode);
    	setSingalStrength(singalStrengthString);
    	
    	String manufacturer = android.os.Build.MANUFACTURER;    	 
        String model = Build.MODEL;
        // Case-sensitive match on both the maker and the model strings; other devices never see
        // this notice.
        if ((manufacturer.contains("samsung")) && (model.contains("I9100"))) {
        	// Either a zero scaled value or a zero raw reading triggers the notice; realStrength
        	// is already "0" when the callback's raw reading was 99.
        	if (Integer.valueOf(strength) == 0 || (Integer.valueOf(realStrength) == 0)) {
	        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				
				alertDialogBuilder.setTitle("Notice");
		 
				alertDialogBuilder
					.setMessage(samsungErrorMsg)
					.setCancelable(false)
					.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
						}
					 });
		 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();
	        	}
        }

    	
		// Forces a redraw of the address's container after the texts change.
		View parent = (View) address.getParent();
		parent.invalidate();
    }

    /**
     * Shows the strength text and the matching static gauge image, then hides the animation. When
     * the SIM is not ready, only a notice appears and the animation keeps running.
     */
    private void setSingalStrength(String strength)
    {
    	Log.d(TAG, "Singal Strength: " + strength);
   
    	
    	if (Tel.getSimState() != TelephonyManager.SIM_STATE_READY)
    	{
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle("Notice");
	 
			alertDialogBuilder
				.setMessage("SIM card is not ready for testing")
				.setCancelable(false)
				.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				 });
	 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
	 
				// show it
				alertDialog.show();
    	}
    	else {
			// Both branches build the same text, for example "7 out of 10 (18)" for a scaled value
			// of 7 and a raw value of 18.
			if (networkTypeCode == TelephonyManager.NETWORK_TYPE_LTE)
			{
				sinalStrengthNumber.setText(singalStrengthString + 
						" out of 10 ("+realStrength+"" + ")" );

			}
			else
			{
				sinalStrengthNumber.setText(singalStrengthString + " out of 10 ("+realStrength +")");

			}
	    
			Log.d("strength", strength);
			Log.d("real", realStrength);
			// Values 0 to 10 pick signal0 to signal10. Any other number keeps the previous image,
			// and text that is not an integer makes Integer.valueOf throw.
			switch(Integer.valueOf(strength))
	    	{
	    		case 0:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal0);
	    			break;
	    		case 1:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal1);
	    			break;
	    		case 2:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal2);
	    			break;
	    		case 3:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal3);
	    			break;
	    		case 4:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal4);
	    			break;
	    		case 5:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal5);
	    			break;
	    		case 6:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal6);
	    			break;
	    		case 7:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal7);
	    			break;
	    		case 8:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal8);
	    			break;
	    		case 9:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal9);
	    			break;
	    		case 10:
	    			reception_guage_fix.setBackgroundResource(R.drawable.signal10);
	    			break;
	    	}
		

			// Swaps from the animation to the static image chosen above.
			hideGuage();
    	}
    }

    /**
     * Sets the 2G, 3G or 4G icon. The ranges do not overlap, so at most one branch runs. EDGE lies
     * between GPRS and UMTS and gets 2G, while codes matching no branch leave the icon as it was.
     */
    private void setNetworkType(int networkType)
    {
    	if (networkType == TelephonyManager.NETWORK_TYPE_LTE)
    	{
    		this.networkType.setBackgroundResource(R.drawable.network4g);
    	}
    	if ((networkType < TelephonyManager.NETWORK_TYPE_LTE && networkType > TelephonyManager.NETWORK_TYPE_EDGE) || networkType == TelephonyManager.NETWORK_TYPE_EHRPD || networkType == TelephonyManager.NETWORK_TYPE_HSPAP)
    	{
    		this.networkType.setBackgroundResource(R.drawable.network3g);
    	}
    	if (networkType < TelephonyManager.NETWORK_TYPE_UMTS && networkType > TelephonyManager.NETWORK_TYPE_GPRS)
    	{
    		this.networkType.setBackgroundResource(R.drawable.network2g);
    	}
    	if (networkType == TelephonyManager.NETWORK_TYPE_GPRS)
    	{
    		this.networkType.setBackgroundResource(R.drawable.network2g);
    	}
    	    	
    	Log.d(TAG, "NetworkType: " + networkType);
    }
    
    /**
     * Uses the same ranges as setNetworkType, but returns text for the log note; a code matching
     * none gives "Unknown Network Type".
     */
    private String getNetworkTypeName(int networkType)
    {
    	if (networkType == TelephonyManager.NETWORK_TYPE_LTE)
    	{
    		return "4G";
    	}
    	if ((networkType < TelephonyManager.NETWORK_TYPE_LTE && networkType > TelephonyManager.NETWORK_TYPE_EDGE) || networkType == TelephonyManager.NETWORK_TYPE_EHRPD || networkType == TelephonyManager.NETWORK_TYPE_HSPAP)
    	{
    		return "3G";
    	}
    	if (networkType < TelephonyManager.NETWORK_TYPE_UMTS && networkType > TelephonyManager.NETWORK_TYPE_GPRS)
    	{
    		return "2G";
    	}
    	if (networkType == TelephonyManager.NETWORK_TYPE_GPRS)
    	{
    		return "2G";
    	}
    	return "Unknown Network Type";
    }


    /**
     * Both buttons stay disabled until the task's onPostExecute; onPreExecute disables the log
     * button again.
     */
    private void onClickTestAgainButton()
    {
    	Log.d(TAG, "onclick test again button");
    	testAgainButton.setClickable(false);
    	logButton.setClickable(false);
    	showGuage();
		UpdateAsyncTask task = new UpdateAsyncTask();
		task.execute();
    }
    
    /**
     * Shows the animation and hides the static image; hideGuage does the reverse.
     */
    private void showGuage()
    {
    	try {
	    	reception_guage_fix.setVisibility(View.GONE);
			reception_guage.setVisibility(View.VISIBLE);
			reception_guage.showAnimation();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
    private void hideGuage()
    {
    	try {
			reception_guage.showCover();
			reception_guage.setVisibility(View.GONE);
			reception_guage_fix.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }
    


    /**
     * Opens the info page with the first item's text, then finishes this screen, so the test does
     * not stay behind it.
     */
    private void onClickInformationButton()
    {
    	
    	Intent i = new Intent(this, MiniWebViewActivity.class);
		i.putExtra("title", "Information");
		i.putExtra("data", getInfo());
		startActivity(i);
		finish();
    }

    
    /**
     * Returns the info value of the first item under root/items in the aboutaccan XML, or an empty
     * string when there is no root element or no items element.
     */
    private String getInfo()
    {
    	String xml = XMLList.loadXMLFile(this,"aboutaccan");
		Element e;
		String[] result= {""};
		Document doc = XMLfunctions.XMLfromString(xml);
		NodeList rootNode = doc.getElementsByTagName("root");
		if( rootNode !=null && rootNode.getLength() >0)
		{
			NodeList itemRoot = ((Element)rootNode.item(0)).getElementsByTagName("items");
			if(itemRoot !=null && itemRoot.getLength() >0)
			{
				NodeList itemList = ((Element)itemRoot.item(0)).getElementsByTagName("item");
				// Sized to the number of item elements before they are read.
				result = new String[itemList.getLength()];
				if(itemList !=null && itemList.getLength() >0)
				{
					for(int i=0;i<itemList.getLength();i++)
					{
						e = (Element)itemList.item(i);
						result[i] = XMLfunctions.getValue(e,"info");	
					}	
				}
				
			}
		}
		else
		{
			result = new String[]{""};
		}
		
    
    	
		return result[0];
    }
    
    /**
     * Prefills an edit dialog from the shown address and writes the edited parts back to the
     * address text.
     */
    private void onClickchangeAddressButton()
    {
		Log.d(TAG, "on click change address button");
		AlertDialog.Builder popupDialog = new AlertDialog.Builder(TestResultUpdateActivity.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View editLocation = layoutInflater.inflate(R.layout.s150_edit_location,null);
	
		// Expects two lines: street, then "suburb state postcode". For "12 High St\nEastvale VIC
		// 3000" the fields become "12 High St", "Eastvale", "VIC" and "3000". A second line
		// without exactly three single-space tokens leaves its three fields empty, and any other
		// line count leaves all four empty.
		String[] lcs = address.getText().toString().split("\n");
		// This local shadows the address field, so the Confirm handler needs the qualified name.
		String address = "";
		String suburb = "";
		String state = "";
		String postcode = "";
		if (lcs.length == 2)
		{
			address = lcs[0].trim();
			String[] lcs2 = lcs[1].split(" ");
			if (lcs2.length == 3)
			{
				suburb = lcs2[0].trim();
				state = lcs2[1].trim();
				postcode = lcs2[2].trim();
			}
		}
	
		final EditText edAddress = (EditText) editLocation .findViewById(R.id.s150_edit_location_address);
		
		edAddress.setHint(address);
		edAddress.setText(address);
		final EditText edsuburb = (EditText) editLocation.findViewById(R.id.s150_edit_location_suburb);
		edsuburb.setHint(suburb);
		edsuburb.setText(suburb);
		final EditText stateEdit = (EditText) editLocation .findViewById(R.id.s150_edit_location_state);
		stateEdit.setHint(state);
		stateEdit.setText(state);
		final EditText edPostcode = (EditText) editLocation .findViewById(R.id.s150_edit_location_postcode);
		edPostcode.setText(postcode);
		
		popupDialog.setView(editLocation);
		
		popupDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick ( DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		})
		.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick ( DialogInterface dialog, int which)
			{
				
				// Rebuilds the same two-line format the parser above reads; only the text view
				// changes, not addressString.
				String updateAddress = edAddress.getText().toString()+ "\n" + 
									edsuburb.getText().toString() + " " +
									stateEdit.getText().toString() + " " + 
									edPostcode.getText().toString();
				TestResultUpdateActivity.this.address.setText(updateAddress);
				dialog.cancel();
			}
		});
	
		popupDialog.show();
    }
    
	/**
	 * The note takes the on-screen strength and address texts, so edits made in the change-address
	 * dialog are saved.
	 */
	private void onClickLogButton()
	{
		Log.d(TAG, "on click log button");
		noteDetails = "Date  :   " +
				dateNumberString + "\nTime  :      " + timeNumberString + "   \n" +
				"Signal Strength (0-10)  :    " +  sinalStrengthNumber.getText().toString() + "\n" +
				"Carrier  :   " + carrierNameString+"("+getNetworkTypeName(networkTypeCode)+")\n\n   "+ 
				address.getText().toString() + "\n" +
				phoneInfo;
		
		Intent intent = new Intent(this, CoverageLogListActivity.class);
		// Saves before leaving; the activity then opens the log list and finishes.
		save();
		startActivityForResult(intent,0);
		finish();
	}
	
	/**
	 * Stores one log row whose time is the moment of saving, written as day-month-year followed by
	 * 24-hour time.
	 */
	private void save()
	{
        ReceptionLogIssue issue = new ReceptionLogIssue();
        issue.setProvider(carrierNameString);
        issue.setType("Reception issue");

        issue.setDetails(noteDetails);
        

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        issue.setTime(sdf.format(date))  ;
        
        ACCANDBAdapter adapter = new ACCANDBAdapter(this);
        // id is fixed at -1, so the insert branch is the one taken.
        int id  = -1 ;
        if (id   > -1) {
        	issue.setId(id);
            adapter.updateRow(issue, id);
        }else {
            adapter.insetRow(issue);
        }
	}
	 /**
	  * Runs one test cycle: UI setup and location lookup on the main thread, then a one-second
	  * wait and data copy in the background, then drawing on the main thread.
	  */
	 class UpdateAsyncTask extends AsyncTask<Void, Void, Void>
	  {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showGuage();
				logButton.setClickable(false);
				if (myListener == null)
					loadListener();
				
				// The location lookup runs here on the main thread because it may show dialogs and
				// set the address text.
				getCurrentLocation(TestResultUpdateActivity.this);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Gives the listener a second to receive signal readings before they are
					// copied.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				//After running this logic, we need to update the data of the components
				
				updateData();
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// Draws the strength copied in doInBackground; onPostExecute runs on the main
				// thread.
				updateView(singalStrengthString);
				testAgainButton.setClickable(true);
				logButton.setClickable(true);
			}
		}  
	 
	 /**
	  * Copies the listener's current readings into the shared fields. It is called from the
	  * background thread and from the location code, and it does not touch realStrength.
	  */
	 private void updateData()
	 {
	    	timeNumberString = myListener.getTime();
	    	dateNumberString = myListener.getDate();
	    	carrierNameString = myListener.getCarrierName();
	    	networkTypeCode = myListener.getNetworkType();
	    	singalStrengthString = myListener.getSingalStrength();
	 }
	 
	 /**
	  * Reads android_mult and samsung_ss_instructions from the items in aboutaccan and returns
	  * true on every path.
	  */
	 private boolean getListRows()
	  	{
	  		
	  		String xml = XMLList.loadXMLFile(this,"aboutaccan");
	  		Element e;
	  		Document doc = XMLfunctions.XMLfromString(xml);
	  		NodeList rootNode = doc.getElementsByTagName("root");

	  		if( rootNode !=null && rootNode.getLength() >0)
	  		{
	  			NodeList itemRoot = ((Element)rootNode.item(0)).getElementsByTagName("items");
	  			
	  			if(itemRoot !=null && itemRoot.getLength() >0)
	  			{
	  				
	  				NodeList itemList = ((Element)itemRoot.item(0)).getElementsByTagName("item");
	  				if(itemList !=null && itemList.getLength() >0)
	  				{
	  					for(int i=0;i<itemList.getLength();i++)
	  					{
	  						e = (Element)itemList.item(i);
	  						// Every item overwrites multiplier and samsungErrorMsg, so the values
	  						// from the last item win. Integer.valueOf throws if android_mult is
	  						// not a number.
	  						multiplier = Integer.valueOf(XMLfunctions.getValue(e,"android_mult"));
	  						
	  						samsungErrorMsg = XMLfunctions.getValue(e, "samsung_ss_instructions");
	  					}	
	  					return true;
	  				}	
	  			}
	  		}
	  		return true;
	  	}

	   
	    /**
	     * Phone-state listener built with the multiplier read from the XML. Besides the callback
	     * below, it supplies the readings, address parsing and the network check used by this
	     * activity.
	     */
	    class MyListener extends BizarPhoneStateListener {

			public MyListener(Context context) {
				super(context,multiplier);
			}
			
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				 
				// Uses the network type from the most recent updateData copy. Codes above LTE
				// match neither branch and leave the previous raw reading.
				if(networkTypeCode < TelephonyManager.NETWORK_TYPE_LTE)
					{
						realStrength = String.valueOf(signalStrength.getGsmSignalStrength());
		
					}
			  if (networkTypeCode == TelephonyManager.NETWORK_TYPE_LTE)
				{
					realStrength = String.valueOf(signalStrength.getGsmSignalStrength());
					// Relies on the text form of SignalStrength having a number at index 8 after
					// splitting on single spaces. With fewer fields or a non-numeric field there,
					// the GSM reading above stays.
					try {
						realStrength = String.valueOf(Integer.parseInt(signalStrength.toString().split(" ")[8]));
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						// keeps the GSM reading
					}
					Log.d("Real Strength", realStrength);
				}
				
				// 99 is what getGsmSignalStrength reports for an unknown strength, so it is shown
				// as 0.
				if (Integer.valueOf(realStrength) == 99)
					realStrength = "0";
			}


		}
	    
		/**
		 * Called for updates from the registrations made in getCurrentLocation.
		 */
		public void onLocationChanged(Location location) {
			Log.d(TAG, "Locatioin changed: " + location);
			
			addressString = myListener.parseAddress(location);
			// An empty parsed address leaves the address text unchanged.
			if (addressString.equals(""))
			{
				AlertDialog.Builder popupDialog = new AlertDialog.Builder(this);
				popupDialog.setTitle("GPS Error");
				popupDialog.setMessage("GPS cannot identify your location, please manually enter your location details");
				popupDialog.setCancelable(true);	
			}
			else
			{
				address.setText(addressString);
				// Refreshes the stored readings but does not redraw them; drawing waits for the
				// next updateView.
				updateData();
			}

		}

		public void onProviderDisabled(String provider) {
			Log.d(TAG, "Location Provider disabled." + provider);
		}

		public void onProviderEnabled(String provider) {
			Log.d(TAG, "Location Provider enabled." + provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "Location status changed, provider: " + provider + "\nStatus: " + status + "extras: " + extras);
		}
		
		/**
		 * Warns about a missing network or disabled GPS, then reads the last known location of the
		 * best enabled provider and registers for further updates.
		 */
		private void getCurrentLocation(LocationListener listener)
		{
			
			//Check network avaliable
			checkNetworkAvailablity(MyListener.isNetworkAvailable(this));
			
			//Check GPS enable	
			boolean gpsenabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// The dialog does not stop the lookup; the code goes straight on to choosing a
			// provider.
			if (!gpsenabled)
			{
				showOpenGPSDialog();
			}
					
			// An empty Criteria sets no requirements, and true limits the choice to enabled
			// providers, so null means none is enabled.
			Criteria criteria = new Criteria();
			String providerName = locationManager.getBestProvider(criteria, true);
			if (providerName == null) {
				AlertDialog.Builder popupDialog = new AlertDialog.Builder(this);
				popupDialog.setTitle("GPS Error");
				popupDialog.setMessage("GPS cannot identify your location, please manually enter your location details");
				popupDialog.setCancelable(false);	
				// OK only closes the dialog, and the address stays as it was for manual entry.
				popupDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});			
				popupDialog.create();
					popupDialog.show();
			}
			else
			{
				addressString = myListener.parseAddress(locationManager.getLastKnownLocation(providerName));
				address.setText(addressString);
				updateData();
			
	            // Registers with GPS and also with the chosen provider, which may be GPS itself;
	            // updates need at least one second and ten metres between them.
	            locationManager.requestLocationUpdates(
	                    LocationManager.GPS_PROVIDER,
	                    MIN_TIME_BW_UPDATES,
	                    MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
	            
	            locationManager.requestLocationUpdates(
	                    providerName,
	                    MIN_TIME_BW_UPDATES,
	                    MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);

			}
		}
	    
	    /**
	     * Setting opens the system location settings; either choice leaves the test running.
	     */
	    private void showOpenGPSDialog()
	    {
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			
			alertDialogBuilder.setTitle("Notice");
	    			 
					alertDialogBuilder
						.setMessage("Turning on GPS will enhance the location accuracy but may use more battery power. Continue?")
						.setCancelable(false)
						.setPositiveButton("Setting",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
								        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								        startActivity(intent);
										dialog.cancel();
									}
								  })
						.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
									}
								});
			 
								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();
			 
								// show it
								alertDialog.show();
	    }	   

		/**
		 * Removes this activity from the location registrations made in getCurrentLocation.
		 */
		private void unregisterListener() 
		{
			locationManager.removeUpdates(this);
		}
		
		/**
		 * Only shows a notice; the caller carries on whether or not a network is available.
		 */
		private void checkNetworkAvailablity(boolean isAvailable)
		{
			
			//Check network avaliable
			
			if (!isAvailable)
			{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					
					alertDialogBuilder.setTitle("Notice");
			 
					alertDialogBuilder
						.setMessage(getResources().getString(R.string.nonetworkconnection))
						.setCancelable(false)

						.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
											dialog.cancel();
									}
								  });
			 
								// create alert dialog
								AlertDialog alertDialog = alertDialogBuilder.create();
			 
								// show it
								alertDialog.show();
			}
		}
}
