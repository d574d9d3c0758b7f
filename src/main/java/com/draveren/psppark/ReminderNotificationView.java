/*
 * Shows a pop-up when a parking reminder fires and lets the user either extend the parking or
 * dismiss the reminder. onCreate reads the parking details from the intent extras, formats the end
 * time and builds a dialog with two buttons. The extend button first loads the operating mode,
 * driver and server settings into AppState and signs on through NetUtils. It then looks up the
 * majlis name in FenceDatabase, cancels the notification and opens Tambahmasa with the collected
 * fields. onResume wakes the screen and holds a wake lock, which onPause and a one-minute delayed
 * task release again.
 */
package com.draveren.psppark;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.draveren.psppark.activities.Tambahmasa;

import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.net.NetUtils;
import app.model.AppState;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Activity shown when a parking reminder notification fires
 */
public class ReminderNotificationView extends Activity {

    /**
     * Also used as the tag of the wake lock created in onResume.
     */
    public static String TAG = ReminderNotificationView.class.getSimpleName();
	/**
	 * Filled from the intent extras in onCreate and read back by the extend listener through the
	 * static getters below; majlisName and signId are filled only when extend is tapped.
	 */
	public String majlisId, majlisName, lotId, vehicleNo, endTime, lotType, cardRfid, zoneId, environment, signId;
	/**
	 * Defaults to 0 when the "notifyID" extra is missing; it identifies the notification to cancel
	 * and is also forwarded as "rekodId".
	 */
	public int notifyId;
	/**
	 * Created lazily in onResume and shared with onPause and the delayed runnable, which both
	 * release it only if it is held.
	 */
	public PowerManager.WakeLock wakeLock;
	
