/*
 * Posts a parking alert whose tap opens the FindParking2 screen, passing in the majlis, the
 * distance, the key and the coordinates as extras. It uses the same default channel id and the
 * same fixed notification id as the other notification code, so an alert from either one replaces
 * the last. On O and later it creates the channel once with a bundled sound and vibration; on
 * older releases the sound is set directly on the notification.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.draveren.psppark.R;
import com.draveren.psppark.activities.FindParking2;

public class ParkingNotifier {
    /**
     * Separate from the counter in NotificationHelper, so the two count their own calls
     * independently, starting from 1.
     */
    public static int notificationId = 0;

    public static void showParkingNotification(Context context, String title, String konsolDescription, String latitude, String longitude, String majlisChoose, double jarak, String apikey) {
        String channelId = context.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder parkingBuilder = new NotificationCompat.Builder(context, channelId);

        // The inbox style carries just the one description line under the title.
        String dataKonsol[] = {konsolDescription};

        NotificationCompat.InboxStyle parkingStyle = new NotificationCompat.InboxStyle();
        parkingStyle.setBigContentTitle(title);
        for (int i=0; i < dataKonsol.length; i++) {
            parkingStyle.addLine(dataKonsol[i]);
        }
        parkingBuilder.setStyle(parkingStyle);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);

        Uri soundKonsol = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The extras are identical in both branches. isNotification is sent as the string
            // true, not as a boolean, and jarak as a double.
            Intent intentTagLokasi = new Intent(context, FindParking2.class);
            intentTagLokasi.putExtra("majlisChoose", majlisChoose);
            intentTagLokasi.putExtra("jarak", jarak);
            intentTagLokasi.putExtra("apikey", apikey);
            intentTagLokasi.putExtra("isNotification","true");
            intentTagLokasi.putExtra("latitude", latitude);
            intentTagLokasi.putExtra("longitude", longitude);

            // With a fixed request code and FLAG_UPDATE_CURRENT, each call rewrites the extras of
            // the same pending intent, so tapping any earlier alert opens the latest values.
            PendingIntent paIntent = PendingIntent.getActivity(context, 1, intentTagLokasi, PendingIntent.FLAG_UPDATE_CURRENT);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    // This is the type of audio, common values will be USAGE_ALARM, USAGE_NOTIFICATION, etc.
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    // Same here, the common values here would be CONTENT_TYPE_MUSIC, or CONTENT_TYPE_SPEECH
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Only the first call that finds the channel missing sets its name (this title), sound
            // and vibration; later calls reuse whatever the channel already has.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setSound(soundKonsol, attributes);
                notificationManager.createNotificationChannel(notificationChannel);
            }


            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.logo_psp_small);
            builder.setContentText(title);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setAutoCancel(true);
            builder.setNumber(++notificationId);
            builder.setStyle(parkingStyle);
            builder.setPriority(5);
            builder.setAutoCancel(true);
            builder.setContentIntent(paIntent);
            // On O and later the channel's own vibration settings apply, so this mainly mirrors
            // the channel pattern.
            builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setTicker(title);

            // Same id as NotificationHelper uses, so this alert and the three-line notification
            // replace each other.
            notificationManager.notify(99999, builder.build());
        } else {
            // Before O there are no channels, so the sound is set on the builder and no vibration
            // pattern is given.
            Intent intentTagLokasi = new Intent(context, FindParking2.class);
            intentTagLokasi.putExtra("majlisChoose", majlisChoose);
            intentTagLokasi.putExtra("jarak", jarak);
            intentTagLokasi.putExtra("apikey", apikey);
            intentTagLokasi.putExtra("isNotification","true");
            intentTagLokasi.putExtra("latitude", latitude);
            intentTagLokasi.putExtra("longitude", longitude);

            PendingIntent paIntent = PendingIntent.getActivity(context, 1, intentTagLokasi, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.logo_psp_small);
            builder.setContentText(title);
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0"));
            builder.setAutoCancel(true);
            builder.setNumber(++notificationId);
            builder.setStyle(parkingStyle);
            builder.setContentIntent(paIntent);
            builder.setTicker(title);

            notificationManager.notify(99999, builder.build());
        }
    }
}
