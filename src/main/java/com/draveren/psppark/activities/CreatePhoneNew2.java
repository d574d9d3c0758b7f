/*
 * Collects a phone number and an eight-character PIN, checks both against the parking server, and
 * stores them in the local driver table before opening the registration screen. The number passes
 * getFullPhoneNumber's validation, must be entered twice identically, and is then looked up by
 * fetchPhoneDetails. The status dialog that follows reveals the two PinViews. When both PIN
 * entries agree, verifyPin asks the server and records pinStatus, which savePhoneAndContinue reads
 * to decide whether to insert or update the row chosen by mode. The session fields, passcode and
 * progress dialog are shared activity fields filled in that order.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.draveren.psppark.R;

import app.core.BottomPopup;
import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state of the phone and PIN steps as public fields. The static get/set helpers below
 * read and write those fields on an explicit instance.
 */
public class CreatePhoneNew2 extends Activity {
    public Spinner countrySpinner;
    /**
     * selectedCountry holds the spinner's text. countryCode holds the dial prefix shown in
     * countryCodeView and later prepended to the number.
     */
    public String selectedCountry = "", countryCode;
    public TextView countryCodeView;
/**
 * Static, so this field, like cancelPhoneButton and passcodeLabel, is shared by every instance and
 * reassigned by each onCreate. Dialogs and getPhoneNumberField reach it without an instance.
 */
public static EditText phoneNumberField;
public TextView savePhoneButton, resendLabel;
public static TextView cancelPhoneButton;
public LinearLayout passcodeLayout, cPasscodeLayout, buttonLayout;
public static TextView passcodeLabel;
public TextView okButton;
    public String icno;
    /**
     * Filled from the lookup reply only when it reports status 00000 and passed on to the
     * registration screen; they stay null otherwise.
     */
    public String sessionICNo=null, sessionName=null, sessionBirthDate=null, sessionEmail=null;

/**
 * passcode and cPasscode take the text of the first and second PinView once each reaches 8
 * characters. password copies passcode when saving.
 */
public String passcode = "", cPasscode = "", password;
/**
 * pinStatus is set by verifyPin from the server's perStatus. savePhoneAndContinue compares it with
 * equals, so the PIN check must have completed first.
 */
public String tempValue, phoneNumber, pinStatus;
/**
 * Decremented once per tick of startCountdown.
 */
public int resendCount=0;
/**
 * Stays true until a save succeeds. Back and cancel only finish while it is true, and open the
 * login screen otherwise.
 */
public boolean newUser = true;
public ProgressDialog progressDialog;

public ParkingDatabase databaseHelper;

/**
 * The validated number with its dial prefix, e.g. +60123456789. Requests drop its first character,
 * the plus sign.
 */
public String obuPhone;
/**
 * Set in onCreate to update when the driver table already has a row and to new otherwise. It picks
 * update versus insert on save.
 */
public String mode="";

/**
 * previousPhone and counter implement the enter-twice check. A counter of 1 means one validated
 * entry is waiting in previousPhone.
 */
public String previousPhone="";
public int counter=0;

@Override
public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.create_phone_new2);
		  // Window.setStatusBarColor exists only from API 21, hence the version check.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				  Window window = getWindow();
				  window.setStatusBarColor(getResources().getColor(R.color.StatusBar));
		  }

		  TextView phoneNumLabel = (TextView) findViewById(R.id.phoneNumberLabel);
		  passcodeLabel = (TextView) findViewById(R.id.passcodeLabel);
		  countrySpinner = (Spinner) findViewById(R.id.spinnerCountry);
		  countryCodeView = (TextView) findViewById(R.id.phoneCountry);
		  // Malaysia's +60 is the default until the spinner picks another entry.
		  countryCode = "+60";
		  countryCodeView.setText(countryCode);

		  final TextView btnReset = (TextView) findViewById(R.id.btnReset2);

		  passcodeLayout = (LinearLayout) findViewById(R.id.layoutPasscode);
		  passcodeLayout.setVisibility(View.GONE);
		  cPasscodeLayout = (LinearLayout) findViewById(R.id.layoutConfirmPasscode);
		  cPasscodeLayout.setVisibility(View.GONE);
		  buttonLayout = (LinearLayout) findViewById(R.id.layoutButton);
		  okButton = (TextView) findViewById(R.id.buttonOK);

		  phoneNumberField = (EditText) findViewById(R.id.phoneNumber);
		  phoneNumberField.setEnabled(false);

		  savePhoneButton = (TextView) findViewById(R.id.savePhone);
		  cancelPhoneButton = (TextView) findViewById(R.id.cancelPhone);

		  phoneNumberField.setEnabled(true);
		  phoneNumberField.requestFocus();

		  databaseHelper = new ParkingDatabase(this);
		  // A failure to open the database becomes an Error, which ends the activity rather than
		  // letting it continue without storage.
		  try {
				  databaseHelper.openDatabase();
		  } catch (IOException ioe) {
				  throw new Error("Unable to open readwrite db");
		  }
		  // An existing driver row prefills the field from its first column and switches saving to
		  // the update path.
		  Cursor cursor = databaseHelper.getDriver();
		  if(cursor.getCount() > 0){ // profile exist
				  phoneNumberField.setText(cursor.getString(0));
				  mode = "update";
		  }
		  else
				  mode = "new";
		  cursor.close();
		  // The helper is closed here and reopened by savePhoneAndContinue, so nothing holds the
		  // database between steps.
		  databaseHelper.close();

		  // Position 0 and any entry whose first word is Malaysia give +60, and a first word of
		  // Singapore gives +65. Any other entry keeps the previous code. Entries are split on
		  // spaces, so only the first word is matched.
		  countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				  @Override
				  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						  // An item was selected. You can retrieve the selected item using
						  // parent.getItemAtPosition(pos)
						  if (pos != 0){
								  selectedCountry = parent.getItemAtPosition(pos).toString();
								  ArrayList<String> words = new ArrayList<String>(Arrays.asList(selectedCountry.split(" ")));

								  if (words.get(0).equals("Malaysia")) {
										  setCountryCode(CreatePhoneNew2.this, "+60");
								  }
								  if (words.get(0).equals("Singapore")) {
										  setCountryCode(CreatePhoneNew2.this, "+65");
								  }

						  }else{
								  setCountryCode(CreatePhoneNew2.this, "+60");
						  }
						  // The label is refreshed from countryCode after every selection,
						  // including when no rule matched.
						  getCountryCodeView(CreatePhoneNew2.this).setText(getCountryCode(CreatePhoneNew2.this));
				  }
				  @Override
				  public void onNothingSelected(AdapterView<?> arg0) {
						  // Another interface callback
				  }
		  });
		 // Each tap validates first. An empty result, including the pass that strips a leading
		 // zero, leaves counter untouched, so only validated numbers count toward the two entries.
		 okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						obuPhone = getFullPhoneNumber();

						if (!obuPhone.equals("")) {
								// The number has to be entered twice before it is looked up
								counter = counter + 1;
								// Trace: the first entry of +60123456789 is stored and the dialog
								// clears the field. A second identical entry resets counter and,
								// when online, runs the lookup. A different second entry resets
								// counter and shows the mismatch dialog.
								if (counter == 1) {
										previousPhone = obuPhone;
										showEnterAgainDialog();
								} else {
										if (previousPhone.equals(obuPhone)) {
												counter = 0;
												// Offline, counter is already back to 0, so the
												// number must be entered twice again.
												if (NetUtils.isNetworkAvailable(CreatePhoneNew2.this)) {
														fetchPhoneDetails(obuPhone);

												}
												else{
														String cannotProceed = getResources().getString(R.string.dataNotAvai);
														Toast.makeText( CreatePhoneNew2.this, cannotProceed, Toast.LENGTH_SHORT ).show();
												}
										} else {
												counter = 0;
												showPhoneMismatchDialog();
										}
								}
						}
				}
		});

          // pin2 stays disabled until pin1 holds 8 characters, which forces the order of first
          // PIN, then confirmation.
          final PinView pin1 = (PinView) findViewById(R.id.firstPinView);
          final PinView pin2 = (PinView) findViewById(R.id.secondPinView);

          pin2.setEnabled(false);

          pin1.setAnimationEnable(true);
          pin1.setCursorWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_cursor_width));
          pin1.setItemBackground(getResources().getDrawable(R.drawable.item_background));
          pin1.addTextChangedListener(new TextWatcher() {
				  @Override
				  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				  }

				  @Override
				  public void onTextChanged(CharSequence s, int start, int before, int count) {
						  // Only an exact length of 8 stores the passcode. Deleting characters
						  // afterwards neither clears the stored value nor disables pin2 again.
						  if(s.length() == 8) {
								  setPasscode(CreatePhoneNew2.this, s.toString());
								  if (getPasscode(CreatePhoneNew2.this).length() == 8){
										  pin2.setEnabled(true);
										  pin2.requestFocus();
								  }
						  }

				  }

				  @Override
				  public void afterTextChanged(Editable s) {
				  }
		  });

		  pin2.setAnimationEnable(true);
		  pin2.setCursorWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_cursor_width));
		  pin2.addTextChangedListener(new TextWatcher() {
				  @Override
				  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				  }

				  @Override
				  public void onTextChanged(CharSequence s, int start, int before, int count) {
						  // At 8 characters the confirmation is compared with the stored passcode.
						  // A mismatch warns, disables pin2 and clears both views, so pin1 must be
						  // typed again.
						  if(s.length() == 8) {
								  setConfirmPasscode(CreatePhoneNew2.this, s.toString());
								  if (getConfirmPasscode(CreatePhoneNew2.this).length() == 8){
										  pin2.setEnabled(true);
										  pin2.requestFocus();
										  if (!getConfirmPasscode(CreatePhoneNew2.this).equals(getPasscode(CreatePhoneNew2.this))){
												  String codeNotMatch = getString(R.string.newcodeNotmatch);
												  BottomToast.showCustomToast(CreatePhoneNew2.this,codeNotMatch,"center");
												  pin2.setEnabled(false);
												  clearPinViews(pin1,pin2);
										  } else {
												  // Verify PIN ID based on phone number.
											  if (NetUtils.isNetworkAvailable(CreatePhoneNew2.this)) {
												  // A match sends the PIN check with flag I. Its reply
												  // decides whether buttonLayout is shown.
												  submitPinCheck(CreatePhoneNew2.this, "I");
											  } else {
												  String cannotProceed = getResources().getString(R.string.dataNotAvai);
												  // Offline, the reset button's handler is reused to
												  // clear both views and disable pin2.
												  btnReset.performClick();
												  Toast.makeText( CreatePhoneNew2.this, cannotProceed, Toast.LENGTH_SHORT ).show();
											  }
										  }
								  }
						  }
					  }


				  @Override
				  public void afterTextChanged(Editable s) {
				  }
		  });
		  btnReset.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
						  pin2.setEnabled(false);
						  clearPinViews(pin1,pin2);
				  }
		  });

		  savePhoneButton.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
						  savePhoneAndContinue();
				  }
		  });

          // Only a user who has completed a save is sent to the login screen, with an empty
          // signStatus; a new user just leaves.
          cancelPhoneButton.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
							  if (newUser) {
									  finish();
							  } else {
									  Intent i = new Intent(CreatePhoneNew2.this, LoginActivity.class);
									  i.putExtra("signStatus", "");
									  startActivity(i);
									  finish();
							  }
					  }
			  }
		  );
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back is consumed here: a new user just finishes, and otherwise the login screen opens
		  // before finishing. Other keys return false, reporting them unhandled.
		  switch (keyCode) {
				  case KeyEvent.KEYCODE_BACK:
						  if (newUser) {
								  finish();
						  } else {
								  Intent i = new Intent(this, LoginActivity.class);
								  startActivity(i);
						  }
						  finish();
						  return true;
		  }
		  return false;
}