    /**
     * Both dialog buttons call this, so the reminder notification is removed whichever choice the
     * user makes.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = null;
		try{
			// Any exception while reading the action leaves action null, which takes the finish
			// branch below.
			action = getIntent().getAction();
		}catch(Exception e){
		}
		
		//--Started without an action: nothing to show
		if (action == null){
			finish();
		} else {
        final Bundle bundle = getIntent().getExtras();
        final long id = bundle.getLong("ID");
        majlisId = getIntent().getStringExtra("MAJLIS");
        String appDate = getIntent().getStringExtra("DATEAPP");
        lotId = getIntent().getStringExtra("LOTID");
        vehicleNo = getIntent().getStringExtra("VEHNO");
        endTime = getIntent().getStringExtra("TAMMATTIME");
        notifyId = getIntent().getIntExtra("notifyID", 0);
        lotType = getIntent().getStringExtra("LOTTYPE");
        cardRfid = getIntent().getStringExtra("CARDRFID");
        zoneId = getIntent().getStringExtra("ZONEID");
        
        // Input is eight date digits, a space and 24-hour time; output is 12-hour time with AM/PM,
        // so "14:30:00" is shown as "2:30 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        SimpleDateFormat sdfTo = new SimpleDateFormat("h:mm a");
        // Both formatters and this calendar use the default time zone, so the wall-clock time in
        // TAMMATTIME is shown unchanged.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        
        Date parkEnd = null;
        
        try {
			parkEnd = sdf.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        c.setTime(parkEnd);
        String endDate = sdfTo.format(c.getTime());
        
		final Dialog dialog = new Dialog(ReminderNotificationView.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background leaves only the popup layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.reminder_notification_popup);
		TextView textTitle = (TextView) dialog.findViewById(R.id.TitleBold);
		String majlisTitle = majlisId;
		// Only the displayed title is changed; majlisId itself keeps "MPSP" and is passed to the
		// next screen as it came.
		if(majlisTitle.equalsIgnoreCase("MPSP")) 
			majlisTitle = "MBSP";
		textTitle.setText(majlisTitle);
		TextView textDate = (TextView) dialog.findViewById(R.id.textDate);
		textDate.setText(vehicleNo);
		TextView textTime = (TextView) dialog.findViewById(R.id.textTime);
		textTime.setText(endDate);
		TextView extend_text = (TextView) dialog.findViewById(R.id.extend);
		TextView done_text = (TextView) dialog.findViewById(R.id.done);
		extend_text.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// The "enviro" preference defaults to an empty string; it must be stored in
				// AppState before the settings cursor is read, because the server URL choice below
				// depends on it.
				environment = prefs.getString("enviro", "");
				AppState.getInstance().setOperMode(environment);
				
				ParkingDatabase mDbHelper = new ParkingDatabase(ReminderNotificationView.this);
		  		try {
		  			mDbHelper.openDatabase();
		  		} catch (IOException mSQLException) {
		  			throw new Error("Unable to open readwrite db");
		  		}
		  		
		  		//--Mengambil data driver yang telah berjaya sign-on
		  		Cursor mCursor = mDbHelper.getDriver();
				// signId is set only when a driver row exists; otherwise it keeps any earlier
				// value, which is null on the first tap.
				if(mCursor.getCount() > 0) { 
						signId = mCursor.getString(0);
				}
				mCursor.close();
				
				Cursor mCursorPrefer = mDbHelper.getParkinSettings();
				if(mCursorPrefer.getCount() > 0){
						String idx = mCursorPrefer.getString(0);
						// Column 2 of the settings row holds the card-use setting; columns 3 to 5
						// hold the server URLs.
						AppState.getInstance().setCardUse(mCursorPrefer.getString(2));
						String serverStage = AppState.getInstance().getOperMode();
						// Mode "D" takes column 3, "S" takes column 4, and any other mode,
						// including the empty default, takes column 5.
						if(serverStage.equals("D"))
							AppState.getInstance().setServerUrl(mCursorPrefer.getString(3));						
						else if(serverStage.equals("S"))
							AppState.getInstance().setServerUrl(mCursorPrefer.getString(4));
						else
							AppState.getInstance().setServerUrl(mCursorPrefer.getString(5));
				}
				mCursorPrefer.close();
				mDbHelper.close();
				
				// Runs after the server URL has been set in AppState and after the database is
				// closed.
				NetUtils.signOn(signId, "1");
			
		//-------------------------------------------------------------------------------------------------------------	
				//--Find name of majlisId
				FenceDatabase mDbHelperFence = new FenceDatabase(ReminderNotificationView.this);
				try {
					mDbHelperFence.open();
				} catch (IOException mSQLException) {
					throw new Error("Unable to open readwrite db");
				}
				// Looks up the majlis row by majlisId; column 1 becomes majlisName, which is
				// forwarded to Tambahmasa.
				Cursor mCursorFence = mDbHelperFence.queryMajlisByPark(getMajlisId(ReminderNotificationView.this));
				setMajlisName(ReminderNotificationView.this, mCursorFence.getString(1));
				mCursorFence.close();
				
				mDbHelperFence.close();
		//-------------------------------------------------------------------------------------------------------------
				cancelNotification(ReminderNotificationView.this, notifyId);
				
				// The extra keys below are the ones Tambahmasa reads; endTime is passed in its raw
				// yyyyMMdd form, not the formatted display time.
				Intent intent = new Intent(ReminderNotificationView.this, Tambahmasa.class);
								
				intent.putExtra("majlisId",getMajlisId(ReminderNotificationView.this));
				intent.putExtra("majlisName",getMajlisName(ReminderNotificationView.this));
				intent.putExtra("lotid",getLotId(ReminderNotificationView.this));
				intent.putExtra("Vehicle",getVehicleNo(ReminderNotificationView.this));
				intent.putExtra("endTime",getEndTime(ReminderNotificationView.this));
				intent.putExtra("majlisLotType",getLotType(ReminderNotificationView.this));
				intent.putExtra("cardrfid",getCardRfid(ReminderNotificationView.this));
				intent.putExtra("zoneId",getZoneId(ReminderNotificationView.this));
				intent.putExtra("rekodId",Integer.toString(notifyId));
				dialog.dismiss();
				// Finishing first still lets startActivity launch the next screen, and this
				// reminder screen is not left on the back stack.
				ReminderNotificationView.this.finish();
				startActivity(intent);
			}
		});
		done_text.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				cancelNotification(ReminderNotificationView.this, notifyId);
				dialog.dismiss();
				finish();
			}
		});
	    
	    dialog.show();
	    
	    // Undoes onResume after a minute: it clears the four window flags and releases the wake
	    // lock, so the screen can sleep even if the user never answers.
	    Runnable r = new Runnable()	{
	         public void run() {
	        	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	        	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	        	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	        	 if(getWakeLock(ReminderNotificationView.this) != null && getWakeLock(ReminderNotificationView.this).isHeld())
	        		 getWakeLock(ReminderNotificationView.this).release();
	         }
	        };
	    // The handler is created on the main thread, so the runnable runs there after 60000 ms.
	    new Handler().postDelayed(r, 60000);  // 1 minute in milliseconds
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates what getIntent returns; the dialog already built in onCreate keeps its
        // original values.
        setIntent(intent);
    }
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Releasing here keeps the screen from staying forced on while another screen is in front.
	    if(wakeLock != null && wakeLock.isHeld())
	        wakeLock.release();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// These flags let the window turn the screen on, keep it on, and appear above the lock
		// screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        
        PowerManager pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the
        // lock is acquired.
        if(wakeLock == null)
        	wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |  PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        // Wake locks are reference-counted by default, so the isHeld check stops repeated resumes
        // from needing several releases.
        if(!wakeLock.isHeld())
            wakeLock.acquire();
	}
	
	/**
	 * The getters and setter below take the instance explicitly, which lets the anonymous
	 * listeners reach its fields.
	 */
	public static  String getMajlisId(ReminderNotificationView aThis) {
		return aThis.majlisId;
	}

	public static String getMajlisName(ReminderNotificationView aThis) {
		return aThis.majlisName;
	}

	/**
	 * Returns the value it just stored.
	 */
	public static String setMajlisName(ReminderNotificationView aThis, String majlisName) {
		aThis.majlisName = majlisName;
		return aThis.majlisName;
	}
	
	public static String getLotId(ReminderNotificationView aThis) {
		return aThis.lotId;
	}

	public static String getVehicleNo(ReminderNotificationView aThis) {
		return aThis.vehicleNo;
	}
	
	public static String getEndTime(ReminderNotificationView aThis) {
		return aThis.endTime;
	}

	public static String getLotType(ReminderNotificationView aThis) {
		return aThis.lotType;
	}
	
	public static String getCardRfid(ReminderNotificationView aThis) {
		return aThis.cardRfid;
	}
	
	public static String getZoneId(ReminderNotificationView aThis) {
		return aThis.zoneId;
	}
	
	public static PowerManager.WakeLock getWakeLock(ReminderNotificationView aThis) {
		return aThis.wakeLock;
	}

}
