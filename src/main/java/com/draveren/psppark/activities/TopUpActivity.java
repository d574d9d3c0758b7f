/*
 * Shows a top-up screen that loads the stored prepaid balance for the locally saved driver account
 * and offers three paths: handing off to an online top-up screen, submitting a 15-character PIN,
 * or redeeming an 8-character voucher. At startup two promotion checks run as background tasks,
 * and their results decide whether the voucher and prepaid sections are shown. Clicking an option
 * sets selectedOption and swaps the visible layouts; the confirm button reads selectedOption to
 * choose submitPin or redeemVoucher. Both network paths show a blocking progress dialog. On a
 * success status they write the new balance to the local database with two decimals and refresh
 * fundBalanceView.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.net.NetUtils;
import app.model.AppState;
import app.parkin.ParkinService;
import app.database.ParkingDatabase;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopUpActivity extends Activity{


	/**
	 * accountId stays empty when no driver row exists. fundBalance keeps the raw stored string
	 * passed to the online top-up screen. selectedOption is empty until an option is clicked, then
	 * "1" for the PIN path or "3" for the voucher path.
	 */
	public String accountId = "", majlisId = "", majlisName = "", fundBalance = "", selectedOption="";
	public TextView fundBalanceView, optionView, option1View, option2View, option3View, confirmView;
	public EditText voucherInput, pin1Input, pin2Input, pin3Input;
	public LinearLayout opt1Layout, opt2Layout, opt3Layout, pspPrepaidLayout, voucherRedeemLayout, okLayout;
	public ImageView uTurnView;
	/**
	 * Shared by both network tasks: each onPreExecute replaces it with a new dialog and each
	 * onPostExecute dismisses whichever one is current.
	 */
	public ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topup_activity);
		
		// The starting intent must carry extras with majlisId and majlisName; getExtras returns
		// null when no extras were added, and the next line would then fail.
		Bundle extras = getIntent().getExtras();
		this.majlisId = extras.getString("majlisId");
		this.majlisName = extras.getString("majlisName");
		
		fundBalanceView = (TextView) findViewById(R.id.fundBalance);
		optionView = (TextView) findViewById(R.id.tooUpOpt);
		option1View = (TextView) findViewById(R.id.tooUpOpt1);
		option2View = (TextView) findViewById(R.id.tooUpOpt2);
		option3View = (TextView) findViewById(R.id.tooUpOpt3);
		confirmView = (TextView) findViewById(R.id.Opt2OK);
		pin1Input = (EditText) findViewById(R.id.Opt2Pin1);
		pin2Input = (EditText) findViewById(R.id.Opt2Pin2);
		pin3Input = (EditText) findViewById(R.id.Opt2Pin3);
		voucherInput = (EditText) findViewById(R.id.voucherNo);
		// Upper-cases typed voucher characters as they are entered, so the redeem request always
		// sends capitals.
		voucherInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		
		opt1Layout = (LinearLayout) findViewById(R.id.layoutOpt1);
		opt2Layout = (LinearLayout) findViewById(R.id.layoutOpt2);
		// Only opt1Layout and the option texts start visible; the other sections appear after an
		// option click or a promotion result.
		opt2Layout.setVisibility(View.GONE);
		pspPrepaidLayout = (LinearLayout) findViewById(R.id.layoutPspPrepaid);
		pspPrepaidLayout.setVisibility(View.GONE);
		voucherRedeemLayout = (LinearLayout) findViewById(R.id.layoutVoucherRedeem);
		voucherRedeemLayout.setVisibility(View.GONE);
		opt3Layout = (LinearLayout) findViewById(R.id.layoutOpt3);
		opt3Layout.setVisibility(View.GONE);
		okLayout = (LinearLayout) findViewById(R.id.layoutOK);
		okLayout.setVisibility(View.GONE);
		uTurnView = (ImageView) findViewById(R.id.uTurn);

		
		// check promotion #ProgC
		checkPromo("ProgC");
		// check promotion #ProgD
		checkPromo("ProgD");
		
		

		// The promotion checks above finish asynchronously, so their layout changes may land after
		// the balance below is shown; each result toggles only its own section.
		ParkingDatabase dbhelper = new ParkingDatabase(this);
		try {
	        dbhelper.openDatabase();
	 	} catch(IOException e) {
	 		// A failure to open the database becomes an Error that ends the activity instead of
	 		// showing a blank balance.
	 		throw new Error("Unable to open readwrite db");
	 	}		
		Cursor dDB = dbhelper.getDriver();
		if (dDB.getCount()>0){
			// Column 0 of the first driver row is taken as the account id; with no rows accountId
			// stays as initialised.
			accountId = dDB.getString(0);  // 0: account_id
			String dType = accountId.substring(0,3);
		}
		dDB.close();
		
		Cursor dB = dbhelper.getPrePaidAccount(accountId);
		if (dB.getCount()>0){
			// The raw string is kept for the online top-up screen and formatted for display, e.g.
			// stored "1234.5" gives 1234.5, shown as "RM 1,234.50" with the default locale's
			// grouping.
			fundBalance = dB.getString(0);
			double fb = Double.parseDouble(dB.getString(0))*1.00;
			String formattedFb= String.format("%,.2f", fb);
			fundBalanceView.setText("RM "+formattedFb);					
		}
		dB.close();
		dbhelper.close();
		
	    // onClick for "U-Turn" i.e. Back to Previous Menu
	    uTurnView.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View view) {				
			  // Starts a fresh MainActivity and finishes this one; the slide animation is applied
			  // after finish so it covers the exit.
			  Intent intent = new Intent(TopUpActivity.this, MainActivity.class);
			  startActivity(intent);
			  finish();
	    	  overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		  }		    
		});
	        
	    // onClick for option 1 (Online P/Top Up)
	    option1View.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View view) {
	    		// The online screen receives the raw balance string, or an empty string if no
	    		// prepaid row was found.
	    		Intent intent = new Intent(TopUpActivity.this, OnlineTopUpActivity.class);
	    		intent.putExtra("majlisId", majlisId);
	    		intent.putExtra("majlisName", majlisName);
	    		intent.putExtra("fundBal", fundBalance);
	    		startActivity(intent);
	    		finish();
	    	}

	    });

	    // onClick for option 2 (PSP Prepaid)
	    option2View.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		
	    		// "1" is the only value the confirm handler treats as the PIN path.
	    		selectedOption = "1";
	    		
	    		option1View.setVisibility(View.GONE);
	    		option2View.setVisibility(View.GONE);
	    		voucherRedeemLayout.setVisibility(View.GONE);
	    		// Hides both option entries and the voucher section so only the PIN entry and
	    		// confirm area remain.
	    		optionView.setText(getBaseContext().getString(R.string.pspPrepaid));
	    		opt2Layout.setVisibility(View.VISIBLE);
	    		opt1Layout.setVisibility(View.GONE);
				okLayout.setVisibility(View.VISIBLE);

	    	}	    	
		 });

	 	// Pin Input 1
		pin1Input.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		        // When a box reaches 5 characters focus moves to the next one; three boxes of 5
		        // make the 15 characters the confirm handler requires. The third box has no
		        // watcher.
		        if (s.length() == 5)
		        	pin2Input.requestFocus();
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
		            int count, int after) {
		    }
		    @Override
		    public void onTextChanged(CharSequence s, int start,
		            int before, int count) {
		    }
		});
		// Pin Input 2
		pin2Input.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		        if (s.length() == 5)
		        	pin3Input.requestFocus();
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
		            int count, int after) {
		    }
		    @Override
		    public void onTextChanged(CharSequence s, int start,
		            int before, int count) {
		    }
		});
		
	    // onClick for option 3
	    option3View.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		
	    		// Any value other than "1" sends confirm to voucher redemption, so this value only
	    		// needs to differ from "1".
	    		selectedOption = "3";
	    		
	    		option1View.setVisibility(View.GONE);
	    		option2View.setVisibility(View.GONE);
	    		voucherRedeemLayout.setVisibility(View.GONE);
	    		optionView.setText(getBaseContext().getString(R.string.menu26));
	    		opt1Layout.setVisibility(View.GONE);
	    		opt2Layout.setVisibility(View.GONE);
				okLayout.setVisibility(View.VISIBLE);
		    	opt3Layout.setVisibility(View.VISIBLE);
	    	}	    	
		 });			
	    
		
		// Confirm Pin
		confirmView.setOnClickListener(new View.OnClickListener(){
		  @Override
		  public void onClick(View v) {
			  
			  // If no option was picked, selectedOption is still empty and the else branch reads
			  // the voucher field.
			  if (selectedOption.equals("1")){ 	
				  // Topup PSP Prepaid
				  String pin = pin1Input.getText().toString()+pin2Input.getText().toString()+pin3Input.getText().toString();
	  			  String m = " pin...: "+pin;
	  			  // Only a combined length of exactly 15 submits; e.g. 5+5+4 = 14 characters does
	  			  // nothing and shows no message.
	  			  if (!pin.equals("") && !pin.equals(null) && pin.length()==15){
	  				  submitPin(pin);	
	  			  }				  
			  }else { 	
				  // Redeem voucher
				  String pin = voucherInput.getText().toString();
		  			  // Only exactly 8 characters are sent; any other length is ignored silently.
		  			  if (!pin.equals("") && !pin.equals(null) && pin.length()==8){
		  				  redeemVoucher(pin);				  
		  			  }						  
			  }
		  }
		});			
	}

	
	/**
	 * Sends the PIN with accountId and majlisId through ParkinService.topUpCredit on a background
	 * thread, then hands the reply to processTopUpResponse on the UI thread. The server URL and
	 * dialog texts are read on the calling thread before the task starts.
	 */
	public final void submitPin(String pinNo){	
			
			final String pin = pinNo;
		
			final String baseUrl = AppState.getInstance().getServerUrl();

			final String progressTitle = getBaseContext().getString(R.string.progresMsg);
			final String progressMessage = getBaseContext().getString(R.string.progresMsg2);

			new AsyncTask<Void, Void, String>() {
				
				@Override
				public void onPreExecute() {
			        progressDialog = new ProgressDialog(TopUpActivity.this);
			        progressDialog.setTitle(progressTitle);
			        progressDialog.setMessage(progressMessage);
			        // Non-cancelable and indeterminate, so the user cannot leave or resubmit while
			        // the request runs.
			        progressDialog.setCancelable(false);
			        progressDialog.setIndeterminate(true);
			        progressDialog.show();				    
				}

				@Override
				public String doInBackground(Void... params) {
						
					return ParkinService.topUpCredit(pin, accountId, majlisId, baseUrl);
				}				

				@Override
				public void onPostExecute(String responseText) {
					if (progressDialog != null)
						progressDialog.dismiss();
					processTopUpResponse(responseText);
				}
			}.execute();	
	
	}
	

	/**
	 * Builds a GET URL from the server URL, the stored phone number and the voucher, downloads the
	 * reply off the UI thread, and parses it as JSON to update the balance or show a status
	 * message.
	 */
	public final void redeemVoucher(String pinNo){	
		
		final String pin = pinNo;
	
		final String baseUrl = AppState.getInstance().getServerUrl();
		// Drops the first character of the stored phone number, e.g. "A123" becomes "123".
		final String obuSn = AppState.getInstance().getPhoneNo().substring(1);

		final String progressTitle = getBaseContext().getString(R.string.progresMsg);
		final String progressMessage = getBaseContext().getString(R.string.progresMsg2);

		final String downloadUrl = baseUrl+"/ParkinProject/parkin/rest/redeemVoucher?obuPhone="+obuSn+"&noVoucher="+pin; 
		new AsyncTask<Void, Void, String>() {
			
			@Override
			public void onPreExecute() {
		        progressDialog = new ProgressDialog(TopUpActivity.this);
		        progressDialog.setTitle(progressTitle);
		        progressDialog.setMessage(progressMessage);
		        progressDialog.setCancelable(false);
		        progressDialog.setIndeterminate(true);
		        progressDialog.show();				    
			}

			@Override
			public String doInBackground(Void... arg0) {
				String responseText = "";
		    	try {
		    		// Any exception becomes an empty reply, which fails JSON parsing below and
		    		// shows the host-failure message.
		    		responseText = NetUtils.downloadText(downloadUrl);
		        } catch (Exception e) {
		    		e.toString();
		    		responseText = "";
		        }
				return responseText;
			}				

			@Override
			public void onPostExecute(String s) {
				super.onPostExecute(s);
				if (progressDialog != null)
					progressDialog.dismiss();
	  			
	  			// Removes every square bracket so a reply wrapped as a one-element array, e.g.
	  			// [{...}], parses as a single object.
	  			String newResp = s.replace("[", "");
				newResp = newResp.replace("]", "");
	  			
		 		JSONObject jo;
				try {
					jo = new JSONObject(newResp);
	                String respStatus = jo.getString("perStatus");
	  				String msg;
	  	  			
	                // "00000" is handled as success. Three further codes each map to a specific
	                // voucher message, and any other status gets the generic message.
	                if (respStatus.equals("00000")) {
	                	
	                	// Save new balance to local db
                    	String creditBalance = jo.getString("creditBalance");
        	  			msg = "balance....."+creditBalance;
        	  			// A non-numeric creditBalance throws NumberFormatException, which the
        	  			// JSONException handler below does not catch.
        	  			double cB = Double.parseDouble(creditBalance)*1.00;
        	  			
						ParkingDatabase dbhelper = new ParkingDatabase(TopUpActivity.this);
						try {
					        dbhelper.openDatabase();
					 	} catch(IOException e) {
					 		throw new Error("Unable to open readwrite db");
					 	}
						
						// Stored without grouping separators, e.g. 1234.5 becomes "1234.50", so
						// onCreate can parse it back; the display below uses "1,234.50".
						String formattedFb = String.format("%.2f", cB);
						boolean done = dbhelper.updatePrePaidAccount(accountId, formattedFb);
						// The toast and the balance label change only when the database reports
						// the update succeeded.
						if (done){
                        	String msg2 = getResources().getString(R.string.voucherRedeemSucc)+" "+String.format("%,.2f", cB);
					  		BottomToast.showCustomToast(TopUpActivity.this, msg2, "center"); 
						  	// update User UI
							formattedFb = String.format("%,.2f", cB);
						  	fundBalanceView.setText("RM " +formattedFb);	
						}					
						dbhelper.close();
						// Confirm is hidden after any success status, even if the local update
						// failed, so the same voucher cannot be resent from this screen.
						confirmView.setVisibility(View.GONE);
					  	
					  	dbhelper.close();
						
	                } else if (respStatus.equals("00110")) { 
	                	msg = getResources().getString(R.string.voucherInvalid);
	                	BottomToast.showCustomToast(TopUpActivity.this, msg, "center");
	                    return;
	                } else if (respStatus.equals("00120")) {  
	                	msg = getResources().getString(R.string.voucherExpired);
	                	BottomToast.showCustomToast(TopUpActivity.this, msg, "center");
	                    return;
	                } else if (respStatus.equals("00130")) { 
	                	msg = getResources().getString(R.string.voucherRedempted);
	                	BottomToast.showCustomToast(TopUpActivity.this, msg, "center");
	                    return;
	                } else {  
		                msg = getResources().getString(R.string.smsrespmsg04);
		                BottomToast.showCustomToast(TopUpActivity.this, msg, "center");
	                    return;
	                }
					
				} catch (JSONException e) {
					e.printStackTrace();
	                // Also reached when the download failed and the reply was empty.
	                String msg = getResources().getString(R.string.hostfail);
	                BottomToast.showCustomToast(TopUpActivity.this, msg, "center");
	                return;				
				}								
								
			}
		}.execute();			
	}

	
	
	/**
	 * Asks NetUtils.checkPromoActive about one program id, reads the perStatus value from the XML
	 * reply, and shows or hides the voucher section for ProgC or the prepaid section for ProgD.
	 */
	public final void checkPromo(String promoName){
		
		
		final String progId = promoName;
		new AsyncTask<Void, Void, String>() {
			
			@Override
			public String doInBackground(Void... arg0) {
				String downloadedText = "";
		    	try {
		    		downloadedText = NetUtils.checkPromoActive(progId);
		        } catch (Exception e) {
		    		e.toString();
		    		downloadedText = "";
		        }
				return downloadedText;
			}
			
			@Override
			public void onPostExecute(String s) {
				super.onPostExecute(s);
				
				String m = " check promo result...: "+progId+"    "+s;
				
			  	// A reply of "5000" is handled as a connection failure: the toast is shown and no
			  	// section is changed.
			  	if (s.equals("5000")){		 		  		
			  		String errnode = getResources().getString(R.string.hostconn);
			  		String emsg = getResources().getString(R.string.hostfail);
					Toast.makeText(TopUpActivity.this, emsg, Toast.LENGTH_SHORT).show();
					return;			  		
			  	}
			  	
			  	String respStatus = "";
			  	String tdata = "";
			  	try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					
					// Pull-parses the reply, keeping the latest text node and copying it when an
					// end tag named perStatus (case-insensitive) closes, so the last such tag
					// wins.
					parser.setInput(new StringReader(s));
					int eventType = parser.getEventType();
					String tagName;
					while(eventType != XmlPullParser.END_DOCUMENT) {
					
						// getName is null for text events, but tagName is only compared in the
						// END_TAG case.
						tagName = parser.getName();
						switch (eventType) {
						case XmlPullParser.TEXT:
							tdata = parser.getText();
							break;
						case XmlPullParser.END_TAG:
							if (tagName.equalsIgnoreCase("perStatus"))							
								respStatus = tdata ;
							break;
						}
						eventType = parser.next();
					}
					
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			  	
			  	
				
				m = " respStatus...: "+respStatus;
			  	
			  	// "00000" shows the section and "00300" hides it. Any other status, including an
			  	// empty one after a parse error, leaves the section as it was; both start hidden.
			  	if (respStatus.equals("00000")){
			  		
				  	// Promo ProgC/ProgD active : 0
			  		if (progId.equals("ProgC"))
			  			voucherRedeemLayout.setVisibility(View.VISIBLE);
			  		if (progId.equals("ProgD"))
			  			pspPrepaidLayout.setVisibility(View.VISIBLE);
			  		
			  	}else if (respStatus.equals("00300")){
			  		
			  		
			  		if (progId.equals("ProgC"))
			  			voucherRedeemLayout.setVisibility(View.GONE);
			  		if (progId.equals("ProgD"))
			  			pspPrepaidLayout.setVisibility(View.GONE);
			  		
			  	}			
				
			}
		}.execute();
	}
	
	/**
	 * Expects comma-separated text with the status at index 1 and, on success, the balance at
	 * index 2. E.g. "x,00000,50.5" stores "50.50" and shows "RM 50.50". A null reply shows the
	 * host-failure message, and a reply with fewer than two fields makes al.get(1) throw.
	 */
	public final void processTopUpResponse(String responseText){

		if (responseText!=null){
        	ArrayList<String> al = new ArrayList<String>(Arrays.asList(responseText.split(",")));
        	
        	String resStatus = al.get(1);
        	
        	if (resStatus.equals("00000")) {
        	
				double cB = Double.parseDouble(al.get(2))*1.00;
				ParkingDatabase dbhelper = new ParkingDatabase(this);
				try {
			        dbhelper.openDatabase();
			 	} catch(IOException e) {
			 		throw new Error("Unable to open readwrite db");
			 	}
				
				String formattedFb = String.format("%.2f", cB);
				boolean done = dbhelper.updatePrePaidAccount(accountId, formattedFb);
				if (done){
					
					String msg = getResources().getString(R.string.topupSuccess)+" "+String.format("%,.2f", cB);
			  		BottomToast.showCustomToast(this, msg, "bottom"); 					

				  	// update User UI
					formattedFb = String.format("%,.2f", cB);
				  	fundBalanceView.setText("RM " +formattedFb);
					
				  	
				}
				dbhelper.close();
				// Hidden after a success status whether or not the local update succeeded,
				// blocking a second submit from this screen.
				confirmView.setVisibility(View.GONE);
	        	
        	}else if (resStatus.equals("00100")) {
        		
    			// "00100" gets the top-up-failed message; every other status gets the generic
    			// response message.
    			String msg = getResources().getString(R.string.topupFailed);	
            	BottomToast.showCustomToast(this, msg, "bottom");
        	}else{	        		
    			String msg = getResources().getString(R.string.smsrespmsg04);	
            	BottomToast.showCustomToast(this, msg, "bottom");
        	}
		
		}else{
			String msg = getResources().getString(R.string.hostfail);	
        	BottomToast.showCustomToast(this, msg, "bottom");
		}
		
	}
	
	// Back key returns to the main menu
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the U-turn icon but without the slide animation. Other keys return
        // false without calling the superclass, so they are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent mainMenuIntent = new Intent(this, MainActivity.class);
            startActivity(mainMenuIntent);
            finish();
            return true;
        }

        return false;
    }	
  
}
