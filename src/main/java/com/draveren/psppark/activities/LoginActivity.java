/*
 * Runs the PIN login screen that stands in front of the rest of the app. On creation it forwards
 * any notification extras, deletes old parking and SMS rows, and loads the stored driver and
 * current majlis from the local databases. It also checks the location providers and permission
 * before starting tracking. Keypad taps build up enteredDigits, and the eighth digit or the login
 * button sends them to the server through sendPasscodeRequest. A success reply leads to
 * fetchGeneralMessage, which either opens MainActivity directly or first shows a server message.
 * All background tasks share one ProgressDialog field, and onRestart replaces the activity with a
 * fresh copy so every return re-runs these checks.
 */
package com.draveren.psppark.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draveren.psppark.R;
import com.draveren.psppark.WebViewHelp;
import com.draveren.psppark.WhereAboutMap;
import com.draveren.psppark.services.AppLocationService;
import com.draveren.psppark.services.PspFCMService;

import app.core.BottomToast;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;
import app.parking.core.tracking.TrackingHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private ImageView logoView;
	/**
	 * Shared by sendPasscodeRequest, fetchGeneralMessage and startLocationService. It is created
	 * lazily once and then reused, so whichever task finishes first may dismiss a dialog that
	 * another task showed.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Current majlis id from the database, or empty. While it is empty, the hidden map shortcut,
	 * zone checks and the promo popup are all skipped.
	 */
	private String majlisId = "";
	private TextView keypad0, keypad1, keypad2, keypad3, keypad4, keypad5,
			keypad6, keypad7, keypad8, keypad9, clearButton;
	private ConstraintLayout rootLayout;
	/**
	 * smsFlag comes from the driver row and, when it is "1", triggers a login request at start-up.
	 * signStatus is read from the launch extras and handed on by onRestart.
	 */
	private String smsFlag, signStatus;
	private TextView pwdDot1, pwdDot2, pwdDot3, pwdDot4, pwdDot5, pwdDot6,
			pwdDot7, pwdDot8;
	/**
	 * Digits typed so far. It is kept in step with pinLength, and the two are reset together on
	 * clear, on a mismatch reply and on success.
	 */
	private String enteredDigits = "";
	private TextView forgotPasscodeLink, userPin, exitButton;
	/**
	 * Set to "NO" once onCreate has sent the user to another screen, so the remaining start-up
	 * steps are skipped.
	 */
	private String continueFlag = "YES";
	private String appVersion = "";
	private TextView loginButton;
	private boolean gpsEnabled = false;
	private boolean networkEnabled = false;
	/**
	 * Number of digits typed. It decides which dot updatePinDots fills, and reaching 8 submits the
	 * PIN automatically.
	 */
	private int pinLength = 0;
	/**
	 * Counts taps on the PIN label, but only while a majlis id is known.
	 */
	private int tapCount;
	/**
	 * Incremented on each 00500 reply.
	 */
	private int failCount = 0;
	/**
	 * storedPasscode and passcodeStatus are columns 4 and 9 of the driver row. passcode holds the
	 * digits sent by the login button.
	 */
	private String storedPasscode, passcode, passcodeStatus;
	/**
	 * Fields of the promotion row, loaded in onCreate and read by showPromoPopup.
	 */
	private String promoTitle = "";
	private String promoUrl = "";
	private String promoImageName = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NetUtils.setTransparentStatusBar(this,getWindow().getDecorView());
		// The extras may carry a notification payload nested under bundleObjNotification. In that
		// case the nested bundle replaces the outer one, but only after signStatus has been read
		// from the outer extras.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			signStatus = bundle.getString("signStatus");
			if (bundle.getParcelable("bundleObjNotification") != null) {
				bundle = (Bundle) bundle.getParcelable("bundleObjNotification");
			}
		}
		// Every key of the chosen bundle is copied into a JSON object for the FCM handler. A key
		// whose value JSONObject rejects is logged and skipped, and the remaining keys still go
		// through.
		if (bundle != null) {
			final JSONObject json = new JSONObject();
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Object value = bundle.get(key);
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			PspFCMService.handleNotificationData(json, LoginActivity.this.getBaseContext());
		}

		appVersion = AppState.getInstance().getVersionName();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Number of days of history to keep, stored as text. For example, "30" deletes lot and SMS
		// rows dated before today minus 30 days, while "0" or a negative value skips the purge.
		String keepDaysText = prefs.getString("delOldTxn", "0");

		int keepDays = 0;
		try {
			keepDays = Integer.parseInt(keepDaysText);

		} catch (NumberFormatException e) {
			// Fall back to 60 days if the stored value is not a number:
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("delOldTxn", "60");
			ed.apply();
			ed.commit();
			keepDays = 60;
		}

		if (keepDays > 0) {
			// The cutoff is formatted as yyyy-MM-dd, so both delete calls compare against a date
			// string in that form.
			SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cutoff = Calendar.getInstance();
			cutoff.add(Calendar.DAY_OF_MONTH, -keepDays);
			String cutoffDate = dateFormat.format(cutoff.getTime());

			ParkingDatabase psHelper = new ParkingDatabase(this);
			try {
				psHelper.openDatabase();
			} catch (IOException ioe) {
				// If the database cannot be opened, start-up stops with an Error instead of
				// continuing without data. Every openDatabase call in this class follows the same
				// pattern.
				throw new Error("Unable to open readwrite db");
			}
			// Lots and SMS rows are purged against the same cutoff, and this helper is closed
			// before a second one is opened below.
			psHelper.deleteLotsBefore(cutoffDate);
			psHelper.deleteSmsBefore(cutoffDate);
			psHelper.close();
		}

		ParkingDatabase psHelper = new ParkingDatabase(this);
		try {
			psHelper.openDatabase();
		} catch (IOException ioe) {
			throw new Error("Unable to open readwrite db");
		}

		// If column 6 of the settings row equals "N" (any case), the user is sent to help page 2
		// instead of the login screen.
		Cursor parkinSettingCursor = psHelper.getParkinSettings();
		if (parkinSettingCursor.getCount() > 0) {
			if (parkinSettingCursor.getString(6).equalsIgnoreCase(
							"N")) {
				continueFlag = "NO";
				Intent i = new Intent(this, WebViewHelp.class);
				i.putExtra("pageView", "2");
				startActivity(i);
				finish();
			}
		}

		parkinSettingCursor.close();

		if (continueFlag.equalsIgnoreCase("YES")) {
			// The cursor is read by column index with no move call, so the helper must return it
			// already positioned on its row. The columns read are phone, IC, register status,
			// birth date, passcode, email, name (7), SMS flag (8) and passcode status (9); column
			// 6 is not read.
			Cursor driverCursor = psHelper.getDriver();
			if (driverCursor.getCount() > 0) {
				AppState.getInstance().setPhoneNo(driverCursor.getString(0));

				AppState.getInstance().setIcNo(driverCursor.getString(1));
				AppState.getInstance().setRegisterStatus(driverCursor.getString(2));
				AppState.getInstance().setBirthDate(driverCursor.getString(3));
				AppState.getInstance().setEmail(
						driverCursor.getString(5));
				AppState.getInstance().setDriverName(driverCursor.getString(7));
				smsFlag = driverCursor.getString(8);
				storedPasscode = driverCursor.getString(4);

				passcodeStatus = driverCursor.getString(9);
				// With SMS flag "1", the stored passcode is sent as a login straight away, so the
				// user may get through without typing. passcodeStatus is assigned just before
				// because the reply handler may read it.
				if (smsFlag.equals("1") )
				{
					sendPasscodeRequest(storedPasscode,"I");

				}


			} else {

				// No driver row means no registration exists yet, so the phone registration screen
				// opens instead.
				continueFlag = "NO";
				startActivity(new Intent(this, CreatePhoneNew2.class));
				finish();
			}
			driverCursor.close();

			if (continueFlag.equalsIgnoreCase("YES")) {
				Cursor majlisCursor = psHelper.getCurrentMajlis();
				// A null or empty majlis column leaves majlisId empty.
				if (majlisCursor.getCount() > 0) {
					if (majlisCursor.getString(1) != null
							&& !majlisCursor.getString(1).isEmpty()) {
						majlisId = majlisCursor.getString(1);
					} else {
						majlisId = "";
					}

				}

				majlisCursor.close();

			}

			psHelper.close();

			// Location needs at least one provider switched on; otherwise a dialog offers the
			// location settings. With a provider on, fine-location permission is requested with
			// code 201 unless already granted, and tracking starts only once the permission is
			// held.
			if (continueFlag.equalsIgnoreCase("YES")) {
				gpsEnabled = isGpsEnabled(LoginActivity.this);
				networkEnabled = isNetworkEnabled(LoginActivity.this);
				if (!gpsEnabled && !networkEnabled) {
					showLocationDialog(getResources().getString(R.string.askToActivatelLOcation));
				} else {
					int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
					if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this,
								new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
								201);

					} else {
						startLocationService();
					}
				}
			}
		}

		// The layout is set even when a redirect above has already called finish, so the view
		// lookups below still find their views.
		setContentView(R.layout.login_activity3);
		rootLayout = findViewById(R.id.relativeLayout3);
		loadLogoImages();


		LinearLayout pin_Layout = (LinearLayout) findViewById(R.id.layout01No);
		keypad1 = (TextView) findViewById(R.id.alpha1);
		keypad2 = (TextView) findViewById(R.id.alpha2);
		keypad3 = (TextView) findViewById(R.id.alpha3);
		keypad4 = (TextView) findViewById(R.id.alpha4);
		keypad5 = (TextView) findViewById(R.id.alpha5);
		keypad6 = (TextView) findViewById(R.id.alpha6);
		keypad7 = (TextView) findViewById(R.id.alpha7);
		keypad8 = (TextView) findViewById(R.id.alpha8);
		keypad9 = (TextView) findViewById(R.id.alpha9);
		keypad0 = (TextView) findViewById(R.id.alpha0);

		userPin = findViewById(R.id.userPin);

		logoView = (ImageView) findViewById(R.id.logo);
		logoView.setSoundEffectsEnabled(false);

		pwdDot1 = (TextView) findViewById(R.id.userPWD1);
		pwdDot2 = (TextView) findViewById(R.id.userPWD2);
		pwdDot3 = (TextView) findViewById(R.id.userPWD3);
		pwdDot4 = (TextView) findViewById(R.id.userPWD4);
		pwdDot5 = (TextView) findViewById(R.id.userPWD5);
		pwdDot6 = (TextView) findViewById(R.id.userPWD6);
		pwdDot7 = (TextView) findViewById(R.id.userPWD7);
		pwdDot8 = (TextView) findViewById(R.id.userPWD8);

		loginButton = (TextView) findViewById(R.id.login);

		forgotPasscodeLink = (TextView) findViewById(R.id.lupaPwd);
		forgotPasscodeLink.setPaintFlags(forgotPasscodeLink.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		keypad0 = (TextView) findViewById(R.id.alpha0);
		keypad1 = (TextView) findViewById(R.id.alpha1);
		keypad2 = (TextView) findViewById(R.id.alpha2);
		keypad3 = (TextView) findViewById(R.id.alpha3);
		keypad4 = (TextView) findViewById(R.id.alpha4);
		keypad5 = (TextView) findViewById(R.id.alpha5);
		keypad6 = (TextView) findViewById(R.id.alpha6);
		keypad7 = (TextView) findViewById(R.id.alpha7);
		keypad8 = (TextView) findViewById(R.id.alpha8);
		keypad9 = (TextView) findViewById(R.id.alpha9);
		clearButton = (TextView) findViewById(R.id.alphaC);
		exitButton = (TextView) findViewById(R.id.keluar);

		// Selecting the marquee text is what lets it scroll.
		TextView marqueeText = (TextView) findViewById(R.id.mywidget);
		if (marqueeText != null) {
			marqueeText.setSelected(true);

		}

		// More than 15 taps on the PIN label open the whereabouts map
		userPin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if(!majlisId.equals(""))
				{
					// The counter resets after the map opens, so another 16 taps are needed to
					// open it again.
					tapCount++;
					if (tapCount > 15) {
						Intent intent = new Intent(LoginActivity.this, WhereAboutMap.class);
						intent.putExtra("majlisId", majlisId);
						startActivity(intent);
						tapCount = 0;
					}
				}
			}
		});

		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		forgotPasscodeLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this, ForgotPasscode.class);
				startActivity(intent);
				// Leaving for the passcode recovery screen also finishes this one.
				finish();
			}
		});

		// Creating colour hex from packed colour integer
		String myHexColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.whiteTextColor));


		// Each key appends its digit; the eighth digit submits the PIN
		keypad0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after seven digits pinLength is 7, and the eighth tap makes it 8, fills
				// the last dot and clicks login. A ninth tap before clear raises it to 9, which
				// fills no dot and does not submit again. All ten keys follow this same pattern.
				enteredDigits += "0";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "1";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "2";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "3";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "4";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "5";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "6";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "7";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});


		keypad8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "8";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});

		keypad9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enteredDigits += "9";
				pinLength++;
				if (pinLength == 8) {
					updatePinDots();
					loginButton.performClick();
				} else {
					updatePinDots();
				}
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear resets the digits, the counter and all eight dots together so they stay in
				// step.
				enteredDigits = "";
				pinLength = 0;
				clearPinDots();
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The login button can also be tapped directly, so fewer than eight digits may be
				// sent.
				passcode = enteredDigits;

				boolean connected = NetUtils.isNetworkAvailable(LoginActivity.this);
				// Without a network, the PIN is cleared and an alert with choice "No" is shown;
				// its OK button only dismisses it.
				if (!connected) {
					String title = getResources().getString(R.string.alertComm);
					String alertMessage = getResources().getString(R.string.dataNotAvai);
					clearButton.performClick();
					showAlertDialog(alertMessage, "No");
					return;
				}
				// Mode "I" is the login branch of sendPasscodeRequest.
				sendPasscodeRequest(passcode,"I");

			}
		});


		if (!majlisId.equals("")) {
			FenceDatabase dbHelper = new FenceDatabase(this);
			try {
				dbHelper.openDatabase();
			} catch (IOException ioe) {
				throw new Error("Unable to open readwrite db");
			}


			// Looks up the promo row for majlisId with type "02". Columns 1 to 3 give the image
			// file name, title and link, and a matching row opens the popup over the login screen.
			Cursor promoImagesCursor = dbHelper
					.queryPromoImages(majlisId , "02");

			if (promoImagesCursor.getCount() > 0) {
				promoImageName = promoImagesCursor.getString(1);
				promoTitle = promoImagesCursor.getString(2);
				promoUrl = promoImagesCursor.getString(3);

				showPromoPopup();
			}

			promoImagesCursor.close();
			dbHelper.close();


		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the shared dialog here keeps it from outliving the activity's window.
		dismissProgress();

		super.onDestroy();
	}

	/**
	 * Back finishes the activity. Every other key returns false without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Each helper asks LocationManager about a single provider; onCreate needs only one of the two
	 * enabled.
	 */
	public boolean isGpsEnabled(Context ctx) {
		LocationManager lm = (LocationManager)
				ctx.getSystemService(Context.LOCATION_SERVICE);

		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled(Context ctx) {

		LocationManager lm = (LocationManager)
				ctx.getSystemService(Context.LOCATION_SERVICE);

		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private void showLocationDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		// Yes opens the system location settings. Coming back passes through onRestart, which
		// relaunches the activity and checks the providers again.
		dialog.setPositiveButton(getBaseContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 199);
			}
		});

		// No cancels the dialog and closes the login screen.
		dialog.setNegativeButton(getBaseContext().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.cancel();
				finish();
			}
		});

		// The buttons are styled only after show, because getButton returns them only once the
		// dialog has been shown.
		AlertDialog alert = dialog.create();
		alert.show();
		Button btnCn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		btnCn.setBackgroundColor(getResources().getColor(R.color.White));
		btnCn.setTextColor(getResources().getColor(R.color.Black));
		btnCn.setTypeface(Typeface.DEFAULT_BOLD);
		btnCn.setTextSize(18);


		Button btnOK = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		btnOK.setBackgroundColor(getResources().getColor(R.color.White));
		btnOK.setTextColor(getResources().getColor(R.color.Navy));
		btnOK.setTypeface(Typeface.DEFAULT_BOLD);

		btnOK.setTextSize(18);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only request code 201 is handled. A denial or an empty result leaves tracking unstarted
		// and shows no message.
		switch (requestCode) {
			case 201: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startLocationService();


				}
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Any return to a stopped login screen replaces it with a fresh instance carrying
		// signStatus. onCreate therefore reruns its checks, and PIN entry starts empty.
		Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
		intent.putExtra("signStatus", signStatus);
		startActivity(intent);
		finish();
	}

	private void fetchGeneralMessage() {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor2 = pref.edit();
		// isLoggedIn is written before the message request, so it is true even when the request
		// fails.
		editor2.putBoolean("isLoggedIn", true);
		editor2.apply();

		String title = getBaseContext().getString(R.string.progresMsgMail);
		String alertMsg = getBaseContext().getString(R.string.progresMsg2);


		// The phone number is sent without its first character, and appId is fixed at 1.
		final String url = AppState.getInstance().getServerUrl() + "/ParkinProject/parkin/rest/getGeneralMessage?majlisId="
				+ majlisId + "&appId=1&phone="+AppState.getInstance().getPhoneNo().substring(1);

		new AsyncTask<Void, Void, String>() {
			private String responseText="";
			@Override
			protected void onPreExecute() {
				// The dialog is shown only when this task creates it. When sendPasscodeRequest has
				// already created it, this task does not show it again.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(LoginActivity.this,R.style.MyTheme);
					progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					progressDialog.getWindow().setGravity(Gravity.BOTTOM);
					progressDialog.setCancelable(false);
					progressDialog.setIndeterminate(true);
					try {
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			protected String doInBackground(Void... params) {
				String response;
				// Any download failure turns into an empty string.
				try {
					response = NetUtils.downloadText(url);
				} catch (Exception e) {
					response = "";
				}
				responseText=response;
				return response;
			}

			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);
				// The shared dialog is dismissed before any branch, whether or not this task was
				// the one that showed it.
				if (LoginActivity.this.progressDialog != null && LoginActivity.this.progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// A "5000" reply clears the PIN and shows the host-failure alert with choice "No",
				// which keeps the user on this screen.
				if (!responseText.equals("5000")) {

					if (result != null) {
						// Brackets are stripped so a one-element array parses as a single object.
						// An empty response fails here and is only logged, leaving the user on
						// this screen.
						String text = result.replace("[", "").replace("]", "");

						try {
							JSONObject jsonObj = new JSONObject(text);
							String perStatus = jsonObj.getString("perStatus");
							// Only perStatus 00000 carries a message; any other status goes
							// straight to MainActivity.
							if (perStatus.equals("00000")) {
								String message = jsonObj.getString("messageEn");
								String messageBm = jsonObj.getString("messageBM");
								ParkingDatabase psHelper = new ParkingDatabase(LoginActivity.this);
								try {
									psHelper.openDatabase();
								} catch (IOException ioe) {
									throw new Error("Unable to open readwrite db");
								}
								// Language "ms" picks the messageBM text instead of messageEn.
								if (AppState.getInstance().getLanguage().equals("ms")) {
									message = messageBm;
								}
                                String title = getString(R.string.alertMsg);
                                // The read-status and existence lookups are keyed by the message
                                // text. Read status "0" skips the alert and opens MainActivity.
                                // "1" shows the alert again with choice "Yes", so OK opens
                                // MainActivity. Any other value stores the message once and shows
                                // it, and when the message is already stored neither step happens.
                                String readStatus = psHelper.getSmsReadStatus(message, "sms_read_status");
                                String smsExists = psHelper.smsExists(message, title, "sms_message");

                                if (readStatus.equalsIgnoreCase("0")) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else if (readStatus.equalsIgnoreCase("1")) {
                                    showAlertDialog(message, "Yes");
                                } else  {
                                    if(!smsExists.equalsIgnoreCase("true")) {
                                        psHelper.insertSms(title, message);
                                        showAlertDialog(message, "Yes");
                                    }
                                }

                                psHelper.close();
							} else {
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}

				} else {
					String title = getResources().getString(R.string.hostconn);
					String alertMessage = getResources().getString(R.string.hostfail);
					clearButton.performClick();
					showAlertDialog(alertMessage, "No");

				}


			}


		}.execute((Void[]) null);

	}


	/**
	 * Mode "I" logs in with the given passcode. Any other mode (updatePasscodeAndLogin uses "U")
	 * only marks the driver PIN as synced when the reply is 00000.
	 */
	private void sendPasscodeRequest(final String passcode,final String mode) {

		new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // Unlike fetchGeneralMessage, this task shows the shared dialog every time,
                // creating it on first use.
                if(progressDialog == null){

                    progressDialog = new ProgressDialog(LoginActivity.this, R.style.MyTheme);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setCancelable(false);
                    progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                    progressDialog.setIndeterminate(true);

                }
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {

				// Runs off the main thread, and the phone number again drops its first character.
				String response = NetUtils.queryUserId(AppState.getInstance().getPhoneNo().substring(1), passcode, mode);
                return response;
            }

            @Override
            protected void onPostExecute(String response) {

				if (LoginActivity.this.progressDialog != null && LoginActivity.this.progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

                // A null, "5000", "4000", empty or "[]" reply is treated as a host failure: the
                // PIN is cleared and an alert is shown.
                if (response != null && !response.equals("5000") && !response.equals("4000") && !response.equals("") && !response.equals("[]")) {
                    // A "408" reply clears the PIN and shows the clientTimeout text as a bottom
                    // toast.
                    if(response.equals("408"))
                    {clearButton.performClick();
                        String message = getString(R.string.clientTimeout);
						BottomToast.showCustomToast(LoginActivity.this, message, "bottom");

					}

                    else {

						if (response != null && !response.isEmpty()) {
							try {
								JSONArray jsonArray = new JSONArray(response);
								if (jsonArray != null && jsonArray.length() > 0) {
									// As in fetchGeneralMessage, brackets are stripped so the
									// element parses as an object. A missing perStatus leaves it
									// empty, and then no branch below matches.
									String text = response.replace("[", "").replace("]", "");
									JSONObject jsonObj = new JSONObject(text);
									String perStatus = "";
									if (jsonObj.has("perStatus")) {
										perStatus = jsonObj.getString("perStatus");
									}

									if (mode.equals("I")) {
										// On success the digit state is reset but the dots are not
										// cleared, and fetchGeneralMessage then decides the next
										// screen.
										if (perStatus.equals("00000")) {

											enteredDigits = "";
											pinLength = 0;
											try {

												fetchGeneralMessage();


											} catch (Exception e) {
												e.printStackTrace();
											}

										} else if (perStatus.equals("00100")) {
											// A 00100 reply with passcode status "N" accepts the
											// typed digits as the new passcode; with any other
											// status it counts as a mismatch.
											if (passcodeStatus.equals("N")) {
												updatePasscodeAndLogin(passcode);

											} else
												{
												enteredDigits = "";
												pinLength = 0;
												clearPinDots();
												Toast.makeText(LoginActivity.this, getString(R.string.passcodeNotmatch), Toast.LENGTH_LONG).show();
											}
										}
										else if (perStatus.equals("00500")) {
											// A 00500 reply resets the entry, increments failCount
											// and reports a mismatch.
											enteredDigits = "";
											pinLength = 0;
											failCount++;
											clearPinDots();
											Toast.makeText(LoginActivity.this, getString(R.string.passcodeNotmatch), Toast.LENGTH_LONG).show();
										}
									} else if (perStatus.equals("00000")) {
										// In update mode, a success marks the driver PIN as synced
										// in the local database.
										ParkingDatabase psHelper = new ParkingDatabase(LoginActivity.this);

										try {
											psHelper.openDatabase();
										} catch (IOException ioe) {
											throw new Error("Unable to open readwrite db");
										}
										psHelper.updateDriverPinSync("Y");
										psHelper.close();
									}
								}

							} catch(Exception e){
								if (LoginActivity.this.progressDialog != null && LoginActivity.this.progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								e.printStackTrace();
							}
						}
						if (LoginActivity.this.progressDialog != null && LoginActivity.this.progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}
                    } else
                {
                    String title = getResources().getString(R.string.hostfail);
                    clearButton.performClick();
					Toast.makeText(LoginActivity.this,title,Toast.LENGTH_LONG);
					showAlertDialog(title, "No");

                }

            }

        }.execute((Void[]) null);
    }

	private void dismissProgress(){
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * Creates the majlis image folder under the app files directory if it is missing, then shows a
	 * non-cancelable dialog with the stored image. For example, majlisId "M1" and image "a.png"
	 * load files/M1/a.png. If that file is missing, the image and title stay as the layout defines
	 * them.
	 */
	public void showPromoPopup(){
		File dir = new File(getFilesDir() + "/" + majlisId);
		if (!dir.exists() || !dir.isDirectory()) {
			getFileStreamPath(majlisId).mkdir();

		}

		final String dirPath = dir.toString();


		final Dialog promoImageDialog = new Dialog(LoginActivity.this);
		promoImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		promoImageDialog.setContentView(R.layout.custom_dialog_popup_promo);
		promoImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		promoImageDialog.setCancelable(false);

		ImageView cancel = (ImageView) promoImageDialog.findViewById(R.id.pangkah);
		ImageView promoImageView = (ImageView) promoImageDialog.findViewById(R.id.imageview1);
		TextView headerLabelTV = (TextView) promoImageDialog.findViewById(R.id.headerLabel);
		TextView headerLabel2TV = (TextView) promoImageDialog.findViewById(R.id.headerLabel2);


		if (!promoImageName.equals("")) {
			String promoFullPath = dirPath + "/" + promoImageName;
			File file = new File(promoFullPath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(promoFullPath);
				promoImageView.setImageBitmap(bitmap);

				// When the promotion has no link, the title label is hidden.
				if(!promoUrl.equals("")){
					headerLabelTV.setText(promoTitle);
				}
				else {
					headerLabelTV.setVisibility(View.GONE);
				}


			}
		}


		headerLabel2TV.setVisibility(View.GONE);

		promoImageDialog.show();

		headerLabelTV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v){

				// The label stays visible when the promotion has no link; it then opens nothing
				if (promoUrl.equals("")) return;
				Uri link = Uri.parse(promoUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, link);
				startActivity(intent);
			}

		});

		headerLabel2TV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v){
			}

		});

		// The close icon is the only way to dismiss this dialog, since it cannot be cancelled.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (promoImageDialog != null && promoImageDialog.isShowing()) {
					promoImageDialog.dismiss();
				}
			}

		});

	}

	/**
	 * The title parameter is shown as the dialog body under a fixed alert banner, and only the OK
	 * button is visible. With choice "Yes", OK opens MainActivity and finishes before dismissing;
	 * any other choice only dismisses.
	 */
	public void showAlertDialog(final String title, final String choice) {

		final Dialog alertDialogForPass = new Dialog(LoginActivity.this);
		alertDialogForPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialogForPass.setContentView(R.layout.custom_dialog_switch_majlis);
		alertDialogForPass.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		alertDialogForPass.setCancelable(false);

		TextView alertBanner = (TextView) alertDialogForPass.findViewById(R.id.alertBanner);
		alertBanner.setText(getString(R.string.alertMsg));

		TextView save = (TextView) alertDialogForPass.findViewById(R.id.save);
		save.setText(getString(R.string.ok));
		TextView cancel = (TextView) alertDialogForPass.findViewById(R.id.cancel);
		cancel.setVisibility(View.GONE);
		TextView headerLabelTV = (TextView) alertDialogForPass.findViewById(R.id.headerLabel);
		TextView headerLabelTV2 = (TextView) alertDialogForPass.findViewById(R.id.headerLabel2);
		TextView headerLabelTV3 = (TextView) alertDialogForPass.findViewById(R.id.headerLabel3);
		TextView headerLabelTV4 = (TextView) alertDialogForPass.findViewById(R.id.headerLabel4);
		headerLabelTV2.setVisibility(View.GONE);
		headerLabelTV3.setVisibility(View.GONE);
		headerLabelTV4.setVisibility(View.GONE);

		headerLabelTV.setText(title);

		alertDialogForPass.show();

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {


				if (choice.equals("Yes")) {
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();

				}
				if (alertDialogForPass != null
						&& alertDialogForPass.isShowing()) {
					alertDialogForPass.dismiss();
				}



			}

		});

	}



	/**
	 * Handles a 00100 reply when passcode status is "N". It sends the new passcode in update mode,
	 * saves it locally when it differs from storedPasscode, then requests the general message. The
	 * update reply is not checked before the message request is sent.
	 */
	public void updatePasscodeAndLogin(String pinValue)
	{
		// passcodeStatus is checked again here, so a call made with any other status skips the
		// server update.
		if (passcodeStatus.equals("N")) {
			sendPasscodeRequest(pinValue, "U");
		}

		// Store the entered passcode locally when it differs from the saved one

		if (!pinValue.equals(storedPasscode)) {

			ParkingDatabase psHelper = new ParkingDatabase(LoginActivity.this);
			// Open the database in the writable mode.
			try {
				psHelper.openDatabase();
			} catch (IOException ioe) {
				throw new Error("Unable to open readwrite db");
			}
			psHelper.updateDriverPasscode(pinValue);

			psHelper.close();
		}

		try {
			fetchGeneralMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Glide loads the landing image as the root layout background and the logo into logoView.
	 * setBackground needs API 16, so older devices keep the layout's own background. Failures
	 * while starting the loads are logged.
	 */
	private void loadLogoImages(){
		try {
			rootLayout = findViewById(R.id.relativeLayout3);
			logoView = (ImageView) findViewById(R.id.logo);
			Glide.with(LoginActivity.this).load(R.drawable.landing_page_new)
					.into(new SimpleTarget<Drawable>() {
						@Override
						public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								rootLayout.setBackground(resource);
							}
						}
					});
			Glide.with(LoginActivity.this).load(R.drawable.login_pin_logo)
					.into(logoView);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


	}

	/**
	 * Resets all eight dots to the empty drawable.
	 */
	private void clearPinDots() {
		pwdDot1.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot2.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot3.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot4.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot5.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot6.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot7.setBackgroundResource(R.drawable.circular_clear_background);
		pwdDot8.setBackgroundResource(R.drawable.circular_clear_background);
	}

	/**
	 * Runs in the background. When a majlis id is known it starts zone checks for that majlis with
	 * argument 2, and in every case it then starts AppLocationService. It always returns null, and
	 * onPostExecute only dismisses the shared dialog if it is showing.
	 */
	private void startLocationService() {
		AsyncTask<Void, Void, String> mTask = new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(final Void... params) {
				String response = null;
				try {

					if (majlisId!=null && !majlisId.isEmpty()) {
						TrackingHelper.startZoneChecks(LoginActivity
								.this.getBaseContext(), 2, majlisId);

					}
					final Intent intent = new Intent(LoginActivity
							.this, AppLocationService.class);

					LoginActivity
							.this.startService(intent);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				return response;
			}

			protected void onPostExecute(final String response) {

				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		};
		mTask.execute((Void[]) null);
	}



	/**
	 * Fills only the dot that matches the new length, relying on digits arriving one at a time so
	 * the earlier dots are already filled. For example, pinLength 3 fills the third dot, while 0
	 * or anything above 8 changes nothing.
	 */
	private void updatePinDots() {
		if (pinLength == 1) {
			pwdDot1.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 2) {
			pwdDot2.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 3) {
			pwdDot3.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 4) {
			pwdDot4.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 5) {
			pwdDot5.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 6) {
			pwdDot6.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 7) {
			pwdDot7.setBackgroundResource(R.drawable.circular_orenge_background);
		}
		if (pinLength == 8) {
			pwdDot8.setBackgroundResource(R.drawable.circular_orenge_background);
		}
	}
}
