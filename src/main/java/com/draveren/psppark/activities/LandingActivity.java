/*
 * Runs the launch screen: it prepares the local databases, preferences and server settings, asks
 * the server whether this app version may run, and then either prompts for an update or counts
 * down into LoginActivity. onCreate loads stored settings into the shared AppState singleton and
 * ends by calling fetchPinStatus, whose result goes to checkVersionStatus. That method opens one
 * of the two update dialogs or calls startLoginCountdown. The countdown fires the zone, fence,
 * holiday and promo checks as separate background tasks that write to the databases and AppState,
 * then opens LoginActivity after about three seconds. The server URL, majlisId and currentDate
 * must already be set by onCreate when those checks build their requests.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.draveren.psppark.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.model.AppState;
import app.net.NetUtils;
import app.core.ParkingDataSync;
import app.database.CmpDatabaseHelper;
import app.database.CpDatabaseHelper;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.parkin.ParkinService;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Launch activity; every step after the version check runs from AsyncTask callbacks on the main
 * thread, so the fields below are read and written there after onCreate has returned.
 */
public class LandingActivity extends Activity {

    /**
     * Starting value handed to the countdown dialog; each countdown tick lowers it by one.
     */
    public int progressValue = 0;
    public ImageView logoView;
    public ImageView titleView;
    public RelativeLayout mainLayout;
    public TextView enterView;
    /**
     * Shared dialog slot: fetchPinStatus and checkHolidayStatus each put a new dialog here in
     * onPreExecute, and onDestroy dismisses whatever it holds.
     */
    public ProgressDialog progressDialog;
    public String versionName ="";
    public String operMode = "";
    /**
     * 0 for the optional update prompt and 1 for the forced one, set just before the matching
     * dialog is shown.
     */
    public int dialogType = 0;
    /**
     * Today in yyyy/MM/dd form, stored with the install or version record.
     */
    public String displayDate = "";
    /**
     * Today in yyyy-MM-dd form, used as the key for the off-day rows and as the date parameter of
     * the holiday request.
     */
    public String currentDate = "";
    /**
     * Filled by loadCurrentMajlis and sent with the holiday request; stays empty when no current
     * majlis is stored.
     */
    public String majlisId = "";
    /**
     * Intent extras kept so the countdown can forward them to LoginActivity under
     * "bundleObjNotification".
     */
    public Bundle notificationExtras;
    public String language = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, because window features can only be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.landing_activity);

        initViews();

        //get app version
        try {
            // On lookup failure versionName keeps its empty default, and the empty string is what
            // gets stored and sent to the server.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppState.getInstance().setVersionName(versionName);

        //check for env type
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The stored environment code wins; the resource default is used, and saved, only when
        // nothing is stored yet.
        operMode = spref.getString("enviro", "");

        if (operMode.equals("")) {
            operMode = getString(R.string.operMode);

            SharedPreferences.Editor edPref = spref.edit();
            edPref.putString("enviro", operMode);
            edPref.apply();
            edPref.commit();
        }

        AppState.getInstance().setOperMode(operMode);

        language = spref.getString("lang", "");

        // A phone language other than en or ms gets a toast, and any language other than ms falls
        // back to en. With a phone set to fr and nothing stored, the toast shows and the app runs
        // in en; a stored "lang" value always takes priority over the phone language.
        String phoneLang = Locale.getDefault().getLanguage();
        if(!phoneLang.equalsIgnoreCase("en") && !phoneLang.equalsIgnoreCase("ms")){
            Toast.makeText(this, getResources().getString(R.string.promptChangeLang), Toast.LENGTH_LONG).show();
        }
        if(!phoneLang.equals("ms")) phoneLang = "en";
        if(language.equals("")){
            language = phoneLang;
            setLanguage(language);

        }else{
            setLanguage(language);
        }


        // The bundled database is copied only when it is absent; failing to copy aborts startup
        // with an Error instead of going on without it.
        CpDatabaseHelper cpDbHelper = new CpDatabaseHelper(this);
        try {
            cpDbHelper.copyIfMissing();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        cpDbHelper.close();

        ParkingDatabase parkDbHelper = new ParkingDatabase(this); //check db version
        try {
            parkDbHelper.openDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to open readwrite db");
        }

        // Both date strings come from the same Calendar instant, so they always name the same day.
        final Calendar cDate = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");

         currentDate = dbFormat.format(cDate.getTime());
        displayDate = format.format(cDate.getTime());

        // Settings columns used here: 0 install date, 1 stored version, 2 card use, 3 to 5 server
        // URLs. When the cursor has no rows, none of these are applied and the server URL is not
        // set in this method.
        Cursor curConfig = parkDbHelper.getParkinSettings();
        if (curConfig.getCount() > 0) {
            String instDate = curConfig.getString(0);
            AppState.getInstance().setCardUse( curConfig.getString(2));

            // Mode D takes column 3, mode S column 4, and any other mode, including the resource
            // default, takes column 5.
            String currSession = AppState.getInstance().getOperMode();
            if (currSession.equals("D")) {
                AppState.getInstance().setServerUrl(curConfig.getString(3));
            } else if (currSession.equals("S")) {
                AppState.getInstance().setServerUrl( curConfig.getString(4));
            } else {
                AppState.getInstance().setServerUrl(curConfig.getString(5));
            }

            // An empty install date marks the first run, which records the install; a stored
            // version that differs from the running one records the upgrade. Both cases reset the
            // cmp database, and an unchanged version leaves it as it is.
            if (instDate.equals("")) {
                parkDbHelper.updateParkinInstall(versionName,displayDate);

                //reset cmp database
                CmpDatabaseHelper cmpDbHelper = new CmpDatabaseHelper(this);
                try {
                    cmpDbHelper.resetDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to create database");
                }
                cmpDbHelper.close();
            } else if (!versionName.equals(curConfig.getString(1))) {
                //update stored version
                parkDbHelper.updateParkinVersion(versionName,displayDate);

                //reset cmp database
                CmpDatabaseHelper cmpDbHelper = new CmpDatabaseHelper(this);
                try {
                    cmpDbHelper.resetDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to create database");
                }
                cmpDbHelper.close();
            }
        }
        curConfig.close();


        // These schema checks run on every launch but add the column and table only when they are
        // missing, so they are safe to repeat on a database that already has them.
        boolean pinSyncColumnExists = parkDbHelper.columnExists("driver","driver_pin_sync");
        if (!pinSyncColumnExists) {
            parkDbHelper.addColumn("driver","driver_pin_sync");
        }



        boolean zoneTableExists = parkDbHelper.tableExists("zone_ctrl");
        if (!zoneTableExists) {
            parkDbHelper.createZoneTable("zone_ctrl");
        }




        // The parking database is closed here; each later method opens its own helper.
        parkDbHelper.close();

        enterView = (TextView) findViewById(R.id.enter);
        if (enterView != null) enterView.setVisibility(View.GONE);
        logoView = (ImageView) findViewById(R.id.logoPsp);
        // The enter view starts hidden, so this tap path is used only if something makes it
        // visible again; it goes to login without the extras forwarding.
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LandingActivity.this, LoginActivity.class);
                i.putExtra("signStatus", "");
                startActivity(i);
                finish();
            }
        });


        // Must run before startLoginCountdown so checkHolidayStatus has the majlis id for its URL.
        loadCurrentMajlis();

        // Starts the version check in the background. Its result arrives only after onCreate
        // returns, so the extras saved below are in place before the countdown reads them.
        fetchPinStatus();
        // Every launch begins logged out.
        spref.edit().putBoolean("isLoggedIn", false).apply();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            notificationExtras = bundle;
        }

    }

    /**
     * Reads column 1 of the current-majlis row into majlisId, storing an empty string when that
     * column is null or empty. When there is no row at all, majlisId keeps its previous value.
     */
    public final void loadCurrentMajlis(){
        ParkingDatabase parkDbHelper = new ParkingDatabase(this);
        try {
            parkDbHelper.openDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to open readwrite db");
        }

        Cursor curCurrMaj = parkDbHelper.getCurrentMajlis();

        if (curCurrMaj.getCount() > 0) {
            if(curCurrMaj.getString(1) != null && !curCurrMaj.getString(1).isEmpty()){
             majlisId = curCurrMaj.getString(1);
            }else{
                majlisId = "";
            }
        }
        curCurrMaj.close();
        parkDbHelper.close();

    }





    @Override
    public void onDestroy() {
        try {
            // Dismissing first keeps a dialog that is still showing from outliving its window. Any
            // exception is only logged, so super.onDestroy always runs.
            dismissProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Loads the logo, title and background images through Glide; any failure is logged and the
     * screen stays without those images.
     */
    public final void initViews() {
        try {
            mainLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
            logoView = (ImageView) findViewById(R.id.logoPsp);
            titleView = (ImageView) findViewById(R.id.main_title);

            Glide.with(this)
                    .load(R.drawable.logo_flogin)
                    .into(logoView);
            Glide.with(this)
                    .load(R.drawable.main_title2)
                    .into(titleView);



            // The background goes into a custom target because the layout is not an ImageView.
            // setBackground exists only from API 16 onward, so older devices keep the layout's
            // default background.
            Glide.with(this)
                    .load(R.drawable.landing_page_new)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mainLayout.setBackground(resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Final step before login. The dialog here is a local variable, not the progressDialog field,
     * so onDestroy does not dismiss it; only the timer's onFinish does.
     */
    public final void startLoginCountdown() {

        final ProgressDialog progressDialog = new ProgressDialog(LandingActivity.this, R.style.MyTheme);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        progressDialog.setCancelable(false);
        progressDialog.setProgress(progressValue);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.show();

        // Four zone and fence requests, one per release type and majlis code, plus the holiday
        // request. Each runs as its own AsyncTask and none is awaited, so the timer below does not
        // depend on them finishing.
        checkZoneRelease("zone", "MBPP");
        checkZoneRelease("zone", "MPSP");
        checkZoneRelease("fence", "MBPP");
        checkZoneRelease("fence", "MPSP");
        checkHolidayStatus();


        // The find-parking flag is reset to NO first, so it stays NO unless the promo reply sets
        // another value.
        AppState.getInstance().setFindParkingStatus("NO");
        checkPromoStatus("findP2");


        // 3000 ms total with 1000 ms ticks: onFinish runs about three seconds after start,
        // whatever the pending requests have done by then.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressValue--;
            }
            @Override
            public void onFinish() {
                progressDialog.dismiss();

                Intent i = new Intent(LandingActivity.this, LoginActivity.class);
                i.putExtra("signStatus", "");
                if(notificationExtras !=null){
                    i.putExtra("bundleObjNotification",notificationExtras );

                }
                startActivity(i);
                finish();

            }
        }.start();

    }


    /**
     * Expects at least two comma-separated fields and acts on the second one. 00000 and 00100 go
     * straight to the countdown, 00200 offers an optional update, and 00500 forces one. Any other
     * code starts nothing, so the screen stays as it is. A null reply also goes straight to the
     * countdown.
     */
    public final void checkVersionStatus(String msg) {
        if (msg != null) {
            List<String> list = new ArrayList<>(Arrays.asList(msg.split(",")));
            String xmlResp = list.get(1);
            if (xmlResp.equals("00000")) {
                startLoginCountdown();
            } else if (xmlResp.equals("00200")) {
                dialogType = 0;
                String title = getResources().getString(R.string.newVersionAlert);
                String msgDialog = getResources().getString(R.string.smsrespmsg65);
                showUpdateDialog(this, msgDialog , dialogType);

            } else if (xmlResp.equals("00500")) {
                dialogType = 1;
                String title = getResources().getString(R.string.newVersionAlert);
                String msgDialog = getResources().getString(R.string.smsrespmsg65);
                showForceUpdateDialog(this, msgDialog , dialogType);
            }

            if(xmlResp.equals("00100")){
                startLoginCountdown();
            }
        }else{
            startLoginCountdown();
        }

    }

    public final void fetchPinStatus() {
        String msgTitle =  getBaseContext().getString(R.string.progresMsg);
        String MsgSubtitle  =  getBaseContext().getString(R.string.progresMsg2);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Sends the platform key and running version to the server URL that onCreate read
                // from the settings.
                return ParkinService.getAppsVersion("pin_android", versionName, AppState.getInstance().getServerUrl());
            }

            @Override
            protected void onPostExecute(String result) {
                // This dismisses whatever dialog is then held in the field; errors from the
                // dismiss are ignored so the version result is still handled.
                if(progressDialog !=null){
                    try {
                        progressDialog.dismiss();
                    }catch (Exception e){

                    }
                }
                checkVersionStatus(result);
            }

            @Override
            protected void onPreExecute() {
                progressDialog =  new ProgressDialog(LandingActivity.this, R.style.MyTheme);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();

            }
        }.execute();
    }



    public void checkZoneRelease(final String releaseType, final String majlis) {
        final String baseUrl = AppState.getInstance().getServerUrl();
        // Example: releaseType "zone" and majlis "MBPP" produce baseUrl +
        // "/ParkinAddOn/parkin/rest/getZoneControl?keyCode=zone&majlisId=MBPP".
        final String url = (baseUrl + "/ParkinAddOn/parkin/rest/getZoneControl?keyCode=" + releaseType + "&majlisId=" + majlis);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                try {
                    result = NetUtils.downloadText(url);
                } catch (Exception e) {
                    // a failed download leaves the result empty
                }
                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // Removing every square bracket turns a one-element JSON array reply into a single
                // object. Brackets inside string values are removed too. An empty reply makes the
                // JSONObject constructor throw, which is caught below, so nothing is synced.
                String trimmed = result.replace("[", "");
                String jsonText = trimmed.replace("]", "");

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonText);

                    String jsonPerStatus = jsonObject.getString("perStatus");

                    if (jsonPerStatus.equals("00000")) {
                        //get corresponding date

                        String jsonReleaseDate = jsonObject.getString("releaseDate");
                        String jsonStatus = jsonObject.getString("releaseStatus");



                        ParkingDatabase parkDbHelper = new ParkingDatabase(LandingActivity.this);
                        try {
                            parkDbHelper.openDatabase();
                        } catch (IOException ioe) {
                            throw new Error("Unable to open readwrite db");
                        }

                        FenceDatabase fenceDbHelper = new FenceDatabase(LandingActivity.this);
                        try {
                            fenceDbHelper.open();
                        } catch (IOException ioe) {
                            throw new Error("Unable to open readwrite db");
                        }

                        // The zone control row gives the release date last stored for this majlis
                        // and type. The fence query is made for both release types.
                        Cursor readCtrlCur = parkDbHelper.getZoneControl(majlis, releaseType);

                        Cursor readAllFence = fenceDbHelper
                                .queryFenceDetailsByOwner(majlis);

                        System.out.println("  readCtrlCur.getCount()-- >  " + readCtrlCur.getCount());
                        System.out.println("  readAllFence.getCount()-- >  " + readAllFence.getCount());

                        // A sync runs when either cursor is empty, or when the stored date in
                        // column 0 differs from the server's releaseDate. When the dates match, no
                        // sync runs. The releaseType decides whether rates or fencing are synced.
                        if (readCtrlCur.getCount() > 0 && readAllFence.getCount() > 0) {
                            if (readCtrlCur.getString(0).equals(jsonReleaseDate)) {
                                System.out.println("  releaseDate ---> equal  " + releaseType);
                            } else {
                                System.out.println("  releaseDate ---> not equal  " + releaseType);
                                if(releaseType.equals("zone")) {
                                    ParkingDataSync.syncRates(LandingActivity.this, majlis, releaseType, jsonReleaseDate, jsonStatus);
                                }
                                if(releaseType.equals("fence")) {
                                    ParkingDataSync.syncFencing(LandingActivity.this, majlis, releaseType, jsonReleaseDate, jsonStatus);
                                }

                            }
                        } else {
                            if(releaseType.equals("zone")) {
                                ParkingDataSync.syncRates(LandingActivity.this, majlis, releaseType, jsonReleaseDate, jsonStatus);
                            }
                            if(releaseType.equals("fence")) {
                                ParkingDataSync.syncFencing(LandingActivity.this, majlis, releaseType, jsonReleaseDate, jsonStatus);
                            }
                        }

                        // Cursors are closed before their databases, and only inside the 00000
                        // branch, which is the only place they are opened.
                        readAllFence.close();
                        readCtrlCur.close();
                        parkDbHelper.close();
                        fenceDbHelper.close();



                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onPreExecute() {
            }

        }.execute();

    }



    public final void checkHolidayStatus() {
        final String baseUrl = AppState.getInstance().getServerUrl();
        // Depends on majlisId from loadCurrentMajlis and currentDate from onCreate, so it must run
        // after both are set.
        final String url = (baseUrl + "/ParkinProject/parkin/rest/checkOffDay?majlisId=" + majlisId+"&tarikh="+currentDate);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                try {
                    result = NetUtils.downloadText(url);
                } catch (Exception e) {
                    // a failed download leaves the result empty
                }
                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(progressDialog !=null){
                    progressDialog.dismiss();
                }
                // Uses the same bracket stripping as checkZoneRelease; an empty or malformed reply
                // ends in the caught JSONException, and no off-day row is written.
                String trimmed = result.replace("[", "");
                String jsonText = trimmed.replace("]", "");


                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonText);

                    String jsonPerStatus = jsonObject.getString("perStatus");

                    if (jsonPerStatus.equals("00000")) {

                        String jsonHolidayStatus = jsonObject.getString("holidayStatus");

                        FenceDatabase fenceDbHelper = new FenceDatabase(LandingActivity.this);
                        try {
                            fenceDbHelper.open();
                        } catch (IOException ioe) {
                            throw new Error("Unable to open readwrite db");
                        }

                        // insert the off day when there was no row to update
                        if(!fenceDbHelper.updateOffDay(currentDate,jsonHolidayStatus)){
                            fenceDbHelper.insertOffDay(currentDate, jsonHolidayStatus);
                        }



                        fenceDbHelper.close();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println(" holiday ---> error  " );
                }

            }

            @Override
            protected void onPreExecute() {
                // This dialog replaces the field's previous value but is never shown;
                // onPostExecute dismisses whatever the field holds at that time.
                progressDialog =  new ProgressDialog(LandingActivity.this, R.style.MyTheme);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);

            }

        }.execute();

    }


    /**
     * Optional update prompt that cannot be dismissed by back or an outside tap. The later button
     * continues to the login countdown. The update button opens the store listing and closes this
     * activity.
     */
    public final void showUpdateDialog(Context context,String msg,int pickLayout){
        TextView tv = new TextView(context);
        String clr = "#" + Integer.toHexString(ContextCompat.getColor(LandingActivity.this, R.color.colorSatu));
        tv.setPadding(10, 15, 15, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);

        AlertDialog.Builder builder =  new AlertDialog.Builder(LandingActivity.this);
        // this will inflate the default layout with a custom title
        builder.setCustomTitle(tv);
        builder.setMessage(msg);
        builder.setCancelable(false);
        String positiveText = getResources().getString(R.string.updversionLater);
        builder.setPositiveButton( positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //accept logic...
                        startLoginCountdown();
                        dialog.cancel();

                    }
                });

        String negativeText = getResources().getString(R.string.updNewVer);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //decline logic...
                        try {
                            // Tries the store app's market URI first and falls back to the web
                            // listing when no activity handles that scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draveren.psppark")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draveren.psppark")));
                        }
                        finish();
                        dialog.cancel();
                    }
                });

        builder.show();

    }

    /**
     * Same as showUpdateDialog but without the later button, so the only exit is opening the store
     * listing, which finishes this activity.
     */
    public final void showForceUpdateDialog(Context context,String msg,int pickLayout){
        TextView tv = new TextView(context);
        String clr = "#" + Integer.toHexString(ContextCompat.getColor(LandingActivity.this, R.color.colorSatu));
        tv.setPadding(10, 15, 15, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);

        AlertDialog.Builder builder =  new AlertDialog.Builder(LandingActivity.this);
        // this will inflate the default layout with a custom title
        builder.setCustomTitle(tv);
        builder.setMessage(msg);
        builder.setCancelable(false);


        String negativeText = getResources().getString(R.string.updNewVer);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //decline logic...
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draveren.psppark")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draveren.psppark")));
                        }
                        finish();
                        dialog.cancel();
                    }
                });

        builder.show();

    }


    /**
     * Records the choice in AppState and, when it is non-empty and differs from the current
     * resource locale, changes the default Locale and the base context configuration. Only
     * resources read after this call use the new language.
     */
    public void setLanguage(String langChoosen){
        AppState.getInstance().setLanguage(langChoosen);

        Configuration conf = getBaseContext().getResources().getConfiguration();
        if(!"".equals(langChoosen)){
            if(!conf.locale.getLanguage().equals(langChoosen)){
                Locale locale =new Locale(langChoosen);
                Locale.setDefault(locale);

                Configuration config = new Configuration(conf);
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            }
        }

    }


    /**
     * Asks whether the given module is active and maps the reply into AppState's find-parking
     * flag.
     */
    public final void checkPromoStatus(final String module) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String result = "";
                try {
                    result = NetUtils.checkPromoActive(module);
                } catch (Exception e) {
                    // a failed check leaves the result empty
                }
                return result;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                String strPerStatus ="";

                // The reply 5000 only shows the hostfail toast and leaves the flag unchanged.
                if (result.equals("5000")){
                    String msg =   getResources().getString(R.string.hostfail);
                    Toast.makeText(LandingActivity.this, msg, Toast.LENGTH_SHORT).show();
                }else{
                    int eventType = 0;
                    String text = "";
                    String name ="";
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser parser = factory.newPullParser();
                        parser.setInput(new StringReader(result));
                        eventType = parser.getEventType();
                        // Walks the XML events, remembering the most recent text node; when a
                        // perStatus end tag is reached, that text becomes the status. For a reply
                        // like <perStatus>00300</perStatus>, strPerStatus becomes 00300.
                        while (eventType != XmlPullParser.END_DOCUMENT) {

                            name = parser.getName();

                            switch (eventType) {
                                case XmlPullParser.START_TAG:

                                    break;
                                case XmlPullParser.TEXT:
                                    text = parser.getText();
                                    break;
                                case XmlPullParser.END_TAG:
                                    if (name.equalsIgnoreCase("perStatus")) {
                                        strPerStatus = text;
                                    }
                                    break;

                                default:
                                    break;
                            }

                            eventType = parser.next();
                        }

                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 00000 sets YES, 00300 sets NO and 00900 sets MAINTAIN. Any other value,
                    // including the empty string left by a parse error, keeps the NO set in
                    // startLoginCountdown.
                    if(strPerStatus.equals("00000")){
                        //ada
                        AppState.getInstance().setFindParkingStatus("YES");
                    }else
                    if(strPerStatus.equals("00300")){
                        //tiada
                        AppState.getInstance().setFindParkingStatus("NO");
                    }else
                    if(strPerStatus.equals("00900")){
                        //maintain
                        AppState.getInstance().setFindParkingStatus("MAINTAIN");
                    }
                }
            }


        }.execute();
    }


}
