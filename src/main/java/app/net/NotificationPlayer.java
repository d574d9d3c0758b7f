package app.net;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/** Plays the app's notification sound (raw/notification0) once. */
public class NotificationPlayer {
	private final Context context;

	public NotificationPlayer(Context context) {
		this.context = context;
	}

	public void playNotification() {
		Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification0");
		Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