/**
 * Re-validates the dial prefix and number. For a PIN status of 00000 or 00100 it writes the full
 * number and passcode to the driver table, then hands everything to the registration screen.
 */
public final void savePhoneAndContinue() {
		  boolean errorFree = false;
		  boolean success = true;

		  countryCode = countryCodeView.getText().toString().trim();
		  int countryNameLength = countryCode.length();
		  // A prefix under 3 characters, e.g. empty or +6, is rejected; +60 and +65 pass.
		  if (countryNameLength < 3) {
				  String errorMessage = getString(R.string.phoneCountry);
				  showMessage(errorMessage);
				  errorFree = false;
		  } else {
				  errorFree = true;
		  }

		  if (errorFree) {
				  phoneNumber = phoneNumberField.getText().toString().trim();
				  int phoneNumLength = phoneNumber.length();
				  // Accepts 8 to 11 characters after trimming. A 12-character entry shows the
				  // invalid-number popup and moves the cursor to its end.
				  if (phoneNumLength < 8 || phoneNumLength > 11) {
						  String errorMessage = getString(R.string.invalidPhoneNo);
						  showMessage(errorMessage);
						  phoneNumberField.requestFocus();
						  phoneNumberField.setSelection(phoneNumberField.getText().length());
						  errorFree = false;
				  }
		  }
		  if (errorFree) {
				  errorFree = isNotEmpty(phoneNumber);
				  if (!errorFree) {
						  String mandatory = getString(R.string.mandatory);
						  String errorMessage = getString(R.string.phoneNo);
						  showMessage(errorMessage + " " + mandatory);
						  phoneNumberField.requestFocus();
				  }
		  }

          // password is copied from passcode, the PIN typed in pin1, regardless of the checks
          // above.
          password = passcode;

		  if(errorFree){
				  databaseHelper = new ParkingDatabase(this);
				  try
				  {
						  databaseHelper.openDatabase();
				  } catch (IOException ioe) {
						  throw new Error("Unable to open readwrite db");
				  }

				  tempValue = "";
				  // Other PIN statuses skip the write but leave success true, so the registration
				  // screen still opens.
				  if (pinStatus.equals("00000")  || pinStatus.equals("00100")) {
						if(mode.equals("update")){
								success = databaseHelper.updateDriverDetails(obuPhone,tempValue,password,"",sessionICNo);
						}
						else{
								// insertDriver returns a row id. Zero or less counts as failure
								// and keeps the user here with the fail popup.
								long parkerId = databaseHelper.insertDriver(obuPhone, tempValue, password, "", sessionICNo);
								if (parkerId <= 0) {
										success = false;
								}
						}
					}
                  // The extras carry the passcode, PIN status, full number and the four lookup
                  // fields, which are null unless the lookup returned 00000.
                  if (success) {
						  newUser = false;
						  Intent i = new Intent(CreatePhoneNew2.this, RegistrationNew2.class);
						  i.putExtra("passwd",password);
						  i.putExtra("pinStatus",pinStatus);
						  i.putExtra("obuPhone",obuPhone);
						  i.putExtra("sessionICNo", sessionICNo);
						  i.putExtra("sessionName", sessionName);
						  i.putExtra("sessionBirthDate", sessionBirthDate);
						  i.putExtra("sessionEmail", sessionEmail);
						  startActivity(i);
						  finish();
				  } else {
						  String crudMessage = getString(R.string.fail);
						  showMessage(crudMessage);
				  }
				  // The helper is closed after both outcomes.
				  databaseHelper.close();
		  }
}

