package com.draveren.psppark.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

import app.core.BottomToast;
import app.net.NetUtils;
import app.model.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCreditActivity extends Activity {
	/**
	 * Request code for both the READ_CONTACTS permission request and the contact picker result;
	 * the two arrive in different callbacks.
	 */
	private static final int PICK_CONTACT = 1;
	private ProgressDialog progressDialog;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transfer_list);


		ImageView backImage =  findViewById(R.id.uTurn);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// End this activity and return to the previous activity
				TransferCreditActivity.this.finish();
				TransferCreditActivity.this.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);

			}
		});

		EditText phoneNumberInput = findViewById(R.id.phoneNumber);

		// Returning true consumes a release over the icon; any other touch returns false, so the
		// field handles it normally.
		phoneNumberInput.setOnTouchListener((view, motionEvent) -> {
			final int DRAWABLE_LEFT = 0;
			// A tap on the left drawable opens the contact picker
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// Hit test: the release x must fall within the field's left edge plus the left
				// drawable's width and the left padding.
				if (motionEvent.getRawX() <= (phoneNumberInput.getLeft() +
						phoneNumberInput.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width() + phoneNumberInput.getPaddingLeft())) {

					int hasReadContactsPermission = ContextCompat.checkSelfPermission(TransferCreditActivity.this, Manifest.permission.READ_CONTACTS);

					if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
						pickContact();

					}else if(hasReadContactsPermission != PackageManager.PERMISSION_GRANTED)  {

						// Both branches request the permission; the answer arrives in
						// onRequestPermissionsResult, which opens the picker when it is granted.
						if (ActivityCompat.shouldShowRequestPermissionRationale(TransferCreditActivity.this, Manifest.permission.READ_CONTACTS)) {
							ActivityCompat.requestPermissions(TransferCreditActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, PICK_CONTACT);
						} else {
							ActivityCompat.requestPermissions(TransferCreditActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, PICK_CONTACT);
						}
					}

					return true;
				}
			}
			return false;
		});

		TextView country = (TextView) findViewById(R.id.phoneCountry);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerCountry);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				String msisdn = (String) parent.getItemAtPosition(pos);
				// Keeps only the text after '+', e.g. an item "MY +60" yields "60". Without a '+',
				// indexOf gives -1, so the whole item is kept.
				msisdn = msisdn.substring(msisdn.indexOf('+')+1);
				country.setText(msisdn);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Button checkNumber = (Button) findViewById(R.id.buttonCheckNumber);
		checkNumber.setOnClickListener(view -> onCheckNumberClicked(phoneNumberInput, country, view));

	}

	private void onCheckNumberClicked(EditText phoneNumberInput, TextView country, View view) {
		String phoneNumberStr = phoneNumberInput.getText().toString();

		// An empty number shows a toast but does not return, so it also reaches the length check
		// below and gets a second toast.
		if (phoneNumberStr.isEmpty()) {
			String message = getResources().getString(R.string.field2);
			BottomToast.showCustomToast(TransferCreditActivity.this, message, "bottom");
			phoneNumberInput.requestFocus();
		}

		// One leading '0' or '5' is removed and written back, e.g. "0123456789" becomes
		// "123456789", which has 9 digits and fits the 8 to 11 range.
		if(phoneNumberStr.startsWith("0") || phoneNumberStr.startsWith("5")) {
			phoneNumberStr = phoneNumberStr.substring(1);
			phoneNumberInput.setText(phoneNumberStr);
		}

		if (phoneNumberStr.length() < 8 || phoneNumberStr.length() > 11) {

			String pesanan = getResources().getString(R.string.invalidPhoneNo);
			BottomToast.showCustomToast(TransferCreditActivity.this, pesanan, "bottom");

			phoneNumberInput.requestFocus();
			phoneNumberInput.setSelection(phoneNumberInput.getText().length());

		} else {

			// Country code plus local part, e.g. "60" + "123456789" = "60123456789". With '+'
			// prepended it is compared to the user's own number in AppState, so the user cannot
			// send to themselves.
			String phoneNo = country.getText() + phoneNumberStr;

			if (AppState.getInstance().getPhoneNo().equals("+" + phoneNo)) {

				String pesanan = getResources().getString(R.string.msgDisplay2);
				BottomToast.showCustomToast(TransferCreditActivity.this,pesanan ,"bottom");
			}
			else {
				checkRecipientExists(phoneNo);
			}
		}
	}
	



	public final void checkRecipientExists(String phoneNo) {


		String host = AppState.getInstance().getServerUrl();

		final String url = host + "/ParkinProject/parkin/rest/getParticularExist?obuPhone="
				+ phoneNo;


		AsyncTask<Void, Void, String> readTask = new AsyncTask<Void, Void, String>() {


			@Override
			public String doInBackground(Void... params) {
				String data = "";

				try {



					data = NetUtils.downloadText(url);

				} catch (Exception e) {
					data = "";
					e.toString();
				}

				return data;
			}


			@Override
			public void onPostExecute(String data) {
				super.onPostExecute(data);

				if(progressDialog!=null){
					progressDialog.dismiss();
				}

				if (data != null) {
					// Removing every square bracket turns a one-element JSON array reply into a
					// single object for JSONObject; brackets inside values are removed too.
					data = data.replace("[", "");
					data = data.replace("]", "");

					JSONObject jobj;
					try {
						jobj = new JSONObject(data);
						String respStatus = jobj.getString("perStatus");

						String statusLog = "respStatus: "+ respStatus;

						// 00000 means the recipient exists and the reply carries transName; 00100
						// and any other status show different toasts.
						if (respStatus.equals("00000")) {
							String name = jobj.getString("transName");

							openTransferAmount(name,phoneNo);

						} else if (respStatus.equals("00100")){

							String pesanan = getResources().getString(R.string.msgDisplay3);
							BottomToast.showCustomToast(TransferCreditActivity.this,pesanan,"bottom");
						}else{

							String pesanan = getResources().getString(R.string.smsrespmsg04);
							BottomToast.showCustomToast(TransferCreditActivity.this, pesanan, "bottom");

						}

					} catch (JSONException e) {

						// A reply that is not a JSON object, including the empty string from a
						// failed download, ends here with no message to the user.
						e.printStackTrace();
						System.out.println(" holiday ---> error  ");
					}


				}

			}

			@Override
			public void onPreExecute() {
				progressDialog = new ProgressDialog(TransferCreditActivity.this, R.style.MyTheme);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}

		};

		readTask.execute((Void[]) null);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only opens the picker when the first result is a grant; a denial leaves the screen
		// unchanged.
		if (requestCode == PICK_CONTACT){
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				pickContact();
			}
		}
	}

	public final void pickContact() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, PICK_CONTACT);
	}
	
	

	public final void openTransferAmount(String name, String phoneNo) {
		Intent intent = new Intent(TransferCreditActivity.this, TransferAmountActivity.class);
		Bundle extras = new Bundle();
		
		extras.putString("name", name);
		extras.putString("phoneNo", phoneNo);

		intent.putExtras(extras);
		
		// Request code 1234 lets onActivityResult close this screen after a confirmed transfer.
		startActivityForResult(intent,1234);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		case (PICK_CONTACT) :
			if (resultCode == Activity.RESULT_OK) {

				EditText phoneNumberInput = findViewById(R.id.phoneNumber);
				phoneNumberInput.setText("");

				Uri contactData = data.getData();
				String id = contactData.getLastPathSegment();
				String data1 = "data: "+ contactData;

				// Looks up phone rows for the picked contact by its id, which is the last segment
				// of the returned contact URI; only the first row is used.
				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id },null);

				int phoneNumberColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			    if (phones.moveToFirst()) {
			        String phoneNo = phones.getString(phoneNumberColumnIndex);
					String phone = "phoneNo: "+ phoneNo;

			        // Normalizes to the local form the check expects: strip +60 or +65, then one
			        // leading 0 or 5, then dashes and spaces. E.g. "012-345 6789" becomes
			        // "123456789", and "+65 8123 4567" becomes "81234567".
			        if(phoneNo.startsWith("+60")){
			        	phoneNo = phoneNo.substring(phoneNo.indexOf("+60") + 3);
			        }
			        if(phoneNo.startsWith("+65")){
			        	phoneNo = phoneNo.substring(phoneNo.indexOf("+65") + 3);
			        }
			        if(phoneNo.startsWith("0") || phoneNo.startsWith("5")){
			        	phoneNo = phoneNo.substring(1);
			        }
			        phoneNo = phoneNo.replace("-", "");
			        phoneNo = phoneNo.replace(" ", "");
			        phoneNumberInput.setText(phoneNo);
			    } 
			}
			
			break;
		
		case (1234):
			// TransferAmountActivity returns RESULT_OK only after its own confirmation screen did,
			// so this screen closes as well.
			if(resultCode == Activity.RESULT_OK){
	
				finish();
			}
			
			break;
		}
	}
}
