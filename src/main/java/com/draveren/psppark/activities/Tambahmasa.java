/*
 * Extends an existing parking session. The current session arrives in intent extras, and the user
 * picks extra hours (plus 30-minute steps when majlisId is MBPP). The new end is clamped to the
 * zone's closing time and checked against the daily limit before a confirmation dialog appears. On
 * confirm, a local lot row is inserted and a comma-joined request is posted to the server;
 * handleSmsResponse then records the payment and moves reminders, or deletes the row again. Shared
 * fields link the steps: endDateTime and endTime hold the old and new end, dateString must be set
 * before getTotalParkedMinutes runs, and parkingKey must be read before sendParkingSms.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.draveren.psppark.R;
import com.draveren.psppark.ReminderManagerHelper;

import app.core.BottomPopup;
import app.core.BottomToast;
import app.core.NotificationHelper;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.net.NetUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Tambahmasa extends Activity {

    /**
     * Counter and label views. hourView and minuteView hold the chosen extension as plain integer
     * text, which every click handler parses back with Integer.parseInt.
     */
    TextView hourMinusView, hourPlusView ,hourView,minutesMinusView,
            minutePlusView,minuteView,newEndTimeView, endTimeLabel
            ,endTimeInfoView ;
    /**
     * dateTimeFormat ("yyyyMMdd HH:mm:ss") is the format of every stored and transmitted time;
     * timeFormat is used only for on-screen labels.
     */
    SimpleDateFormat dateTimeFormat, timeFormat, dateFormat;
    /**
     * Current end of the paid session, parsed from the endTime extra. The save handler replaces it
     * with the current time when the session has already run out, so the extension then counts
     * from now.
     */
    Date  endDateTime = null;
    /**
     * endTime holds the latest computed new end in dateTimeFormat and is written by updateEndTime.
     */
    String currentDateTime, dateString,majlisId, endTime, parkEndTime,zoneId,lotType
            ,cardRfid,idRecord,lotVehicle ;

    private Switch reminderSwitch;
    private ParkingDatabase parkDb;
    TextView saveButton,zoneIdView, lotIdView,vehicleView,majlisNameView;
    /**
     * extendFlag becomes "Y" in onCreate when the session ended a part hour ago, which blocks
     * saving. closingTime is expected as "HH:mm" because ":00" is appended before parsing.
     * parkingKey is read from the driver table just before each request.
     */
    String language = "",savedVehicle,savedLotId,todayDate = "",operMode = "",smsMessage =""
            , perStatus="",chargeAmt="", deductedAmt="", clientRespCode="", adjStarTime ="",adjEndTime ="", amountGst = "",payRefno ="", smsType = "",
            notificationTitle = "",parkingKey= "", lotId, extendFlag = "N", smsFlag = "1", closingTime = "";
    /**
     * Set only from a matching fence row and used to price the confirmation text.
     */
    Double ratePerHour;

    /**
     * Minutes of the last extension confirmed on this screen.
     */
    long extraMins = 0;

    private ProgressDialog progressDialog;
    LinearLayout minutesLayout;
    ImageView uTurnBack, majlisLogo;
    /**
     * Sent as the last field of the request message; nothing on this screen changes it.
     */
    String statusFlag ="0";

    public static final String TAG = Tambahmasa.class.getSimpleName();

    String versionName ="";
    /**
     * "latitude;longitude" from the last known location, empty until one arrives. It is appended
     * to the daily-payment URL as is.
     */
    private String latlong = "";
    Location location;

    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    /**
     * Location request interval in milliseconds and smallest displacement in metres, both read by
     * initLocationRequest.
     */
    int updateInterval = 1000;
    int minDisplacement = 10;
    /**
     * reminderFlag "1" means reminders are scheduled for the new record on success and cancelled
     * on failure. alarmFlag comes from the original record and decides whether that record's
     * reminder is cancelled once the extension is paid.
     */
    String reminderFlag, alarmFlag ="";
    /**
     * Whether the app is exempt from battery optimisation. Below API 23 it stays false, so turning
     * the reminder switch on always shows the battery prompt there.
     */
    boolean batteryIgnored = false;

    /**
     * Body text of the result popup. The rejected branch overwrites it only for the response codes
     * it lists.
     */
    private String smsMessage1 = "";

    /**
     * Request code that ties the battery settings screen started from showBatteryOptionDialog to
     * onActivityResult.
     */
    int batteryRequestCode = 1005;


    /**
     * Adds the chosen hours and minutes to endDateTime, never to the previous endTime, so each
     * call recomputes from the original end instead of accumulating. Example: end 17:30, closing
     * 18:00, 1 h chosen gives 18:30, which is later than closing, so the result is clamped to
     * 18:00 and both plus buttons are disabled. If the closing string does not parse, the catch
     * leaves the label unchanged while endTime keeps the unclamped value.
     */
    public void updateEndTime(int hours, int mins) {
        // the new end time is capped at today's closing time
        String s = todayDate + " " + closingTime + ":00";
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDateTime);
        // Zero or negative values add nothing, so a 0 h 0 min request leaves endTime equal to the
        // current end.
        if (hours > 0)
            cal.add(Calendar.HOUR, hours);
        if (mins > 0)
            cal.add(Calendar.MINUTE, mins);
        endTime = dateTimeFormat.format(cal.getTime());

        try {
            Date endTime1 = dateTimeFormat.parse(endTime);
            Date endTimeFlag = dateTimeFormat.parse(s);
            // The clamp compares against closing time on todayDate, the date the screen opened,
            // not the date inside endDateTime.
            if (endTime1.compareTo(endTimeFlag) > 0) {
                cal.setTime(endTimeFlag);
                hourPlusView.setEnabled(false);
                minutePlusView.setEnabled(false);
            }

            // When the session already ends exactly at closing time there is nothing left to buy,
            // so save is disabled.
            if (endTimeFlag.compareTo(endDateTime) == 0) {
                saveButton.setEnabled(false);
            }
            // Reformatted after a possible clamp so that endTime and the label agree.
            endTime = dateTimeFormat.format(cal.getTime());
            newEndTimeView.setText(timeFormat.format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Async call sending the parking request to the server
    private void sendParkingSms(final long lastId, final String majlisId, final String currentDate, final String lotId
            , final String lotVehicle, final String startTime, final String endTime
            , final String cardRfid, final String zoneId, final String versionName, final String smsFlag, final String statusFlag) {

        // Truncated to int for the record id field of the message.
        final int iLastId = (int) lastId;

        // An environment chosen in preferences under "enviro" overrides the build default in
        // R.string.operMode. The "lang" preference read here later selects the Malay or English
        // wording in handleSmsResponse.
        SharedPreferences installSettings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String envi = installSettings.getString("enviro", "");
        if (envi.equals("")) {
            operMode = getString(R.string.operMode);
        } else {
            operMode = envi;
        }
        language = installSettings.getString("lang", "");

        // Opened again here rather than reused, because every other method closes its own database
        // handle when it finishes.
        parkDb = new ParkingDatabase(this);
        try {
            parkDb.openDatabase();
        } catch (IOException e1) {
            throw new Error("Unable to open readwrite db");
        }

        Cursor cursorPS = parkDb.getParkinSettings();
        int rowCountPS = cursorPS.getCount();
        if (rowCountPS > 0) {

            if (operMode.equals("D"))
                cursorPS.getString(3);
            else if (operMode.equals("S"))
                cursorPS.getString(4);
            else
                cursorPS.getString(5);
        }

        cursorPS.close();
        parkDb.close();


        // Both strings are fetched before the task starts, since onPreExecute builds the dialog
        // from them.
        final String progresMsg = getBaseContext().getString(R.string.progresMsg);
        final String progresMsg2 = getBaseContext().getString(R.string.progresMsg2);

        // Field order on the wire is: record id, majlis, request time, zone, lot, vehicle, card,
        // start, end, app version, status flag. Zone comes before lot even though the parameters
        // list it later.
        smsMessage = "PARKin," + iLastId + "," + majlisId + "," + currentDate + "," + zoneId + "," +
                lotId + "," + lotVehicle + "," + cardRfid + "," + startTime + "," + endTime + "," + versionName + "," + statusFlag;
        smsType = "2";

        // The key loses its first character and is followed by request type "2"; for example key
        // "Xabc" gives "abc,2,PARKin,...". parkingKey is set by showConfirmPayDialog from the
        // driver table just before this method is called.
        final String message = parkingKey.substring(1) + "," + smsType + "," + smsMessage;


        // A blocking progress dialog that cannot be cancelled keeps the user from acting while the
        // request runs. It is dismissed before the reply is handled.
        new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(Tambahmasa.this);
                progressDialog.setTitle(progresMsg);
                progressDialog.setMessage(progresMsg2);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();

            }

            @Override
            protected String doInBackground(Void... aparams) {

                String serverResponse;
                // Runs off the main thread. The raw reply goes unchanged to handleSmsResponse,
                // which treats null as a host failure.
                serverResponse = NetUtils.postPlainText("ParkinProject/parkin/rest/receiveParkingSMS4", message);
                return serverResponse;
            }

            @Override
            protected void onPostExecute(String result) {

                if (progressDialog != null)
                    progressDialog.dismiss();

                // Runs on the main thread, so handleSmsResponse may update views and open dialogs.
                handleSmsResponse(result, lastId, majlisId, currentDate, lotId, lotVehicle);

            } // end of post execute

        }.execute(null, null, null);

    }

    /**
     * Reads the extras majlisId, lotid, Vehicle, endTime, majlisLotType, cardrfid, zoneId and
     * rekodId. endTime must be in dateTimeFormat and rekodId an integer string, since both are
     * parsed below. The original record and the zone's fence row are read here, before any
     * listener can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_tambah_masa);

        Bundle getPark = getIntent().getExtras();
        majlisId = getPark.getString("majlisId");
        lotId = getPark.getString("lotid");
        lotVehicle = getPark.getString("Vehicle");
        parkEndTime = getPark.getString("endTime");
        lotType = getPark.getString("majlisLotType");
        cardRfid = getPark.getString("cardrfid");
        zoneId = getPark.getString("zoneId");
        idRecord = getPark.getString("rekodId");


        uTurnBack = (ImageView)findViewById(R.id.uTurn);
        majlisLogo = (ImageView) findViewById(R.id.majlisLogo);
        // The logo drawable is looked up by the lowercased majlisId. getIdentifier returns 0 when
        // no drawable has that name.
        String logoName = majlisId.toLowerCase();
        int imageResource = getResources().getIdentifier(logoName, "drawable",
                getPackageName());
        majlisLogo.setImageResource(imageResource);


        final TextView labellotID= (TextView) findViewById(R.id.labellotID);
        final LinearLayout layoutLotId = (LinearLayout) findViewById(R.id.layoutLotId);

        majlisNameView= (TextView) findViewById(R.id.majlisName);
        final LinearLayout layoutHour = (LinearLayout) findViewById(R.id.layoutHour);

        minutesLayout = (LinearLayout) findViewById(R.id.layoutMinutes);
        // Only MBPP shows the minute row. Every other majlisId gets hour steps only, and its
        // minute buttons are also disabled further down.
        if (majlisId.equals("MBPP")) {
            majlisNameView.setText(getString(R.string.MBPP));
            minutesLayout.setVisibility(View.VISIBLE);
        }
        else{

            majlisNameView.setText(getString(R.string.MPSP));
            minutesLayout.setVisibility(View.GONE);
        }
        zoneIdView= (TextView) findViewById(R.id.zoneID);
        zoneIdView.setText(zoneId);

        lotIdView= (TextView) findViewById(R.id.lotID);
        lotIdView.setText(lotId);

        vehicleView= (TextView) findViewById(R.id.nokenderaan);
        vehicleView.setText(lotVehicle);

        endTimeInfoView= (TextView) findViewById(R.id.waktuTamat);
        newEndTimeView = (TextView) findViewById(R.id.masaTamatRun);

        reminderSwitch = (Switch) findViewById(R.id.switchcheckBox);
        // The checked-change listener is attached further down, so setting the switch checked here
        // does not fire it; the flag follows the switch.
        reminderSwitch.setChecked(true);
        reminderFlag = "1";

        // yyyyMMdd HH:mm:ss is the format used by the endTime extra, the database rows and the
        // server. The display formats are separate.
        dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal3 = Calendar.getInstance();

        String currDate1 = displayDateFormat.format(cal3.getTime());
        currentDateTime = dateTimeFormat.format(cal3.getTime());
        // Fixed when the screen opens; the closing-time clamp uses this date in both updateEndTime
        // and the confirm handler.
        todayDate = new SimpleDateFormat("yyyyMMdd").format(cal3.getTime());

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // isIgnoringBatteryOptimizations exists from API 23 onward; below that, batteryIgnored
        // stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pwrm = (PowerManager) getSystemService(POWER_SERVICE);
            String name = getPackageName();

            batteryIgnored = pwrm.isIgnoringBatteryOptimizations(name);
        }

        Date date1 = null;
        try {
            // Both values use the same format, so the comparison below works at second precision.
            endDateTime = dateTimeFormat.parse(parkEndTime);
            date1 = dateTimeFormat.parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cal3.setTime(endDateTime);
        String endTimeDisp = timeFormat.format(cal3.getTime());

        // extension is refused when the minutes past the end time are not a whole hour
        if (date1.after(endDateTime)) {
            // Example: end 10:00, now 11:20 gives 80 minutes; 80 % 60 = 20, so extendFlag becomes
            // "Y". At exactly 11:00 the remainder is 0 and extension stays allowed. Seconds are
            // dropped by the integer division.
            long diff = date1.getTime()-endDateTime.getTime();
            int mins = (int) (diff / (1000 * 60 ) % 60);
            if(mins > 0)
                extendFlag ="Y";
        }

        endTimeInfoView.setText(endTimeDisp);
        newEndTimeView.setText(endTimeDisp);
        hourMinusView = (TextView) findViewById(R.id.jam_minus);
        hourPlusView = (TextView) findViewById(R.id.jam_plus);
        hourView = (TextView) findViewById(R.id.jam);
        minutesMinusView= (TextView) findViewById(R.id.minit_minus);
        minutePlusView= (TextView) findViewById(R.id.minit_plus);
        minuteView= (TextView) findViewById(R.id.minit);
        // Matches the hidden minute row: the buttons are greyed and disabled, so minuteView keeps
        // its layout value for other majlisId values.
        if (!majlisId.equals("MBPP")){
            minutesMinusView.setEnabled(false);
            minutePlusView.setEnabled(false);
            minutesMinusView.setTextColor(getResources().getColor(R.color.LightGrey));
            minutePlusView.setTextColor(getResources().getColor(R.color.LightGrey));
        }
        endTimeLabel = (TextView) findViewById(R.id.masa_tamat);
        saveButton = (TextView) findViewById(R.id.savebutton);

        ParkingDatabase lotDb = new ParkingDatabase(this);
        try {
            lotDb.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        // Reads the original parking record by its id. Column 4 becomes alarmFlag, which decides
        // in handleSmsResponse whether that record's reminder is cancelled.
        Cursor queryLOT = lotDb.getLotDetails(Integer.parseInt(idRecord));
        int rowsCoutlot = queryLOT.getCount();
        if (rowsCoutlot > 0) {

            alarmFlag = queryLOT.getString(4);

        }
        queryLOT.close();
        lotDb.close();

        FenceDatabase fenceDb = new FenceDatabase(this);
        try {
            fenceDb.open();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        Cursor queryF = fenceDb.queryFenceDetails(majlisId, zoneId);
        int rowsCoutF = queryF.getCount();
        if (rowsCoutF > 0) {

            // Rate, maximum parking hours and closing time are set only when a fence row matches.
            // The maximum hours are kept in AppState and become the daily cap.
            ratePerHour =  Double.parseDouble(queryF.getString(6));
            String lastUpdate =  queryF.getString(4);
            int maxParkHours =  queryF.getInt(1);
            // When no fence row matches, AppState keeps whatever maximum it already held. A value
            // of 0 switches the daily cap off in the save handler.
            AppState.getInstance().setMaxParkHours(maxParkHours);
            String openingTime =  queryF.getString(2);
            closingTime = queryF.getString(3);

        }
        queryF.close();
        fenceDb.close();

        // Back arrow returns to MainActivity and finishes this screen, like the hardware back key
        // and the result popup's done button.
        uTurnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gohome = new Intent(Tambahmasa.this, MainActivity.class);
                startActivity(gohome);
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        });

        // Floors the hour count at 0, then re-enables the plus buttons, which an earlier clamp at
        // closing time may have disabled.
        hourMinusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int timeValue = Integer.parseInt(hourView.getText().toString()) - 1;
                if (timeValue < 0) {
                    timeValue = 0;
                }
                hourView.setText(String.valueOf(timeValue));
                int hh = Integer.parseInt(hourView.getText().toString());
                int mm = Integer.parseInt(minuteView.getText().toString());
                hourPlusView.setEnabled(true);
                if (majlisId.equals("MBPP"))
                    minutePlusView.setEnabled(true);
                updateEndTime(hh, mm);
            }
        });

        // Hours cycle from 0 to 10 and wrap: pressing plus at 10 gives 11, which is over 10, so 0
        // is shown.
        hourPlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int timeValue = Integer.parseInt(hourView.getText().toString()) + 1;
                if (timeValue > 10) {
                    timeValue = 0;
                }
                hourView.setText(String.valueOf(timeValue));

                int hh = Integer.parseInt(hourView.getText().toString());
                int mm = Integer.parseInt(minuteView.getText().toString());

                updateEndTime(hh, mm);

            }
        });

        // Minutes step down by 30 and floor at 0, so the count goes from 30 to 0 and stays there.
        minutesMinusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int timeValue = Integer.parseInt(minuteView.getText().toString()) - 30;
                if (timeValue < 0) {
                    timeValue = 0;
                }

                minuteView.setText(String.valueOf(timeValue));

                int hh1 = Integer.parseInt(hourView.getText().toString());
                int mm1 = Integer.parseInt(minuteView.getText().toString());
                if (majlisId.equals("MBPP")){
                    minutePlusView.setEnabled(true);
                    hourPlusView.setEnabled(true);
                }

                updateEndTime(hh1, mm1);

            }
        });

        // Minutes toggle between 0 and 30: 30 plus 30 is 60, above 45, so the count wraps to 0.
        minutePlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int timeValue = Integer.parseInt(minuteView.getText().toString()) + 30;
                if (timeValue > 45) {
                    timeValue = 0;
                }
                minuteView.setText(String.valueOf(timeValue));

                int hh5 = Integer.parseInt(hourView.getText().toString());
                int mm5 = Integer.parseInt(minuteView.getText().toString());

                updateEndTime(hh5, mm5);
            }
        });

        // Save applies three checks in order: the part-hour check (extendFlag), a non-zero period,
        // and the daily cap. Only then is the confirmation dialog shown; nothing is sent from this
        // handler.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String majlis;

                // default zone when none was given
                if (majlisId.equalsIgnoreCase("MBPP")) {
                    // An empty zone becomes N22 for MBPP and SP01 otherwise. The field itself is
                    // changed, so later requests from this screen use the default too.
                    majlis = "N";
                    if (zoneId.equals(""))
                        zoneId = majlis + "22";
                    else
                        zoneId = zoneId;
                }
                else{
                    majlis = "SP";
                    if (zoneId.equals(""))
                        zoneId = majlis + "01";
                    else
                        zoneId = zoneId;
                }

                String status;
                // With extendFlag "Y", a bottom popup explains the refusal. Setting status to "0"
                // does not let the request through, because the next check also requires
                // extendFlag "N".
                if (extendFlag.equals("Y")) {
                    showBottomMessage(getString(R.string.extNotAllow));
                    status = "0";
                } else {

                    String titleAlert = getString(R.string.mandatory);

                    savedLotId = lotId;
                    savedVehicle = lotVehicle;

                    int jamOcc = Integer.parseInt(hourView.getText().toString());
                    int minitOcc = Integer.parseInt(minuteView.getText().toString());

                    // A 0 h 0 min selection shows a toast and sets status "1", which stops the
                    // flow.
                    if (jamOcc == 0 && minitOcc == 0) {
                        String mesej = getString(R.string.periodmsg)+" "+titleAlert;
                        BottomToast.showCustomToast(Tambahmasa.this, mesej, "bottom");
                        status = "1";
                    } else {
                        status = "0";
                    }

                }

                if (status.equals("0") && extendFlag.equals("N")) {
                    Calendar cal4 = Calendar.getInstance();
                    // dateString must be set before getTotalParkedMinutes, which filters today's
                    // payments by it in yyyy-MM-dd form.
                    dateString = dateFormat.format(cal4.getTime());
                    currentDateTime = dateTimeFormat.format(cal4.getTime());
                    int hh = Integer.parseInt(hourView.getText().toString());
                    int mm = Integer.parseInt(minuteView.getText().toString());
                    String newEndTime = newEndTimeView.getText().toString();


                    // The cap is in minutes; for example, 3 maximum hours give 180.
                    long maxAllow = (AppState.getInstance().getMaxParkHours()) * (60);

                    long totalMinutes;
                    if (maxAllow > 0) {
                        // The requested extension is added to the minutes already paid today.
                        // For example, earlier payments of 60 and 30 minutes and a 1 h request
                        // give 90 + 60 = 150, which is under a 180 cap.
                        totalMinutes = getTotalParkedMinutes() + hh * 60 + mm;
                    }else {
                        // With no cap configured (0), the total is forced to 0 so the comparison
                        // below passes.
                        totalMinutes = 0;
                    }

                    // The equality case passes, so a request that reaches the cap exactly is
                    // allowed.
                    if (maxAllow >= totalMinutes) {

                        String compo = getResources().getString(R.string.kompPayComfr);
                        String msg = getResources().getString(R.string.msgPaynPark);
                        String maklbal = getResources().getString(R.string.majlis);
                        String noKend = getResources().getString(R.string.vehicle);
                        String msgEndTime = getResources().getString(R.string.msgNewEndTime);
                        String msgAmt = getResources().getString(R.string.totalLabel);
                        // The alert shows MBSP in place of the MPSP id; the id sent to the server
                        // is unchanged.
                        String majlisId_alert = majlisId.equals("MPSP") ? "MBSP" : majlisId;

                        Calendar cal1 = Calendar.getInstance();

                        Date startDateTime = cal1.getTime();
                        String  startTime;
                        // When the session has already run out, endDateTime is moved to now, so
                        // the updateEndTime call below and the confirm handler both count from the
                        // current time.
                        if (  startDateTime.after(  endDateTime  )   ) {
                            endDateTime = startDateTime;
                            startTime = dateTimeFormat.format(cal1.getTime());
                        }else{
                            cal1.setTime(endDateTime);
                            startTime = dateTimeFormat.format(cal1.getTime());
                        }

                        // Recomputes endTime from the possibly moved endDateTime, applying the
                        // closing-time clamp again.
                        updateEndTime(hh,mm);
                        Date parkTime = null;
                        try {
                            parkTime = dateTimeFormat.parse(endTime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String selectedTime = timeFormat.format(parkTime);
                        String endTimes = newEndTimeView.getText().toString();
                        // Price is hours times rate; for example, 1 h 30 min at 0.60 per hour is
                        // 1.5 × 0.60 = 0.90, shown as RM0.90. This is only the figure in the
                        // dialog; the amounts stored later come from the server reply.
                        Double jam = Double.valueOf(hh) + (Double.valueOf(mm) / 60);
                        Double chargeAmt = jam * ratePerHour;
                        String charg = "RM"+new DecimalFormat("0.00").format(chargeAmt);


                        String alertMsg = msg + "\n"+maklbal+" : " + majlisId_alert +"\n"
                                + noKend + ": " + savedVehicle + "\n" + msgEndTime + ": " + selectedTime+"\n"+msgAmt +": "  + charg;
                        // currentDateTime becomes the request-time field of the message. On
                        // confirm, the dialog recomputes start and end from the clock and the
                        // counters at that moment.
                        showConfirmPayDialog(alertMsg,majlisId,currentDateTime,savedLotId,savedVehicle,startTime,endTime,cardRfid,zoneId,versionName,smsFlag,endTimes);
                    } else {
                        try {
                            // The over-cap warning plays the app's own raw sound resource before
                            // the toast; a failure to play is only logged.
                            Uri defaultSoundUri= Uri.parse("android.resource://" + getPackageName() + "/raw/notification0");
                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), defaultSoundUri);
                            r.play();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String exceedMsg = getString(R.string.exceedMaxpark);
                        Toast.makeText(Tambahmasa.this, exceedMsg, Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });

        // Turning the switch on sets reminderFlag only when battery optimisation is already
        // ignored. Otherwise the flag waits for the battery dialog's decline button or
        // onActivityResult, and both set it to "1".
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    if (batteryIgnored){

                        reminderFlag = "1";
                    }else {
                        showBatteryOptionDialog("1");

                    }
                } else {
                    reminderFlag = "0";
                }

            }
        });

        // Check for Location permision
        if (ContextCompat.checkSelfPermission(Tambahmasa.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            // Request missing location permission.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, 202);
        } else {
            // With permission already granted, the last known location is fetched now. Otherwise
            // the permission request is shown and latlong stays empty.
            requestLocation();

        }

    }


    /**
     * Shows a plain OK dialog whose custom title view has no text.
     */
    private void showMessageDialog(final Context context, String altMsg) {
        TextView title = new TextView(context);
        String hexColor = "#" + Integer.toHexString(ContextCompat.getColor(Tambahmasa.this, R.color.colorSatu));
        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        // Create the dialog
        AlertDialog alertDialog2 = new AlertDialog.Builder(
                context).create();
        alertDialog2.setCustomTitle(title);
        alertDialog2.setMessage(altMsg);

        alertDialog2.setButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Show Dialog
        alertDialog2.show();

        // The message view exists only after show(), so centring and resizing must come after that
        // call.
        TextView textView = (TextView) alertDialog2.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(17);

    }

    /**
     * Must run before getLastLocation, because it creates the locationClient that requestLocation
     * then uses; it also rebuilds locationRequest.
     */
    private void startLocationUpdates() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        initLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

    }

    public void showBottomMessage(String altMsg) {
        BottomPopup dialog;
        dialog = new BottomPopup();
        dialog.display(Tambahmasa.this, altMsg, "bottom");
    }

    private void requestLocation() {
        // Either fine or coarse permission is enough to continue. Only when both are missing is
        // fine location requested, with the same code 202 as onCreate.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    202);

            return;
        }
        startLocationUpdates();
        // The result arrives asynchronously, so latlong may still be empty when a payment is
        // reported.
        this.locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    location = task.getResult();

                    try {
                        // Stored as "latitude;longitude", the form appended to the daily-payment
                        // URL.
                        latlong = String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude());

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }
        });
    }

    /**
     * Result popup for both success and failure. It cannot be cancelled, shows the current time,
     * and its done button is the only way out, leading back to MainActivity.
     */
    private void showParkingPopup(final String response,final String message) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.parking_message_popup);
        dialog.setCancelable(false);

        ImageView image = (ImageView) dialog.findViewById(R.id.image);

        // set the custom dialog components - text, image and button
        TextView txtTitle = (TextView) dialog.findViewById(R.id.TitleBold);
        txtTitle.setText(response);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        TextView dateTime = (TextView) dialog.findViewById(R.id.tarikhSemasa);
        dateTime.setText(currentDateandTime);

        TextView txtBody = (TextView) dialog.findViewById(R.id.textMessage);
        txtBody.setText(message);


        TextView txtDone = (TextView) dialog.findViewById(R.id.done);
        try {
            // The same raw sound as the over-cap warning; a failure to play it does not stop the
            // popup.
            Uri defaultSoundUri= Uri.parse("android.resource://" + getPackageName() + "/raw/notification0");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), defaultSoundUri);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // if button is clicked, go home and close the custom dialog
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gohome = new Intent(Tambahmasa.this, MainActivity.class);
                startActivity(gohome);
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);

                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Reports the paid period to a second endpoint after a successful extension. Whitespace in the
     * times is replaced by ";", so "yyyyMMdd HH:mm:ss" becomes "yyyyMMdd;HH:mm:ss" and carries no
     * space in the URL.
     */
    private void sendDailyPayment(final String noKend , final String workingHorStart,final String workingHourEnd) {

        String fmWorkingHorStart = workingHorStart.replaceAll("\\s+", ";");

        String fmWorkingHourEnd = workingHourEnd.replaceAll("\\s+", ";");

        // When offline, only a message dialog is shown and nothing is kept for a later retry.
        if (!NetUtils.isNetworkAvailable(Tambahmasa.this)) {
            final String altMess = getResources().getString(R.string.alertComm);
            final String netMsg = getResources().getString(R.string.dataNotAvai);
            showMessageDialog(Tambahmasa.this, netMsg);


        } else {

            String fmNoKend;
            try {
                // The vehicle number is URL-encoded as UTF-8; if that encoding is refused, the raw
                // value is used.
                fmNoKend = URLEncoder.encode(String.valueOf(noKend), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                fmNoKend = noKend;
            }

            // The base URL comes from AppState, unlike sendParkingSms, which passes a relative
            // path to NetUtils.postPlainText.
            String serverUrl = AppState.getInstance().getServerUrl();


            final String url = serverUrl+"/ParkinProject/parkin/rest/payDailyLotOccupancy?location="+latlong+
                    "&lotVehicle="+fmNoKend+"&lotStartTime="+fmWorkingHorStart+ "&lotEndTime="+fmWorkingHourEnd;

            System.out.println("payDailyLotOccupancy url  ---> 0 " + url);

            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected String doInBackground(Void... params) {

                    String serverResponse = "";
                    try {

                        // Any exception becomes an empty string, which then fails JSON parsing in
                        // onPostExecute and is only logged.
                        serverResponse = NetUtils.downloadText(url);

                    } catch (Exception e) {
                        e.toString();
                        serverResponse = "";
                    }

                    return serverResponse;

                }

                @Override
                protected void onPostExecute(String dailyJson) {

                    super.onPostExecute(dailyJson);
                    if (progressDialog != null) progressDialog.dismiss();

                    // Brackets are removed so a one-element array parses as an object. perStatus
                    // is read, but nothing on screen depends on it.
                    String daliyRGT1 = dailyJson.replace("[", "");

                    String daliyRGT = daliyRGT1.replace("]", "");
                    try {

                        JSONObject distJSONObject = new JSONObject(daliyRGT);
                        String status = distJSONObject.getString("perStatus");

                        if (status.equals("00000")) {
                            String successLog = " success ....." + status;
                        }
                        else {
                            String failLog = " fail ....." + status;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } // end of post execute

            }.execute(null, null, null);

        }//end of network check

    }

    /*battery optimization change*/

    private void showBatteryOptionDialog(final String flagReason) {
        // flagReason "1" is the first prompt, with a button that opens the system settings. "2"
        // and "3" are the follow-ups that onActivityResult chooses after the settings screen; they
        // show only an OK button and differ only in their text resources.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_notes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView alerMsg = (TextView) dialog.findViewById(R.id.alertBanner);
        alerMsg.setText(getString(R.string.alertMsg));
        TextView headLabel = (TextView) dialog.findViewById(R.id.headerLabel);
        TextView headLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        headLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView saveButton = (TextView) dialog.findViewById(R.id.save);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);

        if(flagReason.equals("1")) {
            headLabel.setText(getString(R.string.batteryOpt1));
            saveButton.setText(getResources().getString(R.string.batterySet));
            cancelButton.setText(getResources().getString(R.string.batterySet2));
            headLabel2.setText(getString(R.string.batOptSetting));
            headLabel2.setVisibility(View.GONE);
        }
        else if(flagReason.equals("2")) {
            headLabel.setText(getString(R.string.batteryOpt2));
            headLabel2.setText(getString(R.string.receiveAlert));
            saveButton.setVisibility(View.GONE);
            cancelButton.setText(getResources().getString(R.string.ok));


        } else {
            headLabel.setText(getString(R.string.batteryOpt3));
            headLabel2.setText(getString(R.string.notreceiveAlert));
            saveButton.setVisibility(View.GONE);
            cancelButton.setText(getResources().getString(R.string.ok));

        }

        dialog.show();

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String packageName = getPackageName();
                Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + packageName));
                // Opens the system screen that asks to exempt this package from battery
                // optimisation. The outcome is checked in onActivityResult through
                // batteryRequestCode.
                startActivityForResult(intent, batteryRequestCode);
                dialog.dismiss();
            }
        });
        // For flags "2" and "3" this button only closes the dialog; reminderFlag was already set
        // by onActivityResult.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Declining the first prompt keeps the reminder on and warns that alerts may not be
                // received.
                if(flagReason.equals("1")) {
                    reminderFlag = "1";
                    showNotReceiveAlertDialog();
                }

                dialog.dismiss();

            }
        });

    }

    /**
     * Same layout and texts as flag "3" of showBatteryOptionDialog, shown when the first prompt is
     * declined.
     */
    private void showNotReceiveAlertDialog() {
        final Dialog dialog = new Dialog(Tambahmasa.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_notes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView alerMsg = (TextView) dialog.findViewById(R.id.alertBanner);
        alerMsg.setText(getString(R.string.alertMsg));
        TextView headLabel = (TextView) dialog.findViewById(R.id.headerLabel);
        TextView headLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        headLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView saveButton = (TextView) dialog.findViewById(R.id.save);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        headLabel.setText(getString(R.string.batteryOpt3));
        headLabel2.setText(getString(R.string.notreceiveAlert));
        saveButton.setVisibility(View.GONE);
        cancelButton.setText(getResources().getString(R.string.ok));

        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

    }

    /**
     * Confirmation dialog; the payment flow starts only from its confirm button. On confirm, start
     * and end are recomputed from endDateTime, the clock, the counters and closingTime at that
     * moment.
     */
    private void showConfirmPayDialog(final String titles1, final String majlis, final String currentDate, final String lotID
            , final String noKend, final String workingHorStart, final String workingHourEnd
            , final String cardRfid, final String zoneId, final String versionName, final String smsFlag, final String endTimes) {

        // Restores the label to the value computed by the save handler before the dialog opens.
        newEndTimeView.setText(endTimes);
        final Dialog dialog = new Dialog(Tambahmasa.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_reload);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView alerMsg = (TextView) dialog.findViewById(R.id.alertBanner);
        TextView headLabel = (TextView) dialog.findViewById(R.id.headerLabel);
        headLabel.setText(titles1);

        TextView headLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        headLabel2.setVisibility(View.GONE);
        final TextView saveButton = (TextView) dialog.findViewById(R.id.save);
        saveButton.setText(getResources().getString(R.string.confirmPayPark));
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        cancelButton.setText(getResources().getString(R.string.cancel2));

        dialog.show();
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The screen's save button and the dialog's confirm button are both disabled so a
                // second tap cannot send a second request. handleSmsResponse re-enables the screen
                // button on failure.
                Tambahmasa.this.saveButton.setEnabled(false);
                saveButton.setEnabled(false);

                int timeValue = Integer.parseInt(hourView.getText().toString());
                int timeValue1 = Integer.parseInt(minuteView.getText().toString());
                // Example: 2 h and 30 min give 150 extra minutes.
                extraMins = timeValue * 60 + timeValue1;
                String startTimeRun;

                // the extension starts now or at the current end time, whichever is later
                Calendar cal = Calendar.getInstance();
                if (  cal.getTime().after(  endDateTime  )   ) {
                    startTimeRun = dateTimeFormat.format(cal.getTime());
                }else{

                    cal.setTime(endDateTime);
                    startTimeRun = dateTimeFormat.format(cal.getTime());
                }

                // Example: end 17:00 still in the future, 90 minutes added gives 18:30; with
                // closing at 18:00, the clamp below cuts it to 18:00.
                cal.add(Calendar.MINUTE,(int)extraMins);
                // capped at today's closing time, as updateEndTime showed it
                try {
                    Date closing = dateTimeFormat.parse(todayDate + " " + closingTime + ":00");
                    if (cal.getTime().after(closing))
                        cal.setTime(closing);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String newEndTime = dateTimeFormat.format(cal.getTime());

                String endTimesDisp = timeFormat.format(cal.getTime());
                newEndTimeView.setText(endTimesDisp);

                // The lot row is written only when a network is reported available, so no local
                // record is created for a request that is not sent.
                if (NetUtils.isNetworkAvailable(Tambahmasa.this)) {

                    parkDb = new ParkingDatabase(Tambahmasa.this);
                    try {
                        parkDb.openDatabase();
                    } catch (IOException e1) {
                        throw new Error("Unable to open readwrite db");
                    }

                    // The row is written before the server call so that its id can go out as the
                    // record id; handleSmsResponse deletes it if the extension fails. It uses
                    // dateString set by the save handler and the activity's zoneId field, which
                    // may have been defaulted there.
                    long lastInsertedId = parkDb.insertLot(dateString,majlis,lotID,noKend,startTimeRun,newEndTime
                            ,reminderFlag,Tambahmasa.this.zoneId,"1");

                    Cursor queryParking = parkDb.getDriver();
                    int rowsCount = queryParking.getCount();
                    if (rowsCount > 0) {

                        // The first column of the driver row is the key placed at the front of the
                        // request in sendParkingSms.
                        parkingKey = queryParking.getString(0);
                    }
                    queryParking.close();
                    parkDb.close();

                    // A non-positive id sends nothing.
                    if (lastInsertedId > 0) {
                        sendParkingSms(lastInsertedId, majlis, currentDate, lotID, noKend, startTimeRun, newEndTime, cardRfid,
                                Tambahmasa.this.zoneId, versionName, smsFlag, statusFlag);
                    }

                } else {
                    final String altMess = getResources().getString(R.string.alertComm);
                    final String netMsg = getResources().getString(R.string.dataNotAvai);
                    // Offline, only the message dialog appears; the confirm dialog is still
                    // dismissed below.
                    showMessageDialog(Tambahmasa.this, netMsg);
                }

                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Handles the outcome on the main thread. null, "5000" and "4000" count as host failures; any
     * other reply must be JSON, and perStatus "00000" means paid. Success updates the prepaid
     * balance, the new row's payment fields and the original record's status, moves reminders to
     * the new row, and reports the period through sendDailyPayment. A refusal or host failure
     * deletes the new row and re-enables save.
     */
    private void handleSmsResponse(String response, long lastId, String majlisId,String currentDate,String lotId, String vehicle) {

        int iRecId = (int) lastId;
        if (response == null || response.equals("5000") || response.equals("4000")) {
            saveButton.setEnabled(true);
            notificationTitle = getString(R.string.smsrespmsg06);
            smsMessage1 = getString(R.string.hostfail);
            ParkingDatabase parkDb = new ParkingDatabase(getBaseContext());
            try {
                parkDb.openDatabase();
            } catch (IOException e2) {
                throw new Error("Unable to open readwrite db");
            }

            // Removes the row inserted by showConfirmPayDialog, so a failed extension leaves no
            // unpaid record.
            parkDb.deleteLot(iRecId);

            // Reminders for the new record id are cancelled whenever reminderFlag is "1".
            if(reminderFlag.equals("1"))
                ReminderManagerHelper.cancelReminder(getBaseContext(), lastId, lotType, cardRfid);

            parkDb.close();

            // The popup's done button leaves the screen, so the re-enabled save button matters
            // only until it is pressed.
            showParkingPopup(notificationTitle ,smsMessage1);
            NotificationHelper.showNotification(getBaseContext(), notificationTitle, "", "", "");

        } else {
            // Square brackets are stripped so that a one-element JSON array parses as a single
            // object. All eight keys read below must be present, otherwise the JSONException is
            // handled as a host failure.
            String json = response.replace("[", "");
            String stringJSON = json.replace("]", "");

            try {
                JSONObject distJSONObject = new JSONObject(stringJSON);


                // getString throws when a key is missing, which sends the whole reply to the catch
                // at the end.
                perStatus = distJSONObject.getString("perStatus");
                chargeAmt = distJSONObject.getString("chargeAmt");
                deductedAmt = distJSONObject.getString("deductedAmt");
                clientRespCode = distJSONObject.getString("clientRespCode");
                adjStarTime = distJSONObject.getString("adjStarTime");
                adjEndTime = distJSONObject.getString("adjEndTime");
                amountGst = distJSONObject.getString("amountGst");
                payRefno = distJSONObject.getString("payRefno");

                // Payment accepted
                if (perStatus.equals("00000")) {

                    // SMS message notification
                    notificationTitle = getString(R.string.smsrespmsg05);

                    int timeValueMinutes;
                    String adjEndTime_Disp;


                    DateFormat formatter;
                    Date startDate = null;
                    Date endDate = null;

                    try {

                        formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

                        startDate = formatter.parse(adjStarTime);
                        endDate =  formatter.parse(adjEndTime);

                        SimpleDateFormat timeFormat4 = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTime(endDate);
                        adjEndTime_Disp = timeFormat4.format(cal2.getTime());

                        cal2.setTime(startDate);
                        timeFormat4.format( cal2.getTime() );

                        // Example: adjusted 10:00:00 to 11:30:00 is 5,400,000 ms, which divided by
                        // 60,000 gives 90 minutes for the message text.
                        long difference = endDate.getTime() - startDate.getTime();
                        long differenceDates = (difference / (1000 * 60)) ;
                        int finalVal = (int)differenceDates;

                        timeValueMinutes = finalVal;

                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If the adjusted times do not parse, the message shows 0 minutes and an
                        // empty end time, but the database updates below still run.
                        timeValueMinutes = 0;
                        adjEndTime_Disp = "";
                    }

                    newEndTimeView.setText(adjEndTime_Disp);
                    String endTimeText = getString(R.string.endtime);
                    String endTimeText1 = endTimeText + ":" + adjEndTime_Disp;
                    endTimeLabel.setText(endTimeText1);

                    double amtPaidNfc = Double.parseDouble(chargeAmt);
                    double amtDeductedNfc = Double.parseDouble(deductedAmt);
                    // Two decimals, so "1.5" becomes "1.50". The charge amount goes to the prepaid
                    // account and the deducted amount to the lot payment.
                    String fmChargeAmt = String.format("%.2f", amtPaidNfc);
                    String fmDeductedAmt = String.format("%.2f", amtDeductedNfc);

                    ParkingDatabase parkDb = new ParkingDatabase(getBaseContext());
                    try {
                        parkDb.openDatabase();
                    } catch (IOException e) {
                        throw new Error("Unable to open readwrite db");
                    }
                    // The prepaid account is keyed by parkingKey. The new row gets the server's
                    // adjusted times, GST amount and reference, and the original record idRecord
                    // gets status "2".
                    parkDb.updatePrePaidAccount(parkingKey, fmChargeAmt);
                    parkDb.updateLotPayment(fmDeductedAmt, iRecId, adjStarTime, adjEndTime, amountGst, payRefno,"0");
                    parkDb.updateLotStatus(Integer.parseInt(idRecord), "2");

                    parkDb.close();

                    String smsMsg1 = "" ;
                    String smsMsg2 = "" ;
                    String smsMsg3 =  "";
                    // The message lines are built only for clientRespCode "00"; for any other code
                    // the popup body is just two line breaks.
                    if(clientRespCode.equals("00")) {
                        // language comes from the "lang" preference read in sendParkingSms; "ms"
                        // selects the Malay wording and anything else English.
                        if (language.equals("ms")) {

                            smsMsg1 = "Tempoh parkir " + timeValueMinutes + " minit berakhir pada " + adjEndTime_Disp + ".";
                            smsMsg2 = "Caj Parkir RM " + fmDeductedAmt + " dikenakan.";
                            String footer = "Kenderaan: " + vehicle + ". Terima Kasih";
                            smsMsg3 = footer;
                        } else {
                            smsMsg1 = timeValueMinutes + " minutes parking end at " + adjEndTime_Disp + ".";
                            smsMsg2 = "RM " + fmDeductedAmt + " has been charged for parking.";
                            String footer = "Parking Vehicle: " + vehicle + ". Thank you";
                            smsMsg3 = footer;
                        }
                    }

                    smsMessage1 = smsMsg1 + "\n" + smsMsg2 + "\n" + smsMsg3;

                    // Reminders are scheduled for the new row. The original row's reminder is
                    // cancelled only when that row had one (alarmFlag "1").
                    if (reminderFlag.equals("1"))
                        ReminderManagerHelper.scheduleReminders(getBaseContext(), iRecId, lotType, cardRfid);

                    if (alarmFlag.equals("1"))
                        ReminderManagerHelper.cancelReminder(getBaseContext(), Integer.parseInt(idRecord), lotType, cardRfid);

                    ParkingDatabase parkDb1 = new ParkingDatabase(getBaseContext());
                    try {
                        parkDb1.openDatabase();
                    } catch (IOException e1) {
                        throw new Error("Unable to open readwrite db");
                    }

                    parkDb1.close();

                    showParkingPopup(notificationTitle ,smsMessage1);
                    NotificationHelper.showNotification(getBaseContext(), notificationTitle, smsMsg1, smsMsg2, smsMsg3);
                    // Runs after the popup is shown; its result does not change the screen.
                    sendDailyPayment(vehicle, adjStarTime, adjEndTime);

                    // Save stays disabled after a successful extension.
                    saveButton.setEnabled(false);

                }

                // Rejected: payment failed
                else
                {

                    // After a refusal the user may change the selection and try again, so save is
                    // re-enabled.
                    saveButton.setEnabled(true);
                    notificationTitle = getString(R.string.smsrespmsg06);

                    // Each known clientRespCode selects its own string resource. "72" clears the
                    // body, and an unlisted code keeps whatever text smsMessage1 already held.
                    if (clientRespCode.equals("01"))
                        smsMessage1 = getString(R.string.smsrespmsg01);

                    if (clientRespCode.equals("02"))
                        smsMessage1 = getString(R.string.smsrespmsg02);

                    if (clientRespCode.equals("03"))
                        smsMessage1 = getString(R.string.smsrespmsg03);

                    if (clientRespCode.equals("04"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg10);

                    if (clientRespCode.equals("05"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg11);

                    if (clientRespCode.equals("06"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg12);

                    if (clientRespCode.equals("10"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsgA10);

                    if (clientRespCode.equals("11"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsgA11);

                    if (clientRespCode.equals("12"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsgA12);

                    if (clientRespCode.equals("61"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg61);

                    if (clientRespCode.equals("62"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg62);

                    if (clientRespCode.equals("65"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg65);

                    if (clientRespCode.equals("70"))
                        smsMessage1 = getResources().getString(R.string.smsrespmsg70);

                    if (clientRespCode.equals("72"))
                        smsMessage1 = "";

                    ParkingDatabase parkDb = new ParkingDatabase(getBaseContext());
                    try {
                        parkDb.openDatabase();
                    } catch (IOException e1) {
                        throw new Error("Unable to open readwrite db");
                    }

                    // Same cleanup as the host-failure branch: the new row is deleted and its
                    // reminders are cancelled.
                    parkDb.deleteLot(iRecId);

                    if(reminderFlag.equals("1"))
                        ReminderManagerHelper.cancelReminder(getBaseContext(), lastId, lotType, cardRfid);

                    parkDb.close();

                    showParkingPopup(notificationTitle ,smsMessage1);
                    NotificationHelper.showNotification(getBaseContext(), notificationTitle, "", "", "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // a reply without the expected keys is handled as a host failure
                handleSmsResponse(null, lastId, majlisId, currentDate, lotId, vehicle);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both outcomes set reminderFlag to "1". The follow-up dialog ("2" when now exempt, "3"
        // when not) only informs the user. Below API 23 nothing happens.
        if (requestCode == batteryRequestCode) {
            PowerManager pwrm=(PowerManager)getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                batteryIgnored = pwrm.isIgnoringBatteryOptimizations(getPackageName());

                if(batteryIgnored) {

                    reminderFlag = "1";
                    showBatteryOptionDialog("2");
                }
                else {

                    reminderFlag = "1";
                    showBatteryOptionDialog("3");

                }

            }
        }
    }

    /**
     * Sums the minutes between the start and end columns of each payment row matching dateString,
     * majlisId, zoneId and the vehicle; for example, rows of 120 and 15 minutes give 135. An empty
     * result gives 0. dateString must already be set, which the save handler does before calling.
     */
    public long getTotalParkedMinutes() {
        Cursor queryPrevLot;
        long totalMins;
        String fromDateTime, toDateTime;

        totalMins = 0;

        ParkingDatabase db;

        db = new ParkingDatabase(Tambahmasa.this);
        try {
            db.openDatabase();
        } catch (IOException e11) {
            throw new Error("Unable to open readwrite db");
        }

        queryPrevLot = db.getLotPayments(dateString,majlisId,zoneId,lotVehicle);
        queryPrevLot.moveToFirst();
        while (!queryPrevLot.isAfterLast()) {

            fromDateTime = queryPrevLot.getString(0);
            toDateTime = queryPrevLot.getString(1);

            totalMins = totalMins + NetUtils.minutesBetween(fromDateTime, toDateTime);
            queryPrevLot.moveToNext();

        }

        queryPrevLot.close();
        db.close();

        return totalMins;

    }

    /**
     * Builds a new request from updateInterval and minDisplacement on every call.
     */
    protected void initLocationRequest() {
        // Uses updateInterval (1000 ms) as the interval, a fastest interval of 5000 ms, high
        // accuracy, and minDisplacement (10 m) as the smallest displacement.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(minDisplacement);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key leads to MainActivity and finishes this screen rather than returning to the
        // previous one; the slide animation matches the back arrow's.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(Tambahmasa.this, MainActivity.class);

            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            return true;
        }
        return false;
    }


 }