/**
 * Requests focus on the given field first, then toggles the soft keyboard. A toggle hides the
 * keyboard again if it was already showing.
 */
public static void showKeyboardFor(final EditText editText, Context context) {
		  editText.requestFocus();
		  InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
}

/**
 * Returns false for the empty string and true otherwise. Callers pass trimmed text, so blank input
 * counts as empty.
 */
public final boolean isNotEmpty(String phoneNumber) {
		  if (phoneNumber.equals("") || phoneNumber.equals(null))
				  return false;
		  else
				  return true;
}

/**
 * Each loop clears its view on the first pass. The length then drops to 0 and the loop ends, so an
 * empty view is skipped. Focus returns to pin1 for re-entry.
 */
public final void clearPinViews(PinView pin1, PinView pin2){
		  for (int i = 0; i < pin1.length(); i++){
				  pin1.setText("");
		  }
		  for (int i = 0; i < pin2.length(); i++){
				  pin2.setText("");
		  }
		  pin1.requestFocus();
}

public void showMessage(String message) {
					BottomPopup bp = new BottomPopup();
					bp.display(CreatePhoneNew2.this, message, "center");
}

/**
 * OK clears the field and previousPhone, so the next two entries start a fresh comparison.
 */
public void showPhoneMismatchDialog(){
		  final Dialog dialog = new Dialog(this);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog.setContentView(R.layout.custom_dialog_notes);
		  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  dialog.setCancelable(false);

		  TextView alertBanner = (TextView) dialog.findViewById(R.id.alertBanner);
		  TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
		  TextView headerLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
		  headerLabel2.setVisibility(View.GONE);
		  alertBanner.setText(getString(R.string.alertMsg));
		  headerLabel.setText(getString(R.string.phoneNotMatch));

		  // if yes button is clicked, close the custom dialog
		  TextView noteOk = (TextView) dialog.findViewById(R.id.save);
		  noteOk.setText(getString(R.string.ok));

		 TextView notnow = (TextView) dialog.findViewById(R.id.cancel);
		  notnow.setVisibility(View.GONE);

		  dialog.show();

		  noteOk.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
						phoneNumberField.setText("");
						phoneNumberField.requestFocus();
						previousPhone = "";
						dialog.dismiss();

				 }
		  });
}

