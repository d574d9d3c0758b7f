package app.parking.core;

import android.content.Context;

import app.core.GeofenceMath;

/** Whether a position lies in a parking zone of a council. */
public class ZoneFence {
	/** The zone's polygon is its FENCE_BOX rows; see GeofenceMath.isInsideStoredArea. */
	public static boolean isPointInZone(Context context, String fenceId, String majlisId, double lat, double lng) {
		return GeofenceMath.isInsideStoredArea(context, fenceId, majlisId, lat, lng);
	}
}
