/*
 * Gathers phone and location facts for the app: SIM state, carrier, network type, connectivity,
 * device details, date and time, a 0-to-10 signal level and a street address. The telephony system
 * calls onSignalStrengthsChanged, which buckets each reading into singalStrength for
 * getSingalStrength to read later. Addresses come from the platform Geocoder using the last known
 * fix of a provider picked by Criteria. When that throws, getAddress falls back to
 * googleAPIAddress, which only the nested GetLocationTask fills, after querying a web geocoder off
 * the main thread. Several paths show an AlertDialog or a Toast, so the constructor's Context must
 * be able to display them.
 */
package com.solvidor.mobile.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizarPhoneStateListener extends PhoneStateListener {
	static final String TAG = "com.bizarmobile.PhoneStateManager";
	/**
	 * Minimum interval in milliseconds and minimum distance in metres between location updates,
	 * passed to requestLocationUpdates in getCurrentLocation.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000;
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	/**
	 * Holds the bucketed level from 0 to 10 once onSignalStrengthsChanged has run; it stays 0
	 * before the first callback.
	 */
	int singalStrength = 0;
	String currentLocation = "";
	Context context;
	int multiplier;
	LocationManager locationManager;
	LocationListener locationListener;
	/**
	 * Written only by GetLocationTask.onPostExecute on the UI thread and read by getAddress() when
	 * the platform geocoder path throws.
	 */
	private Address googleAPIAddress;

	/**
	 * The LocationManager is fetched once here and shared by the provider checks and update
	 * requests below.
	 */
	public BizarPhoneStateListener(Context context, int multiplier) {
		this.context= context;
		this.multiplier=multiplier;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns TelephonyManager.NETWORK_TYPE_UNKNOWN when the lookup throws.
	 */
	public int getNetworkType(){
		TelephonyManager telephonyMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			networkType = telephonyMan.getNetworkType();	
		} catch (Exception e) {
			Log.d(TAG,"No network type return",e);
		}

		return networkType;
	}

	/**
	 * Only SIM_STATE_READY gives true. An absent card also shows a short Toast, while locked, PIN,
	 * PUK, unknown and unlisted states return false silently.
	 */
	public boolean isSimcardReady(){
		boolean checker = false;
		//get the information from the SIM card  
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		int simState = telMgr.getSimState();  
		//get the different states of the SIM card  
		switch (simState)  
		{  
		case TelephonyManager.SIM_STATE_ABSENT:  
			//no SIM card
			Toast.makeText(context.getApplicationContext(), "Please insert the sim card!", Toast.LENGTH_SHORT).show();
			break;  
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:  
			//is locked by the network code  
			break;  
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:  
			//requires a valid PIN  
			break;  
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:  
			//requires a Personal Unblocking Code  
			break;  
		case TelephonyManager.SIM_STATE_UNKNOWN:  
			//not ready  
			break;
		case TelephonyManager.SIM_STATE_READY: 
			checker = true;
			break;
		}
		return checker;
	}

	public String getCarrierName(){
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();

	}
	/**
	 * Formats the current day as two-digit day, month and four-digit year joined by dashes, using
	 * the default locale.
	 */
	public String getDate(){
		Date todayDate = new Date();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MM-yyyy");
		return sdf.format(todayDate);
	}
	/**
	 * True whenever the system reports an active network, without checking whether that network is
	 * connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	/**
	 * Opens a real HTTP connection, so it must run off the main thread. It returns true only for a
	 * 200 response, and the connect and read waits are capped at 1500 ms each.
	 */
	public static boolean hasActiveInternetConnection(Context context) {
		if (isNetworkAvailable(context)) {
			try {
				HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
				urlc.setRequestProperty("User-Agent", "Test");
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(1500);
				urlc.setReadTimeout(1500);
				urlc.connect();
				int code = urlc.getResponseCode();
				urlc.disconnect();
				return (code == 200);
			} catch (IOException e) {
				Log.e(TAG, "Error checking internet connection",e);
			}
		} else {
			Log.d(TAG, "No network available!");
		}
		return false;
	}
	/**
	 * Uses a 24-hour hour with an AM/PM marker, so an afternoon time reads like "14:30 PM".
	 */
	public String getTime(){
		Date todayDate = new Date();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm aa");
		return sdf.format(todayDate);
	}
	/**
	 * Reads the hidden field named mLteLevel from mInstance by reflection and returns its string
	 * form. It returns "0" when the class lacks that field or reading it throws, and null when
	 * either argument is null. Only the fields declared on mClass itself are searched, not those
	 * of its superclasses.
	 */
	public static final String getLTEStrength(Class<?> mClass, Object mInstance) {
		if (mClass != null && mInstance != null) {
			String mStr = mClass.getSimpleName() + "\n\n";
			mStr += "FIELDS\n\n";

			final Field[] mFields = mClass.getDeclaredFields();
			String temp = "0";
			for (final Field mField : mFields) {
				if (mField.getName().equals("mLteLevel")) {
					mField.setAccessible(true);
					try {
						temp = mField.get(mInstance).toString();
						return temp;
					}
					catch (Exception e) {
						Log.e(TAG, "Could not get Field `" +mField.getName()+"`.",e);
					}
				}
			}
			return temp;
		}
		return null;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		// On LTE the level is parsed from the SignalStrength string form, because the GSM getter
		// is used for every other network type.
		if(getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE){
			String parts[] = signalStrength.toString().split(" ");
			// The LTE value is the ninth space-separated token of the SignalStrength string form,
			// halved before it goes through the same clamp as the GSM reading. A string with fewer
			// tokens, or a non-numeric token, gives the GSM reading instead.
			try {
				singalStrength = Integer.parseInt(parts[8])/2;
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				singalStrength = signalStrength.getGsmSignalStrength();
			}
			Log.d("Signal Strenth",String.valueOf(singalStrength));
		}else{
			singalStrength = signalStrength.getGsmSignalStrength();
		}
		// The raw value is expected as a 0 to 31 reading. Anything outside that range, such as the
		// 99 used for an unknown reading, is zeroed first.
		if ( (singalStrength > 31) || ( singalStrength < 0 ) )
			singalStrength = 0;
		// Values 3 to 11 map to 1 to 9, each one lower by two, and anything above 11 becomes 10.
		// Each mapped value is below every later test, so the chained ifs change a value only
		// once: 7 becomes 5, and a halved LTE token of 40 gives 20, which becomes 10.
		if ( singalStrength < 3 )
			singalStrength = 0;
		if ( singalStrength == 3)
			singalStrength = 1;
		if ( singalStrength == 4)
			singalStrength = 2;
		if ( singalStrength == 5)
			singalStrength = 3;
		if ( singalStrength == 6)
			singalStrength = 4;
		if ( singalStrength == 7)
			singalStrength = 5;
		if ( singalStrength == 8)
			singalStrength = 6;
		if ( singalStrength == 9)
			singalStrength = 7;
		if ( singalStrength == 10)
			singalStrength = 8;
		if ( singalStrength == 11)
			singalStrength = 9;
		if ( singalStrength > 11)
			singalStrength = 10;
		Log.d(TAG,"phone state signal strength:"+signalStrength);
	}

	/**
	 * Turns a location into address text for a single Geocoder result. If no text results,
	 * including when location is null or the geocoder throws, it shows a non-cancelable error
	 * dialog and returns "".
	 */
	public String parseAddress(Location location) {
		Log.d(TAG,"Location: "+location);
		String address="";
		Geocoder geoCoder = new Geocoder(context, Locale.getDefault()); 
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);

			if (addresses.size() > 0)  {
				for (int index = 0; 
						index < addresses.get(0).getMaxAddressLineIndex(); index++){
					if(index==0){
						String[] buffer = addresses.get(0).getAddressLine(index).split(" ");
						for(int i=1;i<buffer.length;i++){
							address+=buffer[i]+" ";
						}
						address+="\n";
					}
					else{
						address+=(addresses.get(0).getAddressLine(index) + "\n");
					}

				}
			}
		} catch (Exception e) {
			Log.d(TAG,"No address is available",e);
		}

		if(address.equals("")){
			Log.d(TAG,"No Address to return");
			AlertDialog.Builder popupDialog = new AlertDialog.Builder(context);
			popupDialog.setTitle("GPS Error");
			popupDialog.setMessage("GPS cannot identify your location, please manually enter your location details");
			popupDialog.setCancelable(false);
			popupDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			popupDialog.create();
			popupDialog.show();
		}
		return address ;
	}
	/**
	 * Despite its name, this reports whether any location provider is enabled. getBestProvider
	 * with enabledOnly true returns only enabled providers, so a non-null name normally passes the
	 * check below.
	 */
	public boolean isCarrierNetworkAvailable(){
		boolean available = true;
		Criteria crta = new Criteria();
		crta.setAccuracy(Criteria.ACCURACY_COARSE);
		crta.setAltitudeRequired(true);
		crta.setCostAllowed(true);
		crta.setPowerRequirement(Criteria.POWER_HIGH);
		// When no provider fits the criteria, the first enabled provider is used. If none is
		// enabled, the network is not available.
		String provider = locationManager.getBestProvider(crta, true);
		if (provider == null) {
			List<String> providers = locationManager.getProviders(true);
			if (providers.isEmpty()) return false;
			provider = providers.get(0);
		}
		if(locationManager.isProviderEnabled(provider)){
			return available;
		}
		else{
			return false;
		}
	}
	/**
	 * Builds the same kind of text as parseAddress, from the last known fix of the best enabled
	 * provider and the first of up to five geocoder results. Any exception, such as no fix yet, a
	 * null provider or a geocoder I/O error, switches to the googleAPIAddress fallback. No dialog
	 * is shown here.
	 */
	public String getAddress(){
		String address = "";
		Criteria crta = new Criteria();
		crta.setAccuracy(Criteria.ACCURACY_COARSE);
		crta.setAltitudeRequired(true);
		crta.setCostAllowed(true);
		crta.setPowerRequirement(Criteria.POWER_HIGH);
		String provider = locationManager.getBestProvider(crta, true);
		Geocoder geoCoder = new Geocoder(context); 
		try {
			// With no enabled provider this throws, and the fallback below runs.
			Location location = locationManager.getLastKnownLocation(provider); 



			List<Address> addresses = geoCoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 5);



			if (addresses.size() > 0)  {
				for (int index = 0; 
						index < addresses.get(0).getMaxAddressLineIndex(); index++){

					if(index==0){
						String[] buffer = addresses.get(0).getAddressLine(index).split(" ");
						for(int i=1;i<buffer.length;i++){
							address+=buffer[i]+" ";
						}
						address+="\n";
					}
					else{
						address+=(addresses.get(0).getAddressLine(index) + "\n");
					}

				}
			}
		} catch (Exception e) {
			Log.d(TAG,"No address is available",e);

			// fall back to the address resolved through the web geocoder, if it has resolved one
			address = "";
			// The null check sits in the loop condition, so a fallback that has not been resolved
			// yet yields "".
			for (int index = 0; 
					googleAPIAddress != null && index < googleAPIAddress.getMaxAddressLineIndex(); index++){
				if(index==0){
					String[] buffer = googleAPIAddress.getAddressLine(index).split(" ");
					for(int i=1;i<buffer.length;i++){
						address+=buffer[i]+" ";
					}
					address+="\n";
				}
				else{
					address+=(googleAPIAddress.getAddressLine(index) + "\n");
				}

			}
			try{
					return address;
			}
			catch(Exception ex){
			}
		}



		return address ;

	}
	public String getSingalStrength(){
		return String.valueOf(singalStrength); 
	}
	/**
	 * When the model name already starts with the manufacturer name, only the model is shown. For
	 * example, manufacturer "acme" with model "X1" gives "Acme X1", followed by a newline and the
	 * OS version line.
	 */
	public static String getDeviceInfo() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String AndroidVersion = "Android OS Version: "+ Build.VERSION.RELEASE;
		if (model.startsWith(manufacturer)) {
			return capitalize(model)  + "\n" +AndroidVersion ;
		} else {
			return capitalize(manufacturer) + " " + model + "\n" + AndroidVersion;
		}
	}
	/**
	 * Removes updates only for the locationListener field and does nothing while that field is
	 * null.
	 */
	public void destory(){
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
	}
	/**
	 * Upper-cases only the first character and returns null or empty input as "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 
	/**
	 * Registers listener for repeated updates and returns at once; addresses arrive later through
	 * the listener's callbacks.
	 */
	public void getAddress(LocationListener listener) {
		getCurrentLocation(listener);
	}

	private void getCurrentLocation(LocationListener listener) {
		// The GPS notice dialog does not block, so the provider lookup and update request below
		// still run while it is shown.
		boolean gpsenabled= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(!gpsenabled)
		{
			showOpenGPSDialog();
		}
		Criteria crta=new Criteria();
		//Define the criteria how to select the location provider
		crta.setAccuracy(Criteria.ACCURACY_COARSE);
		//get the name of best provider
		String providerName= locationManager.getBestProvider(crta,true);
		if (providerName==null){
			List<String> providers = locationManager.getProviders(true);
			// With location off there is nothing to ask; the GPS dialog above is the notice.
			if (providers.isEmpty()) return;
			providerName = providers.get(0);
			Log.d("Provider is null", providerName);
		}
		Log.d("Provider", providerName);
		// GPS is preferred whenever it is enabled, and providerName is used only otherwise.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, 
					MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
		}else{
			locationManager.requestLocationUpdates(
					providerName, MIN_TIME_BW_UPDATES, 
					MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
		}
	}

	private void showOpenGPSDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Notice");
		alertDialogBuilder.setMessage("Turning on GPS will enhance the location accuracy but may use more battery power. Continue?")
		.setCancelable(false)
		.setPositiveButton("Setting",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent);
				dialog.cancel();
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Asks for fine accuracy and returns null when no enabled provider fits. The provider itself
	 * may also have no fix yet, which returns null too.
	 */
	private Location getLastLocation() {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Criteria crta=new Criteria();
		//Define the criteria how to select the location provider
		crta.setAccuracy(Criteria.ACCURACY_FINE);
		//get the best provider (GPS or NETWORK)
		crta.setCostAllowed(true);
		String providerName = locationManager.getBestProvider(crta,true);
		if (providerName == null) return null;
		return locationManager.getLastKnownLocation(providerName);
	}

	/**
	 * Class to perform an AsyncTask
	 * 
	 */
	private class GetLocationTask extends AsyncTask<Void, Void, Address> {
		JSONObject jsonObject;
		Location location;

		String address;
		Address[] addrs;
		/**
		 * Supplies the location that doInBackground geocodes.
		 */
		public GetLocationTask(Location location)
		{
			super();
			this.location = location;
		}
		public GetLocationTask(String address,Address[] addresses)
		{
			super();
			this.address = address;
			this.addrs =addresses;
		}
		/**
		 * Runs the HTTP request on the worker thread, so the network call stays off the main
		 * thread.
		 */
		@Override
		protected Address doInBackground(Void... params) {
			return getLocationInfo(location);
		}

		/**
		 * Runs on the UI thread and overwrites googleAPIAddress with each result. The dialog
		 * appears only for a null result.
		 */
		@Override
		protected void onPostExecute(Address result) {
			super.onPostExecute(result);
			googleAPIAddress=result;
			if (googleAPIAddress == null) {
				showLocationAlertDialog();
			} 	
		}

		private void showLocationAlertDialog() {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("Notice");
			alertDialogBuilder.setMessage("Location retreive function may not work properly in this device, please try to" +
					" log the signal strength again, or Please reboot your mobile Phone.")
			.setCancelable(false)
			.setNegativeButton("Comfirm",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		/**
		 * Requests reverse geocoding for the coordinates and reads three address components by
		 * fixed position: 0 for locality, 2 for first-level admin area and 3 for country. Each is
		 * set only when that component's first type matches. A non-200 reply, a failed request or
		 * a body that is not JSON returns null.
		 */
		private Address getLocationInfo(Location location) {

			Address addressinfo = null;
			String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+location.getLatitude()+","+location.getLongitude()+"&sensor=false";
			HttpClient client = new DefaultHttpClient();  
			HttpGet httpGet = new HttpGet(url);     
			StringBuilder stringBuilder = new StringBuilder();
			try
			{
				HttpResponse response = client.execute(httpGet); 
				if(response.getStatusLine().getStatusCode() == 200)
				{
					HttpEntity entity = response.getEntity();  
					InputStream stream = entity.getContent();  
					InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
					int b; 
					// Reads one char at a time until -1, decoding the body as UTF-8.
					while ((b = reader.read()) != -1) {  
						stringBuilder.append((char) b);  
					}  
					reader.close();
					try { 
						jsonObject = new JSONObject(stringBuilder.toString());  
						// The Address exists before the array lookups, so a reply with empty
						// results or fewer components throws JSONException after this point and
						// still returns a non-null Address with only the fields set so far.
						addressinfo = new Address(Locale.getDefault()); 
						JSONArray results_array=(JSONArray)jsonObject.get("results");  
						JSONObject first_object = results_array.getJSONObject(0);  
						JSONArray address_array =  first_object.getJSONArray("address_components");  
						JSONObject temp_object = (JSONObject)address_array.get(0);  
						JSONArray typearray = (JSONArray)temp_object.get("types");  
						String street_no = typearray.getString(0);  
						if(street_no.compareTo("locality")==0)  
						{  
							temp_object = (JSONObject)address_array.get(0);  
							street_no = temp_object.getString("long_name");  
							addressinfo.setLocality(street_no);  
						}  
						temp_object = (JSONObject)address_array.get(2);  
						typearray = (JSONArray)temp_object.get("types");  
						String admin = typearray.getString(0);  
						if(admin.compareTo("administrative_area_level_1")==0)  
						{  
							temp_object = (JSONObject)address_array.get(2);  
							admin = temp_object.getString("long_name");  
							addressinfo.setAdminArea(admin);  
						}  
						temp_object = (JSONObject)address_array.get(3);  
						typearray = (JSONArray)temp_object.get("types");  
						String country = typearray.getString(0);  
						if(country.compareTo("country")==0)  
						{  
							temp_object = (JSONObject)address_array.get(3);  
							country = temp_object.getString("long_name");  
							addressinfo.setCountryName(country);  
						}  
					} catch (JSONException e) {  
						e.printStackTrace();  
					} 										
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Shuts down the client on both the success and the failure paths, since exceptions
			// are caught above.
			client.getConnectionManager().shutdown();
			return addressinfo; 
		}
	}
}