/**
 * Runs for 300000 ms with a 10000 ms interval, so onTick fires roughly 30 times, lowering
 * resendCount by one each time. At the end the resend label turns navy.
 */
public final void startCountdown(){
		  new CountDownTimer(300000, 10000) {
				 @Override
				 public void onTick(long millisUntilFinished) {
						  resendCount--;
				 }
				 @Override
				 public void onFinish() {
				 getResendLabel(CreatePhoneNew2.this).setTextColor(ContextCompat.getColor(CreatePhoneNew2.this, R.color.Navy));
				 }
		  }.start();
}

/**
 * These static helpers each read or write one field of the given instance, giving the anonymous
 * listeners an explicit reference to the activity's state.
 */
public static TextView getCountryCodeView(CreatePhoneNew2 createPhoneNew2) {
		  return createPhoneNew2.countryCodeView;
}

public static String setCountryCode(CreatePhoneNew2 createPhoneNew2, String countryCode) {
		  createPhoneNew2.countryCode = countryCode;
		  return countryCode;
}

public static EditText getPhoneNumberField() {
		  return phoneNumberField;
}

public static ProgressDialog getProgressDialog(CreatePhoneNew2 createPhoneNew2) {
		  return createPhoneNew2.progressDialog;
}

public static ProgressDialog setProgressDialog(CreatePhoneNew2 createPhoneNew2, ProgressDialog progressDialog) {
		  createPhoneNew2.progressDialog = progressDialog;
		  return progressDialog;
}

/**
 * Builds the lookup URL from the server base plus the number without its first character, e.g.
 * +60123456789 becomes phoneNo=60123456789. It downloads on a background thread and shows a
 * non-cancelable spinner meanwhile.
 */
