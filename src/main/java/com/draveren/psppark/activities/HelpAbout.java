/*
 * Shows a help screen: the fixed version string, labels that open WebViewHelp for privacy or
 * terms, and two sections, the easy guide and contact details, that their labels show and hide.
 * The contact section starts hidden, and back simply finishes the activity.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveren.psppark.R;
import com.draveren.psppark.WebViewHelp;

public class HelpAbout extends Activity {
	
	public TextView privacyLabel,termsLabel,easyGuideLabel,versionLabel,contactUsLabel;
	public ImageView backButton;
	/**
	 * The version shown comes from this fixed string, not from the installed package.
	 */
	public String versionName = "2.0.4";
	public LinearLayout easyLayout,contactDetailLayout;
	
	public static LinearLayout getEasyLayout(HelpAbout activity){
		return activity.easyLayout;
	}
	
	public static LinearLayout getContactDetailLayout(HelpAbout activity){
		return activity.contactDetailLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_activity);
		
		TextView titleLabel = (TextView)findViewById(R.id.abtVersionlabel);
		easyGuideLabel = (TextView) findViewById(R.id.easyGuide);
		privacyLabel = (TextView) findViewById(R.id.privacyLabel);
		termsLabel = (TextView) findViewById(R.id.termAndConditionLabel);
		contactUsLabel = (TextView) findViewById(R.id.contactUs);
		contactDetailLayout = (LinearLayout) findViewById(R.id.contactDetaiLayout);
		// Contact details start hidden; the easy-guide section keeps the visibility its layout
		// gives it.
		contactDetailLayout.setVisibility(View.GONE);
		
		easyLayout = (LinearLayout) findViewById(R.id.easyLayout);
		versionLabel = (TextView) findViewById(R.id.abtVersion);

		versionLabel.setText(versionName);
		backButton = (ImageView) findViewById(R.id.uTurn);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only finishes this activity; nothing new is started.
				finish();

			}
		});
		
		privacyLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				Intent newActivity = new Intent(HelpAbout.this,WebViewHelp.class);
				// Privacy sends "pageView" "0" and terms sends "1" to the same WebViewHelp screen.
				newActivity.putExtra("pageView", "0");
				startActivity(newActivity);
				
				
			}
		});
		
		termsLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				Intent newActivity = new Intent(HelpAbout.this,WebViewHelp.class);
				newActivity.putExtra("pageView", "1");
				startActivity(newActivity);
				
				
			}
		});
		
		easyGuideLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				// A visible section is hidden; any other state, gone or invisible, makes it
				// visible. The contact label below toggles its section the same way.
				if (getEasyLayout(HelpAbout.this).getVisibility() == View.VISIBLE){
					
					getEasyLayout(HelpAbout.this).setVisibility(View.GONE);
					
				}else{
					
					getEasyLayout(HelpAbout.this).setVisibility(View.VISIBLE);
					
				}
				
				
			}
		});
		
		contactUsLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (getContactDetailLayout(HelpAbout.this).getVisibility() == View.VISIBLE){
					
					getContactDetailLayout(HelpAbout.this).setVisibility(View.GONE);
					
				}else{
					
					getContactDetailLayout(HelpAbout.this).setVisibility(View.VISIBLE);
					
				}
			}
		});

	}
	
}
