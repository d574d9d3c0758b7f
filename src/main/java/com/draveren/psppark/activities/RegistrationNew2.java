/*
 * Registration screen that collects a name, ID type and number, birth date and email for the phone
 * number passed in the launching intent, prefilling and locking any field whose session value is
 * supplied. Save runs validateInput and then checkRegistrationStatus, which asks the server about
 * the phone number, compares its ID and birth date with the typed ones, and switches the visible
 * button layout while setting regStatus and nextAction. The second save button validates again and
 * calls startRegistration, whose reply goes to handleUpdateResult to update the local database and
 * possibly call checkUserPin. Next either runs runPromoCheck, whose XML reply picks the next
 * screen, or copies the server's vehicle list into the local database through registerVehicles and
 * opens login. The tasks share the activity's public fields, so validateInput must fill fullName,
 * identityNo, birthDate and email before any registration call reads them.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.core.BottomPopup;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;
import app.parkin.ParkinService;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every piece of form and server state lives in public fields of this Activity; the network calls
 * are local AsyncTask classes whose onPreExecute and onPostExecute run on the UI thread and write
 * results back into these fields.
 */
public class RegistrationNew2 extends Activity{
	/**
	 * The buttons are plain TextViews made clickable through the listeners set in onCreate.
	 */
	public TextView nextButton,saveButton,saveButton2,cancelButton,messageView;
	public EditText nameField,identityField,dayField,monthField,yearField,emailField;
	public TextView nameLabel,birthDateLabel,emailLabel,phoneLabel;
	public ParkingDatabase dbHelper;
	/**
	 * The four session values come from intent extras; each non-empty one prefills its field and
	 * disables it, so the user can only fill in what the caller did not supply.
	 */
	public String sessionIcNo = null;
	public String sessionName = null;
    public String sessionBirthDate = null;
    public String sessionEmail = null;
	/**
	 * placeholderCode is sent to registerUser and stored by updateDriverRegistration; nextAction
	 * stays "N" until a matching status check sets "Y"; saveMode becomes "update" only when
	 * getCurrentMajlis returns rows; perStatus is shared by checkRegistrationStatus and
	 * handleXmlResponse.
	 */
	public String phoneNo,password,perStatus,pinStatus,regStatus,placeholderCode="99999",nextAction="N",saveMode="",serverUrl;
	/**
	 * validateInput fills fullName, identityNo, birthDate and email, and the registration tasks
	 * read them later; idType is set by the spinner listener and is empty while the first spinner
	 * entry is selected.
	 */
	public String fullName,identityNo,inputText,birthDate,email,formattedBirthDate,idType;
	
	/**
	 * One dialog field is shared by all tasks; each onPreExecute replaces it, so a dismiss acts on
	 * whichever dialog was created last.
	 */
	public ProgressDialog progressDialog;
	public String[] idTypes;
	
	/**
	 * buttonLayout is the only one shown at start; checkRegistrationStatus swaps in
	 * secondButtonLayout, and a successful registration swaps that for thirdButtonLayout.
	 */
	public LinearLayout buttonLayout,secondButtonLayout,thirdButtonLayout;
	
	public static final String logTag = RegistrationNew2.class.getSimpleName();
	public static String getLogTag() {
		return logTag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_new2);
		