public final void fetchPhoneDetails(final String phoneNumber){
		  String baseUrl= AppState.getInstance().getServerUrl();
		  final String queryUrl =baseUrl+"/ParkinAddOn/parkin/rest/getParticularNew?phoneNo=";
		  final String url = queryUrl + phoneNumber.substring(1);

		  new AsyncTask<Void, Void, String>(){
				 @Override
				 public String doInBackground(Void... params) {
						  String jsonRespo = "";
						  try {
								  // Any exception leaves the reply empty. An empty reply then
								  // fails JSON parsing and is caught in onPostExecute.
								  jsonRespo = NetUtils.downloadText( url );
						  } catch (Exception ex){
								  // a failed download leaves the reply empty
						  }
						  return jsonRespo;
				 }
				 @Override
				 public void onPostExecute(String result) {
							super.onPostExecute( result );

							if (CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this) != null)
									CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).dismiss();

							// Removing all square brackets lets a reply wrapped as a one-element
							// JSON array parse as a single object.
							result = result.replace("[", "").replace("]", "");

						try {
								JSONObject reply = new JSONObject(result);
								String perStatus = reply.getString("perStatus");

								// 00000 shows the found dialog and stores the IC number, name,
								// birth date and email from the reply. 00100 shows the not-found
								// dialog, and any other status shows nothing.
								if (perStatus.equals("00000")) {
										showPhoneStatusDialog(perStatus);
										setIcNo(CreatePhoneNew2.this, reply.getString("icno"));
										setSessionName(CreatePhoneNew2.this, reply.getString("name"));
										setSessionBirthDate(CreatePhoneNew2.this, reply.getString("birtdDate"));
										setSessionEmail(CreatePhoneNew2.this, reply.getString("email"));
								}else if (perStatus.equals("00100")) {
										showPhoneStatusDialog(perStatus);
								}

						} catch (JSONException e) {
								e.printStackTrace();
						}
				 }
				 @Override
				 public void onPreExecute() {
						setProgressDialog(CreatePhoneNew2.this, new ProgressDialog( CreatePhoneNew2.this, R.style.MyTheme));
						CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).setCancelable(false);
						CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).setIndeterminate(true);
						CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).show();
				 }
		  }.execute();
}

/**
 * The request is built from obuPhone without its first character, the stored passcode and the flag
 * I.
 */
