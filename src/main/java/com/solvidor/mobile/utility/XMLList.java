/*
 * Checks a version list against values kept in preferences and refreshes the local XML copies
 * whose version changed. checkUpdate runs only with a mobile or Wi-Fi connection, then calls
 * loadNewList, loadOldList and compareList in that order. compareList writes each changed list to
 * an internal file named after the list and, for YOURRIGHT, also updates the problem table. When
 * anything changed, saveList stores all the new versions.
 */
package com.solvidor.mobile.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.solvidor.mobile.accan.ACCANDBAdapter;
import com.solvidor.mobile.accan.XMLfunctions;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLList {
	Context context;
	/**
	 * loadNewList appends System.currentTimeMillis() here, so every version request has a
	 * different query string.
	 */
	String ADDRESS = "http://consumer-advocate.example/index.php?option=com_iponedata&view=appdataupdates&task=xml&ts=";

	public final static String TIODATA = "tiodata";
	//check updates with the following list
	public final static String[] xmlList = {XMLList.PROVIDER,XMLList.TIPS,XMLList.VIDEO,TIODATA,XMLList.ABOUTACCAN,XMLList.YOURRIGHT};
	/**
	 * A list's XML address is URLFIRSTPART, then the list name, then URLLASTPART.
	 */
	public final static String URLFIRSTPART = "http://consumer-advocate.example/index.php?option=com_iponedata&view=";
	public final static String URLLASTPART = "list&task=xml";
	public final static String PROVIDER =	"provider";
	public final static String YOURRIGHT = "yourights";
	public final static String TIPS = "tipsheets";
	public final static String VIDEO = "videolist";
	public final static String ABOUTACCAN = "aboutaccan";
	
	static final String TAG = "com.appvendor.xmllist";
	
	public XMLList(Context context){
		this.context = context;
	}
	public void checkUpdate(){
		try
		{
			ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// if connected with internet
			if ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
			{
				Log.d("Connectivity Type", connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).toString());
				
				//load from the website and load from local preference file
				HashMap newlist = loadNewList();
				HashMap oldlist = loadOldList();
				compareList(newlist,oldlist);
			} else
			{
				Toast.makeText(this.context, "No network coverage", Toast.LENGTH_LONG).show();

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			Log.d(TAG,"Cannot update the xml, because of no network connection.");
		}
	}
	
	private boolean loadPerference(){
		AUtility.loadPreference(context,PROVIDER);
		
		return false;
	}
	private void compareList(HashMap newlist, HashMap oldlist){
		boolean isDifferent = false;
		for(String nameList: xmlList){	
			String newversion = (String)newlist.get(nameList);
			String oldversion = (String)oldlist.get(nameList);
			// A list the reply gives no version for is left as it is stored.
			if(newversion != null && !newversion.equals(oldversion)){
				//xml file need to be saved
				saveXMLFile(nameList);
				// The YOURRIGHT list also rebuilds ACCANDBAdapter's problem table, after its file
				// has been saved.
				if(nameList.equals(YOURRIGHT)){
					ACCANDBAdapter acadapter = new ACCANDBAdapter(context);
					acadapter.updateProblemTable(context);
				}
				isDifferent = true;
			}
		}
		// Versions are saved only when at least one list changed. Every list's new value is then
		// written, and a list the reply gave no version for has null passed on.
		if(isDifferent){
			saveList(newlist);
		}
	}
	private HashMap loadOldList(){
		HashMap map = new HashMap<String, String>();
		for(String nameList: xmlList){
			map.put(nameList, AUtility.loadPreference(context,nameList));
		}
		return map;
	}
	//save new version of all list into preference file
	private void saveList(HashMap map){
		for(String nameList: xmlList){
			AUtility.savePreference(context,nameList, (String) map.get(nameList));
		}
	}
	/**
	 * Every item element writes the same keys, so with several items the last one's values win;
	 * the map stays empty when root, items or item is missing.
	 */
	private HashMap loadNewList(){
		String xml = XMLfunctions.getXML(ADDRESS + System.currentTimeMillis());
		Element lastElement = null;
		HashMap map = new HashMap<String, String>();
		Document doc = XMLfunctions.XMLfromString(xml);
		NodeList nodes = doc.getElementsByTagName("root");
		if (nodes != null && nodes.getLength() > 0)
		{
			Element e = (Element) nodes.item(0);
			nodes = e.getElementsByTagName("items");
			if (nodes != null && nodes.getLength() > 0)
			{
				e = (Element) nodes.item(0);
				nodes = e.getElementsByTagName("item");

				if (nodes != null && nodes.getLength() > 0)
				{
					for (int i = 0; i < nodes.getLength(); i++)
					{
						lastElement = (Element) nodes.item(i);
						for(String nameList: xmlList){
							map.put(nameList,  XMLfunctions.getValue(lastElement, nameList));
						}
					}
				}

			}
		
		} else {
			// Logs the raw reply when it has no root element.
			Log.d("loadPreference",xml);
			
		}
		return map;
	}
	
	private void saveXMLFile(String name){
		String xml = XMLfunctions.getXML(URLFIRSTPART + name + URLLASTPART);
		// The reply is stored under the bare list name, and loadXMLFile reads it back by that same
		// name.
		AUtility.saveFileInternal(context, name,xml);
		
	}
	public static String loadXMLFile(Context context,String name) {
		
		return AUtility.loadFileInternal(context, name);
	}
	
}