		// Status bar colouring exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.StatusBar));
        }
		
		Bundle extras = getIntent().getExtras();
		pinStatus = extras.getString("pinStatus");
		phoneNo = extras.getString("obuPhone");
		password = extras.getString("passwd");
		
		sessionIcNo = extras.getString("sessionICNo");
        sessionName = extras.getString("sessionName");
        sessionBirthDate = extras.getString("sessionBirthDate");
        sessionEmail = extras.getString("sessionEmail");
        
        // Only the first button row is visible at start; the later rows appear as the server
        // replies move the flow forward.
        buttonLayout = (LinearLayout)findViewById(R.id.layoutButton);
        secondButtonLayout = (LinearLayout)findViewById(R.id.layoutButton2);
        secondButtonLayout.setVisibility(View.GONE);
        
        thirdButtonLayout = (LinearLayout)findViewById(R.id.layoutButton3);
        thirdButtonLayout.setVisibility(View.GONE);
        
        nameLabel = (TextView)findViewById(R.id.namaPlabel);
      	nameField = (EditText)findViewById(R.id.namaP);
      	
        // A supplied name is shown greyed and disabled so it is sent unchanged.
        if (sessionName != null && !sessionName.isEmpty()) {
            nameField.setText(sessionName);
            nameField.setEnabled(false);
            nameField.setTextColor(getResources().getColor(R.color.Gray));
        }
        
        final Spinner spin = (Spinner) findViewById(R.id.spinnerId);
      	
      	final Spinner spinnerId = (Spinner)findViewById(R.id.spinnerId);
      	// The ID type labels come from a resource array; the listener below treats position 0 as
      	// the placeholder entry and position 1 as the 12-character type.
      	idTypes = getResources().getStringArray(R.array.id_arrays);
      	final ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this,R.layout.spinner_item,idTypes);
      	spinnerArrayAdapter2.setDropDownViewResource(R.layout.spinner_item);
      	spinnerId.setAdapter(spinnerArrayAdapter2);
      	
      	// Choosing an entry sets idType, caps the identity field's length (12 for position 1, 20
      	// for the others) and sets its hint to the "enter" string plus the type label; choosing
      	// position 0 clears idType.
      	spinnerId.setOnItemSelectedListener(new OnItemSelectedListener() {
      		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

      			if (position != 0) {
      				idType = parent.getItemAtPosition(position).toString();

      				// Both label texts are checked because the placeholder label depends on the
      				// app's language.
      				if (idType.equals("Select ID type") || idType.equals("Pilih Jenis ID")) {
      					identityField.setEnabled(false);
      				} else {

      					if (position == 1){
      						identityField.setFilters(new InputFilter[] {
      								new InputFilter.LengthFilter(12) });
      					}else{
      						identityField.setFilters(new InputFilter[] {
      								new InputFilter.LengthFilter(20) });
      					}

      					String enter = getString(R.string.enter);
      					// With a session ID the prefilled number is kept untouched; otherwise the
      					// field is enabled and cleared so switching type discards a number typed
      					// for the previous type.
      					if (sessionIcNo != null && !sessionIcNo.isEmpty()) {

      					}else{

      						identityField.setEnabled(true);

      						if(identityField.getText() != null || identityField.getText().toString().isEmpty()){
      							identityField.getText().clear();
      						}
      					}
      					identityField.setHint(enter + " " + idType);
      				}

      			} else {
      				idType = "";
      			}

      			// With a session ID the spinner is greyed and locked after its first selection;
      			// the try block keeps a missing child view from breaking the callback.
      			if (sessionIcNo != null && !sessionIcNo.isEmpty()) {
      				try {
      					((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.Gray));
      					spinnerId.setEnabled(false);
      				} catch (Exception e) { e.printStackTrace(); }
      			}

      		}

      		public void onNothingSelected(AdapterView<?> parent) {
      			identityField.setEnabled(false);
      		}
      	});
      	
      	// The ID type follows the length of the session ID: a 12-character value selects position
      	// 1, any other length, for example 9, selects position 2.
      	if (sessionIcNo != null && !sessionIcNo.isEmpty()) {
      		if (sessionIcNo.length() == 12) {
                spinnerId.setSelection(1);
            }else{
            	spinnerId.setSelection(2);
            }
        }
      	
      	birthDateLabel = (TextView)findViewById(R.id.birthdatelabel);
        dayField = (EditText) findViewById(R.id.birthdate);
        monthField = (EditText) findViewById(R.id.birthdate2);
        yearField = (EditText) findViewById(R.id.birthdate3);
        
        // The session birth date is split on "-" as year-month-day, so "1990-05-07" fills day
        // "07", month "05" and year "1990"; it needs at least three parts.
        if (sessionBirthDate != null && !sessionBirthDate.isEmpty()) {
            final String[] bdParts = sessionBirthDate.split("-");
            dayField.setText(bdParts[2]);
            monthField.setText(bdParts[1]);
            yearField.setText(bdParts[0]);
            dayField.setEnabled(false);
            monthField.setEnabled(false);
            yearField.setEnabled(false);
            dayField.setTextColor(getResources().getColor(R.color.Gray));
            monthField.setTextColor(getResources().getColor(R.color.Gray));
            yearField.setTextColor(getResources().getColor(R.color.Gray));
        }
      	
      	identityField = (EditText)findViewById(R.id.identityNo);
      	
      	if (sessionIcNo != null && !sessionIcNo.isEmpty()) {
      		identityField.setText(sessionIcNo);
      		identityField.setEnabled(false);
      		identityField.setTextColor(getResources().getColor(R.color.Gray));
      	}
      	
      	emailLabel = (TextView)findViewById(R.id.emaillabel);
      	emailField = (EditText) findViewById(R.id.email);
      	
      	if (sessionEmail != null && !sessionEmail.isEmpty()) {
      		emailField.setText(sessionEmail);
      		emailField.setEnabled(false);
      		emailField.setTextColor(getResources().getColor(R.color.Gray));
      	}
        
        messageView  = (TextView) findViewById(R.id.messages);
        
        // The database is opened only to ask whether getCurrentMajlis has rows; a non-empty cursor
        // sets saveMode to "update", which handleUpdateResult needs before it writes the local
        // record.
        ParkingDatabase db = new ParkingDatabase(this);
	    try {
		   db.openDatabase();
	    } catch (IOException ioe) {
	        // A database that cannot be opened is rethrown as an Error, so the screen cannot start
	        // without it.
	        throw new Error("Unable to open readwrite db");
	    }
	    Cursor majlisCursor = db.getCurrentMajlis(); 
	    if (majlisCursor.getCount() > 0)
	    {
	    	saveMode="update";
	    }
	    majlisCursor.close();
	    db.close();
        
        phoneLabel = (TextView)findViewById(R.id.PhoneNoKP);
        phoneLabel.setText(phoneNo);
        
        LinearLayout buttonArea  = (LinearLayout) findViewById(R.id.layoutTop);
        
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
        // dateFormat must exist before checkRegistrationStatus runs, since that task uses it to
        // reformat the server's birth date.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        saveButton = (TextView) findViewById(R.id.buttonSave);
        saveButton2 = (TextView) findViewById(R.id.buttonSave2);
        cancelButton = (TextView) findViewById(R.id.buttonCancel);
        nextButton = (TextView) findViewById(R.id.buttonNext);
        
        // When the identity field loses focus, a MyKad number must be digits only and exactly 12
        // long, and a passport number letters and digits only and at least 3 long; a failing value
        // gets an error message on the field.
        identityField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // when EditText loses focus
                if (!hasFocus) {
                	// The selected label is compared case-insensitively, so these checks depend on
                	// the spinner labels in the resource array.
                	if (spinnerId.getSelectedItem().toString().equalsIgnoreCase("MyKad"))
                	{
                		if(!identityField.getText().toString().matches("^[0-9]+$"))
                        {
                        	identityField.setError(getResources().getString(R.string.inValidlNokp));
                            saveButton.setEnabled(false);
                        }
                        else
                        {
                            if (identityField.getText().length() != 12)
                            {
                                identityField.hasFocus();
                                identityField.setError(getResources().getString(R.string.inValidlNokp));
                                saveButton.setEnabled(false);
                            }  
                        } 
                	}else if (spinnerId.getSelectedItem().toString().equalsIgnoreCase("Passport No"))
                	{
	                	if(!identityField.getText().toString().matches("^[a-zA-Z0-9]*$") || identityField.getText().toString().length() <3)
	                    {
	                        identityField.hasFocus();
	                        identityField.setError(getResources().getString(R.string.inValidlPassport));
	                        saveButton.setEnabled(false);
	                    }
	                   
                	}
                                     
                	saveButton.setEnabled(true);
                	
                }
            }
        });
        
        // Once the day field holds two characters, focus jumps to the month field, so a date can
        // be typed in one run.
        dayField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int count = s.length();
                if(count == 2){
                	monthField.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        // The month field passes focus to the year field in the same way after two characters.
        monthField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int count = s.length();
                if(count == 2){
                	yearField.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        // Cancel only finishes this screen, while the back key in onKeyDown opens MainActivity
        // first.
        cancelButton.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View arg0) {
				finish();
			}
        	
        });
        
        // With nextAction "N" Next runs the promo check; after a matching status check ("Y") it
        // starts the vehicle download and opens login at once, without waiting for that download
        // to finish.
        nextButton.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View arg0) {
				System.out.println(" buttonNext -------> press");
				if (nextAction.equals("N")){
	        		runPromoCheck();
	        	}else{
	        		registerVehicles();
	        		Intent i = new Intent(RegistrationNew2.this, LoginActivity.class);
          			i.putExtra("signStatus", "");
	                startActivity(i);
	                finish();
	        	}
			}
        	
        });
        
        // The server status check runs only when validateInput returns "00", so the fields it
        // compares against are already filled.
        saveButton.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View arg0) {
				
				String res = validateInput();
	        	if (res.equals("00"))
	        	{
	        		checkRegistrationStatus();
	        	}
			}
        	
        });
        
        // The name is URL-encoded as UTF-8 before registration; every Java platform must support
        // UTF-8, so the empty catch is not expected to run.
        saveButton2.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View arg0) {
				
				String res = validateInput();
	        	if (res.equals("00"))
	        	{
	        		String encodedName = "";
	        		try {
	        			encodedName = URLEncoder.encode(fullName, "UTF-8");
	        		} catch (UnsupportedEncodingException e) { }
	        		startRegistration(encodedName);
	        	}
			}
        	
        });
        
	}
	 public static boolean isValidEmail(String email) {
	        return !email.contains(" ") && email.matches(".+@.+\\.[a-z]+");
	    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * Queries the user record in the background with the phone number minus its first character,
	 * the password and the given type, then stores the reply's perStatus in pinStatus.
	 */
	public final void checkUserPin(final String type) {

        class CheckUserPinTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(RegistrationNew2.this,R.style.MyTheme);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (result != null) {
                	// Removing the brackets turns a one-element JSON array reply into the text of
                	// its single object, so JSONObject can parse it.
                	result = result.replace("[", "").replace("]", "");
                	System.out.println("  callUserPinWS result --->   "+result);
                	
                	JSONObject json;
                    String perStatus = "";
                    
                    try {
            			json = new JSONObject(result);
            			if(json.has("perStatus")){
            				perStatus = json.getString("perStatus");
            			}
            			System.out.println("  perstatus --->   "+perStatus);
            			// pinStatus takes the parsed value, or "" when the reply has no perStatus
            			// key; a parse failure leaves pinStatus unchanged.
            			pinStatus = perStatus;

            		} catch (JSONException e1) {
            			e1.printStackTrace();
            		}
                    
                    if (perStatus.equals("00000"))
                    {
                    	
                    }else if (perStatus.equals("00100"))
                    {
                    	
                    }
            		
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                
                String result = NetUtils.queryUserId(phoneNo.substring(1),password,type);
                
                return result;
            }
        }

        CheckUserPinTask ul = new CheckUserPinTask();
        ul.execute();
    }
	
	/**
	 * Registers the user with the values validateInput filled in and the regStatus chosen by
	 * checkRegistrationStatus, so both must have run first; serverUrl is stored in the field that
	 * the background call reads.
	 */
	public final void startRegistration(String encodedName) {

        AppState appState = AppState.getInstance();
        serverUrl = appState.getServerUrl();
        
        String title = getBaseContext().getString(R.string.progresMsg);
        String message = getBaseContext().getString(R.string.progresMsg2);
        
        class RegistrationTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(RegistrationNew2.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                
                if(progressDialog!=null)
                	progressDialog.dismiss();
                
                // The reply, or null, goes to handleUpdateResult, which updates the local record
                // and the screen.
                handleUpdateResult(result);

            }

            @Override
            protected String doInBackground(Void... params) {
                
            	String result = ParkinService.registerUser(phoneNo, identityNo, encodedName, birthDate, email, serverUrl, regStatus,placeholderCode);
                
                return result;
            }
        }

        RegistrationTask ul = new RegistrationTask();
        ul.execute();
	}
	
	public SimpleDateFormat dateFormat;
	/**
	 * Fetches the server's record for the phone number, minus its first character, and compares
	 * its ID and birth date with the form to decide between new registration, re-registration, a
	 * mismatch dialog or an exit dialog.
	 */
	public final void checkRegistrationStatus() {
		
		String serverUrl = AppState.getInstance().getServerUrl();
        final String url = serverUrl + "/ParkinAddOn/parkin/rest/getParticularNew?phoneNo=" + phoneNo.substring(1);
        
        class RegistrationStatusTask extends AsyncTask<Void, Void, String> {
            private String result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(RegistrationNew2.this,R.style.MyTheme);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
              
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // A null reply and the text "5000" both take the host failure branch at the end.
                if (result != null && !result.equals("5000")) {
                	result = result.replace("[", "").replace("]", "");
                	System.out.println("  result --->   "+result);
                	
                	JSONObject json;
                    String icno = "";
                    String serverBirthDate = "";
                    perStatus = "";
                    
                    try {
            			json = new JSONObject(result);
            			// Keys are read in order, and getString throws on a missing key, so a
            			// missing key leaves it and every later value empty; an empty perStatus
            			// ends in the final else branch.
            			perStatus = json.getString("perStatus");
            			icno = json.getString("icno");
            			serverBirthDate = json.getString("birtdDate");
            		} catch (JSONException e1) {
            			e1.printStackTrace();
            		}
                    
                    // For status "00000" the ID is compared first and the birth date second; only
                    // when both match does regStatus become "2", the second button row appear and
                    // nextAction turn "Y", so Next goes on to the vehicle download.
                    if (perStatus.equals("00000"))
                    {
                    	regStatus = "1";
                    	
                    	try {
                    	    // Parsing and reformatting normalises the server date, so "1990-5-7"
                    	    // becomes "1990-05-07" before it is compared with the typed birthDate;
                    	    // if parsing fails, formattedBirthDate keeps its earlier value.
                    	    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(serverBirthDate);
                    	    formattedBirthDate = dateFormat.format(date);
                    	   
                    	} catch (ParseException e) {
                    	    
                    	    e.printStackTrace();
                    	}
                    	
                    	if (!identityNo.equals(icno))
                    	{
                    		showMismatchDialog("ID");
                    	}else
                    	{
                    		if (!birthDate.equals(formattedBirthDate))
                        	{
                        		showMismatchDialog("BD");
                        	}else
                        	{
                        		regStatus = "2";
                        		secondButtonLayout.setVisibility(View.VISIBLE);
                        		buttonLayout.setVisibility(View.GONE);
                        		messageView.setText(getString(R.string.reregistration));
                        		nextAction ="Y";
                        	}
                    		
                    	}
                    	
                    }else if (perStatus.equals("00100"))
                    {
                    	regStatus = "0";
                    	messageView.setText(getString(R.string.newregistration));
                    	secondButtonLayout.setVisibility(View.VISIBLE);
                		buttonLayout.setVisibility(View.GONE);
                    }else if (perStatus.equals("00500"))
                    {
                    	nameLabel.setEnabled(false);
                 		emailLabel.setEnabled(false);
                 		birthDateLabel.setEnabled(false);
                 		
                    	String res = getResources().getString(R.string.regPartStatus);
                    	String resultDesc = getResources().getString(R.string.contactAdmin);
                    	showExitDialog(RegistrationNew2.this,resultDesc);
                    }else
                    {
                    	nameLabel.setEnabled(false);
                 		emailLabel.setEnabled(false);
                 		birthDateLabel.setEnabled(false);
                 		
                    	String res = getResources().getString(R.string.fail);
                    	String resultDesc = getResources().getString(R.string.smsrespmsg04);
                    	showExitDialog(RegistrationNew2.this,resultDesc);
                    }
            		
                }else
                {
                	nameLabel.setEnabled(false);
             		emailLabel.setEnabled(false);
             		birthDateLabel.setEnabled(false);
                	
                	String res = getResources().getString(R.string.hostconn);
                	String resultDesc = getResources().getString(R.string.hostfail);
                	showExitDialog(RegistrationNew2.this,resultDesc);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
            	
            	try {
    				// Any exception maps to null, so a network failure takes the host failure
    				// branch in onPostExecute.
    				result = NetUtils.downloadText(url);
    			} catch (Exception e) {
    				result = null;
    			}
            	
            	return result ;
            }
        }

        RegistrationStatusTask al = new RegistrationStatusTask();
        al.execute();
	}
	
	/**
	 * Downloads the vehicles registered to the full phone number and inserts each plate that is
	 * not yet in the local database.
	 */
	public final void registerVehicles() {
		
		String serverUrl = AppState.getInstance().getServerUrl();
        final String url = serverUrl + "/ParkinProject/parkin/rest/getRegisterVehicle?obuPhone=" + phoneNo;
		
        class VehicleListTask extends AsyncTask<Void, Void, String> {
            private String result = "";

           
            @Override
            protected String doInBackground(Void... params) {
                
            	  // A failed download leaves result as "", which the JSON parsing below rejects
            	  // and the catch absorbs, so nothing is inserted.
            	  try {
  					result = NetUtils.downloadText(url);
  				} catch (Exception e) {
  					
  				}
            	 
            	return result ;
            }

            @Override
            protected void onPostExecute(String jsonString) {
            	super.onPostExecute(jsonString);

                // Wraps the top-level array in an object under the key "data" so JSONObject can
                // parse it; "[{...}]" becomes "{ data  : [{...}] }", and the org.json parser
                // accepts the unquoted key. Every bracket in the text is replaced, not only the
                // outer pair.
                String wrappedJson = jsonString.replace("[", "{ data  : [").replace("]", "] }");
               
               JSONArray jResult = null;
               String vehicle_phone ="";
               String createDate = "";
               
               try {
   				JSONObject jObject = new JSONObject(wrappedJson);
   				jResult = jObject.getJSONArray("data");
   					for (int i = 0; i <jResult.length() ; i++) {
   						JSONObject jObjectX = jResult.getJSONObject(i);
   						String vehicle_reg_no = "";
   						String vehicle_desc = "";
   						if(jObjectX.has("user_vehicle_phone"))
   						{
   							vehicle_phone = jObjectX.getString("user_vehicle_phone");
   						}
   						
   						if(jObjectX.has("user_vehicle_vehicle"))
   						{
   							vehicle_reg_no = jObjectX.getString("user_vehicle_vehicle");
   						}
   						
   						if(jObjectX.has("user_vehicle_desc"))
   						{
   							vehicle_desc = jObjectX.getString("user_vehicle_desc");
   						}
   						
   						if(jObjectX.has("user_vehicle_create_date"))
   						{
   							createDate = jObjectX.getString("user_vehicle_create_date");
   						}
   						
   			            // The database is opened and closed once per vehicle; a plate is inserted
   			            // only when getKeretaByPlate finds no row, so running the download again
   			            // adds no duplicates.
   			            dbHelper = new ParkingDatabase(RegistrationNew2.this);
   				        try {
   						    dbHelper.openDatabase();
   					    } catch (IOException ioe) {
   					        throw new Error("Unable to open readwrite db");
   					    }
   					    Cursor curKereta = dbHelper.getKeretaByPlate(vehicle_reg_no);
   					    if (curKereta.getCount() <= 0) {
   					    	dbHelper.insertKereta(vehicle_reg_no, vehicle_desc);
   					    }
   					    dbHelper.close();
   			            
   			            
   					}
   				} catch (JSONException e) {
   					e.printStackTrace();
   				}
               
               if (progressDialog != null) {
      			progressDialog.dismiss();
      			}
            }

        }

        VehicleListTask al = new VehicleListTask();
        al.execute();
	}

	/**
	 * Downloads a promo status as XML and hands it, or "" when the download fails, to
	 * handleXmlResponse, which chooses the next screen.
	 */
	public final void runPromoCheck() {	
			
		AppState appState = AppState.getInstance();
        String serverUrl = appState.getServerUrl();
        final String url = serverUrl + "/ParkinReward/parkin/rest/checkPromoAktif2?promoProgram=ProgB";
        
        String title = getBaseContext().getString(R.string.progresMsg);
        String message = getBaseContext().getString(R.string.progresMsg2);
        
        class PromoCheckTask extends AsyncTask<Void, Void, String> {
            private String statusText = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(RegistrationNew2.this);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                
            	handleXmlResponse(result);
            }

            @Override
            protected String doInBackground(Void... params) {
                
            	try {
            		statusText = NetUtils.downloadText(url);
    			} catch (Exception e) {
    				// a failed download leaves the status text empty
    			}
            	
            	return statusText;
            }
        }

        PromoCheckTask st = new PromoCheckTask();
        st.execute();
    }
	
	/**
	 * "5000" shows a host failure toast; any other text is pull-parsed, keeping the last text node
	 * seen and copying it into perStatus when a perStatus end tag closes. For example,
	 * "<r><perStatus>00000</perStatus></r>" sets "00000" and opens TakenReferral with the phone
	 * number.
	 */
	public final void handleXmlResponse(String text) {
        
       if (text.equals("5000"))
       {
    	   String res = getResources().getString(R.string.hostconn);
    	   Toast.makeText(this, getResources().getString(R.string.hostfail), Toast.LENGTH_SHORT).show();
       }else
       {
		   try {
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        XmlPullParser parser = factory.newPullParser();
		        parser.setInput(new StringReader(text));
		        int event = parser.getEventType();  //get event type
		        String textroute = "";
		        while (event != XmlPullParser.END_DOCUMENT)  {
		            // getName is null for text events, but the name is only read at END_TAG, where
		            // it is set.
		            String name = parser.getName(); //get tag name
		            switch (event){
		                case XmlPullParser.START_TAG: 
		                    break;
		                case XmlPullParser.TEXT:
		                    textroute = parser.getText();
		                    break;
		                case XmlPullParser.END_TAG:   
		                    if (name.equalsIgnoreCase("perStatus")){
		                    	perStatus = textroute;
		                    }
		            }
		            event = parser.next();
		        }
		    } catch (XmlPullParserException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		
		   // When the XML has no perStatus tag, perStatus keeps any value left by an earlier
		   // status check; "00300" goes to login, and any other value leaves the user on this
		   // screen.
		   if (perStatus.equals("00000"))
		   {
			    Intent i = new Intent(RegistrationNew2.this, TakenReferral.class);
			    i.putExtra("phoneNo", phoneNo);
	            startActivity(i);
	            finish();
		   }else if (perStatus.equals("00300"))
		   {
			    Intent intent = new Intent(RegistrationNew2.this,LoginActivity.class);
				intent.putExtra("signStatus", "");
				startActivity(intent);
				finish();
		   }
       }
	}
	
	/**
	 * Shows a non-cancelable notice whose title depends on type, "BD" for birth date or "ID" for
	 * ID number; OK just closes it, and the help button first requests the ID email through
	 * sendIdByEmail.
	 */
	public void showMismatchDialog(final String type) {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_notes);
		dialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		
		TextView alertBanner = (TextView) dialog.findViewById(R.id.alertBanner);
		TextView titleDialog = (TextView) dialog.findViewById(R.id.headerLabel);
		TextView titleDialog2 = (TextView) dialog.findViewById(R.id.headerLabel2);
		titleDialog2.setVisibility(View.GONE);
		alertBanner.setText(getString(R.string.alertMsg));
		
		if(type.equals("BD"))
		{
			titleDialog.setText(getString(R.string.birthDateMismatch));
		}
		
		if(type.equals("ID"))
		{
			titleDialog.setText(getString(R.string.idNoMismatch));
		}
		
		titleDialog.setTextSize(15f);
		
		TextView btnOk = (TextView) dialog.findViewById(R.id.save);
		btnOk.setText(getString(R.string.ok));
		
		TextView btnCancel = (TextView) dialog.findViewById(R.id.cancel);
		btnCancel.setText(getString(R.string.help));

		dialog.show();
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					sendIdByEmail();
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * OK finishes the activity and then calls System.exit(0), ending the whole process rather than
	 * returning to an earlier screen.
	 */
	public final void showExitDialog(Context c, String message) {
		final TextView header = new TextView(c);
		String colorString= "#"+Integer.toHexString(ContextCompat.getColor(this, R.color.colorSatu));
		header.setPadding(10, 15, 15, 10);// in pixels (left, top, right, bottom)
		header.setGravity(Gravity.CENTER);       
		header.setTextColor(Color.WHITE);
		header.setTextSize(20);
		final AlertDialog alert = new AlertDialog.Builder(c).create();

		alert.setCustomTitle(header);
		alert.setMessage(message);
	   
		alert.setButton("OK", new DialogInterface.OnClickListener() {           
			      public void onClick(DialogInterface dialog, int which) {
				  finish();
				  System.exit(0);
			}  
		});
 
		// The message view is looked up after show, because the dialog's content views exist only
		// once it is shown.
		alert.show();       // show alert dialog
		
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER); 
		textView.setTextSize(17);
	}
	
	/**
	 * Messages appear centred through BottomPopup rather than as a toast.
	 */
	public void showMessage(String message) {
		
		BottomPopup bPop = new BottomPopup();
        bPop.display(RegistrationNew2.this, message,"center");
	}
	
	/**
	 * Returns true when any character lies outside A-Z, a-z and 0-9, so "AB-12" and "AB 12" both
	 * count as special; the printouts only log the result.
	 */
	public boolean hasSpecialChars(String str) {
	     final Pattern special = Pattern.compile("[^A-Za-z0-9]");
	     boolean isValid = special.matcher(str).find();
	     if(isValid)
	     {
	        System.out.println("There is a special character in my string ");
	     }
	     else
	     {
	        System.out.println("There is no special char.");
	     }
	     return isValid;
	}
		
	/**
	 * The reply is split on commas, with field 1 as the status and field 2 as the message;
	 * "x,00000,ok" yields status "00000". A reply with fewer than three fields makes the get calls
	 * throw.
	 */
	public final void handleUpdateResult(String res) {
		if (res != null)
		{
			
			List<String> myList = new ArrayList<String>(Arrays.asList(res.split(",")));
			
			String respStatus = myList.get(1);
			String respMsg = myList.get(2);
			
			System.out.println(" respStatus....."+respStatus);
			
			// On "00000" the local driver record is written only when saveMode is "update";
			// otherwise update stays false and the registration failed message is shown even
			// though the server accepted it.
			if (respStatus.equals("00000"))
			{
				boolean update = false;
				ParkingDatabase db = new ParkingDatabase(this.getBaseContext());

				try {
					db.openDatabase();
				} catch (IOException ioe) {
					throw new Error("Unable to open readwrite db");
				}
				
				 if (saveMode.equals("update"))
			     {
					 update = db.updateDriverRegistration("2",email,placeholderCode,fullName,birthDate,identityNo);
			     }
				
				 db.close();
				 
				 System.out.println(" update xx ....."+update);
				 
		            if (update) {
		            	
		            	System.out.println(" pinStatus ....."+pinStatus);
		            
		        		// The user record query runs only when the pinStatus passed to this screen
		        		// is "00100".
		        		if (pinStatus.equals("00100"))
		            	{
		            		checkUserPin("U");
		            	}
		            	
		            	messageView.setText(getString(R.string.registrationSuccess));
		            	
		            	thirdButtonLayout.setVisibility(View.VISIBLE);
	            		secondButtonLayout.setVisibility(View.GONE);
		                
		            } else {
		            	
		            	messageView.setText(getString(R.string.registrationFailed));
		            }
			}else if (respStatus.equals("00400"))
			{
				
				// For the status that shows the mismatch message, and for any other failure, the
				// save button is enabled again so the user can correct the fields and retry.
				saveButton.setEnabled(true);
				messageView.setText(getString(R.string.regismismatch));
			}else
			{
				saveButton.setEnabled(true);
				messageView.setText(getString(R.string.fail));
			}
			
		}else
		{
			
			messageView.setText(getString(R.string.hostfail));
		}
		
		
	}
	
	
	/**
	 * Checks the fields in order and returns "00" when all pass, or "01" at the first failure,
	 * after focusing or flagging the failing field. Each later step runs only while res is still
	 * "00", and the fields it fills are what the registration calls send.
	 */
	public final String validateInput()
	{
		String res = "";
		String missing = getString(R.string.mandatory);
		
		//check nama mesti di isi
		fullName = nameField.getText().toString().trim();
		res = checkNotEmpty(fullName);
		if (!res.equals("00"))
		{
			nameField.requestFocus();
			nameField.setError("Field is required");
		}else
		{
		   // Names longer than 60 characters after trimming are rejected.
		   if (fullName.length() > 60){
			   showMessage(getString(R.string.inValidlNamelen));
			   nameField.requestFocus();
			   res="01";
		   }
		   	
		}
		
		// check nokp mesti di isi
		if (res.equals("00"))
		{
			identityNo = identityField.getText().toString().trim();
			// idType is "" while the placeholder is selected, and then neither ID check applies;
			// MyKad needs exactly 12 digits, and a passport only a length of at most 20.
			if (idType.equals("MyKad"))
			{
				
				if (identityNo.length() < 12 || identityNo.length() > 12) {
				    showMessage(getString(R.string.inValidlNokp));
				    
				    identityField.requestFocus();
				    res="01";
				}else
				{
					if (hasSpecialChars(identityNo))
					{
						showMessage(getString(R.string.specialCharNo));
						res="01";
					}else
					{
						
						if (!TextUtils.isDigitsOnly(identityNo)){
		            		showMessage(getString(R.string.inValidlNokp));
		            		identityField.requestFocus();
		            		res="01";
		            	}
					}
				}
			}
			
			if (idType.equals("Passport No"))
		        {

					System.out.println(" pickId -------> "+idType);

					if (identityNo.length() > 20) {
					    showMessage(getString(R.string.inValidlPassport));

					    identityField.requestFocus();
					    res="01";
					}

		        }
			
		}
		
		// check hari lahir mesti di isi
		if (res.equals("00"))
		{
			inputText = dayField.getText().toString();
			// Day and month need two characters and a value in range, so "7" is rejected and "07"
			// accepted; days run 1 to 31 and months 1 to 12, and the day is not checked against
			// the month.
			if (inputText.length()<2)
			{
				dayField.requestFocus();
				dayField.setError("Field is required");
				res="01";
			}else{
				int day = Integer.parseInt(inputText);
				if (day <= 0 || day >31)
				{
					dayField.setError("Field is required");
					res="01";
				}
			}
			
		}
		
		// check bulan mesti di isi
		if (res.equals("00"))
		{
			inputText = monthField.getText().toString();
			if (inputText.length()<2)
			{
				monthField.requestFocus();
				monthField.setError("Field is required");
				res="01";
			}else{
				int month = Integer.parseInt(inputText);
				if (month <= 0 ||  month > 12){
					monthField.setError("Field is required");
					res="01";
				}
			}
			
		}
		
		// check hari lahir mesti di isi
		if (res.equals("00"))
		{
			inputText = yearField.getText().toString();
			// The year needs four characters and a value above zero.
			if (inputText.length()<4)
			{
				yearField.requestFocus();
				yearField.setError("Field is required");
				res="01";
			}else{
				int year = Integer.parseInt(inputText);
				if (year <= 0){
					yearField.setError("Field is required");
					res="01";
				}
			}
		}
		
		// gabung tarikh lahir
		if (res.equals("00"))
		{
			// Builds year-month-day from the raw text, so "1990", "05" and "07" give "1990-05-07",
			// the same shape as the reformatted server date in checkRegistrationStatus.
			birthDate = yearField.getText().toString() + "-" + monthField.getText() + "-" + dayField.getText();
		}
		
		// check emel mesti di isi
		if (res.equals("00"))
		{
			email = emailField.getText().toString();
			res = checkNotEmpty(email);
            if (!res.equals("00"))
            {
                emailField.setError("Field is required");
                emailField.requestFocus();
            }else
            {
            	if(!isValidEmail(email))
        		{
            		showMessage(getString(R.string.invalidemailAdd));
	        		emailField.requestFocus();
	        		// The invalid email and over-100-character cases return at once instead of
	        		// setting res.
	        		return "01";
        		}else if(email.length() > 100)
        		{
        			showMessage(getString(R.string.invalidemailAdd));
            		emailField.requestFocus();
            		return "01";
        		}
            }
		}
		
		return res;
	}
	
	/**
	 * Returns "01" only for the empty string and "00" for anything else, so whitespace counts as
	 * content; the name is trimmed before this check, but the email is not.
	 */
	public final String checkNotEmpty(String textval)
	{
		if (textval.equals("") || textval.equals(null))
		{
			return "01";
		}else
		{
			return "00";
		}
	}

	/**
	 * Requests the ID email for the phone number minus its first character with the type "IC",
	 * then shows a toast: emailCheck for perStatus "00000", emailFail for any other status. A
	 * failed request returns "", which fails to parse, so no toast appears.
	 */
	public void sendIdByEmail() {
		
		class MailLinkTask extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(RegistrationNew2.this,R.style.MyTheme);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                result = result.replace("[", "").replace("]", "");
            	System.out.println("  result --->   "+result);
            	
            	JSONObject json;
                String responseCode = "";
                try {
        			json = new JSONObject(result);
        			responseCode = json.getString("perStatus");
        			
        			if (responseCode.equals("00000"))
                	{
        				Toast.makeText(RegistrationNew2.this, getResources().getString(R.string.emailCheck), Toast.LENGTH_LONG).show();
        				
                	}else
                	{
                		Toast.makeText(RegistrationNew2.this, getResources().getString(R.string.emailFail), Toast.LENGTH_LONG).show();
                	}

        		} catch (JSONException e1) {
        			e1.printStackTrace();
        		}
            }

            @Override
            protected String doInBackground(Void... params) {
                
            	String result = "";
            	try {
            		result = NetUtils.getMailLink(phoneNo.substring(1),"IC");
    			} catch (Exception e) {
    				result = "";
    			}
                
                return result;
            }
        }

        MailLinkTask ga = new MailLinkTask();
        ga.execute();
		
	}
}
