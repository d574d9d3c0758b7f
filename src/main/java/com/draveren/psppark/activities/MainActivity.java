/*
 * Builds the home screen a logged-in user sees and sends them on to the other screens. onCreate
 * first checks the login. If the user is not logged in, it forwards everything to LandingActivity.
 * Otherwise it passes any notification extras to PspFCMService, reads the driver row from
 * ParkingDatabase and branches on its status. Status "1" fetches the profile and opens
 * RegistrationNew2. Status "2" loads the current majlis, the cached balance and the active parks,
 * then starts fetchCreditBalance, whose result sets walletEnabled. That flag gates the park, pass
 * and compound buttons. Promo banners are downloaded and auto-scrolled by a Timer, which a touch
 * or onPause cancels, and onRestart rebuilds the whole screen by relaunching the activity.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.draveren.psppark.GlobalSetting;
import com.draveren.psppark.R;
import com.draveren.psppark.services.AppLocationService;
import com.draveren.psppark.services.PspFCMService;

import app.core.BottomToast;
import app.adapter.PromoBannerAdapter;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;
import app.model.CodeLabel;
import app.net.NetUtils;
import app.common.core.status.StatusUpdater;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All state lives in the public fields declared at the end of the class. Click listeners and
 * AsyncTask callbacks share it, and these run on the UI thread. The exception is each
 * doInBackground, and loadUnreadCount's doInBackground writes unreadCount from a worker thread.
 */
public class MainActivity extends Activity {

    /**
     * balanceText shows an "RM" formatted amount, the updating text while a fetch runs, or the
     * failtowallet text; only fetchCreditBalance writes to it.
     */
    public TextView balanceText,
            topUpText,
            activeCloseText;
    public TextView moreHighlightsText;
    /**
     * These views are bound in onCreate. Every click listener below calls NetUtils.throttleClick
     * on its own view before it does anything else.
     */
    public ImageView logoView,
            findParkingButton,
            parkButton,
            councilView,
            profileView,
            regCarView,
            payHistoryView,
            loadHistoryView,
            receiptView,
            messageView,
            rewardView, buyPassView, compoundView, transferView;


