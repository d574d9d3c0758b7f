/*
 * Builds and posts a single expanded notification that shows a title over three text lines, using
 * the app's default channel id from resources. On Android O and later it first makes sure that
 * channel exists, with high importance, a vibration pattern and a bundled raw sound; on older
 * releases the sound is set on the notification itself. Every call posts under the same
 * notification id, so each new notification replaces the one before it.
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

public class NotificationHelper {
    /**
     * Shared across calls and never reset, so the number shown on the notification keeps rising
     * for as long as the process lives: the first call shows 1, the second 2, and so on.
     */
    public static int notificationId = 0;

    /**
     * Shows an inbox-style notification listing the three given lines.
     */
    public static void showNotification(Context context, String title, String konsolTitle, String konsolDescription, String konsolBlocknumber) {

        String channelId = context.getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder konsolBuilder = new NotificationCompat.Builder(context, channelId);

        // The three values become, in order, the inbox lines of the expanded view; a null entry is
        // passed to addLine unchanged.
        String[] dataKonsol = {konsolTitle, konsolDescription, konsolBlocknumber};

        NotificationCompat.InboxStyle konsolStyle = new NotificationCompat.InboxStyle();
        konsolStyle.setBigContentTitle(title);
        for (int i=0; i < dataKonsol.length; i++) {
            konsolStyle.addLine(dataKonsol[i]);
        }
        konsolBuilder.setStyle(konsolStyle);

        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId);

        // Points at a sound bundled in the app's raw resources; on O and later it only takes
        // effect through the channel created below.
        Uri soundKonsol = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes attributes = new AudioAttributes.Builder()
                    // This is the type of audio, common values will be USAGE_ALARM, USAGE_NOTIFICATION, etc.
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    // Same here, the common values here would be CONTENT_TYPE_MUSIC, or CONTENT_TYPE_SPEECH
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // A channel's sound, vibration and importance are fixed by the system once it is
            // created, so these settings apply only on the first call that finds the channel
            // missing.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                // The channel's user-visible name is the title passed on that first call, not a
                // fixed label.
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
            builder.setStyle(konsolStyle);
            builder.setPriority(4);
            builder.setTicker(title);

            // The id is the same for every call, so posting replaces whatever notification this
            // app last showed under it.
            notificationManager.notify(99999, builder.build());
        } else {
            // Before O there are no channels, so the sound has to be attached to the notification
            // itself.
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.logo_psp_small);
            builder.setContentText(title);
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0"));
            builder.setAutoCancel(true);
            builder.setNumber(++notificationId);
            builder.setStyle(konsolStyle);
            builder.setTicker(title);

            notificationManager.notify(99999, builder.build());
        }
    }
}