public final void verifyPin(String pPass) {
		  new AsyncTask<Void, Void, String>() {
				@Override
				public String doInBackground(Void... params) {

						String jsonRespo = NetUtils.queryUserId(obuPhone.substring(1),getPasscode(CreatePhoneNew2.this),"I");

						return jsonRespo;
				}

				@Override
				public void onPostExecute(String result) {

						if (CreatePhoneNew2.this.progressDialog != null)
								CreatePhoneNew2.this.progressDialog.dismiss();

						String message = "";

						// A null reply means the host failed and shows a long toast. A reply
						// without perStatus yields an empty status that matches no branch but is
						// still stored.
						if (result != null){
								result = result.replace("[", "").replace("]", "");

								try {
										JSONObject json = new JSONObject(result);
										String perStatus = "";
										if (json.has("perStatus")) {
												perStatus = json.getString("perStatus");
										}
										System.out.println("  perstatus --->   " + perStatus);
										// The status is stored before branching, so
										// savePhoneAndContinue later sees whichever status came
										// back, including 00500.
										setPinStatus(CreatePhoneNew2.this, perStatus);

										// 00000 hides the reset button and shows buttonLayout.
										// 00100 shows buttonLayout but keeps reset. 00500 opens
										// the invalid-PIN dialog.
										if (perStatus.equals("00000")) {
												TextView btnResetX = (TextView) findViewById(R.id.btnReset2);
												btnResetX.setVisibility(View.GONE);
												buttonLayout.setVisibility(View.VISIBLE);


									  }else if (perStatus.equals("00100")) {
										  buttonLayout.setVisibility(View.VISIBLE);

									  } else if (perStatus.equals("00500")){
										  showInvalidPinDialog();
									  }
								  } catch (JSONException e ){
									  e.printStackTrace();
								  }
						  } else{
								message = getResources().getString(R.string.hostfail);
								Toast.makeText(CreatePhoneNew2.this, message, Toast.LENGTH_LONG ).show();
						  }

				  }
				  @Override
				  public void onPreExecute() {
						  // The field is assigned directly here, while the other requests go
						  // through setProgressDialog; all of them share the same progressDialog
						  // field.
						  CreatePhoneNew2.this.progressDialog = new ProgressDialog( CreatePhoneNew2.this, R.style.MyTheme);
						  CreatePhoneNew2.this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						  CreatePhoneNew2.this.progressDialog.setCancelable(false);
						  CreatePhoneNew2.this.progressDialog.setIndeterminate(true);
						  CreatePhoneNew2.this.progressDialog.show();
				  }
		  }.execute();
}

	 /**
	  * Status 00000 reports the number as found. Any other status reports it as not found and
	  * changes the PIN prompt. OK reveals both PIN rows, hides the OK button and locks the phone
	  * field, moving input to pin1.
	  */
	 public void showPhoneStatusDialog(String perStatus){
			 final Dialog dialog = new Dialog(this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setContentView(R.layout.custom_dialog_notes);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 dialog.setCancelable(false);

			 TextView alertBanner = (TextView) dialog.findViewById(R.id.alertBanner);
			 TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
			 TextView headerLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
			 headerLabel2.setVisibility(View.GONE);
			 alertBanner.setText(getString(R.string.alertMsg));
			 if (perStatus.equals("00000")) {
				 headerLabel.setText(getString(R.string.phoneFoundNew));
			 }
			 else
				{
					headerLabel.setText(getString(R.string.phoneNotFound));
					passcodeLabel.setText(getResources().getString(R.string.enterPINNew));
				}
			 headerLabel.setTextSize( 15 );

			 // if yes button is clicked, close the custom dialog
			 TextView noteOk = (TextView) dialog.findViewById(R.id.save);
			 noteOk.setText(getString(R.string.ok));

			 TextView notnow = (TextView) dialog.findViewById(R.id.cancel);
			 notnow.setVisibility(View.GONE);

			 dialog.show();

			 noteOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 passcodeLayout.setVisibility(View.VISIBLE);
						 cPasscodeLayout.setVisibility(View.VISIBLE);
						 okButton.setVisibility(View.GONE);
						 phoneNumberField.setEnabled(false);

						 PinView pin1 = (PinView) findViewById(R.id.firstPinView);
						 pin1.requestFocus();

						 showKeyboardFor(phoneNumberField, CreatePhoneNew2.this);


						 dialog.dismiss();

					}
			 });
	 }

	 /**
	  * Try again clears both PinViews and disables pin2, so entry restarts at pin1. The second
	  * button requests the PIN by email instead.
	  */
	 public void showInvalidPinDialog(){
			 final Dialog dialog = new Dialog(this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setContentView(R.layout.custom_dialog_notes);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 dialog.setCancelable(false);

			 TextView alertBanner = (TextView) dialog.findViewById(R.id.alertBanner);
			 TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
			 TextView headerLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
			 headerLabel2.setVisibility(View.GONE);
			 alertBanner.setText(getString(R.string.alertMsg));
			 headerLabel.setText(getString(R.string.invalidPIN));
			 headerLabel.setTextSize( 15 );

			 // if yes button is clicked, close the custom dialog
			 TextView noteOk = (TextView) dialog.findViewById(R.id.save);
			 noteOk.setText(getString(R.string.tryAgain));
			 noteOk.setTextSize( 13 );

			 TextView notnow = (TextView) dialog.findViewById(R.id.cancel);
			 notnow.setText(getString(R.string.forgotPwd));
			 notnow.setTextSize( 13 );

			 dialog.show();

			 noteOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						 passcodeLayout.setVisibility(View.VISIBLE);
						 cPasscodeLayout.setVisibility(View.VISIBLE);
						 PinView pin1 = (PinView) findViewById(R.id.firstPinView);
						 PinView pin2 = (PinView) findViewById(R.id.secondPinView);
						 clearPinViews(pin1,pin2);
						 pin1.requestFocus();
						 pin2.setEnabled(false);

						 showKeyboardFor(phoneNumberField, CreatePhoneNew2.this);
						 dialog.dismiss();

					}
			 });

		   notnow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							sendPinByEmail();
							dialog.dismiss();
					}
			 });

	 }

	 /**
	  * Confirming clears the field, so the number must be typed a second time rather than
	  * resubmitted unchanged.
	  */
	 public void showEnterAgainDialog(){
			 final Dialog dialog = new Dialog(this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setContentView(R.layout.custom_dialog_notes);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 dialog.setCancelable(false);

			 TextView alertBanner = (TextView) dialog.findViewById(R.id.alertBanner);
			 TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
			 TextView headerLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
			 headerLabel2.setVisibility(View.GONE);
			 alertBanner.setText(getString(R.string.alertMsg));
			 headerLabel.setText(getString(R.string.askToEnterAgain));

			 // if yes button is clicked, close the custom dialog
			 TextView noteOk = (TextView) dialog.findViewById(R.id.save);
			 noteOk.setText(getString(R.string.ok));

			 TextView notnow = (TextView) dialog.findViewById(R.id.cancel);
			 notnow.setVisibility(View.GONE);

			 dialog.show();

			 noteOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							phoneNumberField.setText("");
							phoneNumberField.requestFocus();

							showKeyboardFor(phoneNumberField, CreatePhoneNew2.this);

							dialog.dismiss();

					}
			 });
	 }

	 /**
	  * Asks the server for a PIN email for obuPhone without its first character. perStatus 00000
	  * toasts success and any other parsed status toasts failure; an empty or unparsable reply
	  * only logs the exception.
	  */
	 public void sendPinByEmail(){
		  new AsyncTask<Void, Void, String>( ){
		 	 @Override
			 public String doInBackground( Void... params ){
				 String jsonRespo = "";
			 try {
			 	 jsonRespo = NetUtils.getMailLink(obuPhone.substring(1),"PIN");
			 } catch (Exception ex) {
			 	// a failed request leaves the reply empty
			 }
				return jsonRespo;
		 	}
		 	@Override
				 public void onPostExecute( String result){
				super.onPostExecute( result );

				if (progressDialog != null)
					progressDialog.dismiss();

				String status = "";

				result = result.replace("[", "").replace("]", "");

				System.out.println("  result --->   " + result);

				try {
					JSONObject jsonObject = new JSONObject( result );
					status = jsonObject.getString("perStatus");
					if ( status.equals("00000") ){
						Toast.makeText(CreatePhoneNew2.this, getResources().getString(R.string.emailCheck), Toast.LENGTH_LONG ).show();
					}
					else {
						Toast.makeText( CreatePhoneNew2.this, getResources( ).getString( R.string.emailFail ), Toast.LENGTH_LONG ).show();
					}
				} catch ( JSONException e ){
					e.printStackTrace();
				}
			 }

			 @Override
		 	 public void onPreExecute() {
				setProgressDialog(CreatePhoneNew2.this, new ProgressDialog( CreatePhoneNew2.this, R.style.MyTheme));
				getProgressDialog(CreatePhoneNew2.this).getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).setCancelable(false);
				CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).setIndeterminate(true);
				CreatePhoneNew2.getProgressDialog(CreatePhoneNew2.this).show();
			 	}
		 }.execute();
	}

	 /**
	  * Setters for the lookup fields, each returning the value it stored.
	  */
	 public static String setSessionName(CreatePhoneNew2 createPhoneNew2, String strContent){
			  createPhoneNew2.sessionName = strContent;
			  return strContent;
	 }
	 public static String setSessionBirthDate(CreatePhoneNew2 createPhoneNew2, String strContent){
			  createPhoneNew2.sessionBirthDate = strContent;
			  return strContent;
	 }
	 public static String setSessionEmail(CreatePhoneNew2 createPhoneNew2, String strContent){
			  createPhoneNew2.sessionEmail = strContent;
			  return strContent;
	 }

	 /**
	  * Returns the dial prefix plus the number, or an empty string when a check fails or a leading
	  * zero was just removed. Checks run in order: prefix length, 8 to 11 characters, non-empty,
	  * no special characters per NetUtils.countSpecialChars, then not all zeros.
	  */
	 public final String getFullPhoneNumber(){
		  String phoneNumberNew = "";

		  boolean errorFree = false;
		  // Unlike savePhoneAndContinue, this does not trim the prefix.
		  countryCode = countryCodeView.getText().toString();
		  int countryNameLength = countryCode.length();
		  if (countryNameLength < 3) {
				  String errorMessage = getString(R.string.phoneCountry);
				  showMessage(errorMessage);
				  errorFree = false;
		  } else {
				  errorFree = true;
		  }

		  if (errorFree) {
				  phoneNumber = phoneNumberField.getText().toString().trim();
				  int phoneNumLength = phoneNumber.length();

				  if (phoneNumLength < 8 || phoneNumLength > 11) {
						  String errorMessage = getString(R.string.invalidPhoneNo);
						  showMessage(errorMessage);
						  phoneNumberField.requestFocus();
						  phoneNumberField.setSelection(phoneNumberField.getText().length());
						  errorFree = false;
				  }
		  }
		  if (errorFree) {

				  errorFree = isNotEmpty(phoneNumber);
				  if (!errorFree) {
						  String mandatory = getString(R.string.mandatory);
						  String errorMessage = getString(R.string.phoneNo);
						  showMessage(errorMessage + " " + mandatory);
						  phoneNumberField.requestFocus();
				  } else {
						  int specialCharStatus = NetUtils.countSpecialChars(phoneNumber);
						  if (specialCharStatus > 0) {
								  String invalidRespo = getResources().getString(R.string.specialCharNo2);
								  Toast.makeText(CreatePhoneNew2.this, invalidRespo, Toast.LENGTH_LONG).show();
								  phoneNumberField.requestFocus();
								  errorFree = false;
						  }
				  }
		  }

		  if (errorFree) {
				  // Removing every 0 detects all-zero input: 00000000 leaves an empty string and
				  // is rejected.
				  String value = phoneNumber.replaceAll("0", "").trim();
				  if (value.equals("")) {
						  errorFree = false;
						  String invalidRespo = getResources().getString(R.string.invalidPhoneNo);
						  Toast.makeText(CreatePhoneNew2.this, invalidRespo, Toast.LENGTH_LONG).show();
				  } else {
						  errorFree = isNotEmpty(phoneNumber);
						  if (!errorFree) {
								  phoneNumberField.setText("");
								  String mandatory = getString(R.string.mandatory);
								  String errorMessage = getString(R.string.phoneNo);
								  showMessage(errorMessage + " " + mandatory);
						  } else {
								  // The trimmed number is written back, so the field shows exactly
								  // what was validated.
								  phoneNumberField.setText(phoneNumber);
						  }
				  }
		  }
		  if (errorFree) {
				  // Example: 0123456789 becomes 123456789 in the field and the call returns empty,
				  // so OK must be tapped again, which then yields +60123456789. Stripping can
				  // shorten an 8-character entry to 7, which fails the length check on the next
				  // tap.
				  String phoneNumberFirst = Character.toString(phoneNumber.charAt(0));
				  if (phoneNumberFirst.equals("0")) {
						  // A leading zero is stripped and shown; the number is not returned this time
						  phoneNumber = phoneNumber.substring(1, phoneNumber.length());
						  phoneNumberField.requestFocus();
						  phoneNumberField.setText(phoneNumber);
						  phoneNumberNew = "";
				  } else {
						  phoneNumberNew = countryCode + phoneNumber;
				  }
		  } else {
				  phoneNumberNew = "";
		  }

		  return phoneNumberNew;
	 }
	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			  switch (requestCode) {
					  case 202:
							  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
									  startCountdown();
							  }
							  else{
									  Toast.makeText(this, "Location service Permission denied", Toast.LENGTH_SHORT).show();
							  }
							  break;
					  case 210:
							  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							  }
							  else{
									  Toast.makeText(this, "read sms Permission denied", Toast.LENGTH_SHORT).show();
							  }
							  break;
			  }
	 }

	 /**
	  * Passcode accessors used by the PinView watchers. The watchers only set values of exactly 8
	  * characters.
	  */
	 public static String setPasscode(CreatePhoneNew2 createPhoneNew2, String strContent){
			  createPhoneNew2.passcode = strContent;
			  return strContent;
	 }

	 public static String getPasscode(CreatePhoneNew2 createPhoneNew2){
			  return createPhoneNew2.passcode;
	 }

	 public static String setConfirmPasscode(CreatePhoneNew2 createPhoneNew2, String strContent){
			  createPhoneNew2.cPasscode = strContent;
			  return strContent;
	 }

	 public static String getConfirmPasscode(CreatePhoneNew2 createPhoneNew2){
			  return createPhoneNew2.cPasscode;
	 }

	 public static TextView getResendLabel(CreatePhoneNew2 createPhoneNew2) {
			  return createPhoneNew2.resendLabel;
	 }

	 public static String getCountryCode(CreatePhoneNew2 createPhoneNew2) {
			  return createPhoneNew2.countryCode;
	 }

	 public static String setIcNo(CreatePhoneNew2 createPhoneNew2,String strContent){
			 createPhoneNew2.sessionICNo = strContent;
			 return strContent;
	 }

	 /**
	  * Written only by verifyPin's reply handler.
	  */
	 public static String setPinStatus (CreatePhoneNew2 createPhoneNew2, String strContent){
			  createPhoneNew2.pinStatus = strContent;
			  return strContent;
	 }

	 public static LinearLayout getButtonLayout(CreatePhoneNew2 createPhoneNew2){
			  return createPhoneNew2.buttonLayout;
	 }

	 public static LinearLayout getPasscodeLayout(CreatePhoneNew2 createPhoneNew2){
			  return createPhoneNew2.passcodeLayout;
	 }

	 /**
	  * Static forwarders let callers holding an instance reference trigger validation, lookup, PIN
	  * reset, PIN check and save.
	  */
	 public static String getFullPhoneNumber(CreatePhoneNew2 createPhoneNew2){
			  return  createPhoneNew2.getFullPhoneNumber();
	 }
	 public static LinearLayout getConfirmPasscodeLayout(CreatePhoneNew2 createPhoneNew2){
			 return  createPhoneNew2.cPasscodeLayout;
	 }

	 public static TextView getOkButton (CreatePhoneNew2 createPhoneNew2){
			 return  createPhoneNew2.okButton;
	 }

	 public static void fetchPhoneDetailsFor(CreatePhoneNew2 createPhoneNew2, String obuPhone){
			 createPhoneNew2.fetchPhoneDetails(obuPhone);
	 }

	 public static void resetPinViewsFor(CreatePhoneNew2 createPhoneNew2, PinView pin1, PinView pin2){
			 createPhoneNew2.clearPinViews(pin1, pin2);
	 }
	 /**
	  * The string argument is passed on to verifyPin; the pin2 watcher passes I.
	  */
	 public static void submitPinCheck (CreatePhoneNew2 createPhoneNew2, String s){
			 createPhoneNew2.verifyPin(s);
	 }

	 public static void triggerSavePhone (CreatePhoneNew2 createPhoneNew2){
			 createPhoneNew2.savePhoneAndContinue();
	 	}
	 public static boolean isNewUser (CreatePhoneNew2 createPhoneNew2){
	 	 return createPhoneNew2.newUser;
	 	}

}
