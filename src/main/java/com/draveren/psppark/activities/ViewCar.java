/*
 * Lists the vehicles stored in ParkingDatabase in a RecyclerView and lets the user register a new
 * plate from an inline form. The submit handler normalises the plate, then runs staged checks that
 * each set a status string, "00" to go on and "01" to stop, so a later stage runs only if every
 * earlier one passed. A plate that passes all checks and is not yet stored is inserted locally,
 * sent to the server in the background and the list is rebuilt. Each database use opens a new
 * ParkingDatabase into the shared db field and closes it in the same call.
 */
package com.draveren.psppark.activities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draveren.psppark.R;

import app.adapter.FenceListAdapter;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.UrlParts;
import app.net.NetUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ViewCar extends AppCompatActivity {

    public FenceListAdapter vehicleAdapter;
    /**
     * Static, so the getters below return whichever field the latest onCreate assigned.
     */
    public static EditText plateInput;
    public static EditText plateNameInput;
    public View dividerTop;
    public View dividerBottom;
    public ParkingDatabase db;
    public ImageView backButton;
    /**
     * Replaced by a new list on every showVehicles call.
     */
    public ArrayList<UrlParts> vehicles;

    public static EditText getPlateInput() {
        return plateInput;
    }

    public static EditText getPlateNameInput() {
        return plateNameInput;
    }

    /**
     * Returns "01" for an empty string and "00" otherwise; no trimming is done, so "" gives "01"
     * but "  " gives "00".
     */
    public final String checkNotEmpty(String input) {
        String checkStatus;
        if (input.equals("") || input.equals(null)) {
            checkStatus = "01";
        } else {
            checkStatus = "00";
        }
        return checkStatus;
    }

    /**
     * Focus is cleared first so the field does not stay focused once the keyboard closes.
     */
    public static void hideKeyboard(EditText editText, Context c) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_car_list);

        backButton = (ImageView) findViewById(R.id.uTurn);
        Button addButton = (Button) findViewById(R.id.ButtonAdd);
        final TextView addPlateButton = (TextView) findViewById(R.id.ButtonAdd2);
        final LinearLayout addLayout = (LinearLayout) findViewById(R.id.layoutAdd);
        TextView refreshButton = (TextView) findViewById(R.id.ButtonRefresh);

        plateInput = (EditText) findViewById(R.id.plat);
        plateNameInput = (EditText) findViewById(R.id.platName);

        dividerTop = findViewById(R.id.dividerTop);
        dividerBottom = findViewById(R.id.divider1);

        // The dividers are looked up first because showVehicles makes them visible when rows
        // exist.
        loadVehicles(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                // Called after finish so the closing screen uses the left-slide exit animation.
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        });

        /* show the add-vehicle form and hide the add button */
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        });

        // Submit handler: checks and normalises the plate, then the name, then inserts, registers
        // with the server and reloads the list.
        addPlateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mandatoryMsg = getString(R.string.mandatory);
                // The description is read raw here; this unmodified text is what
                // submitRegistration sends, while the uppercased name goes to the database.
                String vrnNo = getPlateInput().getText().toString();
                String vrnDesc = getPlateNameInput().getText().toString();
                long result;


                // The emptiness check runs on the raw text, so a plate of only spaces passes here
                // and becomes "" after the whitespace is stripped below.
                String vrnNocheckInput = checkNotEmpty(vrnNo);
                if(!vrnNocheckInput.equals("00")) {
                    getPlateInput().requestFocus();
                    Toast.makeText(ViewCar.this, getResources().getString(R.string.noplat) +" "+ mandatoryMsg, Toast.LENGTH_LONG).show();
                }else{
                    // Normalised before the remaining checks, e.g. " wxy 1234 " becomes "WXY1234";
                    // the 20-character limit is therefore measured without spaces.
                    vrnNo = vrnNo.toUpperCase();
                    vrnNo = vrnNo.trim();
                    vrnNo = vrnNo.replaceAll("\\s+", "");
                    // Any positive count from NetUtils.countSpecialChars rejects the plate.
                    if(NetUtils.countSpecialChars(vrnNo) > 0){
                        vrnNocheckInput = "01";
                        Toast.makeText(ViewCar.this, getResources().getString(R.string.specialChar), Toast.LENGTH_LONG).show();
                    }else if(vrnNo.length() > 20){
                        Toast.makeText(ViewCar.this, getResources().getString(R.string.inValidlenPlate), Toast.LENGTH_LONG).show();
                        vrnNocheckInput = "01";
                    }
                }

                // A plate must mix letters and digits: "1234" is rejected by isDigitsOnly, and an
                // all-letter plate by NetUtils.isAlphabetic. TextUtils.isDigitsOnly returns true
                // for "", so a plate emptied by stripping is rejected here if the earlier checks
                // let it through.
                if(vrnNocheckInput.equals("00")){
                    if (NetUtils.isAlphabetic(vrnNo)) {
                        vrnNocheckInput = "01";
                        Toast.makeText(ViewCar.this, getResources().getString(R.string.invalidPlate), Toast.LENGTH_LONG).show();
                    }else if (TextUtils.isDigitsOnly(vrnNo)) {
                        vrnNocheckInput = "01";
                        Toast.makeText(ViewCar.this, getResources().getString(R.string.invalidPlate), Toast.LENGTH_LONG).show();
                    }else {
                        vrnNocheckInput = "00";
                    }
                }

                String carName = null;
                if (vrnNocheckInput.equals("00")){

                    // The name is not trimmed, so a name of only spaces passes checkNotEmpty and
                    // is stored uppercased.
                    carName = getPlateNameInput().getText().toString();

                    vrnNocheckInput = checkNotEmpty(carName);
                    if(!vrnNocheckInput.equals("00")) {
                        getPlateNameInput().requestFocus();
                        Toast.makeText(ViewCar.this, getResources().getString(R.string.carname) +" "+ mandatoryMsg, Toast.LENGTH_LONG).show();
                    }else{
                        carName = carName.toUpperCase();
                        vrnNo = vrnNo.replaceAll("\\s+", "");
                    }

                }
                if(vrnNocheckInput.equals("00") ){
                    // An open failure is rethrown as an Error from the click handler rather than
                    // shown to the user.
                    db = new ParkingDatabase(ViewCar.this);
                    try {
                        db.openDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to open readwrite db");
                    }

                    // Duplicate check on the normalised plate; an existing match shows
                    // vehicleExist and nothing is inserted.
                    Cursor vCursor = db.getKeretaByPlate(vrnNo);

                    if(vCursor.getCount() > 0){
                        Toast.makeText(ViewCar.this, getResources().getString(R.string.vehicleExist), Toast.LENGTH_LONG).show();
                    }else{
                        result = db.insertKereta(vrnNo, carName);
                        // A result above zero counts as a stored row; only then is the form
                        // cleared and hidden and the plate sent to the server with txnType "0".
                        if (result > 0) {
                            Toast.makeText(ViewCar.this, getResources().getString(R.string.carRegSuccess), Toast.LENGTH_LONG).show();
                            getPlateInput().setText("");
                            getPlateNameInput().setText("");
                            addLayout.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);

                            getPlateInput().requestFocus();
                            submitRegistration(vrnNo,vrnDesc,"0");
                        } else
                            Toast.makeText(ViewCar.this, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
                    }

                    // Runs whether or not the insert happened; the database is closed before
                    // loadVehicles opens its own instance.
                    hideKeyboard(getPlateInput(), ViewCar.this);
                    db.close();
                    loadVehicles(true);
                }
            }
        });

        // On focus the hint is cleared and text set to 18sp; on losing focus with empty text the
        // hint returns at 13sp, while non-empty text keeps 18sp.
        plateNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getPlateNameInput().setHint("");
                    getPlateNameInput().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else {
                    if (getPlateNameInput().getText().toString().equals("")) {
                        getPlateNameInput().setHint(getString(R.string.carHint));
                        getPlateNameInput().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the non-refresh path, so the layout manager and fixed size are set again
                // along with a new adapter.
                loadVehicles(false);
            }
        });

    }

    /**
     * Copies every cursor row into a UrlParts: id is the _id column, vehicleNo the plate (column 1)
     * and name the name (column 2). Whitespace is stripped from plate and name. The dividers are
     * only shown once at least one row exists. An empty cursor gives an empty list and leaves the
     * dividers as they were.
     */
    public final void showVehicles(Cursor cursor, boolean isRefresh) {
        vehicles = new ArrayList<UrlParts>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvViewCar);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            if(cursor.getCount() > 0){
                dividerTop.setVisibility(View.VISIBLE);
                dividerBottom.setVisibility(View.VISIBLE);
            }
            UrlParts vehicle = new UrlParts();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String number = cursor.getString(1).replaceAll("\\s+", "");
            String name = cursor.getString(2).replaceAll("\\s+", "");
            vehicle.setId(id);
            vehicle.setVehicleNo(number);
            vehicle.setName(name);
            vehicles.add(vehicle);
            cursor.moveToNext();
        }
        // Both paths build a new FenceListAdapter over the fresh list; only the first-load path
        // also sets fixed size and a LinearLayoutManager, which later refreshes keep.
        if(!isRefresh) {
            vehicleAdapter = new FenceListAdapter(this, vehicles);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(vehicleAdapter);
        }else{
            vehicleAdapter = new FenceListAdapter(this, vehicles);
            recyclerView.setAdapter(vehicleAdapter);
            vehicleAdapter.notifyDataSetChanged();
        }

    }

    public final void loadVehicles(boolean isRefresh) {
        db = new ParkingDatabase(this);
        try {
            db.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        // showVehicles reads every row before db.close below, so the cursor is not needed after
        // the database closes.
        Cursor cursor = db.getAllKereta();

        showVehicles(cursor, isRefresh);


        db.close();
    }

    /**
     * Builds a GET URL. The prefix is the server URL, majlisId is the council detected by
     * location and phoneNo the driver's phone. Only vehicleNo and vehicleDesc are URL-encoded.
     */
    public final void submitRegistration(String vehicleNo, String vehicleDesc, String txnType) {
        // Built on the UI thread from AppState values; only the network call runs in the
        // background.
        String url = AppState.getInstance().getServerUrl() +
                "/ParkinProject/parkin/rest/createRegisterVehicle" +
                "?majlisId=" + AppState.getInstance().getDetectedMajlis() +
                "&phoneNo=" + AppState.getInstance().getPhoneNo() +
                "&vehicleNo=" + Uri.encode(vehicleNo) +
                "&vehicleDesc=" + Uri.encode(vehicleDesc) +
                "&txnType=" + txnType;

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                String response = "";

                try {
                    // On any exception the response stays "", and onPostExecute leaves the screen
                    // unchanged in both cases.
                    response = NetUtils.downloadText(url);
                } catch (Exception err) {
                    err.toString();
                }

                return response;
            }

            @Override
            protected void onPostExecute(String result) {

            }
        }.execute();
    }

}
