package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.ParkingDatabase;
import app.model.AppState;
import app.parkin.ParkinService;

import com.draveren.psppark.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Monthly passes: the passes the server lists for a vehicle of the council are kept in the
 * monthly_pass table and those from this month on are shown; the price is on ViewPassRate.
 */
public class MonthlyPass extends Activity {
	String majlisId, majlisName;
	Spinner vehicleSpinner;
	TextView passList;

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

	void fetchPasses(final String vehicle) {
		passList.setText(R.string.progresMsg2);
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				return ParkinService.listMonthlyPasses(AppState.getInstance().getUserName(), majlisId, vehicle,
						AppState.getInstance().getToken());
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
