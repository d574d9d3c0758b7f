/*
 * Posts a reminder notification each time the service is started with a reminder intent, reading
 * an ID, a MAJLIS code and an end time from its extras. The end time is reformatted for display,
 * and tapping the notification opens ReminderNotificationView with the same extras. The ID serves
 * as both the notification ID and the PendingIntent request code, so a repeated ID replaces the
 * earlier notification. On Android O and later, sound, vibration and importance come from a
 * channel created once; on older versions they are set on the notification itself.
 */
package com.draveren.psppark.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.draveren.psppark.R;
import com.draveren.psppark.ReminderNotificationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReminderService extends Service {

    /**
     * Holds the ID from the latest start; it is cast to int for notifyID, so IDs beyond the int
     * range wrap.
     */
    public long reminderId = 0L;
    /**
     * Static, so it is shared across all starts and goes up once per posted notification without
     * being reset here; the third reminder shows the number 3.
     */
    public static int notificationCount = 0;
    public static String TAG = ReminderService.class.getSimpleName();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action="";
        boolean hasError = false;
        // A restarted sticky service can receive a null intent, which makes getAction throw; that
        // case is caught, nothing is posted and START_STICKY is returned.
        try {
            action = intent.getAction();
        } catch (Exception e) {
            hasError = true;
        }


        if (!hasError) {
            Bundle extras = intent.getExtras();
            // A missing "ID" extra reads as 0L.
            reminderId = extras.getLong("ID");
            int notifyID = (int)reminderId;

            String majlisId = intent.getStringExtra("MAJLIS");
            String endTime = intent.getStringExtra("TAMMATTIME");
            // The code MPSP is shown as MBSP; other codes are used unchanged as the title and
            // ticker, and as the channel name when the channel is first created.
            String majlis = majlisId.equalsIgnoreCase("MPSP")? "MBSP" : majlisId;
            NotificationCompat.Builder builder = null;

            String strTime = endTime;
            // TAMMATTIME is parsed as yyyyMMdd HH:mm:ss and shown as h:mm a, so a time part of
            // 14:05:00 becomes "2:05 PM" in an English locale.
            SimpleDateFormat simpleDateFormatDb = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
            Date endDate = null;
            try {
                endDate = simpleDateFormatDb.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            strTime = simpleDateFormat.format(endDate);

            String strReminderMsg = getBaseContext().getString(R.string.notisMsg01);
            String strReminderMsg2 = getBaseContext().getString(R.string.notisMsg02);
            String reminderMsg = strReminderMsg + " : " + strTime;



            // Points at the raw resource notification0 in this package; it is used for the channel
            // on O and later and set directly on older versions.
            Uri sound = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification0");

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // The last entry is left empty
            String[] events = new String[]{reminderMsg, strReminderMsg2, " ", null};
            for (String event : events)
            {
                inboxStyle.addLine(event);
            }
            String CHANNEL_ID = getBaseContext().getString(R.string.default_notification_channel_id);
            NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

            //Build notification as per SDK_VERSION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Channel settings apply only when the channel does not exist yet; Android keeps
                // an existing channel's sound and vibration, so changing them here does not affect
                // a channel already created on a device.
                NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
                if (mChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    mChannel = new NotificationChannel(CHANNEL_ID, majlis, importance);

                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mChannel.setSound(sound, attributes);
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                builder = new NotificationCompat.Builder(getBaseContext(), CHANNEL_ID);

                Intent notificationIntent = new Intent(getBaseContext(), ReminderNotificationView.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Copies every extra of the starting intent, plus notifyID, so the opened activity
                // receives the same data.
                notificationIntent.putExtras(intent);
                notificationIntent.setAction(action);
                notificationIntent.putExtra("notifyID", notifyID);

                // The request code is notifyID, so with FLAG_UPDATE_CURRENT a later reminder with
                // the same ID replaces the extras of the existing PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle(majlis)
                        .setSmallIcon(R.drawable.logo_psp_small)
                        .setContentText(getBaseContext().getString(R.string.parkExpired))
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setNumber(++notificationCount)
                        .setStyle(inboxStyle)
                        .setContentIntent(pendingIntent)
                        .setTicker(majlis)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                ;

            } else {
                // Before O there is no channel, so priority and sound are set on the builder
                // directly.
                builder = new NotificationCompat.Builder(getBaseContext(), CHANNEL_ID);

                Intent notificationIntent = new Intent(getBaseContext(), ReminderNotificationView.class);

                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notificationIntent.putExtras(intent);
                notificationIntent.setAction(action);
                notificationIntent.putExtra("notifyID", notifyID);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);


                builder.setContentTitle(majlis)
                        .setSmallIcon(R.drawable.logo_psp_small)
                        .setContentText(getBaseContext().getString(R.string.parkExpired))
                        .setAutoCancel(true)
                        .setNumber(++notificationCount)
                        .setStyle(inboxStyle)
                        .setContentIntent(pendingIntent)
                        .setTicker(majlis)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setSound(Uri.parse("android.resource://" + this.getPackageName() + "/raw/notification0"))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                ;


            }

            // Posting again with the same notifyID replaces the earlier notification instead of
            // adding one.
            mNotificationManager.notify(notifyID,builder.build());
            // Returns the default start mode of the Service base class.
            return super.onStartCommand(intent, flags, startId);
        }else{
            return START_STICKY;
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs when started.
        return null;
    }
}
