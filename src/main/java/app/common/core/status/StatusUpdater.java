package app.common.core.status;

import android.content.Context;

import app.parking.core.tracking.TrackingScheduler;

/** When the app closes, zone checks go on through the alarm instead of the location service. */
public class StatusUpdater {
	public static void update(Context context, int intervalMinutes, String majlisId) {
		TrackingScheduler.schedule(context, intervalMinutes, majlisId);
	}
}
