/*
 * Service that runs one zone check per start for the "parkin.jejakC" action, using the platform
 * LocationManager. onStart posts the work to the worker thread. There it tries several times for a
 * recent GPS or network fix, lets a mockLocation preference override it, and then tests the
 * majlis's status "0" fences with ZoneFence. A match is published to AppState, while a miss or no
 * location calls TrackingScheduler.scheduleOutsideZone. onProviderDisabled and onDestroy schedule
 * the next run using intervalMinutes and majlisId kept from the last start.
 */
package com.draveren.psppark.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.parking.core.ZoneFence;
import app.database.FenceDatabase;
import app.model.AppState;
import app.parking.core.tracking.TrackingScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class JejakService extends Service implements LocationListener {
    public static String TAG = JejakService.class.getSimpleName();
	    
    public Integer zoneStatus = 0; 
    public boolean inZone;
    public String zoneId;
    public String zoneName;
    public String action = "";
    
    /**
     * Zero time and zero distance ask each provider for updates as often as it can give them.
     */
    public long minTime = 0;
    public long minDistance = 0;
    public Location lastLocation;

    public int intervalMinutes = 0;
    public String majlisId;
    // The zone check waits between its location tries, so it runs on this thread and not the main one
    public Handler worker;
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	HandlerThread thread = new HandlerThread(TAG);
    	thread.start();
    	worker = new Handler(thread.getLooper());
    }
    
    public LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the provider's last known fix only when the provider is enabled, fine permission is
     * granted and the fix is newer than 2 * 60 * 1000 = 120000 ms. Otherwise it returns null. Each
     * call also registers this service as a listener.
     */
    public Location getLocationFromProvider(LocationManager locationManager, String provider) {
        // ok lets get location
        lastLocation = null;

        if (locationManager.isProviderEnabled(provider)) {

            int permissionCheck = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getBaseContext(), " No location permission",	Toast.LENGTH_LONG).show();
				return null;
			}

            // The registration uses the calling thread's Looper. Here that is the worker
            // HandlerThread, which has one.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
            if (locationManager != null) {
                lastLocation = locationManager.getLastKnownLocation(provider);

                // any recent last location
                if (lastLocation != null) {
                    // check if location is not old
                    if (lastLocation.getTime() > (Calendar.getInstance()).getTimeInMillis() - 2 * 60 * 1000) {

                        // ok location is good
                        return lastLocation;
                    }
                }
            }
        }
        return null;
    }

    // returns the first location if it is more accurate, otherwise the second
    public Location pickMoreAccurate(Location first, Location second) {
        // A lower accuracy value means a smaller error radius. For example, 8 against 20 returns
        // first, and a tie returns second.
        boolean moreAccurate = first.getAccuracy() < second.getAccuracy();

        if (moreAccurate) {
            return first;
        } else {
            return second;
        }
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public final Location getNetworkLocation() {

        return getLocationFromProvider(getLocationManager(getBaseContext()), LocationManager.NETWORK_PROVIDER);
    }

    public final Location getGpsLocation() {

        return getLocationFromProvider(getLocationManager(getBaseContext()), LocationManager.GPS_PROVIDER);
    }
    
    
    /**
     * Work is posted to a single HandlerThread, so successive starts are processed one after
     * another in arrival order.
     */
    public void onStart(final Intent intent, int startId) {
    	worker.post(new Runnable() {
    	public void run() {
 		
    	try {
 			action = intent.getAction();
 		} catch (Exception e) {}
 		

 		// The intent must carry the INTERVAL and MAJLIS extras, which are kept in fields for later
 		// scheduling.
 		if (action.equals("parkin.jejakC")) {
 			intervalMinutes = intent.getExtras().getInt("INTERVAL");
 			majlisId = intent.getExtras().getString("MAJLIS");
 			
 			Location location = null;
 			Location gpsLocation = new Location("");
 			Location networkLocation = new Location("");

 			boolean gpsEnabled = isGpsEnabled(getBaseContext());
 			boolean networkLocationEnabled = isNetworkEnabled(getBaseContext());

            if (gpsEnabled || networkLocationEnabled) {
                // Starting at 10, each miss decrements the count and sleeps 500 ms, and the loop
                // stops when the count reaches 1. That gives at most nine tries and 4.5 s of
                // sleep, and a found fix sets 1 to leave at once.
                int locationAttempts = 10;
                do {
                    // Both are reset on each try. location is only assigned when a provider
                    // returned something, so it stays null until a try succeeds.
                    gpsLocation = null;
                    networkLocation = null;

                    if (gpsEnabled) {
                        gpsLocation = getGpsLocation();
                    }

                    if (networkLocationEnabled) {
                        networkLocation = getNetworkLocation();
                    }

                    // if there are both values use the more accurate one
                    if (gpsLocation != null && networkLocation != null) {

                        location = pickMoreAccurate(gpsLocation, networkLocation);
                    } else { // if there's any value use it
                        if (gpsLocation != null) {
                            location = gpsLocation;
                        }

                        // In this branch at most one of the two is non-null, so the order of these
                        // checks does not change the result.
                        if (networkLocation != null) {
                            location = networkLocation;

                        }
                    }

                    if (location != null) {
                        locationAttempts = 1;

                    } else {
                        locationAttempts--;

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ie) {
                            System.out.println(ie);
                        }
                    }
                } while (locationAttempts > 1);

 			
 			}
 			
 			// The mock applies even when no fix was found, so a check still runs with both
 			// providers disabled.
 			String mockLocation = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mockLocation", "");
 			if(!mockLocation.equals("")) {
 				ArrayList<String> list = new ArrayList<String>(Arrays.asList(mockLocation.split(",")));
 				double lat = Double.parseDouble(list.get(0));
 				double lnt = Double.parseDouble(list.get(1));

 				location = new Location("");
 				location.setLatitude(lat);
 				location.setLongitude(lnt);
 			}
 			
 			// Stays 0 only when there is no location. Otherwise it becomes 2 on a miss and 1 on a
 			// match.
 			zoneStatus = 0;
 			
 			if(location != null) {

 				// The AppState zone is cleared before the search, so a miss leaves it empty.
 				AppState.getInstance().setZoneId("");
 				AppState.getInstance().setZoneName("");
 				
 				inZone = false;
 				zoneStatus = 2;
 				inZone = false;
 				
 				FenceDatabase fence = new FenceDatabase(getBaseContext());
 				try {
 					fence.open();
 				} catch (IOException e) {
 				   throw new Error("Unable to open readwrite db");
 				}
 						
 				Cursor fenceCursor = fence.queryFencesByStatus("0", majlisId);
 				fenceCursor.moveToFirst();
 				
 				while (!fenceCursor.isAfterLast()) {
 				     			
 					zoneId = fenceCursor.getString(2);
 					zoneName = fenceCursor.getString(3);
 					
 					inZone = ZoneFence.isPointInZone(getBaseContext(), zoneId, majlisId, location.getLatitude(), location.getLongitude());
 					if(inZone) {
 						zoneStatus = 1;
 						break;
 					}

 					fenceCursor.moveToNext();
 				}
 				
 				fenceCursor.close();
 				fence.close();

 				if(zoneStatus == 1) {
 					
 					AppState.getInstance().setZoneId(zoneId);
 					AppState.getInstance().setZoneName(zoneName);
 				
 				}else{

 					// A miss and the no-location path below both pass 60 and the current majlisId
 					// to scheduleOutsideZone.
 					TrackingScheduler.scheduleOutsideZone(getBaseContext(), 60, majlisId);
 				}
 			
 			}else{
 				TrackingScheduler.scheduleOutsideZone(getBaseContext(), 60, majlisId);
 			}
        }
    	}
    	});
    } 
    
	/**
	 * Updates delivered to this listener are ignored; positions are taken only from
	 * getLastKnownLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Uses the values from the last start, which are 0 and null if no start has run yet.
		TrackingScheduler.schedule(getBaseContext(), intervalMinutes, majlisId);
	}

	@Override
	public void onProviderEnabled(String provider) {
		// nothing
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// nothing
	}

	@Override 
	 public void onDestroy() {
	     super.onDestroy();
	     // Removes every registration that getLocationFromProvider made, then quits the worker
	     // looper, which ends its thread, before scheduling the next run.
	     getLocationManager(getBaseContext()).removeUpdates(this);
	     worker.getLooper().quit();
	     TrackingScheduler.schedule(getBaseContext(), intervalMinutes, majlisId);
	     stopSelf();
	 }

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
}
