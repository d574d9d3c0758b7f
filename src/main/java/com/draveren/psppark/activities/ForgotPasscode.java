/*
 * Resets the driver's passcode in two steps. First, validateInputs checks the identity number and
 * the three birthdate fields and builds a yyyy-MM-dd date; the verify button compares these with
 * the driver row in the local ParkingDatabase and, on a match, swaps the identity section for the
 * new-passcode section. Second, two 8-character entries must agree before the change button shows;
 * pressing it writes the new passcode locally, and sendPasscode reports it to the server,
 * restoring the passcode read during verification unless the server answers "00000". Views live in
 * static fields that the listeners reach through static helpers; back, the back key and the
 * success alert's OK all return to LoginActivity with an empty "signStatus".
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.core.BottomPopup;
import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasscode extends Activity {

	

	/**
	 * Static, so every instance shares these views; each onCreate rebinds them to its own layout,
	 * and the static getters below read whatever was bound last.
	 */
	public static TextView changePasscodeButton,verifyButton;

	public static EditText identityNoField, newPasscodeField, newPasscodeConfirmField, birthdateDayField, birthdateMonthField, birthdateYearField ;
	public ImageView backButton;
	
	public ParkingDatabase database;
	
	/**
	 * identityNo is set by every validateInputs call, and birthDate only when validation passes.
	 * When a driver row exists, the verify step then replaces birthDate with the stored value and
	 * fills storedPasscode, which sendPasscode later restores on failure. confirmedPasscode is set
	 * only when both passcode entries match.
	 */
	public String newPasscode = "", birthPart, newPasscodeConfirm = "", identityNo = "", birthDate = "", confirmedPasscode = "", storedPasscode = "";
	public static LinearLayout identityLayout;
	public static LinearLayout newPinLayout;

	/**
	 * These static helpers give the anonymous listeners access to the views and fields; those
	 * taking an activity read or write that instance, and the setters return the value just
	 * stored.
	 */
	public static EditText getBirthdateMonthField(){
		return birthdateMonthField;
	}
	
	public static EditText getBirthdateYearField(){
		return birthdateYearField;
	}
	
	public static LinearLayout getIdentityLayout(){
		return identityLayout;
	}
	
	public static void submitPasscode(ForgotPasscode activity, String messageType){
		activity.sendPasscode(messageType);
	}
	
	public static void showAlert(ForgotPasscode activity, Context context, String message){
		activity.showAlertDialog(context, message);
	}
	
	public static String getNewPasscode(ForgotPasscode activity){
		return activity.newPasscode;
	}
	
	public static String setNewPasscode(ForgotPasscode activity, String passcode){
		activity.newPasscode = passcode;
		return activity.newPasscode;
	}
	
	public static EditText getNewPasscodeField(){
		return newPasscodeField;
	}
	
	public static EditText getNewPasscodeConfirmField(){
		return newPasscodeConfirmField;
	}
	
	public static String getNewPasscodeConfirm(ForgotPasscode activity){
		return activity.newPasscodeConfirm;
	}
	
	public static String setNewPasscodeConfirm(ForgotPasscode activity, String passcode){
		
		activity.newPasscodeConfirm = passcode;
		return activity.newPasscodeConfirm;
	}
	
	public static TextView getChangePasscodeButton(){
		return changePasscodeButton;
	}
	
	public static String getValidationStatus(ForgotPasscode activity){
		return activity.validateInputs();
	}
	
	public static ParkingDatabase getDatabase(ForgotPasscode activity){
		return activity.database;
	}
	
	public static ParkingDatabase setDatabase(ForgotPasscode activity, ParkingDatabase database){
		activity.database = database;
		return activity.database;
	}
	
	public static LinearLayout getNewPinLayout(){
		return newPinLayout;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.forgot_passcode);
	     
		backButton = (ImageView) findViewById(R.id.uTurn);
		
		identityLayout = (LinearLayout) findViewById(R.id.layoutIdentityNo);
		newPinLayout = (LinearLayout) findViewById(R.id.layoutNewPin);
		
		// The new-passcode section and its change button stay hidden until the identity and
		// birthdate are verified and the two entries match.
		newPinLayout.setVisibility(View.GONE);
		
		newPasscodeField = (EditText) findViewById(R.id.newPasscode);
		newPasscodeConfirmField = (EditText) findViewById(R.id.newPasscode2);
		// Enabled only once the first entry reaches 8 characters.
		newPasscodeConfirmField.setEnabled(false);
		identityNoField = (EditText) findViewById(R.id.identityNo);
		birthdateDayField = (EditText) findViewById(R.id.birthdate);
		birthdateMonthField = (EditText) findViewById(R.id.birthdate2);
		birthdateYearField = (EditText) findViewById(R.id.birthdate3);
		
		verifyButton = (TextView) findViewById(R.id.saveButton);
		changePasscodeButton = (TextView) findViewById(R.id.saveButton2);
		changePasscodeButton.setVisibility(View.GONE);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent newActivity = new Intent(ForgotPasscode.this,LoginActivity.class);
				newActivity.putExtra("signStatus", "");
				startActivity(newActivity);
				finish();
				
			}
		});
		
		// Typing a second digit in the day field moves focus to the month field; the month field
		// below does the same for the year.
		birthdateDayField.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {

				int tLength = editable.length();

				if (tLength == 2) {

					getBirthdateMonthField().requestFocus();
				}

			}


			@Override
			public void beforeTextChanged(CharSequence s, int i, int j,
					int k) {

			}


			@Override
			public void onTextChanged(CharSequence s, int i, int j,
					int k) {

			}
		});
		
		birthdateMonthField.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {

				int tLength = editable.length();

				if (tLength == 2) {

					getBirthdateYearField().requestFocus();
				}

			}


			@Override
			public void beforeTextChanged(CharSequence s, int i, int j,
					int k) {

			}


			@Override
			public void onTextChanged(CharSequence s, int i, int j,
					int k) {

			}
		});
		
		newPasscodeField.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {

				int tLength = editable.length();

				// Only a length of exactly 8 stores the entry. Shortening it afterwards leaves the
				// earlier 8-character value stored, and the confirm field stays enabled.
				if (tLength == 8) {
					setNewPasscode(ForgotPasscode.this, getNewPasscodeField().getText().toString());
					
					
					getNewPasscodeConfirmField().setEnabled(true);
					getNewPasscodeConfirmField().requestFocus();
				} 

			}


			@Override
			public void beforeTextChanged(CharSequence s, int i, int j,
					int k) {

			}


			@Override
			public void onTextChanged(CharSequence s, int i, int j,
					int k) {

			}
		});
		
		newPasscodeConfirmField.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {

				int tLength = editable.length();

				if (tLength == 8) {
					
					setNewPasscodeConfirm(ForgotPasscode.this, getNewPasscodeConfirmField().getText().toString());
					// On a mismatch, the confirm field is cleared and refocused; the clear fires
					// this watcher again with length 0, which does nothing. On a match, the agreed
					// value becomes confirmedPasscode and the change button appears.
					if(!getNewPasscodeConfirm(ForgotPasscode.this).equals(getNewPasscode(ForgotPasscode.this))){
						String toastMessage = getString(R.string.newcodeNotmatch) ;
						BottomToast.showCustomToast(ForgotPasscode.this, toastMessage,"center");
						getNewPasscodeConfirmField().setText("");
						getNewPasscodeConfirmField().requestFocus();
					} else{
						confirmedPasscode = getNewPasscode(ForgotPasscode.this);
						getChangePasscodeButton().setEnabled(true);
						getChangePasscodeButton().setVisibility(View.VISIBLE);
					}
				} 

			}


			@Override
			public void beforeTextChanged(CharSequence s, int i, int j,
					int k) {

			}


			@Override
			public void onTextChanged(CharSequence s, int i, int j,
					int k) {

			}
		});
		
		verifyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A result of "00" means every field passed and identityNo and birthDate hold the
				// typed values.
				if(getValidationStatus(ForgotPasscode.this).equals("00")){
					Date typedDate = null;
					String convertedDate = "";
					// Parsing and reformatting normalise the typed date. For example, a day typed
					// as "005" gives "1990-01-005", which parses to the fifth and comes out as
					// "1990-01-05".
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					try {
						typedDate = formatter.parse(birthDate);
					} catch (ParseException e) {

						showCenteredToast(getString(R.string.inValidDate));
					}

					SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
					
					convertedDate = currentFormat.format(typedDate);
					setDatabase(ForgotPasscode.this, new ParkingDatabase(ForgotPasscode.this));
					try {
						getDatabase(ForgotPasscode.this).openDatabase();

					} catch (IOException e) {

						// A failed open is turned into an Error, which nothing here catches.
						throw new Error("Unable to open readwrite db");

					}
					
					Cursor cursor = getDatabase(ForgotPasscode.this).getDriver();
					
					String driverIdentityNo = "";

					// With no driver row, driverIdentityNo stays empty and cannot equal an
					// identity number of 6 to 12 characters, so the check below fails.
					if (cursor.getCount() > 0) {

						// Columns 1, 3 and 4 of the driver row are taken as identity number,
						// birthdate and passcode; storedPasscode is kept for the rollback in
						// sendPasscode.
						driverIdentityNo = cursor.getString(1);
						birthDate = cursor.getString(3);
						storedPasscode = cursor.getString(4);

					}

					cursor.close();

					getDatabase(ForgotPasscode.this).close();

					// Both the identity number and the normalised birthdate must match the stored
					// row exactly, as strings.
					if(identityNo.equals(driverIdentityNo) && birthDate.equals(convertedDate)){
						getNewPinLayout().setVisibility(View.VISIBLE);
						getIdentityLayout().setVisibility(View.GONE);
					} else{
						String toastMessage = getString(R.string.forgotTakmatch) ;
						BottomToast.showCustomToast(ForgotPasscode.this, toastMessage,"center");
					}
				}
			}
		});
		
		changePasscodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setDatabase(ForgotPasscode.this, new ParkingDatabase(ForgotPasscode.this));
				try {
					getDatabase(ForgotPasscode.this).openDatabase();

				} catch (IOException e) {

					throw new Error("Unable to open readwrite db");

				}
				
				// The new passcode is written locally before the server hears of it, and the
				// server is contacted only if that write succeeded.
				boolean updateStatus = getDatabase(ForgotPasscode.this).updateDriverPasscode(confirmedPasscode);
				
				if(updateStatus){
					
					// The server's reply decides what is shown (see sendPasscode).
					submitPasscode(ForgotPasscode.this, "U");
					
				}
				
				
				// onPostExecute runs on this thread only after the handler returns, so this close
				// always hits the database opened above, not the one the rollback opens.
				getDatabase(ForgotPasscode.this).close();
			}
		});
		
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key behaves like the back button: it reopens the login screen with an empty
		// signStatus and finishes this one.
		if ((keyCode == KeyEvent.KEYCODE_BACK)){

			Intent newActivity = new Intent(ForgotPasscode.this,LoginActivity.class);
			newActivity.putExtra("signStatus", "");
			startActivity(newActivity);
			finish();
			return true;
		}
		else
		{

			return false;
		}
	}
	
	public final void showAlertDialog(Context ctx, String message){
		TextView title = new TextView(ctx);
    
		String hexColor = "#" + Integer.toHexString(ContextCompat.getColor(ForgotPasscode.this, R.color.colorSatu));
		title.setPadding(10, 15, 15, 10);

		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgotPasscode.this);
		alertDialog.setCustomTitle(title);
	    
		alertDialog.setMessage(message);

	    // Not cancellable, so the user leaves only through OK, which goes to the login screen.
	    alertDialog.setCancelable(false);
	    
	    alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog,int which) {
        		
        		Intent newActivity  = new Intent(ForgotPasscode.this,LoginActivity.class);
        		newActivity.putExtra("signStatus", "");
				startActivity(newActivity);
				finish();
        		
        	}
	    });

	    alertDialog.show();
    	
	}

	// Sends the changed passcode in the background
   
	public final void sendPasscode(final String messageType){

		new AsyncTask<Void, Void, String>() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public String doInBackground(Void... params) {

				// The token is the stored phone number minus its first character; "X1234" gives
				// "1234".
				String appToken = AppState.getInstance().getPhoneNo().substring(1);

				// Runs off the main thread; the reply string goes to onPostExecute, which also
				// handles null.
				String message = NetUtils.queryUserId(appToken, confirmedPasscode, messageType);

				return message;

			}

			@Override
			public void onPostExecute(String message) {
				
				String userStatus = "";
				if (message != null) {
					// Every "[" and "]" is removed, so a one-element array reply parses as an
					// object: [{"perStatus":"00000"}] becomes {"perStatus":"00000"}.
					message = message.replace("[","");
					message = message.replace("]","");
					JSONObject jsonobj;
					try {
						jsonobj = new JSONObject(message);

						if (jsonobj.has("perStatus")) {

							userStatus = jsonobj.getString("perStatus");

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

				// The alert's OK returns to login. Unless the server took the new passcode, the
				// old one is put back on the phone and the user may try again.
				if (userStatus.equals("00000")) {
					// A null reply, unparsable JSON or a missing perStatus leaves userStatus
					// empty, which counts as failure.
					showAlert(ForgotPasscode.this, ForgotPasscode.this, getResources().getString(R.string.chgPasscodeSuccess));
				} else {
					setDatabase(ForgotPasscode.this, new ParkingDatabase(ForgotPasscode.this));
					try {
						getDatabase(ForgotPasscode.this).openDatabase();
					} catch (IOException e) {
						throw new Error("Unable to open readwrite db");
					}
					// Puts back the passcode read in the verify step, undoing the local write made
					// by the change button.
					getDatabase(ForgotPasscode.this).updateDriverPasscode(storedPasscode);
					getDatabase(ForgotPasscode.this).close();
					BottomToast.showCustomToast(ForgotPasscode.this, getString(R.string.chgPasscodeFailed), "center");
				}
			}
    
		}.execute();

	}
	
	/**
	 * Shows the message centred through BottomPopup rather than BottomToast.
	 */
	public void showCenteredToast(String message) {
        new BottomPopup().display(ForgotPasscode.this, message, "center");
    }
	
	/**
	 * Checks the fields in order and stops at the first failure, returning "01", or "00" when all
	 * pass. The identity number must have 6 to 12 characters; the day at least two characters and
	 * a value of 1 to 31, whatever the month; the month at least two and 1 to 12; the year at
	 * least four and above 0. Only the identity check shows a toast, while the others mark their
	 * field with an error.
	 */
	public final String validateInputs(){

		String toastMessage = getString(R.string.mandatory) ;

		identityNo = identityNoField.getText().toString();

		String valid = "01";

		if ((identityNo.length() < 6)
				|| (identityNo.length() > 12)) {
			
			toastMessage = getString(R.string.inValidlNokp) ;

			showCenteredToast(toastMessage);
			identityNoField.requestFocus();

			return valid;
		} else {

			valid = "00";
		}

		if (valid.equals("00")) {

			birthPart = birthdateDayField.getText().toString();

			if (birthPart.length() < 2) {

				birthdateDayField.requestFocus();
				birthdateDayField.setError("Field is required");

				valid = "01";

			} else {

				int bPart = Integer.parseInt(birthPart);

				if (bPart <= 0 || bPart > 31) {

					birthdateDayField.setError("Field is required");

					valid = "01";

				}

			}

		}

		if (valid.equals("00")) {

			birthPart = birthdateMonthField.getText().toString();

			if (birthPart.length() < 2) {

				birthdateMonthField.requestFocus();
				birthdateMonthField.setError("Field is required");

				valid = "01";

			} else {

				int bPart = Integer.parseInt(birthPart);

				if (bPart <= 0 || bPart > 12) {

					birthdateMonthField.setError("Field is required");

					valid = "01";

				}

			}

		}
		
		if (valid.equals("00")) {

			birthPart = birthdateYearField.getText().toString();

			if (birthPart.length() < 4) {

				birthdateYearField.requestFocus();
				birthdateYearField.setError("Field is required");

				valid = "01";

			} else {

				int bPart = Integer.parseInt(birthPart);

				if (bPart <= 0) {

					birthdateYearField.setError("Field is required");

					valid = "01";

				}

			}

		}
		
		if(valid.equals("00")){
			
			// Joins the raw texts with no padding: year "1990", month "01" and day "05" give
			// "1990-01-05".
			birthDate=birthdateYearField.getText().toString()+"-"+birthdateMonthField.getText()+"-"+birthdateDayField.getText();
			
		}

		return valid;
	}

}
