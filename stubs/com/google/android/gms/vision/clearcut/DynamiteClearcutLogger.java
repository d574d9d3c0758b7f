// Stand-in for com.google.android.gms.vision.clearcut.DynamiteClearcutLogger of play-services-vision (Google's logging servers cannot be had):
// zza(logger) gives the logger that zza(logId, event) writes the event to, here the Android log.
package com.google.android.gms.vision.clearcut;

import android.util.Log;

import com.google.android.gms.internal.vision.x;

public class DynamiteClearcutLogger {
    private static final String TAG = "Vision";

    public static DynamiteClearcutLogger zza(DynamiteClearcutLogger logger) {
        return logger;
    }

    public void zza(int logId, x event) {
        Log.i(TAG, "log " + logId + ": " + event);
    }
}
