/*
 * Lets the driver replace the stored 8-character passcode through three fields that unlock one
 * after another, then saves it on the phone and confirms it with the server. onCreate reads the
 * phone number and stored passcode from ParkingDatabase, and three text watchers check each field
 * when it reaches 8 characters. savePasscode checks the fields again, writes the new passcode to
 * the database, and only then starts updatePasscodeOnServer in the background. The server reply
 * sets passcodeChanged and, if the change was not accepted, writes storedPasscode back. The back
 * button, the back key and the result dialog's OK button each open LoginActivity when
 * passcodeChanged is true, and otherwise only finish.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasscode extends Activity {
	
	/**
	 * The input fields and labels are held in static fields and read through the static getters
	 * below, so the text watchers reach whichever views onCreate bound last.
	 */
	public static EditText oldPasscodeField;
	public static EditText newPasscodeField;
	public static EditText confirmPasscodeField;

	public static TextView saveButton;
	public ImageView backButton;
	/**
	 * Both values are filled by savePasscode from the fields at the moment save is pressed.
	 */
	public String newPasscodeValue;
	public String confirmPasscodeValue;
	/**
	 * Holds the passcode written to the database and sent to the server in doInBackground.
	 */
	public String validatedPasscode;
	public static TextView phoneNumberLabel;
	public static TextView oldPasscodeLabel;
	public static TextView newPasscodeLabel;
	public static TextView confirmPasscodeLabel;

	public static TextView phoneNumber;

    public ParkingDatabase database;
	/**
	 * Read from column 4 of the driver row in onCreate, and written back to the database when the
	 * server does not accept the change; it stays null if getDriver returns no rows.
	 */
	public String storedPasscode;
	/**
	 * Each entered value is copied from its field by the matching text watcher once the field
	 * holds 8 characters.
	 */
	public String enteredOldPasscode = "";
	public String enteredNewPasscode = "";
	public String enteredConfirmPasscode = "";

	/**
	 * Starts false; savePasscode clears it when the local write fails, and onPostExecute sets it
	 * from the server reply.
	 */
	public boolean passcodeChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.change_passcode);
		
		backButton = (ImageView) findViewById(R.id.uTurn);
		newPasscodeField = (EditText) findViewById(R.id.newPasscode);
		confirmPasscodeField = (EditText) findViewById(R.id.newPasscode2);

		phoneNumberLabel = (TextView) findViewById(R.id.phoneNumberLabel);
		oldPasscodeLabel = (TextView) findViewById(R.id.oldPasscodelabel);
		newPasscodeLabel = (TextView) findViewById(R.id.newPasscodelabel);
		confirmPasscodeLabel = (TextView) findViewById(R.id.newPasscodelabel2);

		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		oldPasscodeField = (EditText) findViewById(R.id.oldPasscode2);

		// The new and confirm fields stay disabled until the old-passcode watcher has matched the
		// stored passcode.
		newPasscodeField.setEnabled(false);
		confirmPasscodeField.setEnabled(false);

		saveButton = (TextView) findViewById(R.id.saveButton);

		phoneNumberLabel.setTextColor(Color.GRAY);
		oldPasscodeLabel.setTextColor(Color.GRAY);
		newPasscodeLabel.setTextColor(Color.GRAY);
		confirmPasscodeLabel.setTextColor(Color.GRAY);

		database = new ParkingDatabase(ChangePasscode.this);

        try {
            database.openDatabase();
        } catch (IOException sqle) {
            throw new Error("Unable to open readwrite db");
        }

		//Read phoneNumber and stored passcode from database
		Cursor driverCursor = database.getDriver();
		if(driverCursor.getCount() > 0) {
			// Reads column 0 as the phone number shown and column 4 as the passcode that the
			// watchers compare against.
			phoneNumber.setText(driverCursor.getString(0));
			storedPasscode = driverCursor.getString(4);
		}
		driverCursor.close();
		// The connection is closed straight after reading; savePasscode and onPostExecute each
		// open their own ParkingDatabase instance.
		database.close();

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// passcodeChanged turns true only once the server took the new passcode. The back key
				// and the dialog's OK button follow the same rule.
				if(isPasscodeChanged()) {
					Intent loginIntent = new Intent(ChangePasscode.this, LoginActivity.class);
					loginIntent.putExtra("signStatus", "");
					startActivity(loginIntent);
				}
				finish();
			}
		});

		/*Field untuk masukkan Old Passcode
		 * Set strict validation
		 */
		oldPasscodeField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				//Check if the enteredOldPasscode equals to storedPasscode

				if(s.length() == 8){
					setEnteredOldPasscode(getOldPasscodeField().getText().toString());

					if(getStoredPasscode().equals(getEnteredOldPasscode())){
						// The old field stays enabled, so it can still be edited after the new
						// field unlocks.
						getNewPasscodeField().setEnabled(true);
						getNewPasscodeField().requestFocus();
					}
					else {
						String oldPasscodeVerify = getString(R.string.oldPasscodeVerify);
						BottomToast.showCustomToast(ChangePasscode.this, oldPasscodeVerify, "center");
						getOldPasscodeField().setText("");
						getOldPasscodeField().requestFocus();
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {}
		});

		/*Field untuk masukkan New Password
		 * Set strict validation
		 */
		newPasscodeField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				//New passcode must differ from the stored passcode

				if(s.length() == 8){
					setEnteredNewPasscode(getNewPasscodeField().getText().toString());

					if(getStoredPasscode().equals(getEnteredNewPasscode())){
						String newPasscodeVerify = getString(R.string.newVsoldPasscode);
						BottomToast.showCustomToast(ChangePasscode.this, newPasscodeVerify, "center");

						getNewPasscodeField().setText("");
						getNewPasscodeField().requestFocus();
					}
					else {
						// When the confirm field already holds 8 characters, for example after the
						// user goes back and retypes the new passcode, it must still match. A
						// mismatch clears it and returns before the code below runs.
						if(getConfirmPasscodeField().getText().toString() != "" &&
								getConfirmPasscodeField().getText().toString().length() == 8){
							//Check confirmPasscode with enteredNewPasscode...if not equal reset to blank
							if(!getEnteredNewPasscode().equals(getConfirmPasscodeField().getText().toString())){
								String newcodeNotmatch = getString(R.string.newcodeNotmatch);
								BottomToast.showCustomToast(ChangePasscode.this, newcodeNotmatch, "center");
								getConfirmPasscodeField().setText("");
								getConfirmPasscodeField().requestFocus();
								return;
							}
						}

						getConfirmPasscodeField().setEnabled(true);
						getConfirmPasscodeField().requestFocus();
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {}
		});

		/*Field untuk masukkan Confirm New Password
		 * Set strict validation
		 */
		confirmPasscodeField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				//Confirm passcode must equal the new passcode

				if(s.length() == 8){
					setEnteredConfirmPasscode(getConfirmPasscodeField().getText().toString());

					if(!getEnteredConfirmPasscode().equals(getEnteredNewPasscode())){
						String newcodeNotmatch = getString(R.string.newcodeNotmatch);
						BottomToast.showCustomToast(ChangePasscode.this, newcodeNotmatch, "center");
						getConfirmPasscodeField().setText("");
						getConfirmPasscodeField().requestFocus();
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {}
		});

		/*Button untuk masukkan ke Database
		 */
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Check new passcode has value & must equals to the confirm passcode
				//and length is 8
				savePasscode();
			}
		});
	}


	/*Back key returns to login after a successful change*/
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the back key is consumed here; other keys return false and are reported as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(isPasscodeChanged()) {
				Intent loginIntent = new Intent(ChangePasscode.this, LoginActivity.class);
				loginIntent.putExtra("signStatus", "");
				startActivity(loginIntent);
			}
			finish();
			return true;
		}
		return false;
	}

	public final void savePasscode() {

		// Each check below runs only while canSave is still true, so at most one of the first four
		// messages appears. For example, new "12345678" with confirm "12345679" shows only the
		// mismatch message, and nothing is written.
		boolean canSave = true;

		newPasscodeValue = newPasscodeField.getText().toString();
		if(!isNonEmpty(newPasscodeValue)) {
			String mandatory = getString(R.string.mandatory);
			BottomToast.showCustomToast(ChangePasscode.this, getString(R.string.label06) + " " + mandatory, "center");
			canSave = false;
			newPasscodeField.requestFocus();
		}

		if(canSave) {
			confirmPasscodeValue = confirmPasscodeField.getText().toString();
			if(!isNonEmpty(confirmPasscodeValue)) {
				String mandatory = getString(R.string.mandatory);
				BottomToast.showCustomToast(ChangePasscode.this, getString(R.string.label07) + " " + mandatory, "center");
				canSave = false;
				confirmPasscodeField.requestFocus();
			}
		}

		if(canSave) {
			if(confirmPasscodeValue.equals(newPasscodeValue)) {
				validatedPasscode = newPasscodeValue;
			}
			else {
				BottomToast.showCustomToast(ChangePasscode.this, getString(R.string.newcodeNotmatch), "center");
				canSave = false;
			}
		}

		if(canSave) {
			validatedPasscode = newPasscodeValue;
			// A new passcode shorter than 8 characters, such as "1234", shows the newPsswrdL8
			// message and blocks the save.
			if(validatedPasscode.length() < 8) {
				BottomToast.showCustomToast(ChangePasscode.this, getString(R.string.newPsswrdL8), "center");
				canSave = false;
			}
		}

		// The old-field length check runs whatever canSave holds, and it returns before any
		// database write.
		if(oldPasscodeField.getText().length() < 8) {
			BottomToast.showCustomToast(ChangePasscode.this, "Old PIN must be 8 digits", "center");
			return;
		}

		if(canSave) {
            // A new instance is opened because the one from onCreate was already closed.
            database = new ParkingDatabase(ChangePasscode.this);

            try {
                database.openDatabase();
            } catch (IOException sqle) {
                throw new Error("Unable to open readwrite db");
            }

			// The server call starts only after the local write succeeds. Its reply sets
			// passcodeChanged and the message shown.
			if(database.updateDriverPasscode(validatedPasscode)) {
				updatePasscodeOnServer("U");
			}
			else {
    			// With passcodeChanged false, the dialog's OK button only finishes the activity.
    			passcodeChanged = false;
    			String dialogTitle = getResources().getString(R.string.menu10);
    			showResultDialog(ChangePasscode.this, getResources().getString(R.string.chgPasscodeFailed));
			}
			// The database closes as soon as the background task starts; onPostExecute opens its
			// own instance if it needs to restore the old passcode.
			database.close();
		}
	}

	
	/*
	 * String class utility
	 */
	public final boolean isNonEmpty(String fieldvalue) {
		// Returns false for the empty string; any other text counts as filled in.
		return !(fieldvalue.equals("") || fieldvalue.equals(null));
	}

	public final void showResultDialog(final Context context, String resultMessage) {
		
		// Turns the colour int into a "#"-prefixed hex string for Color.parseColor; an opaque
		// colour such as 0xFF336699 gives "#ff336699".
		String hColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.colorSatu));

		TextView titleTextView = new TextView(context);
		titleTextView.setText(getResources().getString(R.string.menu10));
		titleTextView.setBackgroundColor(Color.parseColor(hColor));
		titleTextView.setPadding(10, 15, 15, 10);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(20);
	    
	    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	    builder1.setCustomTitle(titleTextView);
	    builder1.setMessage(resultMessage);
	    // OK opens LoginActivity only after a successful change; the activity finishes in both
	    // cases.
	    builder1.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {

	        	   if(isPasscodeChanged()) {
	        		   Intent loginIntent = new Intent(ChangePasscode.this, LoginActivity.class);
	        		   loginIntent.putExtra("signStatus", "");
	        		   startActivity(loginIntent);
	        	   }
				   finish();
	           }
	    });
	     
	    AlertDialog alert11 = builder1.create();
	    alert11.show();
	}

	/**
	 * actionIndicator goes to NetUtils.queryUserId unchanged; savePasscode passes "U".
	 */
	public final void updatePasscodeOnServer(final String actionIndicator) {

		AsyncTask<Void, Void, String> callServerAPI = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() { }

			@Override
			protected String doInBackground(Void... params) {
                // Drops the first character of the stored phone number, so a 10-character number
                // is sent as its last 9 characters.
                String token = AppState.getInstance().getPhoneNo().substring(1);

				// Runs on the AsyncTask worker thread, so the network call stays off the UI
				// thread.
				return NetUtils.queryUserId(token, getValidatedPasscode(), actionIndicator);
			}

			@Override
			protected void onPostExecute(String json) {
				// perStatus starts empty, so a null reply, a parse error or a missing key all
				// count as a failed change.
				String perStatus = "";
				if (json != null) {
					// Removing the brackets lets a one-element array such as [{"perStatus":"x"}]
					// parse as the object {"perStatus":"x"}.
					json = json.replace("[", "");
					json = json.replace("]", "");

					try {
						JSONObject driverObject = new JSONObject(json);
						if (driverObject.has("perStatus")) {
							perStatus = driverObject.getString("perStatus");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Unless the server took the new passcode, the old one is put back on the phone.
				passcodeChanged = perStatus.equals("00000");
				if (!passcodeChanged) {
					database = new ParkingDatabase(ChangePasscode.this);
					try {
						database.openDatabase();
					} catch (IOException sqle) {
						throw new Error("Unable to open readwrite db");
					}
					// The database already holds validatedPasscode from savePasscode, so it is put
					// back to the value read in onCreate.
					database.updateDriverPasscode(storedPasscode);
					database.close();
				}
				// The success or failure message is chosen from the same flag that the OK button
				// checks.
				showResultDialog(ChangePasscode.this, getResources().getString(passcodeChanged ? R.string.chgPasscodeSuccess : R.string.chgPasscodeFailed));
			}
		};

		callServerAPI.execute();
	}

	private boolean isPasscodeChanged() {
		return passcodeChanged;
	}

	private String getValidatedPasscode() {
		return validatedPasscode;
	}

	private static EditText getOldPasscodeField() {
		return oldPasscodeField;
	}

	private String getStoredPasscode() {
		return storedPasscode;
	}

	private static EditText getNewPasscodeField() {
		return newPasscodeField;
	}

	private static EditText getConfirmPasscodeField() {
		return confirmPasscodeField;
	}

	private String getEnteredConfirmPasscode() {
		return enteredConfirmPasscode;
	}

	private void setEnteredConfirmPasscode(String value) {
		enteredConfirmPasscode = value;
	}

	private String getEnteredNewPasscode() {
		return enteredNewPasscode;
	}

	private void setEnteredNewPasscode(String value) {
		enteredNewPasscode = value;
	}

	private String getEnteredOldPasscode() {
		return enteredOldPasscode;
	}

	private void setEnteredOldPasscode(String value) {
		enteredOldPasscode = value;
	}


}