    /**
     * Lifecycle entry. It runs the login check and notification forwarding, then view binding,
     * then database loading per user status, then listeners, then banners, remote config and the
     * FCM token upload. The login check must come first because the logged-out branch returns
     * before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs is assigned before the try block because the login test reads the isLoggedIn flag
        // from it.
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        try {
            Bundle bundleObjNotification = getIntent().getExtras();
            String userId = AppState.getInstance().getPhoneNo();
            // A user counts as logged in only when the AppState phone is not the empty string and
            // isLoggedIn is true. A null phone also passes the first test, because "".equals(null)
            // is false.
            if ( !"".equals (userId) && prefs.getBoolean("isLoggedIn", false)) {
                // Only extras that carry a notification_title are treated as a notification; a
                // plain launch skips straight to the screen setup.
                if (bundleObjNotification != null && bundleObjNotification.getString ("notification_title") != null ) {
                    String log = "";
                    JSONObject json = new JSONObject ();
                    // Copies every extra into a JSONObject under its own key. A put that throws
                    // JSONException is printed and the loop goes on. A null value throws on
                    // toString, which jumps to the outer catch, so handleNotificationData is then
                    // not called.
                    for (String key : bundleObjNotification.keySet ()) {
                        Object value = bundleObjNotification.get (key);
                        log += key + " : " + value.toString () + "\n";

                        try {
                            json.put (key, value);

                        } catch (JSONException e) {
                            e.printStackTrace ();
                        }
                    }
                    PspFCMService.handleNotificationData
                            (
                                    json,
                                    getBaseContext ()
                            );
                }
            } else {
                // Forwards the extras so the landing screen still gets any notification payload.
                // The return keeps onCreate from binding views on an activity that is finishing.
                Intent i = new Intent (this, LandingActivity.class);
                if (bundleObjNotification != null) {
                    i.putExtras (bundleObjNotification);
                }
                startActivity (i);
                finish ();
                return;
            }
        }
        catch (Exception ex) {
            // a notification extra that cannot be read is skipped
        }

        // Firebase is initialised here, before the remote config instance is requested further
        // down.
        FirebaseApp.initializeApp(this);

        // requestWindowFeature must run before setContentView; Android throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        NetUtils.setTransparentStatusBar(this, getWindow().getDecorView());


        // This pattern matches the end-time strings that loadActiveParks and openActiveParking
        // parse. todayDate is passed to getUnpaidLots in the same format.
        SimpleDateFormat s1 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        // dateOnly is in yyyy-MM-dd form and is compared with the off-day date in the park
        // listener. It is fixed when onCreate runs, not when the button is pressed.
        SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat s3 = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

        Calendar cal = Calendar.getInstance();
        todayDate = s1.format(cal.getTime());
        String dateOnly = s2.format(cal.getTime());

        float dpWidth =    getScreenWidthDp();


        logoView = (ImageView) findViewById(R.id.logo);
        profileView = (ImageView) findViewById(R.id.profile);

        // Wallet features start disabled. Pass, compound and park show the feaDisable message
        // until a fetchCreditBalance response with status 00000 or 00100 sets this back to true.
        walletEnabled = false;

        //init recycler view banner
        bannerRecycler = (RecyclerView) findViewById(R.id.rvMainBanner);

        // Any ACTION_DOWN on the banner list cancels the auto-scroll timer and consumes the down
        // event by returning true. Nothing here restarts the timer; only initBannerRecycler
        // creates a new one.
        bannerRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    if(bannerTimer != null) {
                        bannerTimer.cancel();
                    }
                    return true;

                }

                return false;
            }
        });




        activeCloseText = (TextView) findViewById(R.id.activePclose);
        miniActiveLayout = (LinearLayout) findViewById(R.id.layoutActiveMini);
        // The mini bar starts hidden. The close text and the mini bar listeners below swap it with
        // the full current-park card.
        miniActiveLayout.setVisibility(View.GONE);
        currentParkLayout = (LinearLayout) findViewById(R.id.layoutCurrpark);
        activeParkContainer = (LinearLayout) findViewById(R.id.ScrollTop);
        parkButton = (ImageView) findViewById(R.id.parkT);
        findParkingButton = (ImageView) findViewById(R.id.cariparkirT);
        balanceText = (TextView) findViewById(R.id.baki);
        topUpText = (TextView) findViewById(R.id.topUP);
        buyPassView = (ImageView) findViewById(R.id.buyPass);
        compoundView = (ImageView) findViewById(R.id.kompoun);
        councilView = (ImageView) findViewById(R.id.chgCouncil);
        regCarView = (ImageView) findViewById(R.id.regCar);
        receiptView = (ImageView) findViewById(R.id.receipt);
        rewardView = (ImageView) findViewById(R.id.reward);
        transferView = (ImageView) findViewById(R.id.transfer);
        messageView = (ImageView) findViewById(R.id.viewMessage);
        loadHistoryView = (ImageView) findViewById(R.id.loadHistory);
        payHistoryView = (ImageView) findViewById(R.id.payHistory);
        unreadBadge = (TextView) findViewById(R.id.unreadPopup);
        moreHighlightsText = (TextView) findViewById(R.id.moreHighlights);

        // Passed to FindParking2 as the "jarak" extra.
        searchDistance = 900.0;


        // Every database open failure in this class is turned into an Error. No code here catches
        // it, so it ends the activity instead of leaving a half-loaded screen.
        ParkingDatabase dbs = new ParkingDatabase(this);
        try {
            dbs.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }
        // password stays empty when no driver row exists. fetchParticularAndLaunch later sends it
        // as the "passwd" extra.
        password = "";
        // The cursor is read without moveToFirst, so this code relies on getDriver returning a
        // cursor already placed on its row. Column 0 is the phone, column 2 the status and column
        // 4 the password.
        Cursor cAccount = dbs.getDriver();
        if (cAccount.getCount() > 0) {
            userStatus = cAccount.getString(2);
            obuPhone = cAccount.getString(0);

            password = cAccount.getString(4);


        }
        cAccount.close();



        // Runs for every user status, before the status branch, so the unread badge is filled even
        // for status "1".
        loadUnreadCount();

        // With no driver row, userStatus stays "" and neither branch runs. The screen is then
        // shown with a null majlisId. For status "1", finish is called before the async profile
        // fetch, and that fetch starts RegistrationNew2 only when it returns 00000.
        if (userStatus.equals("1")) {
            finish();
            Intent i = new Intent (MainActivity.this, RegistrationNew2.class);

            fetchParticularAndLaunch(obuPhone, i);

        } else if (userStatus.equals("2")) {


            // Sends "1" for a status-2 user on entering the screen; the exit path in onKeyDown
            // sends "0" for the same phone.
            NetUtils.signOn(obuPhone, "1");

            // Column 1 of the current-majlis row is the majlis id and column 3 the lot type. Both
            // feed the ParkandPayNew extras.
            Cursor cMajlisTrans = dbs.getCurrentMajlis();

            if (cMajlisTrans.getCount() > 0) {

                majlisId = cMajlisTrans.getString(1);

                // An empty or null majlis sends the user to ChooseMajlis2 with caller "0".
                // onCreate then keeps binding listeners on the finishing activity, because there
                // is no return here.
                if (majlisId == null || majlisId.isEmpty()) {
                    Intent i = new Intent(MainActivity.this, ChooseMajlis2.class);
                    i.putExtra("caller", "0");
                    startActivity(i);
                    finish();
                } else {
                    // Stores the id under majlisChoose so that other screens reading these default
                    // preferences can see the current choice.
                    prefs.edit().putString("majlisChoose", majlisId).apply();

                    // Only "MBPP" gets its own display name; every other id, including an unknown
                    // one, gets the MPSP string.
                    if (majlisId.equals("MBPP")) {
                        majlisName =  getString(R.string.MBPP);
                    } else {
                        majlisName = getString(R.string.MPSP);
                    }

                    lotType = cMajlisTrans.getString(3);

                    //display user credit balance
                    Cursor prepaidCursor = dbs.getPrePaidAccount(obuPhone);
                    // The cached balance is parsed into creditBalance only. An unparsable value
                    // keeps 0.0. With no row, one is inserted so that the later
                    // updatePrePaidAccount call has a row to change.
                    if (prepaidCursor.getCount() > 0) {
                        try {
                            creditBalance = Double.parseDouble(prepaidCursor.getString(0)) * 1;

                        } catch (Exception ex) {
                            // an unreadable stored balance keeps the previous one
                        }

                    } else {
                        dbs.insertPrePaidAccount(obuPhone);
                    }
                    prepaidCursor.close();

                    // Called after the cached value is loaded, so a successful server response
                    // overwrites creditBalance and the balance text.
                    fetchCreditBalance();


                    // The logo drawable is looked up by the lowercased id, so "MBPP" looks for a
                    // drawable named mbpp. getIdentifier returns 0 when no drawable has that name.
                    String logoName = majlisId.toLowerCase();

                    int imageResource = getResources().getIdentifier(logoName, "drawable", getPackageName());
                    logoView.setImageResource(imageResource);


                    // This query only decides whether any unpaid lot exists for today and this
                    // majlis. loadActiveParks runs the same query again to build the rows.
                    Cursor cUnpaid = dbs.getUnpaidLots(todayDate, majlisId);
                    if (cUnpaid.getCount() > 0) {
                        //open current park view
                        loadActiveParks();
                    } else {
                        currentParkLayout.setVisibility(View.GONE);
                    }

                    cUnpaid.close();


                }
            }
            cMajlisTrans.close();

            dbs.close();

        }


        // Collapses the full active-park card into the mini bar; the mini bar listener below does
        // the reverse.
        activeCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(activeCloseText);

                currentParkLayout.setVisibility(View.GONE);
                miniActiveLayout.setVisibility(View.VISIBLE);
            }
        });


        miniActiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(miniActiveLayout);
                currentParkLayout.setVisibility(View.VISIBLE);
                miniActiveLayout.setVisibility(View.GONE);
            }
        });

        findParkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NetUtils.throttleClick(findParkingButton);

                // "YES" opens FindParking2. "MAINTAIN" and any other value show the same
                // findUnderConst message.
                String findParkingStatus = AppState.getInstance().getFindParkingStatus();

                if (findParkingStatus.equals("YES")) {
                    Intent intent = new Intent (getBaseContext(), FindParking2.class);
                    intent.putExtra("majlisChoose", majlisId);
                    intent.putExtra("jarak", searchDistance);
                    // apikey and isNotification are always sent empty from this screen.
                    intent.putExtra("apikey", "");
                    intent.putExtra("isNotification", "");
                    startActivity(intent);

                } else if (findParkingStatus.equals("MAINTAIN"))
                {

                    String langMsg = getResources().getString(R.string.findUnderConst);
                    showInfoDialog(langMsg);


                } else {
                    String langMsg = getResources().getString(R.string.findUnderConst);
                    showInfoDialog(langMsg);
                }

            }
        });


        // Profile, top-up, pass, compound, logo and council start their screen and finish this
        // one. Car, receipt, transfer, message and history keep it on the back stack, and
        // returning to it goes through onRestart.
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(profileView);
                Intent i = new Intent(MainActivity.this, GlobalSetting.class);
                i.putExtra("majlisId", majlisId);
                i.putExtra("majlisName", majlisName);
                startActivity(i);

                finish();
            }
        });


        topUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(topUpText);
                Intent i = new Intent(MainActivity.this, TopUpActivity.class);
                i.putExtra("majlisId", majlisId);
                i.putExtra("majlisName", majlisName);
                startActivity(i);
                finish();

            }

        });

        buyPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(buyPassView);
                // The pass screen opens only after fetchCreditBalance has enabled the wallet;
                // otherwise the feaDisable dialog is shown.
                if (walletEnabled) {
                    Intent i = new Intent(MainActivity.this, MonthlyPass.class);
                    i.putExtra("majlisId", majlisId);
                    i.putExtra("majlisName", majlisName);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                } else {
                    String langMsg = getResources().getString(R.string.feaDisable);
                    showInfoDialog(langMsg);
                }

            }
        });

        compoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(compoundView);
                if (walletEnabled) {
                    Intent i = new Intent(MainActivity.this, ViewAllCompound.class);

                    i.putExtra("majlisId",    majlisId);
                    i.putExtra("obuPhone",    obuPhone);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                } else {
                    String langMsg = getResources().getString(R.string.feaDisable);
                    showInfoDialog(langMsg);
                }

            }
        });

        // The logo and the council view both reopen ChooseMajlis2 with caller "2". A missing
        // majlis in onCreate and in the park flow uses caller "0".
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(logoView);

                Intent i = new Intent(MainActivity.this, ChooseMajlis2.class);

                i.putExtra("caller", "2");
                startActivity(i);
                finish();

            }
        });


        councilView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(councilView);
                Intent i = new Intent(MainActivity.this, ChooseMajlis2.class);
                i.putExtra("caller", "2");
                startActivity(i);
                finish();
            }
        });


        //car
        regCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(regCarView);
                Intent i = new Intent(MainActivity.this, ViewCar.class);
                startActivity(i);
            }
        });

        //history receipt
        receiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(receiptView);
                Intent i = new Intent(MainActivity.this, ViewHistory.class);
                startActivity(i);
            }
        });

        //reward
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(rewardView);
                // checkPromoActive asks the server first; RewardReferer opens only if the reply
                // carries perStatus 00000.
                checkPromoActive();
            }
        });



        transferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(transferView);
                Intent i = new Intent(MainActivity.this, TransferCreditActivity.class);
                startActivity(i);
            }
        });



        //viewMessage
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(messageView);

                // ViewMessage starts before the read flags are written. The flag update runs on
                // the UI thread, and the badge here is refreshed only when onRestart rebuilds the
                // screen.
                Intent i = new Intent(MainActivity.this, ViewMessage.class);
                startActivity(i);


                ParkingDatabase dbs1 = new ParkingDatabase(MainActivity.this);
                try {
                    dbs1.openDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to open readwrite db");
                }

                dbs1.updateSmsReadStatus("1");
                dbs1.close();


            }
        });

        //load history
        loadHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(loadHistoryView);

                Intent i = new Intent (MainActivity.this, ViewTopupHistory.class);

                // Load history asks for "topup" records using obuPhone. Pay history below asks for
                // "all" and takes the phone from AppState instead.
                i.putExtra("obuPhone",    obuPhone);
                i.putExtra("inqType","topup");
                startActivity(i);

            }
        });


        //pay history
        payHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(payHistoryView);
                Intent i = new Intent (MainActivity.this, ViewTopupHistory.class);

                i.putExtra("majlisId",    majlisId);
                i.putExtra("obuPhone",    AppState.getInstance().getPhoneNo());
                i.putExtra("inqType","all");
                startActivity(i);

            }
        });


        // The park flow checks, in order, the network, walletEnabled, today's off-day notice and
        // credit or monthly pass. It then compares the detected majlis with the chosen one before
        // opening ParkandPayNew.
        parkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(parkButton);


                if(NetUtils.isNetworkAvailable(MainActivity.this)) {
                    if(walletEnabled) {

                        // Set to "NO" only by an active off-day notice; any other outcome lets the
                        // credit check run.
                        String processParkingAllowed = "YES";


                        //check offDay
                        FenceDatabase dbase2 = new FenceDatabase(MainActivity.this);
                        try {
                            dbase2.open();
                        } catch (IOException e) {
                            throw new Error("Unable to open readwrite db");
                        }
                        // The off-day cursor is read without moveToFirst, so this relies on
                        // queryOffDay returning a positioned cursor. Column 0 is a yyyy-MM-dd date
                        // and column 1 a notice code. A matching date with a code other than "0"
                        // blocks parking and shows the message for that code.
                        Cursor cOffday = dbase2.queryOffDay();
                        if (cOffday.getCount() > 0) {
                            String forRdate = cOffday.getString(0);

                            if (dateOnly.equals(forRdate))
                            {
                                if (!cOffday.getString(1).equals("0"))
                                {
                                    processParkingAllowed = "NO";
                                    String langBar1 = getResources().getString(R.string.alertMsg);
                                    showSingleButtonDialog(langBar1, cOffday.getString(1));
                                }
                            }
                        }

                        cOffday.close();
                        dbase2.close();

                        if (processParkingAllowed.equals("YES")) {
                            // Only an exact zero balance triggers the monthly-pass check. For
                            // example, a balance of 0.00 with a pass row flagged "Y" may still
                            // park, while 0.01 skips the check and is allowed. A negative balance
                            // also skips the check.
                            if (creditBalance == 0) {
                                ParkingDatabase dbasepark = new ParkingDatabase(MainActivity.this);
                                try {
                                    dbasepark.openDatabase();
                                } catch (IOException e) {
                                    throw new Error("Unable to open readwrite db");
                                }
                                Cursor cMp = dbasepark.getMonthlyPassByBuyPass(majlisId, "Y");
                                if (cMp.getCount() > 0) {
                                    creditFlag = "Y";
                                } else {
                                    creditFlag = "N";
                                    String langBar1 = getResources().getString(R.string.creditLow);
                                    showReloadDialog(MainActivity.this, langBar1, 0);
                                }
                                cMp.close();
                                dbasepark.close();
                            } else {
                                creditFlag = "Y";
                            }

                            if (creditFlag.equals("Y")) {
                                // If the detected majlis differs from the chosen one, the switch
                                // dialog asks which to use. If it is the same, or nothing was
                                // detected, ParkandPayNew opens with the chosen majlis. A missing
                                // chosen majlis goes to ChooseMajlis2.
                                String majlisPrevChoosen    = AppState.getInstance().getDetectedMajlis();

                                if (majlisId != null && !majlisId.isEmpty()) {

                                    if (majlisPrevChoosen != null && !majlisPrevChoosen.isEmpty()) {

                                        if (!majlisPrevChoosen.equals(majlisId)) {

                                            showSwitchMajlisDialog(view, majlisPrevChoosen);
                                        } else {
                                            Intent i = new Intent(MainActivity.this, ParkandPayNew.class);

                                            i.putExtra("majlisId", majlisId);
                                            i.putExtra("majlisName", majlisName);
                                            i.putExtra("majlisLotType", lotType);
                                            startActivity(i);
                                            finish();
                                            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                        }
                                    } else {
                                        Intent i = new Intent(MainActivity.this, ParkandPayNew.class);

                                        i.putExtra("majlisId", majlisId);
                                        i.putExtra("majlisName", majlisName);
                                        i.putExtra("majlisLotType", lotType);
                                        startActivity(i);
                                        finish();
                                        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                                    }
                                } else {
                                    Intent i = new Intent(MainActivity.this, ChooseMajlis2.class);
                                    i.putExtra("caller", "0");
                                    startActivity(i);
                                    finish();
                                }
                            }
                        }


                    }
                    else
                    {
                        String langMsg = getResources().getString(R.string.feaDisable);
                        showInfoDialog(langMsg);
                    }


                }
                else
                {
                    String langMsg = getResources().getString(R.string.dataNotAvai);
                    // With no network, the wallet and off-day checks never run; only a bottom
                    // toast is shown.
                    BottomToast.showCustomToast(MainActivity.this, langMsg, "bottom");
                }

            }
        });

        moreHighlightsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetUtils.throttleClick(moreHighlightsText);
                Intent i = new Intent(MainActivity.this, PromotionActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        //query promotions
        if(NetUtils.isNetworkAvailable(MainActivity.this)) {
            // Banners are requested only when a network is available. bannerLabelLayout is looked
            // up only in the offline branch, which hides it.
            loadPromoBanners();
        }
        else
        {
            bannerLabelLayout = (LinearLayout) findViewById(R.id.layoutBannerLabel);
            bannerLabelLayout.setVisibility(View.GONE);
        }

        //firebase remote config - get google api key


        long cacheExpiration = 3600; // 1 hour in seconds.

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Remote config is not fetched again from the server until 3600 seconds after the last
        // successful fetch; within that window fetchAndActivate uses the cached values.
        configBuilder.setMinimumFetchIntervalInSeconds(cacheExpiration);

        remoteConfig.setConfigSettingsAsync(configBuilder.build());

        // The XML defaults give getString a value even when the fetch below fails.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The listener is bound to this activity. Success and failure both save
        // google_map_api_key, which holds either the fetched value or the XML default. A failure
        // also shows a toast.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    String updated = "Config params updated: " + task.getResult().booleanValue();
                } else {
                    Toast.makeText(MainActivity.this, "Failed to Fetch latest config", Toast.LENGTH_SHORT).show ();
                }

                String keyMap = remoteConfig.getString ("google_map_api_key");

                saveMapApiKey(keyMap);

            }
        });



        //firebase FCM
        PspFCMService.fetchTokenAndUpload(AppState.getInstance().getPhoneNo());
    }

    /**
     * Downloads the promo status for program ProgB behind the shared progress dialog, then hands
     * the text to parsePromoStatus on the UI thread.
     */
    public final void checkPromoActive() {
        String urlPromoAktif = AppState.getInstance().getServerUrl() + "/ParkinReward/parkin/rest/checkPromoAktif2?promoProgram=ProgB";

        String progressTitle = getBaseContext().getString(R.string.progresMsg);
        String processMessage = getBaseContext().getString(R.string.progresMsg2);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";

                try {
                    // Any exception from the download leaves result as "", which parsePromoStatus
                    // passes over without finding a perStatus.
                    result = NetUtils.downloadText(urlPromoAktif);

                } catch (Exception ex) {
                    // a failed download leaves the result empty
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed before parsing, so a RewardReferer launch or an info
                // dialog never appears over the spinner.
                if(progressDialog != null &&  progressDialog.isShowing() ) {
                    progressDialog.dismiss();
                }

                parsePromoStatus(result);

            }

            @Override
            protected void onPreExecute() {
                // The progress dialog is created once and reused. fetchCreditBalance,
                // loadUnreadCount and fetchParticularAndLaunch show or dismiss the same instance.
                if (progressDialog == null) {

                    progressDialog = new ProgressDialog(MainActivity.this, R.style.MyTheme);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                }

                progressDialog.show();

            }

        }.execute();

    }

    /**
     * Scans XML with a pull parser. Each TEXT event overwrites status, and each closing perStatus
     * tag copies the latest text. For example, <r><perStatus>00300</perStatus></r> yields "00300".
     * The string "5000" is passed over entirely.
     */
    public final void parsePromoStatus(String result) {
        XmlPullParserFactory pullParserFactory;
        int eventType;
        XmlPullParser parser;
        String perStatus = "";
        String status = "";

        if (!result.equals("5000")) {

            try {
                pullParserFactory = XmlPullParserFactory.newInstance();
                parser = pullParserFactory.newPullParser();
                parser.setInput(new StringReader(result));

                eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            status = parser.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            if (name.equalsIgnoreCase("perStatus")) {
                                perStatus = status;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException ex) {
                ex.printStackTrace();

            } catch (IOException ex) {
                ex.printStackTrace();

            }

            // "00000" opens RewardReferer with an empty hailfrom and "00300" shows the
            // shareCodeEnd dialog; any other status does nothing.
            if (perStatus.equals("00000")) {
                    Intent i = new Intent(MainActivity.this, RewardReferer.class);
                    i.putExtra("hailfrom", "");
                    startActivity(i);


            }
            else if (perStatus.equals("00300")) {

                String sd = getResources().getString(R.string.shareCodeEnd);
                showInfoDialog(sd);
            }


        }
    }


    /**
     * Rebuilds the active-park list from today's unpaid lots for the current majlis. Column 0 of
     * each row is a numeric record id. It is set as the tag on all four text views, so a click on
     * any of them calls openActiveParking with that id.
     */
    public final void loadActiveParks() {
        LayoutInflater vi              = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first lets repeated calls replace the rows instead of adding duplicates.
        activeParkContainer.removeAllViews();
        ParkingDatabase p_dbase     = new ParkingDatabase(this);

        try {
            p_dbase.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        Cursor cPark = p_dbase.getUnpaidLots(todayDate , majlisId);
        if (cPark.getCount() > 0) {


            cPark.moveToFirst();
            while (cPark.isAfterLast() == false) {

                final View row = vi.inflate(R.layout.list_of_active_park, null, false);


                String majlisIdCode   = cPark.getString(1);

                // The stored code "MPSP" is shown as "MBSP"; every other code is shown as stored.
                // The same mapping is used in the switch dialog labels.
                if(majlisIdCode.equals("MPSP")) {
                    majlisCode           = "MBSP";

                }
                else {
                    majlisCode           = cPark.getString(1);
                }

                // These are fields, so after the loop lotId, vehicleNo, endTime and majlisCode
                // hold the values of the last row.
                lotId                = cPark.getString(2);
                vehicleNo            = cPark.getString(3);
                endTime              = cPark.getString(4);

                TextView tvVNo      = (TextView) row.findViewById(R.id.currParkVeh);
                tvVNo.setText(vehicleNo);
                // Column 0 must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise.
                int rekodHeader = Integer.parseInt(cPark.getString(0));
                tvVNo.setTag(rekodHeader);

                TextView tvMajlisCode      = (TextView) row.findViewById(R.id.currParkMajlis);
                tvMajlisCode.setText(majlisCode);
                int rekodHeader1 = Integer.parseInt(cPark.getString(0));
                tvMajlisCode.setTag(rekodHeader1);


                TextView tvLotId    = (TextView) row.findViewById(R.id.currParkLot);
                tvLotId.setText(lotId);
                int rekodHeader2 = Integer.parseInt(cPark.getString(0));
                tvLotId.setTag(rekodHeader2);

                TextView tvTimeEnd = (TextView) row.findViewById(R.id.currParkTimeEnd);

                // The end time must match yyyyMMdd HH:mm:ss because the parsed Date is passed to
                // Calendar.setTime. An end time of 14:05:00 is shown as "2:05 PM", with an English
                // AM/PM marker.
                Date tDateE = null;
                SimpleDateFormat simpleDateFormatE = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                try {
                    tDateE = simpleDateFormatE.parse(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(tDateE);
                SimpleDateFormat s3 = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                String newDate = s3.format(c.getTime());
                tvTimeEnd.setText(newDate);

                int rekodHeader4 = Integer.parseInt(cPark.getString(0));
                tvTimeEnd.setTag(rekodHeader4);

                activeParkContainer.addView(row);

                tvVNo.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // The listener finds the view again inside the captured row and reads its
                        // tag, which is the same record id that was set above.
                        TextView vNo = (TextView) row.findViewById(R.id.currParkVeh);
                        int rekodTag = (Integer) vNo.getTag();
                        openActiveParking(rekodTag);
                    }
                });

                tvMajlisCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView vNo = (TextView) row.findViewById(R.id.currParkMajlis);
                        int rekodTag = (Integer) vNo.getTag();
                        openActiveParking(rekodTag);
                    }
                });

                tvLotId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView vNo = (TextView) row.findViewById(R.id.currParkLot);
                        int rekodTag = (Integer) vNo.getTag();
                        openActiveParking(rekodTag);
                    }
                });

                tvTimeEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView vNo = (TextView) row.findViewById(R.id.currParkTimeEnd);
                        int rekodTag = (Integer) vNo.getTag();
                        openActiveParking(rekodTag);
                    }
                });


                cPark.moveToNext();
            }

        }

        p_dbase.close();

    }


    /**
     * Requests the server balance. On status 00000 it writes the balance to the prepaid table and
     * the screen, and on 00100 it shows zero. Both enable the wallet; "5000" or a null result
     * disables it.
     */
    public final void fetchCreditBalance() {

        String phoneNo  = AppState.getInstance().getPhoneNo();
        String serverUrl     = AppState.getInstance().getServerUrl();
        String icNo         = AppState.getInstance().getIcNo();

        try {
            // The first character of the phone is dropped before it goes into the URL, so "01234"
            // is sent as "1234".
            if(!phoneNo.isEmpty()) {
                phoneNo  = phoneNo.substring(1);
            }
        } catch (Exception ex) {
            ParkingDatabase dbs = new ParkingDatabase(this);
            try {
                dbs.openDatabase();
            } catch (IOException e) {
                throw new Error("Unable to open readwrite db");
            }
            try {
                Cursor cPhone = dbs.getDriver();
                if (cPhone.getCount() > 0) {
                    phoneNo = cPhone.getString(0);
                    phoneNo = phoneNo.substring(1);
                }
                cPhone.close();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }

           ex.printStackTrace();

        }


        // The phone and icno are concatenated into the query string as they are, with no encoding.
        final String url = serverUrl+"/ParkinProject/parkin/rest/getCreditBalance?obuPhone="+phoneNo+"&icno="+icNo;


        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";

                try {
                    result = NetUtils.downloadText(url);

                } catch (Exception ex) {
                    // a failed download leaves the result empty
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                String perStatus = "";

                // onPreExecute always shows the dialog, so this branch normally runs and sets
                // failtowallet. That text stays unless the 00000 path with a successful update or
                // the 00100 path writes a balance.
                if (progressDialog != null && progressDialog.isShowing() ) {
                    progressDialog.dismiss();
                    balanceText.setText(getBaseContext().getString(R.string.failtowallet));

                }
                if (result != null) {
                    // "5000" turns the wallet off.
                    if (result.equals("5000")) {
                        walletEnabled = false;
                        balanceText.setText(getBaseContext().getString(R.string.failtowallet));

                    }
                    else
                    {
                        XmlPullParserFactory pullParserFactory;
                        int eventType;
                        XmlPullParser parser;
                        String status = "";
                        String phoneCreditBal = "";



                        try {
                            pullParserFactory = XmlPullParserFactory.newInstance();
                            parser = pullParserFactory.newPullParser();
                            parser.setInput(new StringReader(result));

                            eventType = parser.getEventType();

                            // The same pull-parse scan as parsePromoStatus, but it also records
                            // the text of the closing creditBalance tag.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                String name = parser.getName();
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        break;
                                    case XmlPullParser.TEXT:
                                        status = parser.getText();
                                        break;

                                    case XmlPullParser.END_TAG:


                                        if (name.equalsIgnoreCase("perStatus")) {
                                            perStatus = status;
                                        }

                                        if (name.equalsIgnoreCase("creditBalance")) {
                                            phoneCreditBal = status;
                                        }
                                        break;
                                }
                                eventType = parser.next();
                            }
                        } catch (XmlPullParserException ex) {
                            ex.printStackTrace();

                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        if (perStatus.equals("00000")) {


                            double update_wallet = 0;

                            if (phoneCreditBal != null) {
                                // For example, "1234.5" is stored as "1234.50" and shown as "RM
                                // 1,234.50". Both String.format calls use the device's default
                                // locale for separators.
                                update_wallet = Double.parseDouble(phoneCreditBal) * 1;
                            } else {
                                fetchCreditBalance();

                                String langBal = getResources().getString(R.string.hostBalError);
                                Toast.makeText(MainActivity.this, langBal, Toast.LENGTH_LONG).show();

                            }


                            ParkingDatabase db = new ParkingDatabase(MainActivity.this);
                            try {
                                db.openDatabase();
                            } catch (IOException e) {
                                throw new Error("Unable to open readwrite db");
                            }
                            boolean updatePrepaid = db.updatePrePaidAccount(obuPhone, String.format("%.2f", update_wallet));

                            // creditBalance and the balance text change only when the database
                            // update reports success. walletEnabled becomes true either way.
                            if (updatePrepaid) {
                                String balance3 = "RM " + String.format("%,.2f", update_wallet);
                                balanceText.setText(balance3);
                                creditBalance = update_wallet;

                            }

                            db.close();




                            walletEnabled = true;

                        }
                        else if (perStatus.equals("00100")) {
                            // 00100 is handled as a zero balance with the wallet enabled; the
                            // prepaid table is not touched.
                            creditBalance = 0.0;
                            String balance3 = "RM " + String.format("%,.2f", creditBalance);
                            balanceText.setText(balance3);
                            walletEnabled   = true;
                        }

                    }
                }
                else
                {
                    walletEnabled     = false;
                    balanceText.setText(getBaseContext().getString(R.string.failtowallet));
                }
            }

            @Override
            protected void onPreExecute() {
                if(progressDialog == null) {
                    progressDialog = new ProgressDialog(MainActivity.this, R.style.MyTheme);
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                }

                // The updating text shows while the request runs and is replaced in onPostExecute.
                balanceText.setText(getBaseContext().getString(R.string.updating));
                progressDialog.show();

            }

        }.execute();
    }


    /**
     * Returning from any screen left on the back stack starts a fresh MainActivity and finishes
     * this one. As a result, the balance, active parks, unread badge and banners are all loaded
     * again by onCreate.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onDestroy() {
        // The shared dialog is dismissed before destruction; Android reports a dialog still
        // showing on a destroyed activity as a leaked window.
        dismissProgress();
        super.onDestroy();
    }



    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A cancelled java.util.Timer cannot take new tasks. Auto-scroll resumes only when
        // initBannerRecycler creates a new timer, which the onRestart relaunch reaches.
        if(bannerTimer != null) {
            bannerTimer.cancel();
        }
    }



    /**
     * Shows a single OK dialog whose text depends on the off-day notice code. Codes "1" to "4"
     * each pick a message, and any other code leaves the layout's own header text. The last test
     * is a plain if, but the codes exclude each other, so the result is the same.
     */
    public void showSingleButtonDialog(String Msg, String noticeCode) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_single_btn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView btnSave = (TextView) dialog.findViewById(R.id.save);
        btnSave.setText("OK");

        TextView lbl = (TextView) dialog.findViewById(R.id.headerLabel);
        TextView lbl2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        lbl2.setVisibility(View.GONE);


        if (noticeCode.equals("1")) {
            lbl.setText(getResources().getString(R.string.smsrespmsg61));
        }
        else if (noticeCode.equals("2")) {
            lbl.setText(getResources().getString(R.string.smsrespmsg63));
        }
        else if (noticeCode.equals("3")) {
            lbl.setText(getResources().getString(R.string.smsrespmsg64));
        }
        if (noticeCode.equals("4")) {

            lbl.setText(getResources().getString(R.string.smsrespmsg64A));
        }

        dialog.show();

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }


    /**
     * The first back press shows the pressExit toast. The second, at any later time since the
     * count is never reset, updates the status with 2 for the current majlis, stops
     * AppLocationService, signs the phone off with "0" and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            backPressCount++;

            if(backPressCount == 2) {

                int statChange=  2;

                StatusUpdater.update(getBaseContext(), statChange, majlisId);

                stopService(new Intent(MainActivity.this, AppLocationService.class));
                NetUtils.signOn(obuPhone, "0");

                finish();
                return true;

            }

            String msg = getResources().getString(R.string.pressExit);
            BottomToast.showCustomToast(MainActivity.this , msg, "bottom");
        }
        return false;
    }

    /**
     * Counts unread messages off the UI thread and shows the count on the badge. With none, the
     * badge is made invisible. The database is opened here on the UI thread and closed inside
     * doInBackground.
     */
    public final void loadUnreadCount() {

        final ParkingDatabase db  = new ParkingDatabase(this);
        try {
            db.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        try {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String statusX = "";

                    Cursor cUnread = db.getUnreadSmsIds
                            (

                            );

                    if(cUnread.getCount() > 0) {
                        // unreadCount is written only when rows exist, so it keeps its previous
                        // value, 0 on a fresh activity, when none are found.
                        unreadCount = cUnread.getCount();
                        statusX = "00000";
                    }

                    cUnread.close();
                    db.close();

                    return statusX;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // This dismisses the shared progress dialog whenever it exists, which can
                    // close a spinner that another task is still running.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (result.equals("00000")) {
                        //display after check the value

                        unreadBadge.setText(String.valueOf(unreadCount));
                    }
                    else {
                        unreadBadge.setVisibility(View.INVISIBLE);
                    }

                }

            }.execute();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads a JSON array of banners for the current majlis and turns each element into a
     * CodeLabel. It then builds the banner list. A null majlisId is concatenated into the URL as
     * the text "null".
     */
    public final void loadPromoBanners() {
        //init promo banners
        banners = new ArrayList<CodeLabel>();


        String bannerUrl = AppState.getInstance().getServerUrl()+"/ParkinReward/parkin/rest/getPromoBanner?majlisId="+ majlisId + "&imageType=1";

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result = "";

                try {
                    result = NetUtils.downloadText(bannerUrl);

                } catch (Exception ex) {
                    // a failed download leaves the result empty
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // org.json is given an object by wrapping the array: "[{...}]" becomes "{ data  :
                // [{...}] }". Every bracket in the text is replaced, not only the outer pair.
                String formattedInput = result.replace("[", "{ data  : [");
                String formattedString = formattedInput.replace("]", "] }");

                try {
                    JSONObject json = new JSONObject(formattedString);
                    JSONArray dataObjects = json.getJSONArray("data");

                    for (int i = 0; i < dataObjects.length(); i++) {

                        JSONObject collect = dataObjects.getJSONObject(i);

                        // perStatus is required. getString throws when an element lacks it, and
                        // the catch then skips the remaining elements and initBannerRecycler.
                        String perStatus = collect.getString("perStatus");

                        // The other fields are optional and default to "" when absent.
                        String imageName = ( collect.has("imageName") ? collect.getString("imageName") : "");
                        String promoStartDate = ( collect.has("promoStartDate") ? collect.getString("promoStartDate") : "");
                        String promoEndDate = ( collect.has("promoEndDate") ? collect.getString("promoEndDate") : "");
                        String promoImage = ( collect.has("promoImage") ? collect.getString("promoImage") : "");
                        String promoImageLabel = ( collect.has("promoImageLabel") ? collect.getString("promoImageLabel") : "");
                        String promoImageHostUrl = ( collect.has("promoImageHostUrl") ? collect.getString("promoImageHostUrl") : "");

                        CodeLabel banner = new CodeLabel();

                        banner.setImageName(imageName);
                        banner.setPromoStartDate(promoStartDate);
                        banner.setPromoEndDate(promoEndDate);
                        banner.setPromoImage(promoImage);
                        banner.setPromoImageLabel(promoImageLabel);
                        banner.setPromoImageHostUrl(promoImageHostUrl);

                        banners.add(banner);
                    }


                    // Runs after a successful parse even when the array is empty, so the adapter
                    // and timer are still set up.
                    initBannerRecycler();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onPreExecute() {
            }

        }.execute();

    }

    /**
     * Attaches a horizontal adapter over banners, starts the auto-scroll timer and adds a
     * LinearSnapHelper. The snap helper makes a manual fling settle on a single banner.
     */
    public final void initBannerRecycler() {
        bannerAdapter = new PromoBannerAdapter(this, banners);
        bannerRecycler.setHasFixedSize(true);
        bannerLayoutManager = new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerRecycler.setAdapter(bannerAdapter);

        startBannerTimer();

        LinearSnapHelper bannerSnapHelper = new LinearSnapHelper();
        bannerSnapHelper.attachToRecyclerView(bannerRecycler);

    }

    /**
     * Every 4000 ms the timer posts to the UI thread and scrolls to the item after the first
     * visible one. From the last item it goes back to 0, so with three banners the order is 0, 1,
     * 2, 0.
     */
    public final void startBannerTimer() {

        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // advance to the next banner, wrapping back to the first after the last one, on the UI thread
                        if(bannerLayoutManager.findFirstVisibleItemPosition() < (bannerAdapter.getItemCount() - 1)){

                            bannerLayoutManager.smoothScrollToPosition(bannerRecycler,new RecyclerView.State(),bannerLayoutManager.findFirstVisibleItemPosition() + 1);

                        }
                        else if(bannerLayoutManager.findFirstVisibleItemPosition() == (bannerAdapter.getItemCount() - 1)){
                            bannerLayoutManager.smoothScrollToPosition(bannerRecycler,new RecyclerView.State(),0);
                        }

                    }
                });
            }
        },
                // first tick after one period: on the UI thread a tick at once would skip the first banner
                4000,
                4000);
    }



    /**
     * Shows a low-credit dialog. "Reload now" opens TopUpActivity with the current majlis and
     * finishes this screen; cancel only closes the dialog. ctx is used only to create the title
     * view, which is given no text.
     */
    public final void showReloadDialog(final Context ctx, String msg, final int avai) {

        TextView title = new TextView(ctx);

        String hex = "#"
                + Integer.toHexString(ContextCompat.getColor(this, R.color.colorSatu));

        title.setPadding(10, 15, 15, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setMessage(msg);


        builder.setPositiveButton(getString(R.string.reloadNow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent i = new Intent(MainActivity.this, TopUpActivity.class);

                        i.putExtra("majlisId",    majlisId);
                        i.putExtra("majlisName", majlisName);
                        startActivity(i);
                        finish();


                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        builder.show();


    }

    /**
     * Strips the first character of the phone, downloads the profile, removes every bracket so
     * that a one-element array parses as an object, and on status 00000 fills the given intent and
     * starts it. Status 00100, a JSON error or any missing key leaves the intent unstarted.
     */
    public final void fetchParticularAndLaunch(String phoneNo, Intent intent) {
        final String profileUrl =
                AppState.getInstance().getServerUrl()
                        + "/ParkinAddOn/parkin/rest/getParticularNew?phoneNo=" + phoneNo.substring(1);

        new AsyncTask<Void, Void, String>() {

            @Override protected String doInBackground(Void... voids) {
                // Any download failure returns "", which fails the JSON parse and is only printed.
                try { return NetUtils.downloadText(profileUrl); }
                catch (Exception e) { return ""; }
            }

            @Override protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (progressDialog != null) progressDialog.dismiss();

                String raw = result
                        .replace("[", "")
                        .replace("]", "");

                try {
                    JSONObject jProfile = new JSONObject(raw);
                    String perStatus = jProfile.getString("perStatus");

                    if (perStatus.equals("00000")) {
                        intent.putExtra("passwd",           password);
                        // pinStatus is always sent as "000000". The password and phone come from
                        // the driver row read in onCreate.
                        intent.putExtra("pinStatus",        "000000");
                        intent.putExtra("obuPhone",         obuPhone);
                        intent.putExtra("sessionICNo",      jProfile.getString("icno"));
                        intent.putExtra("sessionName",      jProfile.getString("name"));
                        intent.putExtra("sessionBirthDate", jProfile.getString("birtdDate"));
                        intent.putExtra("sessionEmail",     jProfile.getString("email"));

                        startActivity(intent);

                    } else if (perStatus.equals("00100")) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Loads one lot by record id. Column 6 holds the start time, 3 the end time and 0 the majlis.
     * A span of exactly 600 minutes between start and end shows the no-extend dialog; otherwise
     * Tambahmasa opens with the lot's details and this screen finishes.
     */
    public final void openActiveParking(int recordId) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        String dateFormat = formatter.format(cal.getTime());

        ParkingDatabase db = new ParkingDatabase(this);
        try {
            db.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }
        Cursor c = db.getLotDetails(recordId);
        if (c.getCount() > 0) {

            String stTime = c.getString
                    (
                            6
                    );
            String enTime = c.getString
                    (
                            3
                    );

            String nowMajlis = c.getString
                    (
                            0
                    );
            Date startTime = null;

            // If either time fails to parse, min keeps this initial value, which is not 600, so
            // the Tambahmasa path is taken.
            Long min = 12345678910L;

            try {
                startTime = formatter.parse(stTime);
                Long timeDifference = formatter.parse(enTime).getTime() - startTime.getTime();
                // For example, a start of 08:00:00 and an end of 18:00:00 on the same day give 600
                // minutes and the no-extend dialog. An end of 10:00:00 gives 120 minutes and opens
                // Tambahmasa.
                min = TimeUnit.MILLISECONDS.toMinutes(timeDifference);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (min == 600) {
                showNoExtendDialog();
            } else {

                // The majlisId field is overwritten with the lot's majlis before leaving. The
                // intent itself sends nowMajlis, which is read from the same column.
                majlisId = c.getString
                        (
                                0
                        );
                String lotNo  = c.getString
                        (
                                1
                        );
                String vehicle  = c.getString
                        (
                                2
                        );
                String zoneId = c.getString
                        (
                                5
                        );
                Intent intent = new Intent(this, Tambahmasa.class);
                intent.putExtra("majlisId",       nowMajlis);
                intent.putExtra("lotid",          lotNo);
                intent.putExtra("Vehicle",        vehicle);
                intent.putExtra("endTime",        enTime);
                // The cardrfid extra carries the value returned by AppState.getBirthDate.
                intent.putExtra("cardrfid",       AppState.getInstance().getBirthDate());
                intent.putExtra("zoneId",         zoneId);
                intent.putExtra("majlisLotType",  lotType);
                intent.putExtra("majlisName",     majlisName);
                intent.putExtra("rekodId",        Integer.toString(recordId));

                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        } else{
            String langMsg = this.getResources().getString(R.string.notActiveParking);
            Toast.makeText(this, langMsg, Toast.LENGTH_SHORT).show();
        }
        c.close();
        db.close();
    }

    /**
     * Stores the remote config map key under mapApiKey in the framework's default preferences for
     * this context.
     */
    public final void saveMapApiKey(String keyMap)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getBaseContext ());
        prefs.edit ().putString ("mapApiKey", keyMap).apply ();
    }

    /**
     * Width in dp is system pixels divided by density, so 1080 px at density 3.0 gives 360 dp.
     */
    public static float getScreenWidthDp()
    {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        return Resources.getSystem().getDisplayMetrics().widthPixels / m.density;
    }

    /**
     * Reuses the switch-majlis layout as a one-button message. Cancel and header labels 2 to 4 are
     * hidden, and the dialog can be dismissed with back.
     */
    public void showInfoDialog(String Msg) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_switch_majlis);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.alertBanner);
        String alertLabel = getString(R.string.alertMsg);
        tvTitle.setText(alertLabel);


        TextView btnSave = (TextView) dialog.findViewById(R.id.save);
        String btnLabel = getString(R.string.ok);
        btnSave.setText(btnLabel);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.cancel);
        btnCancel.setVisibility(View.GONE);

        TextView lbl = (TextView) dialog.findViewById(R.id.headerLabel);
        TextView lbl2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        TextView lbl3 = (TextView) dialog.findViewById(R.id.headerLabel3);
        TextView lbl4 = (TextView) dialog.findViewById(R.id.headerLabel4);
        lbl2.setVisibility(View.GONE);
        lbl3.setVisibility(View.GONE);
        lbl4.setVisibility(View.GONE);


        lbl.setText(Msg);

        dialog.show();

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }

    /**
     * Informs the user that this parking cannot be extended; OK only closes the dialog.
     */
    public final void showNoExtendDialog()
    {
        TextView title = new TextView  (this);
        title.setText (getString (R.string.extendParkirTitle));
        String hex = "#" + Integer.toHexString (ContextCompat.getColor (this, R.color.colorSatu));
        title.setPadding (10, 15, 15, 10);

        title.setGravity (Gravity.CENTER);
        title.setTextColor (Color.WHITE);
        title.setTextSize (17);
        AlertDialog.Builder builder = new AlertDialog.Builder (this);

        builder.setCustomTitle (title);
        builder.setMessage (getString (R.string.noExtend));


        builder.setPositiveButton (getResources ().getString (R.string.ok),
                new DialogInterface.OnClickListener () {
                    public void onClick (DialogInterface dialog, int which)
                    {
                        dialog.cancel ();
                    }
                });
        builder.show ();
    }

    /**
     * Offers a choice between the detected majlis and the chosen one. Both buttons finish this
     * screen and open ParkandPayNew. Only Yes saves the detected majlis as current in
     * ParkingDatabase. The dialog cannot be cancelled, so one of the two must be picked.
     */
    public void showSwitchMajlisDialog(View v, final String currChoosenMajlis) {


        final Dialog dialogMajlisOpt = new Dialog(MainActivity.this);
        dialogMajlisOpt.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMajlisOpt.setContentView(R.layout.custom_dialog_switch_majlis);
        dialogMajlisOpt.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMajlisOpt.setCancelable(false);

        TextView btnSave = (TextView) dialogMajlisOpt.findViewById(R.id.save);
        TextView btnCancel = (TextView) dialogMajlisOpt.findViewById(R.id.cancel);
        TextView lbl = (TextView) dialogMajlisOpt.findViewById(R.id.headerLabel);
        TextView lbl2 = (TextView) dialogMajlisOpt.findViewById(R.id.headerLabel2);
        TextView lbl3 = (TextView) dialogMajlisOpt.findViewById(R.id.headerLabel3);
        TextView lbl4 = (TextView) dialogMajlisOpt.findViewById(R.id.headerLabel4);

        FenceDatabase db = new FenceDatabase
                (
                        this
                );

        try {
            db.open();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        String majlsCode = currChoosenMajlis;
        Cursor cMajlis = db.queryMajlisByPark
                (
                        majlsCode
                );
        // With no fence row for the detected majlis, lotCode and lotTypeCode keep their earlier
        // values, "" on a fresh activity, and Yes saves those.
        if(cMajlis.getCount() > 0){

            lotCode = cMajlis.getString(1);
            lotTypeCode = cMajlis.getString(3);


            String listoken = cMajlis.getString(4);

        }
        cMajlis.close();
        db.close();

        // "MBPP" gets its own name and any other detected code gets the MPSP string, the same rule
        // onCreate uses for majlisName.
        if (majlsCode.equals("MBPP")) {
            majlisDisplayName = getString(R.string.MBPP);

        } else {

            majlisDisplayName = getString(R.string.MPSP);

        }

        // Both button labels show "MPSP" as "MBSP". For example, a detected "MPSP" with a chosen
        // "MBPP" gives the labels KlikYes MBSP and KlikNo MBPP.
        String majlisLatest1 = (majlsCode.equals("MPSP") ? "MBSP" : majlsCode);
        String majlisLatest2 = (majlisId.equals("MPSP") ? "MBSP" : majlisId);

        String currLoc = getString(R.string.KlikYes);
        String currLoc2 = getString(R.string.KlikNo);

        String labelY = currLoc + " " + majlisLatest1;
        String labelN = currLoc2 + " " + majlisLatest2;
        lbl3.setText(labelY);
        lbl4.setText(labelN);

        String majlisLatest = getResources().getString(R.string.majlisDetect);
        String locLabel = majlisLatest + " " + majlisDisplayName + ".";

        lbl.setText(locLabel);

        String headerLabel2 = getResources().getString(R.string.yourPosition);
        lbl2.setText(headerLabel2);

        dialogMajlisOpt.show();

        btnSave.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                ParkingDatabase dbs = new ParkingDatabase(MainActivity.this);
                try {
                    dbs.openDatabase();
                } catch (IOException e) {
                    throw new Error("Unable to open readwrite db");
                }
                // Writes the detected majlis and its lot codes as the current majlis, so the next
                // onCreate loads that majlis.
                dbs.updateCurrentMajlis
                        (        majlsCode
                        , lotCode
                        , lotTypeCode
                        );
                dbs.close();


                Intent i = new Intent (MainActivity.this, ParkandPayNew.class);
                i.putExtra("majlisId",    majlsCode);
                i.putExtra("majlisName",  majlisDisplayName);

                i.putExtra("majlisLotType",lotTypeCode);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                dialogMajlisOpt.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Keeps the chosen majlis and leaves the database unchanged.
                Intent i = new Intent(MainActivity.this, ParkandPayNew.class);
                i.putExtra("majlisId", majlisId);
                i.putExtra("majlisName", majlisName);
                i.putExtra("majlisLotType", lotType);
                startActivity(i);
                finish();

                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                dialogMajlisOpt.dismiss();
            }
        });


    }




    /**
     * One dialog is shared by every async task in this class; it is created lazily in an
     * onPreExecute and dismissed in onDestroy.
     */
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    /**
     * Set from the prepaid table, then from the server. The park flow compares it with exactly 0
     * to decide whether a monthly pass is needed.
     */
    public double creditBalance = 0.0;
    public double searchDistance = 0.0;
    /**
     * The phone from driver column 0 with its first character kept; the server URLs drop that
     * character.
     */
    public String obuPhone = "";
    /**
     * "1" or "2" selects the onCreate branch; "" means no driver row was found.
     */
    public String userStatus = "";
    /**
     * "Y" lets the park flow continue to the majlis check; set only inside the park listener.
     */
    public String creditFlag                       =   "";
    public String lotId;
    public String vehicleNo;
    public String todayDate = "";
    /**
     * lotCode, lotTypeCode and majlisDisplayName are filled by showSwitchMajlisDialog and read by
     * its Yes listener.
     */
    public String lotCode                        =   "";
    public String lotTypeCode                    =   "";
    public String majlisDisplayName              =   "";
    public String password                       =   "";
    /**
     * Null until onCreate reads the current majlis; openActiveParking also overwrites it.
     */
    public String majlisId;
    /**
     * The display form of the last active-park row, with "MPSP" shown as "MBSP".
     */
    public String majlisCode;
    public String majlisName;


    public String lotType;
    public String endTime;
    public int unreadCount                         =   0;
    /**
     * Never reset, so two back presses at any interval end the session.
     */
    public int backPressCount                      =   0;
    /**
     * The initializer is true, but onCreate sets it to false before any listener can read it.
     */
    public boolean walletEnabled                   =   true;
    public TextView unreadBadge;
    public LinearLayout currentParkLayout, miniActiveLayout;
    public LinearLayout activeParkContainer, bannerLabelLayout;

    /**
     * Created by startBannerTimer and cancelled by a touch on the banners or by onPause.
     */
    public Timer bannerTimer;

    /**
     * Rebuilt on each loadPromoBanners call and handed to the adapter in initBannerRecycler.
     */
    public ArrayList<CodeLabel> banners;
    public RecyclerView bannerRecycler;
    public PromoBannerAdapter bannerAdapter;
    public LinearLayoutManager bannerLayoutManager;



}
