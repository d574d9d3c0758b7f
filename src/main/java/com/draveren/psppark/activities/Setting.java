/*
 * Settings screen for choosing English or Malay, turning a PIN flag in the driver record on or
 * off, and saving a day count under the "delOldTxn" preference. onCreate reads majlisId and
 * majlisName from the launching intent and sets the PIN switch from the driver row. It then fills
 * the day field and the language labels from shared preferences and attaches the listeners.
 * Choosing a language goes through saveLanguage, which updates AppState, the "lang" preference and
 * the resource locale. Both the U-turn image and the back key reopen GlobalSetting with the same
 * two extras and close this screen.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.GlobalSetting;
import com.draveren.psppark.R;

import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;

import java.io.IOException;
import java.util.Locale;

public class Setting extends Activity {

	/**
	 * After onCreate, language is always "en" or "ms". majlisId and majlisName come from the
	 * launching intent and are forwarded unchanged to GlobalSetting on exit.
	 */
	public String language, majlisId, majlisName;
	public ImageView uTurnImage;
	public Switch pinSwitch;

	public TextView oldHistoryButton, saveDaysButton, cancelButton;
	public TextView englishLangText, malayLangText;

	public LinearLayout deleteHistoryLayout;
	public EditText daysInput;

	public static String className = Setting.class.getSimpleName();

	/**
	 * Always records _lang in AppState, but changes the resource configuration only when the code
	 * is new. For example, with the current locale "en", "ms" updates the resources while "en"
	 * only updates AppState.
	 */
	public void applyLocale(String _lang) {

		AppState.getInstance().setLanguage(_lang);

		// untuk setting multiple language
		Configuration config = getBaseContext().getResources().getConfiguration();

		// The empty check stops a Locale built from an empty code from replacing the current one.
		if (!"".equals(_lang) && !config.locale.getLanguage().equals(_lang)) {
			Locale locale = new Locale(_lang);
			Locale.setDefault(locale);
			Configuration conf = new Configuration(config);
			conf.locale = locale;
			getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * Order matters: state and preference are written before the locale is applied, and the
	 * confirmation toast comes last.
	 */
	public void saveLanguage(String _bahasa) {

		AppState.getInstance().setLanguage(_bahasa);

		SharedPreferences.Editor edLang = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).edit();
		edLang.putString("lang", _bahasa);
		// apply queues an asynchronous write, and the commit after it writes synchronously, so the
		// value is stored before applyLocale runs.
		edLang.apply();
		edLang.commit();
		applyLocale(_bahasa);

		BottomToast.showCustomToast(this, getResources().getString(R.string.langSetMsg), "bottom");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settings);

		// untuk tangkap variable

		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so this screen must be started with an intent
		// carrying extras.
		majlisId = extras.getString("majlisId");
		majlisName = extras.getString("majlisName");

		TextView changePinText = (TextView) findViewById(R.id.chgPin);
		oldHistoryButton = (TextView) findViewById(R.id.oldHistory);
		TextView oldHistoryDescText = (TextView) findViewById(R.id.oldHistoryDesc);

		deleteHistoryLayout = (LinearLayout) findViewById(R.id.layoutDeleteHistory);
		// Hidden at start; only oldHistoryButton makes it visible.
		deleteHistoryLayout.setVisibility(View.GONE);

		daysInput = (EditText) findViewById(R.id.noOfDays);
		saveDaysButton = (TextView) findViewById(R.id.savedays);
		cancelButton = (TextView) findViewById(R.id.saveBatal);

		englishLangText = (TextView) findViewById(R.id.langEn);
		malayLangText = (TextView) findViewById(R.id.langBm);

		uTurnImage = (ImageView) findViewById(R.id.uTurn);
		pinSwitch = (Switch) findViewById(R.id.enablePIN);

		ParkingDatabase database = new ParkingDatabase(this);

		// A failed open becomes an unchecked Error rather than letting the screen run without
		// driver data.
		try {
				database.openDatabase();
		} catch (IOException e) {
			throw new Error("Unable to open readwrite db");
		}

		Cursor cDriver = database.getDriver();

		// With no driver row, the switch keeps whatever state the layout gives it.
		if (cDriver.getCount() >0) {

			// "0" in column 8 means the PIN is enabled
			if (cDriver.getString(8).equals("0")) pinSwitch.setChecked(true);
			else pinSwitch.setChecked(false);
		}

		// Closed right after the read; each later switch change opens its own connection.
		cDriver.close();
		database.close();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				this.getBaseContext());

		// "0" is both the fallback for a missing key and a stored value. Either way the field
		// shows 60, so a saved "0" reappears as 60.
		String noOfDays = prefs.getString("delOldTxn", "0");

		if (noOfDays.equals("0")) daysInput.setText("60");		// default
		else daysInput.setText(noOfDays);


		// untuk ambil language dari SP
		language = prefs.getString("lang", "");

		// ini post first time open !!
		if (language.equals("")) {

			// lepas tu tengok langua bila default dlm set
			String bhsDefault = Locale.getDefault().getLanguage();

			// tukar je lang...xde msg
			if (bhsDefault.equals("ms")) {

				// First launch only: a device default of "ms" selects Malay; any other default
				// falls to English.
				language = bhsDefault;

				malayLangText.setTextColor(Color.parseColor("#000000"));
				malayLangText.setTypeface(malayLangText.getTypeface(), Typeface.BOLD);
				englishLangText.setTextColor(Color.parseColor("#808080"));
				englishLangText.setTypeface(englishLangText.getTypeface(), Typeface.NORMAL);
				malayLangText.setPaintFlags(malayLangText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			} else {
				// lain2 . tukar kpd english

				bhsDefault = "en";
				language = bhsDefault;

				englishLangText.setTextColor(Color.parseColor("#000000"));
				englishLangText.setTypeface(malayLangText.getTypeface(), Typeface.BOLD);
				malayLangText.setTextColor(Color.parseColor("#808080"));
				malayLangText.setTypeface(malayLangText.getTypeface(), Typeface.NORMAL);
				englishLangText.setPaintFlags(englishLangText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			}

			// lepas tu set dkt SP
			SharedPreferences.Editor editor = prefs.edit();

			// Saving the resolved code means later launches take the non-first-time branch.
			editor.putString("lang", bhsDefault);
			editor.apply();
			editor.commit();

			applyLocale(bhsDefault);

		} else { // bukan first time

			// Any stored value other than "ms" is shown as English, and language becomes "en"
			// without rewriting the preference.
			if (language.equals("ms")) {
				malayLangText.setTextColor(Color.parseColor("#000000"));
				malayLangText.setTypeface(malayLangText.getTypeface(), Typeface.BOLD);
				englishLangText.setTextColor(Color.parseColor("#808080"));
				englishLangText.setTypeface(englishLangText.getTypeface(),Typeface.NORMAL);
				malayLangText.setPaintFlags(malayLangText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

			} else {
				// lain2 . tukar kpd english

				language = "en";

				englishLangText.setTextColor(Color.parseColor("#000000"));
				englishLangText.setTypeface(englishLangText.getTypeface(),Typeface.BOLD);
				malayLangText.setTextColor(Color.parseColor("#808080"));
				malayLangText.setTypeface(malayLangText.getTypeface(),Typeface.NORMAL);
				englishLangText.setPaintFlags(englishLangText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
			}
		}

		// untuk halamn GlobalSetting utama
		uTurnImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// pg GlobalSetting balik!
				Intent main = new Intent(Setting.this, GlobalSetting.class);
				// Passing both extras back lets GlobalSetting receive them again. finish() removes
				// this screen so returning does not stack copies.
				main.putExtra("majlisId", majlisId);
				main.putExtra("majlisName", majlisName);
				startActivity(main);
				finish();

			}

		});

		// untuk setting BAHASA event
		englishLangText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap restyles both labels and calls saveLanguage, so choosing the already
				// active language still saves and shows the toast.
				language = "en";

				englishLangText.setTextColor(Color.parseColor("#000000"));
				englishLangText.setTypeface(malayLangText.getTypeface(), Typeface.BOLD);
				malayLangText.setTextColor(Color.parseColor("#808080"));
				malayLangText.setTypeface(malayLangText.getTypeface(), Typeface.NORMAL);
				englishLangText.setPaintFlags(englishLangText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				saveLanguage(language);

					}

		});

		// untuk setting BAHASA melayu
		malayLangText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				language = "ms";

				malayLangText.setTextColor(Color.parseColor("#000000"));
				malayLangText.setTypeface(malayLangText.getTypeface(), Typeface.BOLD);
				englishLangText.setTextColor(Color.parseColor("#808080"));
				englishLangText.setTypeface(englishLangText.getTypeface(), Typeface.NORMAL);
				malayLangText.setPaintFlags(malayLangText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				saveLanguage(language);

			}
		});

		// switch listener
		pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// This listener is attached after the switch was set from the database, so loading the
			// state does not trigger a write.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				// Checked writes "0" and unchecked writes "1", the same encoding read from column
				// 8 at load.
				if (isChecked == true) {

                    ParkingDatabase database = new ParkingDatabase(Setting.this);
                    try {
                        database.openDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to open readwrite db");
                    }
                    database.updateDriverSignOff("0");
                    database.close();

				} else {
                    ParkingDatabase database = new ParkingDatabase(Setting.this);
                    try {
                        database.openDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to open readwrite db");
                    }
                    database.updateDriverSignOff("1");
                    database.close();
                }

			}
		});

		// butang hapus lama2
		oldHistoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The save button is re-enabled here because a successful save disables it.
				deleteHistoryLayout.setVisibility(View.VISIBLE);
				saveDaysButton.setEnabled(true);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// INVISIBLE keeps the panel's space in the layout, unlike the GONE used at start
				// and after saving.
				deleteHistoryLayout.setVisibility(View.INVISIBLE);

			}

		});

		saveDaysButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String days = daysInput.getText().toString();
				System.out.println("days :" + days);

				// Empty input is ignored and the panel stays open. Other text is stored as typed:
				// "30" is saved and shown on the next open.
				if (days.length() > 0) {

					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Setting.this.getBaseContext()).edit();

					editor.putString("delOldTxn", days);
					editor.apply();
					editor.commit();

					Toast.makeText(Setting.this, getString(R.string.savingSuccess), Toast.LENGTH_LONG).show();

					saveDaysButton.setEnabled(false);
					deleteHistoryLayout.setVisibility(View.GONE);
				}

			}

		});

	}  //ends OnCreate

	/**
	 * Back behaves like the U-turn image and returns true to consume the event. Every other key
	 * returns false without calling the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// pg GlobalSetting balik!
			Intent main = new Intent(Setting.this, GlobalSetting.class);
			main.putExtra("majlisId", majlisId);
			main.putExtra("majlisName", majlisName);
			startActivity(main);
			finish();

			return true;
		}

		return false;
	}

}
