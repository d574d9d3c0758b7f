/*
 * Displays a bundled HTML privacy policy or terms page and records whether the user accepts the
 * terms. onCreate picks the asset from the "pageView" extra and the app language, and presets the
 * checkbox from the acceptance stored in ParkingDatabase. Tapping the checkbox updates
 * agreementStatus and reveals the save text. In mode "2", tapping the save text writes the status
 * to the database and opens LoginActivity; in the other modes it only closes the screen. The back
 * key does nothing, so the back image and the save text are the only ways out.
 */
package com.draveren.psppark;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveren.psppark.activities.LoginActivity;

import app.database.ParkingDatabase;
import app.model.AppState;

import java.io.IOException;

public final class WebViewHelp extends Activity {

	public WebView webView;
	public ImageView backButton;
	/**
	 * Holds "Y" or "N"; onCreate resets it to "N" before reading the stored value.
	 */
	public String pageView, agreementStatus = null;
	public LinearLayout okLayout;
	public TextView saveOkText;
	public CheckBox agreeCheckBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_help);
		Bundle bd = getIntent().getExtras();
        // "0" selects the privacy policy and "1" the read-only terms; "2" selects the terms with
        // the accept controls. Any other value loads no page.
        pageView = bd.getString("pageView");
		webView = (WebView) findViewById(R.id.help_contents);
		String language = AppState.getInstance().getLanguage();
		
		backButton = (ImageView) findViewById(R.id.uTurn);
		saveOkText = (TextView) findViewById(R.id.saveOK);
		// Hidden until the checkbox is tapped, so the user cannot save without touching it first.
		saveOkText.setVisibility(View.GONE);
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
		okLayout = (LinearLayout) findViewById(R.id.layoutOK);
	       
		agreementStatus = "N";
		ParkingDatabase db = new ParkingDatabase(WebViewHelp.this);
  		try {
  			db.openDatabase();
  		} catch (IOException mSQLException) {
  			throw new Error("Unable to open readwrite db");
  		}	
  		Cursor mCursor = db.getParkinTermAccept();  		
		// When column 0 is "Y", the box is ticked and locked, so acceptance cannot be withdrawn
		// from this screen; any other value leaves it editable.
		if(mCursor.getString(0).equals("Y")){
			//--show status on screen
			agreementStatus = "Y";
			agreeCheckBox.setChecked(true);
			agreeCheckBox.setEnabled(false);
		}
		else {
			agreeCheckBox.setEnabled(true);
		}
		mCursor.close();
		db.close();
		
		// Clears the view before one of the asset URLs below is loaded.
		webView.loadData(null, "text/html", "utf-8");
		
		if(pageView.equals("0")) {
			okLayout.setVisibility(View.GONE);
			// A language of "ms" in any letter case selects the _bm pages; every other language
			// selects the English ones.
			if(language.equalsIgnoreCase("ms"))
				webView.loadUrl("file:///android_asset/html/dasar_privasi_bm.htm");
			else
				webView.loadUrl("file:///android_asset/html/Privacy_Policy.htm");
		}
		if(pageView.equals("1")) {
			okLayout.setVisibility(View.GONE);
			if(language.equalsIgnoreCase("ms"))
				webView.loadUrl("file:///android_asset/html/Terms_and_Conditions_bm.htm");
			else
				webView.loadUrl("file:///android_asset/html/Terms_and_Conditions.htm");
		}
		// Only this mode leaves okLayout visible, so the accept controls appear only here.
		if(pageView.equals("2")){
			if(language.equalsIgnoreCase("ms"))
				webView.loadUrl("file:///android_asset/html/Terms_and_Conditions_bm.htm");
			else
				webView.loadUrl("file:///android_asset/html/Terms_and_Conditions.htm");
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				WebViewHelp.this.finish();				
			}
		});
		
		agreeCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// v is the checkbox itself, so this lookup returns the same view.
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
				if(checkBox.isChecked()){
					setAgreementStatus(WebViewHelp.this, "Y");
				}
				else if(!checkBox.isChecked()){
					checkBox.setChecked(false);
					setAgreementStatus(WebViewHelp.this, "N");
				}
				// Reveals the save text after every tap, whether the box was ticked or cleared.
				getSaveOkText(WebViewHelp.this).setVisibility(View.VISIBLE);
			}
		});
		saveOkText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only mode "2" persists the choice; the other modes close without writing
				// anything.
				if(getPageView(WebViewHelp.this).equals("2")){					
					storeAgreement(WebViewHelp.this, getAgreementStatus(WebViewHelp.this));
					Intent intent = new Intent(WebViewHelp.this, LoginActivity.class);
					intent.putExtra("signStatus", "");
					startActivity(intent);
					WebViewHelp.this.finish();
				}
				else
					WebViewHelp.this.finish();									
			}
		});
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		String currentUrl = webView.getUrl();
		// State is saved only once a page has loaded, and the "webview_state_present" flag records
		// that it was saved.
		if (currentUrl != null &&
		        currentUrl.length() > 0) {
			webView.saveState(outState);
			outState.putBoolean("webview_state_present", true);
		}
	}
	
	/**
	 * Opens ParkingDatabase, stores the condition as the terms-acceptance value and closes it; if
	 * the database fails to open, it throws an Error instead of returning.
	 */
	public final void writeAgreement(String condition) {
		ParkingDatabase db = new ParkingDatabase(WebViewHelp.this);
  		try {
  			db.openDatabase();
  		} catch (IOException mSQLException) {
  			throw new Error("Unable to open readwrite db");
  		}
  		db.updateParkinTermAccept(condition);
  		db.close();
	}
	
	/**
	 * Left empty, so the system back key never closes this screen.
	 */
	@Override
    public void onBackPressed() {
    	// Back is disabled on this screen
    }
    
    public static String getAgreementStatus(WebViewHelp aThis) {
		return aThis.agreementStatus;
	}

	public static String setAgreementStatus(WebViewHelp aThis, String condition) {
		aThis.agreementStatus = condition;
		return aThis.agreementStatus;
	}
	
	public static TextView getSaveOkText(WebViewHelp aThis) {
		return aThis.saveOkText;
	}

	public static String getPageView(WebViewHelp aThis) {
		return aThis.pageView;
	}
	
	/**
	 * Lets the anonymous save listener call writeAgreement on the given instance.
	 */
	public static void storeAgreement(WebViewHelp aThis, String condition) {
		aThis.writeAgreement(condition);
	}
	
}
