/*
 * Lets the user claim a referral code shared to their phone number, or skip ahead to
 * LoginActivity. onCreate hides both input layouts and starts a background fetch of the codes
 * shared to phoneNo. parseReferralResponse then picks the screen: eight blank single-character
 * boxes for no codes, the same boxes prefilled for one code, or a spinner for several. Tapping the
 * taken button sends the chosen code through registerReferCode, which posts it with the phone
 * number and maps the returned status to a toast. Listeners and async callbacks communicate
 * through mutable fields such as referralCode, respStatus and sharedCode.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;

import app.net.NetUtils;
import app.model.AppState;
import app.model.TopupSummaryAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TakenReferral extends Activity {
	public static String TAG = TakenReferral.class.getSimpleName();
	/**
	 * Code part of the selected spinner entry, or empty while the prompt at position 0 is
	 * selected.
	 */
	public String pickedReferral;

	/**
	 * Code that a tap on the taken button sends. It is set by the spinner, by the eighth box, by
	 * the single-code prefill, or at the tap itself; while it is empty the tap sends nothing.
	 */
	public String referralCode = "";
	public TextView skipButton, takenButton, codeFromLabel;
	public Spinner referralSpinner;
	public ArrayAdapter<CharSequence> referralAdapter;

	/**
	 * Eight boxes holding one code character each. Boxes 02 to 08 start disabled, and each is
	 * enabled by the watcher on the box before it.
	 */
	public EditText code01, code02, code03, code04, code05, code06, code07, code08;
	/**
	 * layoutA holds the spinner used when several codes are shared; layoutB holds the eight boxes.
	 * The fetch result decides which one is shown.
	 */
	public LinearLayout layoutA, layoutB;

	/**
	 * Last perStatus value read. Both the fetch parser and the registration parser write this
	 * field.
	 */
	public String respStatus = "";
	public String sharedCode = "";
	/**
	 * One entry per shared code from the fetch reply, stored in TopupSummaryAdapter fields: title
	 * holds the status, reference holds the code, and date holds the sharer's name.
	 */
	public ArrayList<TopupSummaryAdapter> referralList;
	/**
	 * Taken from the "phoneNo" extra. Both requests send it without its first character.
	 */
	public String phoneNo;
	/**
	 * Each task's onPreExecute replaces this dialog; the registration result dismisses it.
	 */
	public ProgressDialog progressDialog;
	public String referralUrl;
	
	/**
	 * The empty body keeps the back key from leaving this screen, so the skip button is the exit
	 * this code provides.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taken_referral);
		// The launching intent must carry a "phoneNo" extra, because both network methods call
		// substring(1) on it.
		Bundle extra = getIntent().getExtras();
		phoneNo = extra.getString("phoneNo");

		layoutA = (LinearLayout) findViewById(R.id.layOutA);
		layoutB = (LinearLayout) findViewById(R.id.layOutB);
		// Neither input layout is visible until the fetch reply picks one.
		layoutA.setVisibility(View.GONE);
		layoutB.setVisibility(View.GONE);

		codeFromLabel = (TextView) findViewById(R.id.codeFrom);
		
		skipButton = (TextView) findViewById(R.id.buttonSkip);
		takenButton = (TextView) findViewById(R.id.buttonTaken);
		// Stays hidden until a complete code is available: eight filled boxes, a spinner pick, or
		// a single prefilled code.
		takenButton.setVisibility(View.GONE);
				
		referralSpinner = (Spinner) findViewById(R.id.spinnerReferralCode);
		// Starts empty and is filled only when the reply lists more than one code.
		referralAdapter = new ArrayAdapter<CharSequence>(this, R.layout.my_spinner_item);
		referralAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		referralSpinner.setAdapter(referralAdapter);

		code01 = (EditText) findViewById(R.id.code01);
		code02 = (EditText) findViewById(R.id.code02);
		code03 = (EditText) findViewById(R.id.code03);
		code04 = (EditText) findViewById(R.id.code04);
		code05 = (EditText) findViewById(R.id.code05);
		code06 = (EditText) findViewById(R.id.code06);
		code07 = (EditText) findViewById(R.id.code07);
		code08 = (EditText) findViewById(R.id.code08);

		// Only the first box accepts input at first, so entry proceeds left to right.
		code02.setEnabled(false);
		code03.setEnabled(false);
		code04.setEnabled(false);
		code05.setEnabled(false);
		code06.setEnabled(false);
		code07.setEnabled(false);
		code08.setEnabled(false);

		referralList = new ArrayList<TopupSummaryAdapter>();
		referralCode="";

		
		// The reply is handled in onPostExecute on the UI thread. That cannot run before onCreate
		// returns, so the listeners below are attached first.
		fetchReferralCode();

		skipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				 // Skipping opens the login screen with an empty signStatus and finishes this
				 // activity.
				 Intent i = new Intent(TakenReferral.this, LoginActivity.class);
				i.putExtra("signStatus", "");
				startActivity(i);
				finish();
			}
		});
		takenButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The boxes may have been corrected after the last one was filled: the code is taken as shown.
				if (layoutB.getVisibility() == View.VISIBLE)
					referralCode = code01.getText().toString()+code02.getText().toString()+code03.getText().toString()+code04.getText().toString()
							+code05.getText().toString()+code06.getText().toString()+code07.getText().toString()+code08.getText().toString();
				if(!referralCode.equals(""))
					registerReferCode(referralCode);
			}
		});

		referralSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the prompt that parseReferralResponse adds first. Selecting it
				// clears referralCode, so a later tap sends nothing.
				if (position == 0) {
					pickedReferral = "";
					referralCode = "";
					System.out.println("pickReferral bawah --->  " + pickedReferral);
				} else {
					// For an entry "K7Q2M9P4 - Sharer", splitting on " - " gives ["K7Q2M9P4",
					// "Sharer"], and the code is element 0.
					String chooseRefer = parent.getItemAtPosition(position).toString();

					// entries are "<code> - <name>"
					ArrayList<String> items = new ArrayList<String>(Arrays.asList(chooseRefer.split(" - ")));
					pickedReferral = items.get(0);
					System.out.println("pickReferral --->  " + pickedReferral);

					referralCode = pickedReferral;
					takenButton.setVisibility(View.VISIBLE);
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// each code box enables and focuses the next one once filled
		code01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires only when the box length becomes exactly 1, so deleting a character does
				// not move focus back. setText during the single-code prefill also triggers this
				// chain, enabling each next box in turn.
				if (s.length() == 1) {
				    code02.setEnabled(true);
				    code02.requestFocus();
				    
				}

			}
		});

		code02.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
				    code03.setEnabled(true);
				    code03.requestFocus();
				    
				}

			}
		});
		
		code03.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
					
				    code04.setEnabled(true);
				    code04.requestFocus();
			
				}

			}
		});
		
		code04.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
				    code05.setEnabled(true);
				    code05.requestFocus();
			
				}

			}
		});
		
		code05.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
				    code06.setEnabled(true);
				    code06.requestFocus();
					
				}

			}
		});
		
		code06.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
				    code07.setEnabled(true);
				    code07.requestFocus();
				
				}

			}
		});
		
		code07.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 1) {
				    code08.setEnabled(true);
				    code08.requestFocus();
					
				}

			}
		});
		
		code08.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The code is assembled when the last box gets a character, and again at the tap.
				// The button is shown only if the total length is 8, e.g. one character in each of the 8 boxes.
				if (s.length() == 1) {
					 
					referralCode = code01.getText().toString()+code02.getText().toString()+code03.getText().toString()+code04.getText().toString()
							+code05.getText().toString()+code06.getText().toString()+code07.getText().toString()+code08.getText().toString();
					if(referralCode.length() ==8){
						takenButton.setVisibility(View.VISIBLE);
					}
					
				}

			}
		});
	}

	/**
	 * Builds the lookup URL from the AppState server URL, sending phoneNo without its first
	 * character as obuPhone; for example "0812" is sent as obuPhone=812. The download runs off the
	 * UI thread.
	 */
	public final void fetchReferralCode() {
		AppState state=AppState.getInstance();
		String host=state.getServerUrl();
		referralUrl = host+"/ParkinReward/parkin/rest/retrieveReferCode?obuPhone="+phoneNo.substring(1);
		System.out.println("stringURL ---> getReferralCode "+referralUrl);
		String title = getBaseContext().getString(R.string.progresMsg);
		String desc = getBaseContext().getString(R.string.progresMsg2);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String response = "";
				try {
					// Any exception leaves the response empty. An empty reply produces no list
					// entries, which leads to the blank-box screen.
					response = NetUtils.downloadText(referralUrl);

				} catch (Exception ex) {
				}

				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// Runs on the UI thread, so the parser may update views directly.
				parseReferralResponse(result);
				
			}

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(TakenReferral.this);
				progressDialog.setTitle(title);
				progressDialog.setMessage(desc);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
			}

		}.execute((Void) null);
	}

	/**
	 * A reply of exactly "5000" means the host failed: a toast is shown and no layout appears. Any
	 * other reply is read as XML. The last text seen is kept in tagValue and assigned to a field
	 * when the matching end tag closes.
	 */
	public final void parseReferralResponse(String result) {

		String respCode = result;

		if (respCode.equals("5000")) {
			String errorMsg = getResources().getString(R.string.hostconn);
			
			String errorLabel = getResources().getString(R.string.hostfail);
			Toast.makeText(TakenReferral.this, errorLabel, Toast.LENGTH_SHORT).show();

		} else {

			String tagName = "";
			String tagValue = "";
			String tagShare ="";

			try {

				// Create a new instance of the pull parser
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser shareCodeParser = factory.newPullParser();

				// Set the stream to get the XML from as the response text data
				shareCodeParser.setInput(new StringReader(result));

				int event = shareCodeParser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {
					// getName is null for text events, but the name is only compared in the
					// END_TAG branch.
					tagName = shareCodeParser.getName();

					switch (event) {

					case XmlPullParser.START_TAG:

						break;
					case XmlPullParser.TEXT:
						// Whitespace between tags also overwrites tagValue, but each leaf's end
						// tag directly follows its own text, so the right value is assigned.
						tagValue = shareCodeParser.getText();
						break;
					case XmlPullParser.END_TAG:

						if (tagName.equalsIgnoreCase("perStatus")) {
							respStatus = tagValue;

						} else if (tagName.equalsIgnoreCase("sharecode")) {
							sharedCode = tagValue;
							

						} else if (tagName.equalsIgnoreCase("shareName")) {
							tagShare = tagValue;
							
						} 
						break;

					}
					// a complete status/code/name group becomes one list entry
					if (!respStatus.equals("") && !sharedCode.equals("") && !tagShare.equals("")) {
						if(respStatus.equals("00000")){
							TopupSummaryAdapter code = new TopupSummaryAdapter();
							code.setTitle(respStatus);
							code.setReference(sharedCode);
							code.setDate(tagShare);
							code.reservedOne("");
							referralList.add(code);

							respStatus ="";
							sharedCode = "";
							tagShare = "";
						
						}
					}
							
					event = shareCodeParser.next();
				} // end while

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

			// The number of entries picks the screen: 0 shows all eight boxes enabled and empty, 1
			// prefills the boxes, and more shows the spinner.
			int listSize = referralList.size();
			if(listSize == 0){
				layoutB.setVisibility(View.VISIBLE);
				code01.setEnabled(true);
				code02.setEnabled(true);
				code03.setEnabled(true);
				code04.setEnabled(true);
				code05.setEnabled(true);
				code06.setEnabled(true);
				code07.setEnabled(true);
				code08.setEnabled(true);
				
			}else if(listSize == 1){
				
				layoutB.setVisibility(View.VISIBLE);
				sharedCode = referralList.get(0).getReference();
				
				// charAt(7) requires a code of at least eight characters, and only the first eight
				// are shown. Each setText fires the box watchers, and the code08 watcher rebuilds
				// referralCode from the boxes.
				code01.setText(Character.toString(sharedCode.charAt(0)));
				code02.setText(Character.toString(sharedCode.charAt(1)));
				code03.setText(Character.toString(sharedCode.charAt(2)));
				code04.setText(Character.toString(sharedCode.charAt(3)));
				code05.setText(Character.toString(sharedCode.charAt(4)));
				code06.setText(Character.toString(sharedCode.charAt(5)));
				code07.setText(Character.toString(sharedCode.charAt(6)));
				code08.setText(Character.toString(sharedCode.charAt(7)));
				
				String labelCode = getResources().getString(R.string.sharedBy);
				codeFromLabel.setText(labelCode+" "+referralList.get(0).getDate());
				// Because layoutB is visible, the tap handler rebuilds referralCode from the boxes
				// anyway, so a code longer than eight characters is sent as its first eight.
				referralCode = sharedCode;
				takenButton.setVisibility(View.VISIBLE);
				
			}else{
				layoutA.setVisibility(View.VISIBLE);
				referralSpinner.setAdapter(referralAdapter);
				referralSpinner.setAdapter(referralAdapter);
				// Clearing first and adding the prompt at index 0 keeps prompt position 0 in line
				// with the listener's position == 0 check.
				referralAdapter.clear();
				referralAdapter.notifyDataSetChanged();
				String prompt = getResources().getString(R.string.sharedChoose);
				referralAdapter.add(prompt);
				
				for (int i = 0; i < referralList.size(); i++) {
					// Entries follow the "<code> - <name>" form that the spinner listener splits.
					referralAdapter.add(referralList.get(i).getReference()+" - "+referralList.get(i).getDate());
				}
			}
		}

	}
	
	/**
	 * Posts a plain-text body "<phone without first char>,<code>" to the registerReferCode
	 * endpoint on a connection from NetUtils.openSecureConnection. The reply text is then parsed
	 * for perStatus on the UI thread.
	 */
	public final void registerReferCode(final String referCode) {
		
		
		AppState state=AppState.getInstance();
		
		String title = getBaseContext().getString(R.string.progresMsg);
		String desc = getBaseContext().getString(R.string.progresMsg2);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String response = "";

				String msgCode = phoneNo.substring(1);
				// For example, phoneNo "0812" and code "K7Q2M9P4" give "812,K7Q2M9P4".
				String input = msgCode+","+referCode;
				System.out.println("input --->  "+input);

				String host = state.getServerUrl();
				try {

					URL url = new URL(host+"/ParkinReward/parkin/rest/registerReferCode");
					System.out.println("url .... "+url.toString());

					HttpURLConnection urlConnection = NetUtils.openSecureConnection(url);
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
					urlConnection.setDoOutput(true);

					OutputStream out = urlConnection.getOutputStream();
					// getBytes uses the platform default charset, which on Android is UTF-8,
					// matching the declared content type.
					out.write(input.getBytes());
					out.flush();

					InputStream in = urlConnection.getInputStream();
					response = NetUtils.readStream(in);

					// Reached only when no exception occurred; on MalformedURLException or
					// IOException the response stays empty.
					urlConnection.disconnect();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
						
				String tagName = "";
				String tagValue = "";
				// A status left from an earlier reply must not stand for this one.
				respStatus = "";

				// "5000" is treated as a host failure, the same as in the fetch reply.
				if(result.equals("5000")){
					String errorDetail = getResources().getString(R.string.hostconn);
					
					String errorLabel = getResources().getString(R.string.hostfail);
					Toast.makeText(TakenReferral.this, errorLabel, Toast.LENGTH_SHORT).show();

				}else{
					try {

						// Create a new instance of the pull parser
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						XmlPullParser txnParser = factory.newPullParser();

						// Set the stream to get the XML from as the response text data
						txnParser.setInput(new StringReader(result));

						int event = txnParser.getEventType();

						while (event != XmlPullParser.END_DOCUMENT) {
							tagName = txnParser.getName();

							switch (event) {

							case XmlPullParser.START_TAG:

								break;
							case XmlPullParser.TEXT:
								tagValue = txnParser.getText();
								break;
							case XmlPullParser.END_TAG:

								// Only perStatus is read from this reply; any other tag is
								// ignored.
								if (tagName.equalsIgnoreCase("perStatus")) {
									respStatus = tagValue;

								}
								break;

							}// end switch

							event = txnParser.next();
						} // end while

					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// "00000" means success: the taken button is hidden and skip becomes "next".
					// "00100" means an invalid code, and "00300" means the reward was already
					// taken. Any other status, including the empty one left by a failed request,
					// shows the generic failure.
					if (respStatus.equals("00000")) {
						
						takenButton.setVisibility(View.GONE);
						skipButton.setText(getResources().getString(R.string.next));
						String errorDetail = getResources().getString(R.string.takenReferralSuccess);
						Toast.makeText(TakenReferral.this, errorDetail, Toast.LENGTH_SHORT).show();
						
					}else if (respStatus.equals("00100")) {
						
						String errorDetail = getResources().getString(R.string.invalidReferralCode);
						Toast.makeText(TakenReferral.this, errorDetail, Toast.LENGTH_SHORT).show();
						
					}else if (respStatus.equals("00300")) {
						
						String errorDetail = getResources().getString(R.string.rewardAlreadyTaken);
						Toast.makeText(TakenReferral.this, errorDetail, Toast.LENGTH_SHORT).show();
						
					}else{
						String errorDetail = getResources().getString(R.string.takenReferralFail);
						Toast.makeText(TakenReferral.this, errorDetail, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onPreExecute() {
				// Replaces progressDialog with a new, non-cancelable, indeterminate dialog for
				// this request.
				progressDialog = new ProgressDialog(TakenReferral.this);
				progressDialog.setTitle(title);
				progressDialog.setMessage(desc);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
			}

		}.execute((Void) null);
	}
}
