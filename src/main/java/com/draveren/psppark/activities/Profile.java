/*
 * Fills a profile form from the stored driver row, showing the birth date converted from
 * yyyy-MM-dd to dd-MM-yyyy and locking name and email until their edit icons are tapped. Save runs
 * validateFields, which checks name, then birth date, then email, and stops at the first failure
 * with a popup. Only when it returns "00" does updateProfile send the details to the server in a
 * background task. processUpdateResponse reads the comma-separated reply and, on "00000", writes
 * the new values to the local database and to AppState. fullName, birthDate and email are filled
 * in by validateFields and read by the upload and the database write, so validation has to run
 * first.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveren.psppark.R;

import app.core.BottomPopup;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.parkin.ParkinService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Profile extends Activity {

    private EditText nameField, emailField;
    private ImageView backButton, editNameButton, editCalendarButton, editEmailButton;
    private TextView birthDateView, phoneView, identityView, saveButton, cancelButton;
    /**
     * birthDateCache keeps the stored yyyy-MM-dd date, and it becomes the value saved as
     * birthDate, not the reformatted text on screen.
     */
    private String fullName, email, phoneNumber, identityNumber, birthDate, birthDateCache,cursorBirthDate;
    private ProgressDialog progressDialog;
/**
 * regStatus "2" is sent with the registration, and the same literal is written to the database on
 * success. paymentToken stays "" unless a driver row supplies one.
 */
