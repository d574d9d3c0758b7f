/*
 * Lets the user pick one of two majlis options, MBPP or MPSP, and stores the choice as the current
 * majlis in ParkingDatabase. onCreate reads the current majlis and highlights it. selectMbpp and
 * selectMpsp each highlight one layout, set selectedMajlisId and update the label, and a tap on
 * either image also shows the save button. Save looks up the selected id in FenceDatabase, writes
 * it with updateCurrentMajlis, clears the zone in AppState and stops AppLocationService. It then
 * moves on according to the "caller" extra: "1" opens ParkandPayNew with majlis extras, and "2" or
 * "0" opens MainActivity. The system back key is ignored, so the screen is left only through its
 * own buttons.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;
import com.draveren.psppark.services.AppLocationService;

import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;

import java.io.IOException;

public class ChooseMajlis2 extends Activity {
	public Button saveButton;
	public TextView majlisSettingLabel;
	public LinearLayout majlis01Layout;
	public LinearLayout majlis02Layout;
	public TextView majlisLabel;
	public ImageView majlis1Image;
	public ImageView majlis2Image;
	public ImageView backButton;
	public String majlisName;
	public String majlisLotType;
	/**
	 * Label text for the selected option, set by the two select methods.
	 */
	public String majlisDisplayName = "";
	/**
	 * selectedMajlisId stays null until a select method runs; savedMajlisId is the current majlis
	 * read in onCreate, or "" when there is none.
	 */
	public String selectedMajlisId;
	public String savedMajlisId;


	public static String TAG = ChooseMajlis2.class.getSimpleName();

	public String majlisId;
	/**
	 * Taken from the intent's "caller" extra. Only "0", "1" and "2" are handled, so with any other
	 * value the back button does nothing and save navigates nowhere.
	 */
	public String caller = "";
	
	/**
	 * Set to "yes" only after updateCurrentMajlis succeeds; for caller "0" it decides whether back
	 * goes to MainActivity or LoginActivity.
	 */
	public String changeDoneStatus = "";
	/**
	 * The pending values are filled from the FenceDatabase row of the selected id when save is
	 * pressed.
	 */
	public String pendingMajlisId;
	public String pendingMajlisName;
	
	public String pendingMajlisLongName;

	/**
	 * Returning without calling super makes the system back key do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {  
		// Back button is disabled on this screen
		return;
	}	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_majlis);

		Intent aIntent = getIntent();
		Bundle bundle = aIntent.getExtras();
		caller = bundle.getString("caller");

		majlis01Layout = (LinearLayout) findViewById(R.id.layoutMajlis01);
		majlis02Layout = (LinearLayout) findViewById(R.id.layoutMajlis02);

		majlisLabel = (TextView) findViewById(R.id.majlisLabel);

		majlisSettingLabel = (TextView) findViewById(R.id.majlisseMasa);

		majlis1Image = (ImageView) findViewById(R.id.majlisID1);
        // Both images start disabled and are enabled only when there is no current majlis;
        // otherwise the select method called from onCreate enables the option that is not
        // selected.
        majlis1Image.setEnabled(false);

		majlis2Image = (ImageView) findViewById(R.id.majlisID2);
        majlis2Image.setEnabled(false);

		saveButton = (Button) findViewById(R.id.savebutton);
		saveButton.setVisibility(View.INVISIBLE);

		changeDoneStatus = "no";
		
		backButton = (ImageView) findViewById(R.id.uTurn);

		// Initialize ParkingDatabase, load majlisID from database
		ParkingDatabase db = new ParkingDatabase(ChooseMajlis2.this);

		try {
			db.openDatabase();
		} catch (IOException sqle) {
			throw new Error("Unable to open readwrite db");
		}
		
		Cursor majlisCursor = db.getCurrentMajlis();
		if(majlisCursor.getCount() > 0){
			// A null column 1 is treated as "" so the equals checks below cannot throw.
			majlisId = (majlisCursor.getString(1) == null) ? "" : majlisCursor.getString(1);

			if(!majlisId.equals("")) {
				// Any value other than "MBPP" is shown as MPSP; for example a stored "XYZ" calls
				// selectMpsp, which sets selectedMajlisId to "MPSP" while savedMajlisId stays
				// "XYZ".
				if (majlisId.equals("MBPP")) {
		    		majlisName = getString(R.string.MBPP);
					selectMbpp();
				} else {
					majlisName = getString(R.string.MPSP);
					selectMpsp();
				}
				// The lot type is read only when a current majlis exists; otherwise it stays null
				// until save reads one.
				majlisLotType = majlisCursor.getString(3);
				savedMajlisId = majlisId;
				// Set after the select call, which had put the pickmajSetting text in this label.
				majlisSettingLabel.setText(getString(R.string.curmajSetting));
			}
			else {
				savedMajlisId = "";
				majlis1Image.setEnabled(true);
				majlis2Image.setEnabled(true);
			}
		}
		else{
			savedMajlisId = "";
			majlis1Image.setEnabled(true);
			majlis2Image.setEnabled(true);
		}
		
		majlisCursor.close();
		db.close();

		majlis1Image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				selectMbpp();
				// The save button appears only after a tap, never right after onCreate.
				getSaveButton().setVisibility(View.VISIBLE);
			}
		});

		majlis2Image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				selectMpsp();
				getSaveButton().setVisibility(View.VISIBLE);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

	 			if (caller.equals("1")) {
					 Intent parkandPayActivity = new Intent(ChooseMajlis2.this, ParkandPayNew.class);
					 // Back with caller "1" passes the saved majlis, not the one just tapped.
					 parkandPayActivity.putExtra("majlisId", savedMajlisId);
					 parkandPayActivity.putExtra("majlisName", majlisName);
					 parkandPayActivity.putExtra("majlisLotType", majlisLotType);
					 startActivity(parkandPayActivity);
	 				 finish();
	 			} else if (caller.equals("2")) {
					 Intent mainActivity = new Intent(ChooseMajlis2.this, MainActivity.class);
					 startActivity(mainActivity);
					 finish();
					 overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                 } else if (caller.equals("0")) {

                     if(getChangeDoneStatus().equals("yes")) {
                         Intent mainActivity = new Intent(ChooseMajlis2.this, MainActivity.class);
                         startActivity(mainActivity);
                         finish();
                         overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                     }
                     else {
						 Intent loginActivity = new Intent(ChooseMajlis2.this, LoginActivity.class);
						 loginActivity.putExtra("signStatus", "");
						 startActivity(loginActivity);
						 finish();
						 overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
					 }
                 }
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				//Save to Database only if the user picked a different majlis
								
				if(!selectedMajlisId.equals("")) {
					// A write happens only when the selection differs from savedMajlisId; for
					// example, with "MBPP" saved, tapping MPSP and saving writes, while tapping
					// MPSP and then MBPP again only navigates.
					if(!selectedMajlisId.equals(savedMajlisId)) {
						FenceDatabase fenceDatabase = new FenceDatabase(ChooseMajlis2.this);

						try {
							fenceDatabase.open();
						} catch (IOException sqle) {
							throw new Error("Unable to open readwrite db");
						}

						Cursor cursor = fenceDatabase.queryMajlisByPark(selectedMajlisId);
						// Columns 0, 1, 3 and 4 give id, name, lot type and long name. With no
						// matching row, the pending values keep whatever they held, which is null
						// at first.
						if(cursor.getCount() > 0) {
							setPendingMajlisId(cursor.getString(0));
							setPendingMajlisName(cursor.getString(1));
							majlisLotType = cursor.getString(3);
							setPendingMajlisLongName(cursor.getString(4));
						}

						cursor.close();
						fenceDatabase.close();



						ParkingDatabase parkingDb = new ParkingDatabase(ChooseMajlis2.this);

						try {
							parkingDb.openDatabase();
						} catch (IOException sqle) {
							throw new Error("Unable to open readwrite db");
						}

						// The zone is cleared and AppLocationService stopped only when the write
						// succeeds.
						if(parkingDb.updateCurrentMajlis(getPendingMajlisId(), getPendingMajlisName(), majlisLotType)) {
							setChangeDoneStatus("yes");

							AppState.getInstance().setZoneId("");
							AppState.getInstance().setZoneName("");

							Intent appLocationService = new Intent(ChooseMajlis2.this, AppLocationService.class);
							stopService(appLocationService);
						}

						parkingDb.close();

						// Navigation below runs whether or not the write succeeded, using the
						// pending values.
						if (caller.equals("1")) {
							Intent parkandPayActivity = new Intent(ChooseMajlis2.this, ParkandPayNew.class);
							parkandPayActivity.putExtra("majlisId", getPendingMajlisId());
							parkandPayActivity.putExtra("majlisName", getPendingMajlisName());
							parkandPayActivity.putExtra("majlisLotType", majlisLotType);
							startActivity(parkandPayActivity);
							finish();
						} else if (caller.equals("2")) {

			                Intent mainActivity = new Intent(ChooseMajlis2.this, MainActivity.class);
			                startActivity(mainActivity);
			                finish();
						} else if (caller.equals("0")) {
							Intent mainActivity = new Intent(ChooseMajlis2.this, MainActivity.class);
							startActivity(mainActivity);
							finish();

						}
					}
					else {
						// With the selection unchanged, the same caller routes are used, with the
						// saved values passed to ParkandPayNew.
						if (caller.equals("1")) {
							Intent parkandPayActivity = new Intent(ChooseMajlis2.this, ParkandPayNew.class);
							parkandPayActivity.putExtra("majlisId", savedMajlisId);
							parkandPayActivity.putExtra("majlisName", majlisName);
							parkandPayActivity.putExtra("majlisLotType", majlisLotType);
							startActivity(parkandPayActivity);
							finish();
						} else if (caller.equals("2")) {

			                Intent mainActivity = new Intent(ChooseMajlis2.this, MainActivity.class);
			                startActivity(mainActivity);
			                finish();
						} else if (caller.equals("0")) {
							Intent mainActivity = new Intent(ChooseMajlis2.this, MainActivity.class);
							startActivity(mainActivity);
							finish();

						}
					}
				}
			}

		});

		
	}

	public void selectMbpp() {

		// View.setBackground exists from API 16 (JELLY_BEAN), so it is called only on that version
		// or later.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			Resources resource1 = majlis01Layout.getResources();
			Drawable drawable1 = resource1.getDrawable(R.drawable.rounded_button_color_dua);
		} else {
			majlis01Layout.setBackground(ContextCompat.getDrawable(ChooseMajlis2.this, R.drawable.rounded_button_color_dua));
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			Resources resource2 = majlis02Layout.getResources();
			Drawable drawable2 = resource2.getDrawable(R.drawable.rounded_button_gray_bg);
		} else {
			majlis02Layout.setBackground(ContextCompat.getDrawable(ChooseMajlis2.this, R.drawable.rounded_button_gray_bg));
		}

		// Selecting also sets majlisId; the back button for caller "1" passes the saved one.
		majlisId = "MBPP";

		if (majlisId.equals("MBPP")) {
    		majlisDisplayName = getString(R.string.MBPP);
		} else {
			majlisDisplayName = getString(R.string.MPSP);
		}

		majlisLabel.setText(majlisDisplayName);
		// This is the id that save compares against savedMajlisId.
		selectedMajlisId = majlisId;
		
		majlisSettingLabel.setText(getString(R.string.pickmajSetting));

		// Disabling the tapped image and enabling the other means only the option not currently
		// selected can be tapped.
		majlis1Image.setEnabled(false);
		majlis2Image.setEnabled(true);
	}
	
	public void selectMpsp() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			Resources resource1 = majlis02Layout.getResources();
			Drawable drawable1 = resource1.getDrawable(R.drawable.rounded_button_color_dua);
		} else {
			majlis02Layout.setBackground(ContextCompat.getDrawable(ChooseMajlis2.this, R.drawable.rounded_button_color_dua));
		}

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            Resources resource2 = majlis01Layout.getResources();
            Drawable drawable2 = resource2.getDrawable(R.drawable.rounded_button_gray_bg);
        } else {
            majlis01Layout.setBackground(ContextCompat.getDrawable(ChooseMajlis2.this, R.drawable.rounded_button_gray_bg));
        }

		// Mirrors selectMbpp with the two layouts and images swapped.
		majlisId = "MPSP";

		if (majlisId.equals("MBPP")) {
			majlisDisplayName = getString(R.string.MBPP);
		} else {
			majlisDisplayName = getString(R.string.MPSP);
		}
        majlisLabel.setText(majlisDisplayName);
		selectedMajlisId = majlisId;
		
		majlisSettingLabel.setText(getString(R.string.pickmajSetting));

        majlis2Image.setEnabled(false);
        majlis1Image.setEnabled(true);
	}
	
	private Button getSaveButton() {
		return saveButton;
	}
	
	private String getChangeDoneStatus() {
		return changeDoneStatus;
	}
	
	/**
	 * Only the successful save path sets this, to "yes".
	 */
	private void setChangeDoneStatus(String statusDone) {
		changeDoneStatus = statusDone;
	}

	private void setPendingMajlisId(String value) {
		pendingMajlisId = value;
	}
	
	private String getPendingMajlisId() {
		return pendingMajlisId;
	}

	private void setPendingMajlisName(String value) {
		pendingMajlisName = value;
	}
	
	private String getPendingMajlisName() {
		return pendingMajlisName;
	}

	private void setPendingMajlisLongName(String value) {
		pendingMajlisLongName = value;
	}

}
