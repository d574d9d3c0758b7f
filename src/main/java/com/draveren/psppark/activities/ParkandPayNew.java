/*
 * Builds the park-and-pay form for one council: vehicle plates come from the local parking
 * database and the council's zones from the fence database, and both are loaded once in onCreate
 * into spinners. Zone ids sit in a list parallel to the zone labels, so the selected spinner
 * position gives the id. park() checks the three inputs and then hands everything to Tambahmasa
 * and closes this screen. Tapping the council name switches to the council chooser, the rate
 * button opens ViewRate over this screen, and back returns to MainActivity.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.BottomToast;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;

import com.draveren.psppark.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Park and pay: the driver picks a vehicle, a zone of the council and the lot number; the time and
 * the payment are chosen on Tambahmasa, which pays a parking starting now.
 */
public class ParkandPayNew extends Activity {
	String majlisId, majlisName, majlisLotType;
	/**
	 * Filled in the same loop and order as the zone labels, so index i here is the id of spinner
	 * row i.
	 */
	final List<String> zoneIds = new ArrayList<String>();
	Spinner vehicleSpinner, zoneSpinner;
	EditText lotInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkandpay_new);

		Bundle extras = getIntent().getExtras();
		majlisId = extras.getString("majlisId");
		majlisName = extras.getString("majlisName");
		majlisLotType = extras.getString("majlisLotType");

		TextView councilView = (TextView) findViewById(R.id.majlisName);
		councilView.setText(majlisName);
		vehicleSpinner = (Spinner) findViewById(R.id.spinnerVehicle);
		zoneSpinner = (Spinner) findViewById(R.id.spinnerZone);
		lotInput = (EditText) findViewById(R.id.lotNo);

		List<String> plates = new ArrayList<String>();
		// The database is opened, read and closed right here, and no cursor or connection stays
		// open after onCreate.
		ParkingDatabase db = new ParkingDatabase(this);
		try {
			db.openDatabase();
		} catch (IOException e) {
			// A database that fails to open stops the screen with an Error instead of showing an
			// empty form.
			throw new Error("Unable to open readwrite db");
		}
		Cursor cars = db.getAllKereta();
		// With no saved vehicles, moveToFirst fails and isAfterLast is already true, so the list
		// stays empty and park() later refuses with the plate toast.
		for (cars.moveToFirst(); !cars.isAfterLast(); cars.moveToNext()) {
			// Column 1 of each vehicle row is the plate shown and later sent as "Vehicle".
			plates.add(cars.getString(1));
		}
		cars.close();
		db.close();

		List<String> zoneNames = new ArrayList<String>();
		FenceDatabase fenceDb = new FenceDatabase(this);
		try {
			fenceDb.open();
		} catch (IOException e) {
			throw new Error("Unable to open readwrite db");
		}
		// Only fences of this council whose status matches "0" are listed.
		Cursor zones = fenceDb.queryFencesByStatus("0", majlisId);
		for (zones.moveToFirst(); !zones.isAfterLast(); zones.moveToNext()) {
			zoneIds.add(zones.getString(2));
			// Label is id, dash, name: id "A1" with name "Jalan Utama" shows as "A1 - Jalan
			// Utama".
			zoneNames.add(zones.getString(2) + " - " + zones.getString(3));
		}
		zones.close();
		fenceDb.close();

		vehicleSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, plates));
		zoneSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, zoneNames));

		councilView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkandPayNew.this, ChooseMajlis2.class);
				intent.putExtra("caller", "1");
				startActivity(intent);
				// This screen is finished, so it is not waiting underneath when the chooser
				// closes.
				finish();
			}
		});
		findViewById(R.id.viewRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ParkandPayNew.this, ViewRate.class);
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("majlisName", majlisName);
				// Not finished, so back from the rate screen returns to this form with its choices
				// intact.
				startActivity(intent);
			}
		});
		findViewById(R.id.savebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				park();
			}
		});
		findViewById(R.id.uTurn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** Opens the payment of a parking of this vehicle at this lot, starting now. */
	void park() {
		// Trimmed and upper-cased, so " a12 " becomes "A12"; a blank entry becomes empty and is
		// caught below.
		String lotId = lotInput.getText().toString().trim().toUpperCase();
		if (vehicleSpinner.getSelectedItem() == null) {
			BottomToast.showCustomToast(this, getString(R.string.noplat) + " " + getString(R.string.mandatory), "bottom");
			return;
		}
		if (zoneSpinner.getSelectedItem() == null) {
			BottomToast.showCustomToast(this, getString(R.string.zoneLabel) + " " + getString(R.string.mandatory), "bottom");
			return;
		}
		if (lotId.isEmpty()) {
			BottomToast.showCustomToast(this, getString(R.string.parkLotNo) + " " + getString(R.string.mandatory), "bottom");
			return;
		}
		Intent intent = new Intent(this, Tambahmasa.class);
		intent.putExtra("majlisId", majlisId);
		intent.putExtra("majlisName", majlisName);
		intent.putExtra("lotid", lotId);
		intent.putExtra("Vehicle", (String) vehicleSpinner.getSelectedItem());
		// The current moment, in "yyyyMMdd HH:mm:ss", is passed as the end time, so any time
		// bought on Tambahmasa counts from now.
		intent.putExtra("endTime", new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
		intent.putExtra("majlisLotType", majlisLotType);
		intent.putExtra("cardrfid", AppState.getInstance().getBirthDate());
		// Safe to index by position because zoneIds and the spinner labels were filled together;
		// the null check above ensures a row is selected.
		intent.putExtra("zoneId", zoneIds.get(zoneSpinner.getSelectedItemPosition()));
		// no earlier parking record
		intent.putExtra("rekodId", "0");
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		// Called after finish so the left-slide animation applies to this transition.
		overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
	}
}
