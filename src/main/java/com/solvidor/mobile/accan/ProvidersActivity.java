/*
 * Lists service providers loaded through ACCANDBAdapter and opens ProviderDetailsActivity for the
 * row that is tapped. onCreate shows a progress dialog and starts a background thread. That thread
 * refreshes the provider table and copies each ProviderInfo field into parallel arrays indexed by
 * list position. Back on the UI thread it dismisses the dialog, installs the adapter and scrolls
 * the list. A tap sends that position's entries under the key constants, which the details screen
 * reads back, and an empty result becomes a single placeholder message row.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.ProviderInfo;

import java.util.ArrayList;

public class ProvidersActivity extends ListActivity {

    /**
     * These arrays run in parallel: index i in each one belongs to the same provider and matches
     * list position i. getListRows replaces all of them together.
     */
    private String nameList[]; 
    private String phoneList[];
    private String websiteList[];
    private String emailList[];
    private String descriptionList[];
    private String[] fb;
    private String[] tw;
    private ProgressDialog mydialog;
    /**
     * Records the first visible row on each click; the loader scrolls to it once the adapter is
     * set.
     */
    private int resetPos = 0;

    protected static final int ACTIVITY_CREATE = 0;

    public static final String PROVIDER_DATA = "&view=providerlist&task=xml";

    // Provider Details Keys
    public static final String CONTENT = "YourRightsContent";
    public static final String TITLE = "YourRightsTitle";
    /**
     * ProviderDetailsActivity reads its extras through these same constants, so a changed value
     * stays consistent on both sides.
     */
    public static final String PROVIDER = "Provider";
    public static final String PHONE = "Phone";
    public static final String WEBSITE = "Website";
    public static final String EMAIL = "Email";
    public static final String DESCRIPTION = "description";
    public static final String FB ="facebook";
    public static final String TW = "tw";
    /**
     * Set to this instance in onCreate; as a public static field it holds the most recently
     * created list screen.
     */
    public static Activity providerlistactivity;

    ArrayAdapter<CharSequence> adapterFunc;

    private ArrayList<ProviderInfo> providers = new ArrayList<ProviderInfo>();

    /**
     * Open the database connection and fill the list
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Providers");
        setContentView(R.layout.s050_providers_list);
        providerlistactivity = this;

        setupButtons();
        // The buttons are set up synchronously, and runthread then returns at once, leaving the
        // loading to its own thread.
        runthread();
    }

    // Loads the provider rows on a background thread, then shows them on the UI thread.
    private void runthread() {
        // The indeterminate dialog is shown before the thread starts and is dismissed in both
        // result branches.
        mydialog = ProgressDialog.show(ProvidersActivity.this, "", "Loading", true);
        Runnable runn = new Runnable() {
            public void run() {
                // The database work runs off the UI thread, and views are touched only inside
                // runOnUiThread. Both branches of getListRows return true, so the else path never
                // runs with this loader.
                if (getListRows()) {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            mydialog.dismiss();
                            // The adapter is built only after getListRows has filled nameList,
                            // which its constructor takes.
                            setListAdapter( new TitleRowTypeAdapter() );
                            ListView list = (ListView) findViewById(android.R.id.list);
                            list.setSelectionFromTop(resetPos, 0);
                            registerForContextMenu(getListView());
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {

                        public void run() {
                            mydialog.dismiss();
                        }
                    });
                }
            }                    
        };
        new Thread(runn).start();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * open the details screen for the selected list item.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        ListView list = (ListView) findViewById(android.R.id.list);
        // The position is saved before leaving, so the next load can restore the scroll.
        resetPos = list.getFirstVisiblePosition();
        
        final Intent intent = new Intent(this, ProviderDetailsActivity.class);
        // The position indexes the parallel arrays directly. For the placeholder row, position 0
        // sends the message as the name and single spaces for the contact fields.
        intent.putExtra(PROVIDER, nameList[position]);
        intent.putExtra(PHONE, phoneList[position]);
        intent.putExtra(WEBSITE, websiteList[position]);
        intent.putExtra(EMAIL, emailList[position]);
        intent.putExtra(DESCRIPTION, descriptionList[position]);
        intent.putExtra(FB, fb[position]);
        intent.putExtra(TW, tw[position]);
        // The request code is ACTIVITY_CREATE; this class does not handle the result.
        startActivityForResult(intent, ACTIVITY_CREATE);
    }

    public void beepAndToast(int errorLevel, String toastText, int durationIn) {
        int duration;
        // As on the details screen, zero gives LENGTH_SHORT and any other value gives LENGTH_LONG.
        if (durationIn == 0) {
            duration = Toast.LENGTH_SHORT;
        }
        else {
            duration = Toast.LENGTH_LONG;
        }

        Toast.makeText(getApplicationContext(), toastText, duration).show();
    }

    private boolean getListRows() {

        ACCANDBAdapter mDbHelper = new ACCANDBAdapter(this);

        // The table is updated before it is read, so getProviderList sees whatever
        // updateProviderTable wrote.
        mDbHelper.updateProviderTable(this);
        providers = mDbHelper.getProviderList();
        
        // Each array is sized to the provider count; with 5 providers, every array has length 5
        // and index 4 is the last row.
        nameList = new String[providers.size()];
        phoneList = new String[providers.size()];
        websiteList = new String[providers.size()];
        emailList = new String[providers.size()];
        descriptionList = new String[providers.size()];
        fb= new String[providers.size()];
        tw= new String[providers.size()];

        if(providers.size()> 0){
            for(int i =0;i<providers.size();i++){
                nameList[i] = providers.get(i).getName();
                phoneList[i]= providers.get(i).getPhone();
                // The name and phone come through getters, while the other fields are read
                // directly from ProviderInfo.
                websiteList[i]=providers.get(i).web;
                emailList[i]=providers.get(i).email;
                descriptionList[i]=providers.get(i).description;
                fb[i]= providers.get(i).fb;
                tw[i]= providers.get(i).tw;
            }
            return true;
        }else{
            // With no providers, the zero-length arrays are swapped for one-slot arrays, so the
            // list shows a single explanatory row instead of staying empty.
            nameList = new String[1];
            phoneList = new String[1];
            websiteList = new String[1];
            emailList = new String[1]; 
            descriptionList = new String[1];
            fb = new String[1];
            tw = new String[1];
            nameList[0] = "Connection to Phone Rights webservice is unavailable.";
            phoneList[0] = " ";
            websiteList[0] = " ";
            emailList[0] = " ";
            descriptionList[0] = " ";
            // The social links are empty strings so their buttons stay hidden. The other fields
            // are single spaces, which the details screen treats as present.
            fb[0] = "";
            tw[0] = "";

            return true;
        }

    }

    private void setupButtons(){
        
        final Button btnHome = (Button) findViewById(R.id.btnHome);
        // The button is hidden, but if it is shown its listener closes the list screen.
        btnHome.setVisibility(View.GONE);
        btnHome.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                finish();
            }
        });

    }

    /**
     * This adapter binds nameList to the row layout. getView reuses convertView when one is
     * supplied, inflates a new row otherwise, and sets lblTitle from nameList at the given
     * position.
     */
    class TitleRowTypeAdapter extends ArrayAdapter {
        TitleRowTypeAdapter() {
            super(ProvidersActivity.this, R.layout.s050_providers_row, nameList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.s050_providers_row, parent, false);
            }
            
            final TextView lblProvider = (TextView) row.findViewById(R.id.lblTitle);
            lblProvider.setText(nameList[position]);
            
            return row;
        }
    }
}
