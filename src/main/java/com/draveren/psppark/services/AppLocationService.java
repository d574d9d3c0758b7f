/*
 * Background service that tracks the device through the Google Play services fused location
 * provider and matches each position against stored fences. onStartCommand loads the current
 * majlisId from ParkingDatabase and connects the client. onConnected runs one check from the mock
 * or last known location and then subscribes to updates, and each onLocationChanged repeats the
 * check. A check runs detectSavedZone, which publishes the first matching status "0" zone of that
 * majlis to AppState, then detectNearbyMajlis, which publishes the first stored majlis whose fence
 * contains the point, or "".
 */
package com.draveren.psppark.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import app.core.GeoFence;
import app.parking.core.ZoneFence;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import app.model.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppLocationService extends Service implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener  {
	
	/**
	 * Minimum movement in metres before the fused provider delivers another update.
	 */
	public int SMALLEST_DISPLACEMENT = 10;
	
	public Location currentLocation = null;
	public GoogleApiClient googleApiClient;
	public LocationRequest locationRequest;
	
	public ParkingDatabase appDb;
	public String majlisId;
	
	/**
	 * 0 before any check, 2 after a check that matched nothing, and 1 when a match ended the loop.
	 */
	public Integer zoneStatus = 0;
	public boolean inZone;
	public String zoneId;
	public String zoneName;
	public String detectedMajlis;
	
	/**
	 * Registers this service for both connection callbacks. The client only connects later, in
	 * onStartCommand.
	 */
	public synchronized void buildGoogleApiClient() {
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		buildGoogleApiClient();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // The database is opened and closed within each start command, and a failure to open
        // becomes an Error.
        appDb = new ParkingDatabase(getBaseContext());
        try {
        	appDb.openDatabase();
        } catch (IOException e) {
           throw new Error("Unable to open readwrite db");
        }
        
	    Cursor zone = appDb.getCurrentMajlis();
		// Column 1 of the current majlis row. A null or empty value leaves majlisId as "", which
		// the zone query then receives.
		if(zone.getString(1) != null && !zone.getString(1).isEmpty()) {
			majlisId = zone.getString(1);
			
		}else{
			majlisId = "";
		}
		
		zone.close();
        appDb.close();
		
		// A repeated start does not reconnect an already connected client. START_STICKY asks the
		// system to recreate the service if it is killed.
		if (!googleApiClient.isConnected()) {
			googleApiClient.connect(); 
		}
		
		return START_STICKY;
	}
	
	public final void createLocationRequest() {
		locationRequest = new LocationRequest();
		// 10000 * 6 = 60000 ms gives a one-minute normal interval, and 10000 * 3 = 30000 ms is the
		// fastest accepted rate.
		locationRequest.setInterval(10000 * 6);
		locationRequest.setFastestInterval(10000 * 3);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setSmallestDisplacement(SMALLEST_DISPLACEMENT);

	}
	
	public final void detectSavedZone(double latitude, double longitude) {
		currentLocation = new Location("");
		currentLocation.setLatitude(latitude);
		currentLocation.setLongitude(longitude);
		
		// Reset before the loop, so a check that matches nothing leaves zoneStatus at 2 and inZone
		// false.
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
		     			
			// Column 2 is the zone id and column 3 its name. On a miss these fields keep the last
			// row examined, but AppState is only written on a match, so it keeps its previous
			// zone.
			zoneId = fenceCursor.getString(2);
			zoneName = fenceCursor.getString(3);
			
			inZone = ZoneFence.isPointInZone(getBaseContext(), zoneId, majlisId, currentLocation.getLatitude(), currentLocation.getLongitude());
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
		}
	}
	
	public final void detectNearbyMajlis(double latitude, double longitude) {
		// Cleared at the start and again on a miss, so readers see "" during a check and after one
		// with no match.
		AppState.getInstance().setDetectedMajlis("");
		
		currentLocation = new Location("");
		currentLocation.setLatitude(latitude);
		currentLocation.setLongitude(longitude);
		
		zoneStatus = 2;
		inZone = false;
		
		FenceDatabase fence = new FenceDatabase(getBaseContext());
		try {
			fence.open();
		} catch (IOException e) {
		   throw new Error("Unable to open readwrite db");
		}
				
		Cursor fenceCursor = fence.queryMajlis();
		fenceCursor.moveToFirst();
		
		while (!fenceCursor.isAfterLast()) {
		     			
			// Column 1 of each majlis row is the id tested with GeoFence.isPointInFence.
			detectedMajlis = fenceCursor.getString(1);
			
			inZone = GeoFence.isPointInFence(getBaseContext(), detectedMajlis, currentLocation.getLatitude(), currentLocation.getLongitude());
			if(inZone) {
				zoneStatus = 1;
				break;
			}

			fenceCursor.moveToNext();
		}
		
		fenceCursor.close();
		fence.close();

		if(zoneStatus == 1) {
			
			AppState.getInstance().setDetectedMajlis(detectedMajlis);
		
		}else{

			AppState.getInstance().setDetectedMajlis("");
		}
	}
	
	
	public final void requestLocationUpdates() {
		createLocationRequest();
		if (googleApiClient.isConnected()) {
			try {
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
				int permissionCheckL = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
				// Either fine or coarse permission is enough to subscribe. Otherwise a toast is
				// shown and no updates are requested.
				if (permissionCheck == PackageManager.PERMISSION_GRANTED || permissionCheckL == PackageManager.PERMISSION_GRANTED) {
					LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,	locationRequest, this);
				} else {
					permissionCheck = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(getBaseContext(), " No location permission, please enable location for CityPark",	Toast.LENGTH_LONG).show();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void removeLocationUpdates() {
		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
	}
	
	@Override
	public void onConnected(Bundle arg0) {
		// The mockLocation preference holds "lat,lng"; for example "3.1,101.6" gives latitude 3.1
		// and longitude 101.6. When set it replaces the real fix, and a non-numeric part throws
		// NumberFormatException.
		String mockLocation = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mockLocation", "");
		if(!mockLocation.equals("")) {
			ArrayList<String> list = new ArrayList<String>(Arrays.asList(mockLocation.split(",")));
			double lat = Double.parseDouble(list.get(0));
			double lnt = Double.parseDouble(list.get(1));

			currentLocation = new Location("");
			currentLocation.setLatitude(lat);
			currentLocation.setLongitude(lnt);
			
			detectSavedZone(currentLocation.getLatitude(), currentLocation.getLongitude());
			detectNearbyMajlis(currentLocation.getLatitude(), currentLocation.getLongitude());
			
		}else{
			
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			int permissionCheckL = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			
			if (permissionCheck == PackageManager.PERMISSION_GRANTED || permissionCheckL == PackageManager.PERMISSION_GRANTED) {
					
				Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);	
				if (lastLocation != null) {
					detectSavedZone(lastLocation.getLatitude(), lastLocation.getLongitude());
					detectNearbyMajlis(lastLocation.getLatitude(), lastLocation.getLongitude());
				}
				
			}else{
				// Without either permission this returns before requestLocationUpdates, so no
				// updates arrive until the next connection.
				return;
			}
			
		}
		
		requestLocationUpdates();
	}
	

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// Both failure and suspension reconnect at once. A successful reconnect runs onConnected
		// again, which checks the position and subscribes again.
		googleApiClient.connect();
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		googleApiClient.connect();
	}

	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		// Removing the updates needs the client still connected; otherwise nothing is removed.
		removeLocationUpdates();
		stopSelf();
	}

	
	@Override 
	public void onLocationChanged(Location location) {
		String mockLocation = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mockLocation", "");
		if(!mockLocation.equals("")) {
			ArrayList<String> list = new ArrayList<String>(Arrays.asList(mockLocation.split(",")));
			double lat = Double.parseDouble(list.get(0));
			double lnt = Double.parseDouble(list.get(1));

			// The mock path overwrites currentLocation, which the previous check assigned, and
			// ignores the delivered location.
			currentLocation.setLatitude(lat);
			currentLocation.setLongitude(lnt);
			
			detectSavedZone(currentLocation.getLatitude(), currentLocation.getLongitude());
			detectNearbyMajlis(currentLocation.getLatitude(), currentLocation.getLongitude());
		
		}else{
			detectSavedZone(location.getLatitude(), location.getLongitude());
			detectNearbyMajlis(location.getLatitude(), location.getLongitude());
		}
	}
}
