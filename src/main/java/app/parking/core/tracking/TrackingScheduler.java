package app.parking.core.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draveren.psppark.services.JejakService;

/** Sets the alarm that runs the next zone check (JejakService, action parkin.jejakC). */
public class TrackingScheduler {
	public static final String ACTION = "parkin.jejakC";

	/** The next check in intervalMinutes, which stays the interval of the checks after it. */
	public static void schedule(Context context, int intervalMinutes, String majlisId) {
		setAlarm(context, intervalMinutes, majlisId);
	}

	/** Outside every zone: the next check in the given minutes. */
	public static void scheduleOutsideZone(Context context, int minutes, String majlisId) {
		setAlarm(context, minutes, majlisId);
	}

	private static void setAlarm(Context context, int minutes, String majlisId) {
		Intent intent = new Intent(context, JejakService.class);
		intent.setAction(ACTION);
		intent.putExtra("INTERVAL", minutes);
		intent.putExtra("MAJLIS", majlisId);
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, pending);
	}
}
