/*
 * Shows a full-screen alarm for a parking notice. onCreate fills a title-less dialog from the
 * intent's parkStatus, parkMsg2 and parkMsg3 extras and plays a looping tone on the alarm stream.
 * onResume sets the window flags that wake and unlock the screen, and it takes a wake lock.
 * onPause gives the lock back, and so does a handler callback one minute after onCreate, which
 * also drops the flags. Done stops a playing tone, dismisses the dialog and finishes; the player
 * and wake lock sit in fields so the listener, the callback and the lifecycle methods all reach
 * the same objects.
 */
package com.draveren.psppark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AlarmNotificationView extends Activity {

    /**
     * Tag passed to the wake lock created in onResume.
     */
    public static String logTag = AlarmNotificationView.class.getSimpleName();

    /**
     * Created lazily in onResume and reused on later resumes; null until the first onResume runs.
     */
    public PowerManager.WakeLock wakeLock;

    public String parkStatus;

    public String messageText;

    public String vehicleText;

    /**
     * Set in onCreate; Done and onDestroy null it after release, so neither of them releases the
     * same player twice.
     */
    public MediaPlayer mediaPlayer;

    public String alarmToneUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = null;
        try {
            action = getIntent().getAction();
        } catch (Exception e) {
            e.toString();
        }
        // An intent without an action closes the activity at once, before any dialog, sound or
        // wake lock is set up; the getAction call is guarded, so a failure there ends the same
        // way.
        if (action == null) {
            finish();
            return;
        }

        parkStatus = getIntent().getStringExtra("parkStatus");
        String parkMsg1 = getIntent().getStringExtra("parkMsg1");
        vehicleText = getIntent().getStringExtra("parkMsg2");
        messageText = getIntent().getStringExtra("parkMsg3");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alarm_notification_popup);
        // A missing extra leaves a null text, which the TextView shows as empty.
        TextView tvHeader = (TextView) dialog.findViewById(R.id.TitleBold);
        tvHeader.setText(parkStatus);

        TextView tvVehicle = (TextView) dialog.findViewById(R.id.textVehicle);
        tvVehicle.setText(vehicleText);


        TextView tvMsg = (TextView) dialog.findViewById(R.id.textMsg);
        tvMsg.setText(messageText);

        // click done
        TextView tvDone = (TextView) dialog.findViewById(R.id.done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // After stop and release, the field is nulled so onDestroy does not release the
                // same player again.
                if (getMediaPlayer(AlarmNotificationView.this) != null
                        && getMediaPlayer(AlarmNotificationView.this).isPlaying()) {
                    getMediaPlayer(AlarmNotificationView.this).stop();
                    getMediaPlayer(AlarmNotificationView.this).release();
                    setMediaPlayer(AlarmNotificationView.this, null);
                }

                dialog.dismiss();
                AlarmNotificationView.this.finish();
            }
        });

        dialog.show();


        // Resource URI for the raw sound file in this package, which MediaPlayer opens through
        // setDataSource with a Context.
        alarmToneUri = "android.resource://" + getPackageName() + "/raw/emergency_tone_6";

        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume index 20 on the alarm stream with flags 0, so no volume panel or feedback sound
        // accompanies the change.
        audioManager.setStreamVolume(
                AudioManager.STREAM_ALARM,
                20,
                0);

        mediaPlayer = new MediaPlayer();

        try {

            Uri alarmUri = Uri.parse(alarmToneUri);
            if (alarmUri != null) {

                mediaPlayer.setDataSource(this, alarmUri);

                // The stream type must be set before prepare to take effect, so playback follows
                // the alarm volume set above.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                // prepare is synchronous, so start can follow straight away; looping keeps the
                // tone going until Done or onDestroy releases the player.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }

        } catch (Exception e) {
            // On any setup failure the dialog stays up without sound.
            e.printStackTrace();
        }


        // After one minute, drop the screen flags and release the wake lock
        Runnable runnable = new Runnable() {

            public void run() {
                getWindow()
                        .clearFlags(
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                if (getWakeLock(AlarmNotificationView.this) != null
                        && getWakeLock(AlarmNotificationView.this).isHeld()) {
                    getWakeLock(AlarmNotificationView.this).release();
                }

            }
        };

        // The Handler binds to the looper of the thread running onCreate, the UI thread, so the
        // callback may change the window; 60000 ms is the one-minute delay.
        Handler handler = new Handler();
        handler.postDelayed(runnable, 60000);

    }

    public static PowerManager.WakeLock getWakeLock(AlarmNotificationView view) {
        return view.wakeLock;
    }

    public static MediaPlayer getMediaPlayer(AlarmNotificationView view) {
        return view.mediaPlayer;
    }

    public static MediaPlayer setMediaPlayer(AlarmNotificationView view, MediaPlayer player) {
        view.mediaPlayer = player;
        return player;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; onCreate does not run again, so the dialog keeps
        // the texts it was built with.
        setIntent(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Done releases only a playing tone: a player whose setup failed, or one still looping when the
        // activity is destroyed or recreated, is released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing when the activity leaves the foreground lets the device sleep again; onResume
        // takes the lock back if the activity returns.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PowerManager pm = (PowerManager) getApplicationContext()
                .getSystemService(POWER_SERVICE);

        if (wakeLock == null) {
            // FULL_WAKE_LOCK keeps the screen and keyboard lit, and ACQUIRE_CAUSES_WAKEUP turns
            // the screen on when the lock is taken rather than only keeping it on.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    logTag);
        }

        // The lock is acquired with no timeout, so it stays held until onPause or the one-minute
        // callback releases it; the isHeld check skips a second acquire.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

    }


}