private     String regStatus = "2", serverUrl,paymentToken ="";
    /**
     * storedFormat parses the database date, and shownFormat renders it for display.
     */
    SimpleDateFormat storedFormat,shownFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        setContentView(R.layout.profile);

       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //TextView and EditText
        TextView nameLabel = (TextView)findViewById(R.id.namaPlabel);
        nameField = (EditText) findViewById(R.id.namaP);
        TextView birthDateLabel = (TextView) findViewById(R.id.birthdatelabel);
        birthDateView = (TextView) findViewById(R.id.birthdate);
        TextView emailLabel = (TextView) findViewById(R.id.emaillabel);
        emailField = (EditText) findViewById(R.id.email);
        //ImageViews
        editNameButton = (ImageView) findViewById(R.id.buttonEditName);
        editCalendarButton = (ImageView) findViewById(R.id.buttonEditCalendar);
        editEmailButton = (ImageView) findViewById(R.id.buttonEditEmail);

        SimpleDateFormat resultFormat = new SimpleDateFormat("dd/MM/yyyy");
         storedFormat = new SimpleDateFormat("yyyy-MM-dd");
         shownFormat = new SimpleDateFormat("dd-MM-yyyy");

        ParkingDatabase database = new ParkingDatabase(this);
        try {
            database.openDatabase();
        } catch (IOException sqle) {
            throw new Error("Unable to open readwrite db");
        }
        Cursor c = database.getDriverSummary();
        // Column order used here: 0 phone, 1 identity, 2 email, 3 name, 4 birth date, 5 payment
        // token. The fields stay unset when no driver row exists.
        if (c.getCount() > 0) {
            nameField.setText(c.getString(3));
            cursorBirthDate =  c.getString(4);
            birthDateCache =  c.getString(4);
            emailField.setText(c.getString(2));
            // When a driver row exists, name and email start read-only with their edit icons
            // shown, and the calendar icon is hidden, so the birth date cannot be changed on this
            // screen.
            nameField.setEnabled(false);
            emailField.setEnabled(false);
            paymentToken = c.getString(5);
            phoneNumber  =  c.getString(0);
            identityNumber =  c.getString(1);
            editCalendarButton.setVisibility(View.GONE);
            editNameButton.setVisibility(View.VISIBLE);
            editEmailButton.setVisibility(View.VISIBLE);
        }
        c.close();
        database.close();

        // For example, a stored date of "2001-03-15" is shown as "15-03-2001".
        if (cursorBirthDate != null) {
            Date parsedBirthDate = null;
            try {
                parsedBirthDate = storedFormat.parse(cursorBirthDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String newFormat = shownFormat.format(parsedBirthDate);
            birthDateView.setText(newFormat);
        }

        //TextViews
        phoneView = (TextView) findViewById(R.id.PhoneNoKP);
        identityView = (TextView) findViewById(R.id.identityNo);
        // Phone and identity come only from the driver row, and this screen never edits them.
        phoneView.setText(phoneNumber);
        identityView.setText(identityNumber);
        //Buttons
        LinearLayout layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
        saveButton = (TextView) findViewById(R.id.buttonSave);
        saveButton.setVisibility(View.VISIBLE);
        cancelButton = (TextView) findViewById(R.id.buttonCancel);
        cancelButton.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.uTurn);
        editNameButton = (ImageView) findViewById(R.id.buttonEditName);
        editCalendarButton = (ImageView) findViewById(R.id.buttonEditCalendar);
        editEmailButton = (ImageView) findViewById(R.id.buttonEditEmail);


        //Set Listeners for ImageViews
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //Edit
        editNameButton.setOnClickListener(new View.OnClickListener() {
            // Editing is one-way: the field becomes editable and its icon disappears for the rest
            // of the screen's life.
            public void onClick(View v) {
                nameField.setEnabled(true);
                editNameButton.setVisibility(View.GONE);
            }
        });
        editEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailField.setEnabled(true);
                editEmailButton.setVisibility(View.GONE);
            }
        });
        //Buttons
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        //Save
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any result other than "00" means a popup has already explained the problem, so
                // nothing is sent.
                if (validateFields().equals("00")) {
                    updateProfile();

                }
            }
        });

    }

    private void updateProfile() {
        // The server URL and progress strings are read on the UI thread before the task starts,
        // and the background step only passes values along.
        serverUrl = AppState.getInstance().getServerUrl();
       String progressTitle =getBaseContext().getString(R.string.progresMsg);
        String progressMessage =getBaseContext().getString(R.string.progresMsg2);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                progressDialog= new ProgressDialog(Profile.this);
                progressDialog.setTitle(progressTitle);
                progressDialog.setMessage(progressMessage);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... args0) {
                // Sends the values captured by the last validateFields call, together with the
                // phone, identity, status and payment token loaded in onCreate.
                return ParkinService.registerUser(phoneNumber, identityNumber,fullName,birthDate,email,serverUrl,regStatus,paymentToken);
            }

            @Override
            protected void onPostExecute(String response) {
                if(progressDialog!=null){progressDialog.dismiss();}
                processUpdateResponse(response);

            }
        }.execute((Void) null);
    }

    /**
     * Returns "01" for null or empty input and "00" otherwise, so a value made only of spaces
     * counts as filled.
     */
    private String checkField(String field){
        String isValidMidField;
        if(field == null || field.equals("")){
            isValidMidField = "01";
        }else{
            isValidMidField = "00";
        }
        return isValidMidField;
    }// End CheckField
    public void showMessage(String msg,String position)
    {
        new BottomPopup().display(Profile.this,msg,position);
    }

    /**
     * Handles the host response to the profile update.
     */

    private void processUpdateResponse(String resp){
        String respCode ="";
        if(resp!=null ){
            ArrayList<String> tokens = new ArrayList<>(Arrays.asList(resp.split(",")));
            respCode = tokens.get(1);
            String respMsg = tokens.get(2);
            System.out.println(" respStatus....."+respCode);
            if (respCode.equals("00000")) {
                ParkingDatabase database = new ParkingDatabase(getBaseContext());
                try {
                    database.openDatabase();
                } catch (IOException sqle) {
                    throw new Error("Unable to open readwrite db");
                }
                // On success the database gets status "2", and AppState is updated with the new
                // name and email whether or not the row update reports true.
                boolean isUpdated = database.updateDriverRegistration("2",email,paymentToken,fullName,birthDate,identityNumber);
                AppState.getInstance().setDriverName(fullName);
                AppState.getInstance().setEmail(email);
                database.close();
                if(isUpdated){
                    showMessage(getString(R.string.success),"center");
                    // Disabling Save after a confirmed update stops the same data from being sent
                    // again.
                    saveButton.setEnabled(false);
                }else{
                    showMessage(getString(R.string.fail),"center");
                }
            } else  {
                // "00400" gets its own mismatch message, and every other non-success code shows
                // the generic failure.
                if (respCode.equals("00400")) {
                    showMessage(getString(R.string.regismismatch),"center");
                } else{
                    showMessage(getString(R.string.fail),"center");
                }
            }
        }else{
            showMessage(getString(R.string.hostfail),"center");
        }
    }

    private static boolean isValidEmail(String str){
        String reg = ".+@.+\\.[a-z]+";
        return !str.contains(" ") && str.matches(reg);
    }
    /**
     * Checks run in sequence, and each later group runs only if the earlier one passed, so at most
     * one popup appears. The name must be present and at most 60 characters, the cached birth date
     * must be present, and the email must be present, match the pattern and be at most 100
     * characters. For example, a 61-character name shows the length popup and returns "01" without
     * checking the rest.
     */
    private String validateFields(){
        String isValidNameField="",isValidBirthDateField="01",isValidEmail,isValidityFields="01";
        String mandatoryMsg = getString(R.string.mandatory);
        fullName = nameField.getText().toString();
        isValidNameField=checkField(fullName);
        if(!(isValidNameField.equals("00")))
        {
            showMessage(getString(R.string.nama)+" "+mandatoryMsg,"center");
            nameField.requestFocus();
        }else if(fullName.length()>60 ){
            showMessage(getString(R.string.inValidlNamelen),"center");
            nameField.requestFocus();
            isValidNameField="01";
        }
        if(isValidNameField.equals("00")) {
            String dispText =birthDateView.getText().toString();
            // The saved birth date is taken from the cache, not from the displayed text, so it
            // stays in the yyyy-MM-dd form.
            birthDate = birthDateCache;
            isValidBirthDateField=checkField(birthDate);
            if (!(isValidBirthDateField.equals("00"))) {
                showMessage(getString(R.string.tarikhlahir)+" "+mandatoryMsg,"center");
                birthDateView.requestFocus();
            }
        }
        if(isValidBirthDateField.equals("00")){
            email = emailField.getText().toString();
            isValidEmail=checkField(email);
            if (!(isValidEmail.equals("00"))) {
                showMessage(getString(R.string.email)+" "+mandatoryMsg,"center");
                emailField.requestFocus();
            }else{
                if(!isValidEmail(email)){
                    showMessage(getString(R.string.invalidemailAdd),"center");
                    emailField.requestFocus();
                }else if(email.length()>100 ){
                    showMessage(getString(R.string.inValidlEmaillen),"center");
                    emailField.requestFocus();
                }else {
                    isValidityFields = "00";
                }
            }
        }
        return isValidityFields;
    }

}
