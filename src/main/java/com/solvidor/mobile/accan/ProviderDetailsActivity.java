/*
 * Shows one provider's contact details, which the provider list passes in as intent extras, and
 * wires each contact button to the matching outside action. onCreate sets the layout, then
 * initView reads the extras into fields and labels the views, then setupButtons attaches the click
 * listeners. The order matters because setupButtons reads both the string fields and the facebook
 * and twitter button fields that initView fills. A button whose extra is an empty string is hidden
 * and gets no listener.
 */
package com.solvidor.mobile.accan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvidor.mobile.utility.AUtility;

public class ProviderDetailsActivity extends Activity {
    /**
     * Filled once in initView from the ProvidersActivity key constants; the click listeners read
     * them later, at click time.
     */
    String provider;
    String phoneNo;
    String website;
    String email;
    String description;
    String fb, tw;
    
    private Button btnfacebook;
    private Button btntwitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s060_provider_details);
        // initView has to run first, since setupButtons calls equals on these fields and touches
        // btnfacebook and btntwitter.
        initView();
        setupButtons();
    }

    private void initView() {

        // ProvidersActivity.onListItemClick puts all seven of these keys before starting this
        // screen.
        final Bundle extras = getIntent().getExtras();
        provider = extras.getString(ProvidersActivity.PROVIDER);
        phoneNo = extras.getString(ProvidersActivity.PHONE);
        website = extras.getString(ProvidersActivity.WEBSITE);
        email = extras.getString(ProvidersActivity.EMAIL);
        description = extras.getString(ProvidersActivity.DESCRIPTION);
        fb = extras.getString(ProvidersActivity.FB);
        tw = extras.getString(ProvidersActivity.TW);

        // Set Page Title
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblTitle.setText(provider);

        Button btnPhoneNo = (Button) findViewById(R.id.btnPhoneNo);
        // The labels are fixed text, so the actual number, URL and address appear only through the
        // button actions.
        btnPhoneNo.setText("Phone");

        Button btnWebsite = (Button) findViewById(R.id.btnWebsite);
        btnWebsite.setText("Online Complaint Form");

        Button btnEmail = (Button) findViewById(R.id.btnEmail);
        btnEmail.setText("Email");

        final TextView lblDescription = (TextView) findViewById(R.id.s60_provider_description);
        // The description is parsed as HTML, so markup in the stored text shows as styled text
        // rather than raw tags.
        lblDescription.setText(Html.fromHtml(description));
        Log.d("ProvideDetails-Description",description);
        
		btnfacebook =(Button) findViewById(R.id.btnfacebook);
		// Both social buttons start hidden; setupButtons makes each visible again only when its
		// link is non-empty.
		btnfacebook.setVisibility(View.GONE);
		btntwitter=(Button) findViewById(R.id.btntwitter);
		btntwitter.setVisibility(View.GONE);
    }

    
    /**
     * create menu for the details
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Any non-zero durationIn, say 3, shows the long toast.
     */
    public void beepAndToast(int errorLevel, String toastText, int durationIn) {
        int duration;
        // Zero picks LENGTH_SHORT, and every other value, negatives included, picks LENGTH_LONG.
        if (durationIn == 0) {
            duration = Toast.LENGTH_SHORT;
        } else {
            duration = Toast.LENGTH_LONG;
        }

        Toast.makeText(getApplicationContext(), toastText, duration).show();
    }

    private void setupButtons() {

        final Button btnHome = (Button) findViewById(R.id.btnHome);
        // The home button is hidden, but it still gets a listener that would close this screen and
        // return to the list.
        btnHome.setVisibility(View.GONE);
        btnHome.setOnClickListener(new Button.OnClickListener() {
            public void onClick(final View v) {
                finish();
            }
        });

        final Button btnPhoneNo = (Button) findViewById(R.id.btnPhoneNo);
        // Only an exact empty string hides the button; a single space, as in the list's
        // placeholder row, leaves it visible and wired.
        if (!phoneNo.equals("")) {
            btnPhoneNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_CALL with a tel: URI places the call directly rather than opening the
                    // dialer; request code 0 gets no result handling here.
                    String url = "tel:" + phoneNo;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse(url));
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            btnPhoneNo.setVisibility(View.GONE);
        }

        final Button btnWebsite = (Button) findViewById(R.id.btnWebsite);
        if (!website.equals("")) {
            btnWebsite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Only text containing "www" or "http" is opened, so "example.org" gets
                        // the toast instead; the catch also turns a failed start, such as no app
                        // handling the URI, into the same toast.
                        if (website.contains("www") || website.contains("http")) {
                            Log.d("TAG", "website name is " + website);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(website));
                            startActivity(i);
                        } else {
                            Toast
                                    .makeText(getApplicationContext(),
                                            "Website not found",
                                            Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                "Website not found", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            btnWebsite.setVisibility(View.GONE);
        }

        final Button btnEmail = (Button) findViewById(R.id.btnEmail);
        if (!email.equals("")) {
            btnEmail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The address goes to AUtility.sendEmail with this activity as the context;
                    // the other three arguments are passed as empty strings.
                    AUtility
                            .sendEmail(ProviderDetailsActivity.this, email, "", "", "");
                }
            });
        } else {
            btnEmail.setVisibility(View.GONE);
        }
        
        // Facebook and twitter need no else branch, because initView has already hidden them.
        if(!fb.equals("")){
        	btnfacebook.setVisibility(View.VISIBLE);
        	btnfacebook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent fbintent = new Intent(Intent.ACTION_VIEW);
					// Unlike the website link, this link is opened as stored, with no "www" or
					// "http" check and no catch.
					fbintent.setData(Uri.parse(fb));
					startActivity(fbintent);	
				}
			});
        }
        if(!tw.equals("")){
        	btntwitter.setVisibility(View.VISIBLE);
        	btntwitter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent twintent = new Intent(Intent.ACTION_VIEW);
					twintent.setData(Uri.parse(tw));
					startActivity(twintent);
				}
			});
        }
    }

}
