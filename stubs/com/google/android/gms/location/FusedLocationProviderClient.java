// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of play-services-location (not servable here);
// the fix comes from Android's LocationManager (see PlatformLocation) and is handed back as a play-services-tasks Task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The last known fix; the result is null when there is none. Fails with SecurityException without permission. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(PlatformLocation.lastLocation(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
