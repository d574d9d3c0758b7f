package app.parking.core.tracking;

import android.content.Context;

/** Starts the zone checks of the signed-in driver's council. */
public class TrackingHelper {
	/** Zone checks for the council every intervalMinutes. */
	public static void startZoneChecks(Context context, int intervalMinutes, String majlisId) {
		TrackingScheduler.schedule(context, intervalMinutes, majlisId);
	}
}
