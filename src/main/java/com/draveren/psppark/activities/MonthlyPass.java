package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.BottomToast;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;
import app.parkin.ParkinService;

import com.draveren.psppark.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monthly passes: the passes the server lists for a vehicle of the council are kept in the
 * monthly_pass table and those from this month on are shown; the price is on ViewPassRate.
 * A pass for a vehicle and month is bought with the parking payment (receiveParkingSMS4, zone PASS).
 */
public class MonthlyPass extends Activity {
	String majlisId, majlisName, price;
	Spinner vehicleSpinner, monthSpinner;
	TextView passList, passAmount;
	List<String> months = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monthly_pass);

		Bundle extras = getIntent().getExtras();
		majlisId = extras.getString("majlisId");
		majlisName = extras.getString("majlisName");
		((TextView) findViewById(R.id.majlisName)).setText(majlisName);
		vehicleSpinner = (Spinner) findViewById(R.id.spinnerVehicle);
		passList = (TextView) findViewById(R.id.passList);

		List<String> plates = new ArrayList<String>();
		ParkingDatabase db = openDb();
		Cursor cars = db.getAllKereta();
		for (cars.moveToFirst(); !cars.isAfterLast(); cars.moveToNext()) {
			plates.add(cars.getString(1));
		}
		cars.close();
		db.close();
		vehicleSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, plates));

		// this month and the next, shown MM/yyyy
		List<String> monthNames = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 2; i++, cal.add(Calendar.MONTH, 1)) {
			months.add(new SimpleDateFormat("yyyyMM").format(cal.getTime()));
			monthNames.add(new SimpleDateFormat("MM/yyyy").format(cal.getTime()));
		}
		monthSpinner = (Spinner) findViewById(R.id.spinnerMonth);
		monthSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, monthNames));
		passAmount = (TextView) findViewById(R.id.passAmount);
		fetchPrice();

		findViewById(R.id.payPass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmPass((String) vehicleSpinner.getSelectedItem(), months.get(monthSpinner.getSelectedItemPosition()),
						(String) monthSpinner.getSelectedItem());
			}
		});

		findViewById(R.id.checkPass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vehicleSpinner.getSelectedItem() != null) {
					fetchPasses((String) vehicleSpinner.getSelectedItem());
				}
			}
		});
		findViewById(R.id.passRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MonthlyPass.this, ViewPassRate.class);
				intent.putExtra("majlisId", majlisId);
				startActivity(intent);
			}
		});
		findViewById(R.id.uTurn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	ParkingDatabase openDb() {
		ParkingDatabase db = new ParkingDatabase(this);
		try {
			db.openDatabase();
		} catch (IOException e) {
			throw new Error("Unable to open readwrite db");
		}
		return db;
	}

	void fetchPrice() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return ParkinService.getMonthlyPassPrice(majlisId, AppState.getInstance().getServerUrl());
			}

			@Override
			protected void onPostExecute(String result) {
				// "null,status,price,tax", as ViewPassRate reads it
				String[] parts = result == null ? new String[0] : result.split(",");
				if (parts.length > 2 && parts[1].equals("00000")) {
					price = parts[2];
					passAmount.setText(getString(R.string.passPrice) + ": RM " + price);
				} else {
					passAmount.setText(result == null ? R.string.hostfail : R.string.mthlyPassNoRecord);
				}
			}
		}.execute();
	}

	/** Refuses no vehicle, a pass already bought and a balance below the price; else asks to confirm. */
	void confirmPass(final String vehicle, final String month, String monthName) {
		if (price == null) {
			return;
		}
		int refusal = 0;
		String phone = "";
		if (vehicle == null) {
			refusal = R.string.vehicleList;
		} else {
			ParkingDatabase db = openDb();
			Cursor bought = db.getBoughtMonthlyPass(majlisId, vehicle, month);
			Cursor driver = db.getDriver();
			phone = driver.getString(0);
			Cursor account = db.getPrePaidAccount(phone);
			double balance = account.getCount() > 0 ? Double.parseDouble(account.getString(0)) : 0;
			if (bought.getCount() > 0) {
				refusal = R.string.passBought;
			} else if (balance < Double.parseDouble(price)) {
				refusal = R.string.creditLow;
			}
			bought.close();
			driver.close();
			account.close();
			db.close();
		}
		if (refusal != 0) {
			BottomToast.showCustomToast(this, getString(refusal), "bottom");
			return;
		}
		final String obuPhone = phone;
		String text = getString(R.string.majlis) + " : " + majlisId + "\n" + getString(R.string.vehicle) + ": " + vehicle + "\n"
				+ getString(R.string.passFor) + " " + monthName + "\n" + getString(R.string.totalLabel) + ": RM " + price;
		new AlertDialog.Builder(this).setTitle(R.string.monthlyPassTitle).setMessage(text)
				.setPositiveButton(R.string.lbl_pay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						payPass(vehicle, month, obuPhone);
					}
				}).setNegativeButton(R.string.cancel2, null).show();
	}

	/**
	 * Pays the pass with Tambahmasa's parking message (zone and lot PASS, the month's first and last day) and reads
	 * the reply as Tambahmasa does. The LOT row holds the month as ParkingRecordAdapter reads a pass: start "yyMM",
	 * and an end that makes end - start + 1 the month's days.
	 */
	void payPass(final String vehicle, final String month, final String obuPhone) {
		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)) - 1, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		final String passStart = month.substring(2), passEnd = String.valueOf(Integer.parseInt(passStart) + days - 1);
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		ParkingDatabase db = openDb();
		final long id = db.insertLot(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), majlisId, "PASS", vehicle, passStart, passEnd,
				"0", "PASS", "1");
		db.close();
		final String message = obuPhone.substring(1) + ",2,PARKin," + (int) id + "," + majlisId + ","
				+ new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()) + ",PASS,PASS," + vehicle + ",," + month + "01 00:00:00,"
				+ month + days + " 23:59:59," + versionName + ",0";

		passList.setText(R.string.progresMsg2);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return NetUtils.postPlainText("ParkinProject/parkin/rest/receiveParkingSMS4", message);
			}

			@Override
			protected void onPostExecute(String result) {
				JSONObject reply = null;
				try {
					if (result != null && !result.equals("5000") && !result.equals("4000")) {
						reply = new JSONObject(result.replace("[", "").replace("]", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String title = getString(R.string.smsrespmsg06), text = getString(R.string.hostfail);
				ParkingDatabase db = openDb();
				if (reply != null && reply.optString("perStatus").equals("00000")) {
					String deducted = String.format("%.2f", Double.parseDouble(reply.optString("deductedAmt")));
					db.updatePrePaidAccount(obuPhone, String.format("%.2f", Double.parseDouble(reply.optString("chargeAmt"))));
					// status "2", not "0": the menu lists status-0 rows ending later than now (as text) as running parkings
					db.updateLotPayment(deducted, (int) id, passStart, passEnd, reply.optString("amountGst"), reply.optString("payRefno"), "2");
					db.insertMonthlyPass(majlisId, vehicle, month, "Y");
					title = getString(R.string.smsrespmsg05);
					text = getString(R.string.totalLabel) + ": RM " + deducted;
				} else {
					db.deleteLot((int) id);
					if (reply != null) {
						String code = reply.optString("clientRespCode");
						text = getString(code.equals("01") ? R.string.smsrespmsg01 : code.equals("02") ? R.string.smsrespmsg02 : R.string.smsrespmsg04);
					}
				}
				db.close();
				new AlertDialog.Builder(MonthlyPass.this).setTitle(title).setMessage(text).setPositiveButton(R.string.ok, null).show();
				fetchPasses(vehicle);
			}
		}.execute();
	}

	void fetchPasses(final String vehicle) {
		passList.setText(R.string.progresMsg2);
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				return ParkinService.listMonthlyPasses(AppState.getInstance().getServerUrl(), majlisId, vehicle,
						AppState.getInstance().getPhoneNo());
			}

			@Override
			protected void onPostExecute(List<String> passes) {
				if (passes == null) {
					passList.setText(R.string.hostfail);
					return;
				}
				ParkingDatabase db = openDb();
				// each pass the server holds is "vehicle,yyyyMM"; other entries are bare status codes
				for (String pass : passes) {
					String[] parts = pass.split(",");
					if (parts.length == 2) {
						Cursor known = db.getMonthlyPass(majlisId, parts[0], parts[1]);
						if (known.getCount() == 0) {
							db.insertMonthlyPass(majlisId, parts[0], parts[1], "Y");
						}
						known.close();
					}
				}
				StringBuilder text = new StringBuilder();
				String thisMonth = new SimpleDateFormat("yyyyMM").format(new Date());
				Cursor held = db.getMonthlyPassesFrom(majlisId, vehicle, thisMonth);
				for (; !held.isAfterLast(); held.moveToNext()) {
					String ym = held.getString(0);
					text.append(getString(R.string.passFor)).append(" ").append(ym.substring(4)).append("/").append(ym.substring(0, 4)).append("\n");
				}
				held.close();
				db.close();
				passList.setText(text.length() > 0 ? text.toString().trim() : getString(R.string.noMonthlyPass));
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
	}
}
