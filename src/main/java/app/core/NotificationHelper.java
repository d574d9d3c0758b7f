package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import c.h.e.j_2;

import com.draveren.psppark.R;

public class NotificationHelper {
    public static int notificationId = 0;

    /**
     * Shows an inbox-style notification listing the three given lines.
     */
    public static void showNotification(Context context, String title, String konsolTitle, String konsolDescription, String konsolBlocknumber) {

        String channelId = context.getString(R.string.default_notification_channel_id);

        j_2.e_2 konsolBuilder = new j_2.e_2(context, channelId);

        String[] dataKonsol = {konsolTitle, konsolDescription, konsolBlocknumber};

        j_2.f_2 konsolStyle = new j_2.f_2();
        konsolStyle.h(title);
        for (int i=0; i < dataKonsol.length; i++) {
            konsolStyle.g(dataKonsol[i]);
        }
        konsolBuilder.w(konsolStyle);

        Intent intent = new Intent();
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        j_2.e_2 builder = new j_2.e_2(context,channelId);

        Uri soundKonsol = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes attributes = new AudioAttributes.Builder()
                    // This is the type of audio, common values will be USAGE_ALARM, USAGE_NOTIFICATION, etc.
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    // Same here, the common values here would be CONTENT_TYPE_MUSIC, or CONTENT_TYPE_SPEECH
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setSound(soundKonsol, attributes);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            builder.k(context.getString(R.string.app_name));
            builder.u(R.drawable.logo_psp_small);
            builder.j(title);
            builder.l(-1);
            builder.f(true);
            builder.r(++notificationId);
            builder.w(konsolStyle);
            builder.s(4);
            builder.x(title);

            notificationManager.notify(99999, builder.b());
        } else {
            builder.k(context.getString(R.string.app_name));
            builder.u(R.drawable.logo_psp_small);
            builder.j(title);
            builder.v(Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0"));
            builder.f(true);
            builder.r(++notificationId);
            builder.w(konsolStyle);
            builder.x(title);

            notificationManager.notify(99999, builder.b());
        }
    }
}
