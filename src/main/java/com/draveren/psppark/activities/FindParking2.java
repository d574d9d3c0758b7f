/*
 * Shows a map of parking lots and takes the user from a search to turn-by-turn navigation and then
 * to watching the chosen lot. onCreate reads intent extras and preferences, pre-renders marker
 * icons, asks for location permission and, once the map is ready, wires the camera, marker and
 * search listeners. Each search (around a place, around the user, around a notified lot, or the
 * whole council list from ParkinService) fetches lots on an AsyncTask, fills one of the shared
 * lists occupancyLots, lotItems or groupedLots, and redraws markers through refreshMarkers or a
 * narrower helper. Choosing a navigation app calls saveSelectedLot, which registers the lot with
 * the server and, when the reply status is "00000", starts a 15-second polling loop that posts a
 * notification once the server reports status "00200".
 */
package com.draveren.psppark.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draveren.psppark.R;

import geo.math.PolygonContainment;
import app.core.BottomToast;
import app.core.ParkingNotifier;
import app.database.FenceDatabase;
import app.model.AppState;
import app.model.Address;
import app.parking.core.model.GroupedLot;
import app.model.MenuItem;
import app.net.NetUtils;
import app.parkin.ParkinService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state lives in public fields shared between UI listeners, the map callback and
 * AsyncTask onPostExecute handlers. All of these run on the main thread, so the lists and flags
 * below are read and written without locking, but a reply can arrive after the user has started
 * another search and overwrite that search's state.
 */
public class FindParking2 extends FragmentActivity {


    /**
     * Assigned in the getMapAsync callback. Every helper that adds markers, clears the map or
     * moves the camera dereferences it, so those helpers must only run once the map is ready.
     */
    public GoogleMap googleMap;
    /**
     * Scratch coordinates overwritten by each marker-building loop just before its add call; they
     * carry no meaning from one call to the next.
     */
    public double lotLatitude;
    public double lotLongitude;
    /**
     * Markers that count toward the camera bounds in zoomToMarkers and that handleMarkerClick
     * searches by id. refreshMarkers empties this list together with the map.
     */
    public List<Marker> markers;
    /**
     * Lots returned by the nearest-count searches. Each item's code records which search made it:
     * the place id for searchAtPlace, "User" for searchAtLatLng and "" for searchNearbyLots.
     * addOccupancyMarkers draws only the items whose code matches the id it is given.
     */
    public ArrayList<MenuItem> occupancyLots;
    /**
     * Lots parsed from the council-wide count in parseLotList and drawn as free-space markers by
     * addFreeSpaceMarkers when refreshMarkers is called with an empty id.
     */
    public ArrayList<GroupedLot> lotItems;
    /**
     * Lots grouped with a tapped blue marker, filled by fetchEmptyLots and drawn as yellow
     * markers; cleared before each new tap and before each notified-lot search.
     */
    public ArrayList<Address> groupedLots;
    /**
     * Guidance text set by parseLotList: the no-data message or the navigation hint.
     */
    public TextView notesView;
    /**
     * Banner text written only through showBanner, which also sets the banner background colour.
     */
    public TextView emptyLotMessage;
    public ImageView uTurnView;
    /**
     * Taken from the "majlisChoose" extra, else from the default preferences; onCreate finishes
     * when neither has it. It keys the FenceDatabase zone lookups, the council-wide count request
     * and the occupancy notification.
     */
    public String majlisChoice = "";
    public String serverUrl = "";
    /**
     * Replaced by the onPreExecute of each fetch that builds one and dismissed in onPostExecute,
     * so overlapping requests share whichever instance was created last.
     */
    public ProgressDialog loadingDialog;
    /**
     * Current time formatted as "yyyyMMdd HH:mm:ss", set in onCreate and refreshed on every marker
     * tap; sent with the council-wide count request in loadNearbyLots.
     */
    public String timestamp = "";
    /**
     * Places key read from the "mapApiKey" default preference; it initialises Places and is handed
     * on to ParkingNotifier.
     */
    public String apiKey = "";

    public LinearLayout emptyLotLayout;

    /**
     * "lat;lng" of the blue marker whose grouped lots were fetched last; copied into every Address
     * built from that reply.
     */
    public String lastLotKey = null;
    /**
     * Position of the last tapped marker as strings; fetchEmptyLots zooms the camera back to this
     * point once its reply arrives.
     */
    public String latitudeText = "";
    public String longitudeText = "";
    /**
     * Loop index reused by every reply parser. Each parser sets it to 0 before walking its array,
     * so the starting value is not read by those loops.
     */
    public int lotIndex = 3;
    /**
     * Id of the last place searched through searchAtPlace.
     */
    public String placeId;
    /**
     * Four corners of the service rectangle, filled in onCreate; fetchCurrentLocation tests the
     * user's position against this polygon.
     */
    public ArrayList<LatLng> boundaryPoints;
    public Location currentLocation;

    /**
     * Untitled dialog that the polling handlers dismiss when the server answers with a status
     * other than "00000" or "00200".
     */
    public Dialog lotDialog;
    /**
     * Defaults to 500.0 but is replaced by the "jarak" extra, and Bundle.getDouble gives 0.0 when
     * that key is missing. It only travels on to ParkingNotifier; the searches below use their own
     * fixed distances.
     */
    public double searchDistance = 500.0;

    /**
     * Lot chosen for navigation, set by saveSelectedLot and passed to ParkingNotifier when polling
     * reports the lot occupied.
     */
    public String selectedLatitude;
    public String selectedLongitude;

    /**
     * Last known user position, or the mock position from preferences. It stays null until a
     * location fix arrives, and refreshMarkers skips the user marker while it is null.
     */
    public LatLng userLatLng = null;

    /**
     * Search bar fragment from the layout. Its input's click handling is replaced in the map
     * callback so every search goes through the rate limit in openPlaceAutocomplete.
     */
    public AutocompleteSupportFragment autocompleteFragment;
    public Place selectedPlace = null; //Place selected from autocomplete
    /**
     * Set true only by fetchEmptyLots when a reply element has status "00000"; the camera listener
     * consumes it to rerun the wider search once.
     */
    public Boolean hasVacantLot = false;//variable to check for vacant lot inside dailyoccupancy
    /**
     * True after searchAtLatLng and false after searchAtPlace; the zoom-out handler reads it to
     * decide whether to search around the user again.
     */
    public Boolean nearbySearch = false;//Variable to check whether the search is based on the user's location

    /**
     * Lot position from a notification, taken from the "last_lot" extra or from the saved
     * Notifications preferences.
     */
    public String notifLatitude;
    public String notifLongitude;

    /**
     * When true, fetchCurrentLocation loads the council-wide count instead of searching around the
     * user.
     */
    public Boolean zoneAlertShown = false;

    /**
     * Default preferences, assigned first thing in onCreate; isSearchLimitExceeded stores its
     * search timestamps here.
     */
    public static SharedPreferences prefs;

    //Variables to recreate daily_lot_occupancy
    public List<Marker> yellowMarkers;
    /**
     * Green marker for the user, replaced on every refreshMarkers; its info window opens only when
     * it was counted in markers.
     */
    public Marker userMarker;
    /**
     * Last marker added or removed by any helper; it is reassigned by nearly every marker
     * operation, so it does not hold a lasting selection.
     */
    public Marker selectedMarker;
    /**
     * "lat;lng" of the lot chosen for navigation, built by saveSelectedLot; the create and check
     * occupancy URLs both send it.
     */
    public String lotLocationKey = "";
    public String lastLot;
    /**
     * Set when polling reports the chosen lot occupied.
     */
    public Boolean occupied;
    /**
     * The string "true" when the activity was opened from a parking notification. Several camera
     * animations are then skipped and the notified lot is searched instead of the user's position.
     */
    public String notificationFlag = "";
    /**
     * Rebuilt from scratch on each zoomToMarkers call.
     */
    public LatLngBounds.Builder boundsBuilder;

    /**
     * Zone name from AppState, or from the "zoneMock" preference when that is set. When non-empty
     * it is copied into zoneType, zoneArea and zoneCategory.
     */
    public String zoneName = null;
    public String zoneType;
    public String zoneArea;
    public String zoneCategory;
    /**
     * Same corners as boundaryPoints, as southwest and northeast points; it restricts autocomplete
     * suggestions to this rectangle in both the fragment and the overlay.
     */
    public RectangularBounds malaysiaBounds = RectangularBounds.newInstance(new LatLng(5.1378, 100.14063), new LatLng(5.5644, 100.52241) /*southwest/northeast corner */);
    /**
     * Set by fetchCurrentLocation. When true the user marker is left out of the zoom bounds for
     * place and user searches, and the council-wide list is loaded instead of a search around the
     * user.
     */
    public boolean outsideZone = false;

    /**
     * Name of the last searched place; saveNotificationPrefs stores it together with the chosen
     * lot.
     */
    public String placeName = "";

    /**
     * Milliseconds between requested location updates.
     */
    public int updateInterval = 8000;
    /**
     * Metres the device must move before an update is delivered; both values feed
     * buildLocationRequest.
     */
    public int minDisplacement = 10;
    public LatLng markerPosition = null;


    /**
     * Created by the no-argument constructor while the activity is constructed on the main thread,
     * so it posts to the main looper and the polling callbacks run on the UI thread.
     */
    public Handler refreshHandler = new Handler();

    /**
     * Polling loop. Each run queues the next run 15 seconds later before the current check's reply
     * is known, so checkLotOccupancy and createDailyOccupancy end the loop by removing that queued
     * run with removeCallbacks.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            checkLotOccupancy();
            refreshHandler.postDelayed(this, 15 * 1000);
        }
    };

    /**
     * Global Variables for google location services
     */
    public LocationRequest locationRequest;
    /**
     * Fused location client, created in locationReq and again after permission is granted;
     * fetchCurrentLocation reads the last location through it.
     */
    public FusedLocationProviderClient locationClient;



    /**
     * Marker icons pre-rendered in onCreate: pinLogoBitmap marks a searched place, chatBoxBitmap
     * marks status "6" lots and pinBitmap holds the checkered pin.
     */
    public Bitmap pinLogoBitmap;
    public Bitmap chatBoxBitmap;
    public Bitmap pinBitmap;

    /**
     * Setup order matters here. Preferences and bitmaps come first because later helpers read
     * them, the extras are checked before any view or map work, and each failure path calls
     * finish() and returns so no listener is installed with missing data.
     */
    @Override
    @SuppressLint("PotentialBehaviorOverride")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Created once up front so the polling handlers can dismiss it at any time without a null
        // check.
        lotDialog = new Dialog(this);
        lotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Corners are added southwest, southeast, northeast, northwest, so consecutive points walk
        // the rectangle's edges, the order a polygon containment test needs.
        boundaryPoints = new ArrayList<>();
        boundaryPoints.add(new LatLng(5.1378, 100.14063)); //southwest
        boundaryPoints.add(new LatLng(5.1378, 100.52241)); //southeast
        boundaryPoints.add(new LatLng(5.5644, 100.52241)); //northeast
        boundaryPoints.add(new LatLng(5.5644, 100.14063)); //northwest

        //Convert PSP logo drawable to Bitmap
        Drawable pin = getResources().getDrawable(R.drawable.logo_psp);
        // Width and height are both the _30sdp dimension, so the icon is square.
        int pinWidth = getResources().getDimensionPixelSize(R.dimen._30sdp);
        int pinHeight = getResources().getDimensionPixelSize(R.dimen._30sdp);
        // Each drawable is rasterised by drawing it onto a Canvas backed by a new ARGB bitmap,
        // because BitmapDescriptorFactory takes a Bitmap rather than a Drawable; setBounds makes
        // the drawable fill the whole bitmap.
        pinLogoBitmap = Bitmap.createBitmap(pinWidth, pinHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pinLogoBitmap);
        pin.setBounds(0, 0, pinLogoBitmap.getWidth(), pinLogoBitmap.getHeight());
        pin.draw(canvas);

        //Convert chatbox OKU drawable to Bitmap
        Drawable chatbox = getResources().getDrawable(R.drawable.icons_oku_chatbox);
        int chatBoxWidth = getResources().getDimensionPixelSize(R.dimen._30sdp);
        int chatBoxHeight = getResources().getDimensionPixelSize(R.dimen._30sdp);
        chatBoxBitmap = Bitmap.createBitmap(chatBoxWidth, chatBoxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(chatBoxBitmap);
        chatbox.setBounds(0, 0, chatBoxBitmap.getWidth(), chatBoxBitmap.getHeight());
        chatbox.draw(canvas2);

        //Convert checkered pin drawable to Bitmap
        Drawable pin2 = getResources().getDrawable(R.drawable.checkered_pin);
        // The checkered pin uses the larger _45sdp square.
        int pin2Width = getResources().getDimensionPixelSize(R.dimen._45sdp);
        int pin2Height = getResources().getDimensionPixelSize(R.dimen._45sdp);
        pinBitmap = Bitmap.createBitmap(pin2Width, pin2Height, Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(pinBitmap);
        pin2.setBounds(0, 0, pinBitmap.getWidth(), pinBitmap.getHeight());
        pin2.draw(canvas3);

        // requestWindowFeature has to come before setContentView, which the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.display_map);

        // Retrieve data from bundle
        Bundle extras = getIntent().getExtras();
        // Without extras the activity shows a toast and closes, since neither the council nor the
        // notification data can be known.
        if (extras != null) {
            majlisChoice = extras.getString("majlisChoose");
            // Bundle.getDouble returns 0.0 when "jarak" is missing.
            searchDistance = extras.getDouble("jarak");
            apiKey = extras.getString("apikey");

            //Variables to recreate daily_lot_occupancy
            notificationFlag = extras.getString("isNotification", "");
            lastLot = extras.getString("last_lot");


            try {
                // In notification mode the lot comes from "last_lot" as "lat;lng", e.g.
                // "5.40;100.30" splits into notifLatitude "5.40" and notifLongitude "100.30". When
                // that extra is missing, the values saved by saveNotificationPrefs are restored
                // instead.
                if ("true".equals(notificationFlag)) {
                    if (lastLot != null) {
                        String[] splits = lastLot.split(";");
                        notifLatitude = splits[0];
                        notifLongitude = splits[1];
                    } else {
                        restoreNotification();
                    }
                }
            } catch (Exception ex) {
                // Any failure here, such as a last_lot without a ';' which makes splits[1] throw,
                // drops notification mode instead of ending the activity.
                notificationFlag = "false";
            }

            // The extra read above is overwritten; the key actually used comes from the default
            // preferences. Without it Places.initialize below cannot run, so the activity closes.
            apiKey = prefs.getString("mapApiKey", null);
            if (apiKey == null) {
                BottomToast.showCustomToast(this, "Unable to load map, please restart the app and try again later", "bottom");
                finish();
                return;
            }
            // Falls back to the stored council when the extra is absent.
            if (majlisChoice == null) {
                majlisChoice = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("majlisChoose", null);
            }
            if (majlisChoice == null) {
                BottomToast.showCustomToast(this, "Please choose PBT again", "bottom");
                finish();
                return;
            }
        } else {
            BottomToast.showCustomToast(this, "No information send to map", "bottom");
            finish();
            return;
        }

        markers = new ArrayList<>();
        yellowMarkers = new ArrayList<>();
        // Declared inside onCreate and captured by the marker click lambda, so it keeps the last
        // tapped blue marker's data across taps for the whole life of the activity.
        final HashMap<Integer, String> markerHashmap = new HashMap<>();

        //Check if user grant permission for location services
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 201 is matched in onRequestPermissionsResult, which then runs the same
            // two location calls as the granted branch below.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 201);
        } else {
            // fetchCurrentLocation starts the search around the user; requestLocationUpdates
            // separately refreshes userLatLng from the last known fix.
            fetchCurrentLocation();

            requestLocationUpdates();
        }

        notesView = findViewById(R.id.notesMsg);
        emptyLotMessage = findViewById(R.id.listEmptyLot);
        uTurnView = findViewById(R.id.uTurn);
        emptyLotLayout = findViewById(R.id.layoutListEmptyLot);
        TextView switchButton = findViewById(R.id.simpleSwitch);

        // The same formatter is handed to handleMarkerClick so timestamp is refreshed in this
        // format on every tap.
        final SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date todayDate = Calendar.getInstance().getTime();
        timestamp = dtFormat.format(todayDate);

        occupancyLots = new ArrayList<>();
        groupedLots = new ArrayList<>();
        lotItems = new ArrayList<>();

        // Adds an empty placeholder fragment to the container view.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment containerFragment = new Fragment();
        transaction.add(R.id.container, containerFragment);
        transaction.commit();
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);


        // Places must be initialised with the key before the autocomplete fragment or
        // Autocomplete.IntentBuilder is used.
        Places.initialize(getApplicationContext(), apiKey);
        autocompleteFragment =
                (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        if (mapFragment != null) {
            mapFragment.getMapAsync(googleMap -> {
                // Stored in the field so every later helper can reach the map.
                FindParking2.this.googleMap = googleMap;

                /**
                 * Show user location on the Map, once location is permitted
                 * */
                if (ContextCompat.checkSelfPermission(FindParking2.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    googleMap.setMyLocationEnabled(true);

                /**
                 * Normal map type
                 * */
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                //set custom map style
                try {
                    // A missing style resource is ignored and the default map style stays.
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(FindParking2.this, R.raw.my_map_style));
                } catch (Resources.NotFoundException e) {
                }


                //zoom to Seberang Perai
                double lat = Double.parseDouble("5.365439");
                double lon = Double.parseDouble("100.389162");
                // Starting point at zoom 11, used until a search result moves the camera.
                LatLng center = new LatLng(lat, lon);
                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(center, 11f);
                // moveCamera sets the position at once, so the camera starts here even when the
                // animation below is skipped for notifications.
                googleMap.moveCamera(cameraPosition);

                //animate only when not opened from a notification
                if (!"true".equals(notificationFlag)) {
                    googleMap.animateCamera(cameraPosition);
                }


                // Only user gestures count, so the program's own animateCamera calls never trigger
                // a search. After fetchEmptyLots zooms to 20 and sets hasVacantLot, a pinch below
                // zoom 18.55 reruns the broader search that came before it.
                googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {

                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Google has sent a gesture relating to the camera
                        // position so let's get it.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            float level = googleMap.getCameraPosition().zoom;

                            if (level < 18.55)
                            {
                                // The three checks below are not exclusive; for example with
                                // selectedPlace set and nearbySearch true, both the place search
                                // and the user search run.
                                if (hasVacantLot) {

                                    //Checks for showing result from Zoomlevel
                                    if (selectedPlace != null) {

                                        searchAtPlace(selectedPlace);

                                    }
                                    //Checks for showing free space around the notified lot
                                    if (selectedPlace == null && !notificationFlag.equals("")) {
                                        searchNearbyLots(notifLatitude, notifLongitude);
                                    }
                                    //checks for showing free space from user's current location
                                    if (nearbySearch) {
                                        searchAtLatLng(userLatLng);

                                    }
                                    // Clearing the flag stops later gestures from repeating the
                                    // search until another empty-lot fetch sets it again.
                                    resetVacantFlag();
                                }
                            }

                        }
                    }
                });

                // Delegates to handleMarkerClick with the shared formatter and the map that
                // remembers the last tapped blue marker.
                googleMap.setOnMarkerClickListener(marker -> handleMarkerClick(dtFormat, markerHashmap, marker));


                // Replaces the fragment's built-in click on its input so each search goes through
                // the rate limit in openPlaceAutocomplete.
                View auto = autocompleteFragment.getView()
                        .findViewById(R.id.places_autocomplete_search_input);
                auto.setOnClickListener(v -> onSearchInputClick(auto, v));


                // Notification mode runs both the search around the notified lot and the request
                // for a new suggested lot; they sit inside the map callback because both draw on
                // googleMap.
                if (null != notificationFlag && "true".equals(notificationFlag)) {
                    searchNearbyLots(notifLatitude, notifLongitude);


                    //Get suggested lot from daily_lot_occupancy
                    if (NetUtils.isNetworkAvailable(FindParking2.this)) {
                        fetchNearestSuggestedLot();
                    } else {
                        String title = getResources().getString(R.string.alertComm);
                        String message = getResources().getString(R.string.dataNotAvai);
                        showAlertDialog(FindParking2.this, message);
                    }
                }
            });
        }

        uTurnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() only marks the activity for closing, so the lines after it still run:
                // polling stops, and in notification mode the app's launch activity is started
                // with CLEAR_TOP.
                finish();
                refreshHandler.removeCallbacks(refreshRunnable);

                if (null != notificationFlag && "true".equals(notificationFlag)) {
                    PackageManager pm = getBaseContext().getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                // Applies the slide-out animation to the closing transition.
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        });

        View mapAction = findViewById(R.id.mapAction);

        // Specify the types of place data to return.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        // ID, NAME and LAT_LNG are exactly the fields searchAtPlace reads from the returned Place.
        autocompleteFragment.setPlaceFields(fields);
        // The country code "my" and the rectangle restrict suggestions, matching the IntentBuilder
        // settings in openPlaceAutocomplete.
        autocompleteFragment.setCountry("my");
        autocompleteFragment.setLocationRestriction(malaysiaBounds);
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            // Autocomplete errors are ignored and no message is shown.
            @Override
            public void onError(com.google.android.gms.common.api.Status status) {
            }

            @Override
            public void onPlaceSelected(Place place) {

                //Checks for internet, then search for free space for current
                //result
                if (NetUtils.isNetworkAvailable(FindParking2.this)) {
                    searchAtPlace(place);
                } else {
                    String title = getResources().getString(R.string.alertComm);
                    String message = getResources().getString(R.string.dataNotAvai);
                    showAlertDialog(FindParking2.this, message);
                }

            }

        });

        CardView mapSearch = findViewById(R.id.mapSearch);

    }

    /**
     * Routes a tap by marker title: "lot" (yellow) and "OKU" (chatbox) open the navigation sheet,
     * while "lot2" (blue count) restores the previously hidden blue marker, hides the tapped one
     * and fetches its grouped lots. Any other title, such as the user, free-space or place pin
     * marker, falls through.
     */
    private boolean handleMarkerClick(SimpleDateFormat dtFormat, HashMap<Integer, String> markerHashmap, Marker marker) {
        Date todayDate = Calendar.getInstance().getTime();
        // Refreshed on every tap, whatever the marker type.
        timestamp = dtFormat.format(todayDate);

        Double markerLatitude = marker.getPosition().latitude;
        Double markerLongitude = marker.getPosition().longitude;
        String markerType = marker.getTitle();
        String markerId = marker.getId();
        String markerSnippet = marker.getSnippet();
        String strLatitude = String.valueOf(markerLatitude);
        String strLongitude = String.valueOf(markerLongitude);
        // Saved for fetchEmptyLots, which zooms back to this point after its reply.
        latitudeText = strLatitude;
        longitudeText = strLongitude;

        if (markerType.equals("lot")) {

            showNavigationSheet(strLatitude, strLongitude);

        } else if (markerType.equals("lot2")) //blue text for number of space
        {
            try {
                //Restore the previously clicked marker
                int freespace = 0;
                // The map holds the previously tapped blue marker under keys 0 latitude, 1
                // longitude, 2 title, 3 id and 4 snippet, and it is redrawn before the new one is
                // stored, so at most one blue marker is hidden at a time. Its count is read from
                // key 4 only when the new snippet is non-empty: a stored "5" comes back as "5+",
                // else as "0+".
                if (markerHashmap.size() > 0) {
                    if (!markerSnippet.equals("")) {
                        freespace = Integer.parseInt(markerHashmap.get(4));
                    }
                    addLotMarker(Double.parseDouble(markerHashmap.get(0)), Double.parseDouble(markerHashmap.get(1)), freespace, false, "");
                    markerHashmap.clear();
                }

                // Store the tapped marker so the next blue tap can redraw it.
                markerHashmap.put(0, strLatitude);
                markerHashmap.put(1, strLongitude);
                markerHashmap.put(2, markerType);
                markerHashmap.put(3, markerId);
                markerHashmap.put(4, markerSnippet);


                //remove the clicked marker
                for (int counter = 0; counter < markers.size(); counter++) {
                    if (markers.get(counter).getId().equals(markerId)) {
                        selectedMarker = markers.get(counter);
                        if (selectedMarker != null)
                            selectedMarker.remove();
                    }
                } // end for loop

                //Check for marker has list in dailyoccupancy
                boolean markerFound = hasOccupancyFor("");

                //Empty grouped lot array for all clicked marker
                groupedLots.clear();

                if (markerFound) {
                    if (NetUtils.isNetworkAvailable(FindParking2.this)) {
                        fetchEmptyLots("", strLatitude, strLongitude);
                    } else {
                        String title = getResources().getString(R.string.alertComm);
                        String message = getResources().getString(R.string.dataNotAvai);

                        showAlertDialog(FindParking2.this, message);
                    }
                } else {
                    if (NetUtils.isNetworkAvailable(FindParking2.this)) {
                        fetchEmptyLots("", strLatitude, strLongitude);

                    } else {
                        String title = getResources().getString(R.string.alertComm);
                        String message = getResources().getString(R.string.dataNotAvai);

                        showAlertDialog(FindParking2.this, message);
                    }
                }


            } catch (Exception e) {
                // Any failure, such as a non-numeric stored snippet, ends handling silently; the
                // method still returns false.
                e.getMessage();
            }
        } else if (markerType.equals("OKU")) {
            //Show navigation modal sheet
            showNavigationSheet(strLatitude, strLongitude);
        }
        // Return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur.
        return false;
    }

    /**
     * Hides the keyboard through the search input view, then opens the rate-limited autocomplete
     * overlay.
     */
    private void onSearchInputClick(View auto, View v) {
        NetUtils.hideKeyboard(auto);
        openPlaceAutocomplete();
    }

    /**
     * saveSelectedLot runs before the launch, so the lot is registered for monitoring even when
     * the app turns out to be missing. ActivityNotFoundException, thrown when no activity in the
     * pinned package handles the intent, shows an install hint; the sheet is dismissed either way.
     */
    private void openGoogleMaps(String strLatitude, String strLongitude, BottomSheetDialog bottomSheetDialog, View v) {
        try {
            saveSelectedLot(strLatitude, strLongitude, false);

            // The google.navigation URI with mode=d asks for driving directions to lat,lng.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + strLatitude + "," + strLongitude + "&mode=d");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");

            startActivity(mapIntent);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(FindParking2.this, getResources().getString(R.string.installGoogleMaps), Toast.LENGTH_LONG).show();
        }
        bottomSheetDialog.dismiss();
    }

    /**
     * Same flow as openGoogleMaps with a Waze link; setPackage limits the intent to the Waze app,
     * and a missing app shows its own install hint.
     */
    private void openWaze(String strLatitude, String strLongitude, BottomSheetDialog bottomSheetDialog, View v) {
        try {
            saveSelectedLot(strLatitude, strLongitude, false);

            Uri gmmIntentUri = Uri.parse("https://waze.com/ul?q=" + strLatitude + "," + strLongitude + "&navigate=yes&zoom=17");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.waze");

            startActivity(mapIntent);

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(FindParking2.this, getResources().getString(R.string.installMaps), Toast.LENGTH_LONG).show();
        }
        bottomSheetDialog.dismiss();
    }

    /**
     * A generic geo: URI without a package, so the system picks whichever installed app handles
     * it.
     */
    private void openGeoIntent(String strLatitude, String strLongitude, View v) {
        saveSelectedLot(strLatitude, strLongitude, false);

        Uri gmmIntentUri = Uri.parse("geo:" + strLatitude + "," + strLongitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    /**
     * Used by the outside-zone dialog: closes it and lets the user pick a location by search
     * instead.
     */
    private void dismissAndSearch(DialogInterface dialog, int id) {
        dialog.dismiss();
        openPlaceAutocomplete();
    }

    /**
     * Called with the last known fix; a null fix, when none is recorded yet, only shows a toast
     * and leaves userLatLng as it was.
     */
    private void handleLastLocation(Location location) {
        if (location != null) {
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                userLatLng = new LatLng(latitude, longitude);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, "Unable to fetch your current location", Toast.LENGTH_SHORT).show();
        }
    }

    //Opens the place autocomplete overlay unless too many searches were made recently
    public final void openPlaceAutocomplete() {
        // isSearchLimitExceeded also records this attempt whenever it returns false, so it must be
        // called exactly once per real search.
        if (isSearchLimitExceeded()) {
            BottomToast.showCustomToast(this, getString(R.string.wait_search_again), "center");
            return;
        }
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setCountry("my")
                .setLocationRestriction(malaysiaBounds)
                .build(this);
        // REORDER_TO_FRONT brings an already running autocomplete activity forward instead of
        // stacking a second one; result code 123 is handled in onActivityResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 123);
    }

    //variable to check for vacant lot inside dailyoccupancy
    public final void resetVacantFlag() {
        // Called before each new search so a stale empty-lot result cannot trigger the zoom-out
        // rerun.
        hasVacantLot = false;
    }

    //Function to add marker to existing lot
    public final void addLotMarker(double latitude, double longitude, int freeSpace, boolean showChatbox, String taskMarkerId) {
        // Draws a blue count marker, or the chatbox icon with an empty snippet when showChatbox is
        // set. The snippet carries the free count, e.g. 4 gives snippet "4" and label "4+", and
        // handleMarkerClick parses it back when it restores a hidden marker.
        markerPosition = new LatLng(latitude, longitude);
        String markerSnippet;
        String markerType;
        BitmapDescriptor markerIcon;

        markerSnippet = String.valueOf(freeSpace);

        // The count layout is inflated and rendered to a bitmap because map markers only accept
        // bitmap icons.
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainVIew = inflater1.inflate(R.layout.custom_marker_layout, null);
        TextView numTxt = mainVIew.findViewById(R.id.num_txt);
        numTxt.setText(String.valueOf(freeSpace) + '+');


        if (showChatbox) {
            markerType = "OKU";
            markerIcon = BitmapDescriptorFactory.fromBitmap(chatBoxBitmap);
            markerSnippet = "";
        } else {
            markerType = "lot2";
            markerIcon = BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(FindParking2.this, mainVIew));
        }


        //Add new blue marker for existing lot
        Marker taskMarker = googleMap.addMarker(new MarkerOptions()

                .position(markerPosition)
                .title(markerType)
                .snippet(markerSnippet)
                .icon(markerIcon));

        // Added to markers so it counts toward zoomToMarkers and can be found by id on a tap.
        selectedMarker = taskMarker;

        markers.add(taskMarker);
    }


    //Function to add yellow marker to listEmptyLot
    public final void addYellowMarker(double latitude, double longitude, String markerId2) {
        // The snippet holds the lot id, and the "lot" title makes a tap open the navigation sheet.
        String snippet = markerId2;

        markerPosition = new LatLng(latitude, longitude);

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainVIew2 = inflater1.inflate(R.layout.custom_marker_layout_yellow, null);
        TextView numTxt = mainVIew2.findViewById(R.id.num_txt);

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(FindParking2.this, mainVIew2));

        //Add new yellow marker for unselected lot in listEmptyLot
        Marker taskMarker = googleMap.addMarker(new MarkerOptions()
                .position(markerPosition)
                .title("lot")
                .snippet(snippet)
                .icon(markerIcon));

        selectedMarker = taskMarker;

        // Kept apart from markers, so yellow markers never change the camera bounds and can be
        // removed as a group.
        yellowMarkers.add(taskMarker);
    }

    //Function to add empty space marker
    public final void addFreeSpaceMarker(double latitude, double longitude, int vacantLot, String markerId) {
        // The snippet is "lotId:zone" from addFreeSpaceMarkers, and the title is the localized
        // label plus the count, e.g. "<label>: 4+". That title matches no case in
        // handleMarkerClick, so a tap only shows the default info window.
        String snippet = markerId;
        String markerTitle = getString(R.string.markerFreeSpace);
        String markerZone = getString(R.string.zoneLabel);

        markerPosition = new LatLng(latitude, longitude);

        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainVIew = inflater1.inflate(R.layout.custom_marker_layout2, null);
        TextView numTxt = mainVIew.findViewById(R.id.num_txt);
        TextView zoneTxt = mainVIew.findViewById(R.id.zone_txt);
        numTxt.setText(String.valueOf(vacantLot) + '+');
        // The zone label on the icon is left blank; the zone travels only in the snippet.
        zoneTxt.setText("");


        Marker taskMarker = googleMap.addMarker(new MarkerOptions()
                .position(markerPosition)
                .snippet(snippet)
                .title(markerTitle + ": " + vacantLot + '+')
                .icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(FindParking2.this, mainVIew))));
        selectedMarker = taskMarker;

        markers.add(taskMarker);
    }

    //Function to add user current location marker
    public final void addUserMarker(double latitude, double longitude, boolean showUserMarker) {

        /***Leave the user marker out of the zoom bounds when outside the zone**/
        boolean checkUserMarker = !(outsideZone && showUserMarker);

        // The marker is always drawn, but with showUserMarker true and the user outside the zone
        // it is kept out of markers. A place search made from far away therefore frames the lots
        // only instead of stretching to the user.
        LatLng latng = new LatLng(latitude, longitude);

        String userMarkerTitle = getResources().getString(R.string.markerTitle);

        // Hue 120 draws the default pin in green.
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.defaultMarker(120f);

        Marker taskMarker = googleMap.addMarker(new MarkerOptions()
                .position(latng)
                .title(userMarkerTitle)
                .icon(markerIcon));

        userMarker = taskMarker;

        if (checkUserMarker)
            markers.add(taskMarker);
    }

    //Function to add free space markers and show marker in map
    public final void addFreeSpaceMarkers(ArrayList<GroupedLot> lotItems, String lotId) {
        // Opens the local fence database to look up each lot's zone. An open failure throws Error,
        // which ends the app rather than drawing markers without zones.
        int vacantLot;

        // open database
        FenceDatabase db = new FenceDatabase(this);
        try {
            db.openDatabase();
        } catch (IOException e) {
            throw new Error("Unable to open readwrite db");
        }

        for (int counter = 0; counter < lotItems.size(); counter++) {

            // Skips the lot whose id equals lotId; refreshMarkers passes "", so every lot with a
            // non-empty id is considered.
            if (!lotItems.get(counter).getLotId().equals(lotId)) {
                String latlotvall = (lotItems.get(counter).getLatitude());
                lotLatitude = Double.parseDouble(latlotvall);

                latlotvall = (lotItems.get(counter).getLongitude());
                lotLongitude = Double.parseDouble(latlotvall);

                vacantLot = Integer.parseInt(lotItems.get(counter).getVacantLot());

                String numPlot = lotItems.get(counter).getLotId();

                // The zone comes from column 1 of the council and lot query; a lot missing from
                // the database gets "??". For example lot "A12" in zone "Z3" becomes "A12:Z3", and
                // a lot unknown locally becomes "A12:??".
                Cursor cursor = db.queryLot(majlisChoice, numPlot);

                if (cursor.getCount() > 0) {
                    String zone = cursor.getString(1);
                    numPlot = numPlot + ":" + zone;
                } else
                    numPlot = numPlot + ":??";

                cursor.close();

                //Show marker for free space (More if it is grouped)
                if (vacantLot > 0) {
                    // Lots with zero vacant places get no marker.
                    addFreeSpaceMarker(lotLatitude, lotLongitude, vacantLot, numPlot);
                }
            }
        }
    }

    //Function to add occupied lot markers and show marker in map
    public final void addOccupancyMarkers(ArrayList<MenuItem> markerItems, String placeId) {
        // Draws only items whose code equals placeId: status "5" becomes a blue marker showing the
        // item's vacant count, and status "6" becomes a chatbox marker with count 0. Any other
        // status is skipped. Locations are "lat;lng", e.g. "5.40;100.30".
        String latlotvall;
        boolean showChatbox = false;
        int vacantLot;
        int counter2 = 0;
        for (int counter = 0; counter < markerItems.size(); counter++) {


            if (markerItems.get(counter).getCode().equals(placeId) && markerItems.get(counter).getStatus().equals("5")) {
                counter2++;
                String markerId2 = markerItems.get(counter).getCode();

                //Split string latng to lat and lng
                latlotvall = (markerItems.get(counter).getLocation());
                ArrayList<String> listlatlong = new ArrayList<>(Arrays.asList(latlotvall.split(";")));
                lotLatitude = Double.parseDouble(listlatlong.get(0));
                lotLongitude = Double.parseDouble(listlatlong.get(1));

                if ("6".equals(markerItems.get(counter).getStatus())) {
                    showChatbox = true;
                } else {
                    showChatbox = false;
                }
                vacantLot = Integer.parseInt(markerItems.get(counter).getVacantLot());
                addLotMarker(lotLatitude, lotLongitude, vacantLot, showChatbox, markerId2);
            } else if (markerItems.get(counter).getCode().equals(placeId) && markerItems.get(counter).getStatus().equals("6")) {
                counter2++;
                String markerId2 = markerItems.get(counter).getCode();

                //Split string latng to lat and lng
                latlotvall = (markerItems.get(counter).getLocation());
                ArrayList<String> listlatlong = new ArrayList<>(Arrays.asList(latlotvall.split(";")));
                lotLatitude = Double.parseDouble(listlatlong.get(0));
                lotLongitude = Double.parseDouble(listlatlong.get(1));

                if ("6".equals(markerItems.get(counter).getStatus())) {
                    showChatbox = true;
                }
                int freespace = 0;

                addLotMarker(lotLatitude, lotLongitude, freespace, showChatbox, markerId2);
            }
        }

        // The banner is set only for named searches; searchNearbyLots passes "" and sets its own
        // banner.
        if (!"".equals(placeId) && counter2 > 0) {
            String strMessageTxt = getResources().getString(R.string.navimsgs2);
            showBanner(strMessageTxt, false);


        }
    }

    //Function to add yellow marker (occupied lot is selected by user)
    public final void addGroupedMarkers(ArrayList<Address> markerItems, String placeId) {
        //Clear all yellow marker for each new marker clicked

        if (yellowMarkers != null) {

            // Removes the previous yellow markers from the map before drawing the new set.
            for (int counter = 0; counter < yellowMarkers.size(); counter++) {
                selectedMarker = yellowMarkers.get(counter);
                if (selectedMarker != null)
                    selectedMarker.remove();
            }

        }
        int counter2 = 0;
        for (int counter = 0; counter < markerItems.size(); counter++) {


            // Only status "5" lots become yellow markers.
            if (markerItems.get(counter).getLotStatus().equals("5") && !markerItems.get(counter).getLotStatus().equals("6")) {
                counter2++;

                //Split string latng to lat and lng
                String latlotvall = (markerItems.get(counter).getLotLocation());
                ArrayList<String> listlatlong = new ArrayList<>(Arrays.asList(latlotvall.split(";")));
                lotLatitude = Double.parseDouble(listlatlong.get(0));
                lotLongitude = Double.parseDouble(listlatlong.get(1));

                String markerId2 = markerItems.get(counter).getLotId();
                addYellowMarker(lotLatitude, lotLongitude, markerId2);
            }
        }


        // refreshGroupedLots passes "", so for its calls this banner block is skipped and
        // fetchEmptyLots sets the banner itself.
        if (!"".equals(placeId)) {
            if (counter2 > 0) {
                String strMessageTxt = getResources().getString(R.string.navimsgs2);

                showBanner(strMessageTxt, false);

            } else {
                String strMessageTxt = getResources().getString(R.string.noFreeLotFound);
                showBanner(strMessageTxt, true);
            }
        }
    }

    //Dialog showing the suggested lot received from the server
    public final void showSuggestedLotDialog(String lotId, String lotLocation, String streetName, String lotDistance, String found) {
        // A found value of "1" shows the suggested lot and offers navigation to its "lat;lng"
        // location; any other value shows the not-vacant message with a single OK button. The
        // window is full screen with bottom gravity and a transparent background.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_findparking);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setAttributes(attributes);

        Button saveButton = (Button) dialog.findViewById(R.id.save);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        TextView headerLabel = (TextView) dialog.findViewById(R.id.headerLabel);
        TextView headerLabel2 = (TextView) dialog.findViewById(R.id.headerLabel2);
        TextView headerLabel3 = (TextView) dialog.findViewById(R.id.headerLabel3);

        if ("1".equals(found)) {
            // lotLocation must contain ';' here, since both halves are indexed;
            // fetchNearestSuggestedLot passes the server's value.
            String[] splits = lotLocation.split(";");
            final String lat = splits[0];
            final String lng = splits[1];
            String title = getResources().getString(R.string.newLotMsg1);
            String lotText = "Lot " + lotId + ", " + streetName;
            String message = getResources().getString(R.string.newLotMsg2) + " "
                    + getResources().getString(R.string.newLotMsg3);
            headerLabel.setText(title);
            headerLabel2.setText(lotText);
            headerLabel3.setVisibility(View.GONE);
            dialog.show();

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation needs the network because choosing an app registers the lot with
                    // the server.
                    if (NetUtils.isNetworkAvailable(FindParking2.this)) {
                        showNavigationSheet(lat, lng);
                    } else {
                        String alertTitle = getResources().getString(R.string.alertComm);
                        String alertMessage = getResources().getString(R.string.dataNotAvai);
                        showAlertDialog(FindParking2.this, alertMessage);
                    }
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            headerLabel2.setVisibility(View.GONE);
            headerLabel3.setVisibility(View.GONE);
            headerLabel.setText(getResources().getString(R.string.notVacantLotMsg));
            dialog.show();
            saveButton.setText("OK");
            cancelButton.setVisibility(View.GONE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    //Bottom sheet to choose the navigation app for a lot
    public void showNavigationSheet(String strLatitude, String strLongitude) {
        // Each of the three labels starts a different navigation route to the same coordinates,
        // and all three call saveSelectedLot first. The Google Maps and Waze handlers dismiss the
        // sheet themselves.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_layout);
        TextView alertBanner = (TextView) bottomSheetDialog.findViewById(R.id.alertBanner);
        Button cancelButton = (Button) bottomSheetDialog.findViewById(R.id.cancel);
        TextView googleMapsLabel = (TextView) bottomSheetDialog.findViewById(R.id.headerLabel);
        TextView wazeLabel = (TextView) bottomSheetDialog.findViewById(R.id.headerLabel2);
        TextView geoLabel = (TextView) bottomSheetDialog.findViewById(R.id.headerLabel3);
        bottomSheetDialog.show();

        googleMapsLabel.setOnClickListener(v -> openGoogleMaps(strLatitude, strLongitude, bottomSheetDialog, v));
        wazeLabel.setOnClickListener(v -> openWaze(strLatitude, strLongitude, bottomSheetDialog, v));
        geoLabel.setOnClickListener(v -> openGeoIntent(strLatitude, strLongitude, v));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    //helper function to zoomToMarkers
    public final void zoomToMarkers(boolean skipZoom) {
        // Nothing to frame when the list is empty; LatLngBounds.Builder.build throws when no point
        // was included.
        if (markers.isEmpty())
            return;

        boundsBuilder = null;

        boundsBuilder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            boundsBuilder.include(marker.getPosition());
        }

        LatLngBounds bounds = boundsBuilder.build();


        // newLatLngBounds with an explicit width and height works even before the map view is laid
        // out. The padding is 10% of the screen height, e.g. 1920 px gives 192 px.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (height * 0.10); // offset from edges of the map 10% Percent

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

        // Both animations are skipped in notification mode, leaving the camera to
        // searchNearbyLots.
        if (!"true".equals(notificationFlag))
            googleMap.animateCamera(cu);

        // For a named search the bounds animation is followed at once by a zoom to 14, and a new
        // camera animation interrupts the one still running.
        if (skipZoom) {
            cu = CameraUpdateFactory.zoomTo(14.0f);
            if (!"true".equals(notificationFlag))
                googleMap.animateCamera(cu);
        }

    }

    //Helper to show banner if for nearby lots
    public final void showBanner(String messageTxt, boolean empty) {
        // empty selects the dark red background used for no-results messages, otherwise the
        // colorSatu background. Passing "" with false clears the banner, as refreshMarkers and
        // refreshGroupedLots do before each redraw.
        emptyLotMessage.setText(messageTxt);
        int colorCode;
        if (empty) {
            colorCode = getResources().getColor(R.color.DarkRed);
        } else {
            colorCode = getResources().getColor(R.color.colorSatu);
        }

        emptyLotLayout.setBackgroundColor(colorCode);
    }

    //Helper to check for marker has list in dailyoccupancy
    public final boolean hasOccupancyFor(String placeId) {
        // Linear scan by code that stops at the first match and returns false for an empty list.
        boolean markerFound = false;
        for (int counter = 0; counter < occupancyLots.size(); counter++) {
            if (occupancyLots.get(counter).getCode().equals(placeId)) {
                markerFound = true;
                break;
            }
        }
        return markerFound;
    }

    //Helper to create daily occupancy after navigation from place search
    //and when user clicked marker
    public void saveSelectedLot(String strLatitude, String strLongitude, Boolean nearbyQuery) {
        // The key must be set before createDailyOccupancy, whose URL is built from it. A nearby
        // query only records the lot; otherwise the lot is registered on the server and saved for
        // restoring notifications.
        lotLocationKey = strLatitude + ";" + strLongitude;
        selectedLatitude = strLatitude;
        selectedLongitude = strLongitude;

        //Check if nearbySearch or not
        if (!nearbyQuery) {
            createDailyOccupancy();
            saveNotificationPrefs(strLatitude, strLongitude);
        }


    }

    //Helper to set prefernces for occupancy notifications
    public final void saveNotificationPrefs(String strLatitude, String strLon) {

        // Writes the "Notifications" file that restoreNotification reads back; the keys must match
        // between the two.
        SharedPreferences prefs = getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("index", "notification");
        editor.putString("place", placeName);
        editor.putString("latitude", strLatitude);
        editor.putString("longitude", strLon);
        editor.commit();
        editor.apply();


    }

    //Helper to restore occupancy notifications from prefs
    public final void restoreNotification() {
        // Missing keys yield "", which later makes the notified-lot camera move fail its number
        // parse and be skipped.
        SharedPreferences prefs = getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        String instruction = prefs.getString("index", "");
        String placeName = prefs.getString("place", "");
        notifLatitude = prefs.getString("latitude", "");
        notifLongitude = prefs.getString("longitude", "");

    }

    /***Main Fetch Location Method **/
    public final void fetchCurrentLocation() {
        // Requests permission only when neither fine nor coarse location is granted; with coarse
        // alone the method carries on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 201);
            return;
        }

        // locationReq must run first because it creates locationClient, which getLastLocation
        // below uses.
        locationReq();


        Task<Location> parkLoc = locationClient.getLastLocation();

        parkLoc.addOnCompleteListener(FindParking2.this, new OnCompleteListener<Location>() {

            @Override
            public void onComplete(Task<Location> task) {
                // Nothing happens when there is no cached fix; no search around the user starts
                // until this method runs again.
                if (task.isSuccessful() && task.getResult() != null) {

                    currentLocation = task.getResult();

                    userLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    String tempLocation = defaultPrefs.getString("mockLocation", "");
                    String zoneMock = defaultPrefs.getString("zoneMock", "");
                    // A non-empty "mockLocation" preference in the form "lat,lng", e.g.
                    // "5.40,100.30", replaces the real position for the zone test and the search.
                    if (!tempLocation.equals("")) {
                        ArrayList<String> listvall = new ArrayList<>(Arrays.asList(tempLocation.split(",")));
                        double rightlat = Double.parseDouble(listvall.get(0));
                        double rightlng = Double.parseDouble(listvall.get(1));

                        userLatLng = new LatLng(rightlat, rightlng);
                    }

                    zoneName = AppState.getInstance().getZoneName();

                    // A non-empty "zoneMock" preference overrides the zone from AppState.
                    if (!zoneMock.equals("")) {
                        zoneName = zoneMock;
                    }


                    if (!zoneName.equals("")) {
                        zoneType = "2";
                        zoneArea = zoneName;
                        zoneCategory = zoneName;
                    }

                    //check user outside PBT
                    boolean withinBoundary = PolygonContainment.containsPoint(userLatLng, boundaryPoints, true);

                    // The rectangle test picks between a search around the user and the
                    // council-wide list; outside it, the dialog offers a manual search while the
                    // list loads.
                    if (!withinBoundary) {
                        outsideZone = true;
                        showOutsideZoneDialog();
                    } else
                        outsideZone = false;

                    if (outsideZone || zoneAlertShown) {
                        loadNearbyLots();
                    } else {
                        searchAtLatLng(userLatLng);
                    }

                }
            }
        });
    }

    //permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 201 with a grant continues; a denial leaves the map without location and no
        // search starts.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            locationClient = LocationServices.getFusedLocationProviderClient(FindParking2.this);
            if (googleMap != null)
                googleMap.setMyLocationEnabled(true);
            fetchCurrentLocation();
            requestLocationUpdates();
        }

    }

    //start location access setting
    public void buildLocationRequest() {
        // LocationRequest.create() replaces the instance built just before it. The request asks
        // for updates every updateInterval (8000 ms), no faster than every 5000 ms, at high
        // accuracy, and only after moving minDisplacement (10 m).
        locationRequest = new LocationRequest();
        locationRequest = LocationRequest.create();


        locationRequest.setInterval(updateInterval);

        locationRequest.setFastestInterval(5000L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(minDisplacement);


    }

    public final void locationReq() {
        // Creates the client and builds the request that fetchCurrentLocation depends on.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        buildLocationRequest();

        new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
    }

    public void requestLocationUpdates() {
        // Makes one last-location query and hands the result to handleLastLocation; no continuous
        // updates are registered here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, location -> handleLastLocation(location));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 123 comes from openPlaceAutocomplete. The place is searched only when online, and
        // its name is shown in the search bar either way.
        if (requestCode == 123) { //Result from autocomplete place search

            if (resultCode == RESULT_OK) {

                Place place = Autocomplete.getPlaceFromIntent(data);

                if (NetUtils.isNetworkAvailable(FindParking2.this)) {
                    searchAtPlace(place);
                } else {
                    String title = getResources().getString(R.string.alertComm);
                    String message = getResources().getString(R.string.dataNotAvai);

                    showAlertDialog(FindParking2.this, message);
                }

                autocompleteFragment.setText(place.getName());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data).getStatusMessage();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void showOutsideZoneDialog() {
        // Custom dark title view and a single button that dismisses the dialog and opens the
        // search.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.outside_psp_zone_alert))
                .setPositiveButton(R.string.select_location_manually, (dialog, id) -> dismissAndSearch(dialog, id));
        TextView textView = new TextView(this);
        textView.setText(R.string.outside_psp_zone);
        textView.setBackgroundColor(Color.DKGRAY);
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        builder.setCustomTitle(textView);

        AlertDialog alert = builder.create();
        // Bottom gravity is set on the window attributes before the dialog is shown.
        WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        alert.show();

        // Button layout changes come after show() because AlertDialog creates its buttons only
        // when shown; the weight and full width make the single button span the dialog.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        buttonParams.gravity = Gravity.CENTER;
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(buttonParams);
    }

    //Util functions to show custom context type alert
    public final void showAlertDialog(Context context, String message) {
        // The custom title view gets no text, so it only adds a padded strip above the message.
        TextView textView = new TextView(context);

        String hexColor = '#' + Integer.toHexString(ContextCompat.getColor(this, R.color.colorSatu));
        textView.setPadding(10, 15, 15, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);


        AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
        alertDialog1.setCustomTitle(textView);

        alertDialog1.setMessage(message);

        alertDialog1.setButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog1.show();

        // The message view exists only after show(), so centering and text size are applied
        // afterwards.
        TextView myMsg = alertDialog1.findViewById(android.R.id.message);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextSize(17);
    }

    //Get empty lots for each marker clicked
    public final void fetchEmptyLots(String markerId, String strLatitude, String strLongitude) {
        // Asks the server for the lots grouped with one blue marker's lot, identified by its
        // "lat;lng".
        String stringURL;

        lastLotKey = strLatitude + ";" + strLongitude;

        stringURL = AppState.getInstance().getServerUrl()
                + "/ParkinProject/parkin/rest/inquiryNearestEmptyEachLot?lotLocation="
                + strLatitude + ";" + strLongitude;

        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                // Non-cancellable, indeterminate progress dialog stored in the shared field for
                // onPostExecute to dismiss.
                loadingDialog = new ProgressDialog(FindParking2.this, R.style.MyTheme);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            @Override
            public String doInBackground(Void... voids) {
                String response;
                try {
                    // Any network failure becomes "", which the JSONArray constructor rejects, so
                    // the JSONException branch ends the update without new markers.
                    response = NetUtils.httpGet(stringURL);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }

            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {
                            lotIndex = 0;
                            int counter = 0;

                            //Loop copyJsonArray for all available grouped lots
                            while (lotIndex < jsonArray.length()) {
                                JSONObject jsonObject = jsonArray.getJSONObject(lotIndex);

                                String status = jsonObject.getString("perStatus");
                                // Per element: "00000" adds the lot and sets hasVacantLot, "00100"
                                // is passed over silently, and any other status shows the
                                // host-failure toast once per such element.
                                if (status.equals("00000")) {

                                    hasVacantLot = true;


                                    String lotId = jsonObject.getString("lotId");
                                    String lotLocation = jsonObject.getString("lotLocation");
                                    String lotStatus = jsonObject.getString("lotStatus");

                                    //Add all grouped lots into grouped lots array
                                    Address address = new Address();

                                    address.setLotKey(lastLotKey);
                                    address.setLotId(lotId);
                                    address.setLotLocation(lotLocation);
                                    address.setLotStatus(lotStatus);

                                    groupedLots.add(address);

                                    counter = counter + 1;

                                } else if (!status.equals("00100")) {
                                    String strMessageTxt = getResources().getString(R.string.hostfail);
                                    BottomToast.showCustomToast(FindParking2.this, strMessageTxt, "bottom");

                                }
                                lotIndex++;
                            } //end while loop

                            // The yellow markers are redrawn once the whole array has been read.
                            refreshGroupedLots("");

                            if (counter > 0) {
                                String strMessageTxt = getResources().getString(R.string.navimsgs2);

                                showBanner(strMessageTxt, false);

                            }

                            //Zoom camera to that marker
                            Double lat = Double.parseDouble(latitudeText);
                            Double lon = Double.parseDouble(longitudeText);

                            LatLng latng = new LatLng(lat, lon);
                            // Zooms to 20 on the tapped marker saved by handleMarkerClick;
                            // dropping below 18.55 from here by gesture lets the camera listener
                            // restore the previous search.
                            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(
                                    latng, 20f);

                            googleMap.animateCamera(cameraPosition);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }.execute();
    }

    //Get daily occupancy for every 15secs
    public final void checkLotOccupancy() {
        // One poll of the chosen lot, run from refreshRunnable every 15 seconds. Offline, polling
        // stops and an alert is shown.
        if (NetUtils.isNetworkAvailable(FindParking2.this)) {
            String serverURL = AppState.getInstance().getServerUrl();

            String phoneNo;
            try {
                // Drops the first character of the stored phone number, e.g. "X123" becomes "123";
                // a null or empty number gives "".
                phoneNo = AppState.getInstance().getPhoneNo().substring(1);
            } catch (Exception e) {
                e.toString();
                phoneNo = "";
            }

            String stringURL = serverURL
                    + "/ParkinProject/parkin/rest/checkDailyLotOccupancy2"
                    + "?lotLocation=" + lotLocationKey
                    + "&obuPhone=" + phoneNo;
            new AsyncTask<Void, Void, String>() {
                @Override
                public void onPreExecute() {


                }

                @Override
                public String doInBackground(Void... voids) {
                    String response;
                    try {
                        response = NetUtils.httpGet(stringURL);
                    } catch (Exception e) {
                        e.toString();
                        response = "";
                    }
                    return response;
                }

                @Override
                public void onPostExecute(String response) {
                    super.onPostExecute(response);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Removing the brackets turns a one-element array reply into a single object
                    // that JSONObject can parse.
                    response = response.replace("[", "");
                    response = response.replace("]", "");
                    try {

                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("perStatus");
                        System.out.println(" checkLot  status --->  " + status);

                        // "00000" returns and leaves the already queued poll in place. "00200"
                        // posts the occupied notification, stops polling and plays the sound
                        // below. Any other status dismisses lotDialog and stops polling, and an
                        // unparsable reply just stops polling, both without sound.
                        if (status.equals("00000")) {
                            return;
                        }
                        if (!status.equals("00200")) {

                            lotDialog.dismiss();
                            System.out.println(" mHandler ---> exited  ");
                            refreshHandler.removeCallbacks(refreshRunnable);
                            return;
                        }
                        occupied = true;
                        String parkingLotOccupiedTitle = getResources().getString(R.string.parkingLotOccupiedTitle);
                        String parkingLotOccupiedSubs = getResources().getString(R.string.parkingLotOccupiedSubs);

                        // The notification carries the lot coordinates, council, distance and key.
                        ParkingNotifier.showParkingNotification(getBaseContext(), parkingLotOccupiedTitle, parkingLotOccupiedSubs, selectedLatitude, selectedLongitude, majlisChoice, searchDistance, apiKey);

                        refreshHandler.removeCallbacks(refreshRunnable);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        refreshHandler.removeCallbacks(refreshRunnable);
                        System.out.println(" mHandler ---> error  ");
                        return;
                    }
                    try {
                        // Plays the default notification sound once; any failure here is caught
                        // and only logged.
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        if (notification == null && RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) == null) {
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        }

                        r.play();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }.execute();

        } else {
            refreshHandler.removeCallbacks(refreshRunnable);
            String title = getResources().getString(R.string.alertComm);
            String message = getResources().getString(R.string.dataNotAvai);

            showAlertDialog(FindParking2.this, message);
        }
    }

    //Create daily occupancy after navigation from place search and when user clicked occupied marker
    public final void createDailyOccupancy() {
        // Registers lotLocationKey against the user's phone number. A reply of "00000" starts
        // polling 15 seconds later, "00200" plays the notification sound without starting polling,
        // and any other status or a parse failure stops polling.
        if (NetUtils.isNetworkAvailable(FindParking2.this)) {
            String serverURL = AppState.getInstance().getServerUrl();


            String phoneNo = AppState.getInstance().getPhoneNo();
            try {
                // When the substring fails the number is sent unchanged, and a null number appears
                // in the URL as "null".
                phoneNo = phoneNo.substring(1);
            } catch (Exception e) {
                e.toString();
            }


            //Add daily occupancy for occupied marker we find
            String stringURL = serverURL
                    + "/ParkinProject/parkin/rest/createDailyLotOccupancy"
                    + "?lotLocation=" + lotLocationKey
                    + "&obuPhone=" + phoneNo;
            String stringURL2 = "createDailyLotOccupancy url  ---> 0 " + stringURL;

            System.out.println(stringURL2);
            new AsyncTask<Void, Void, String>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public String doInBackground(Void... voids) {
                    String response;


                    try {
                        response = NetUtils.httpGet(stringURL);
                    } catch (Exception e) {
                        e.toString();
                        response = "";
                    }
                    return response;
                }

                @Override
                public void onPostExecute(String response) {
                    super.onPostExecute(response);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    response = response.replace("[", "");
                    response = response.replace("]", "");

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("perStatus");
                        System.out.println(" checkLot  status --->  " + status);
                        if (status.equals("00000")) {
                            refreshHandler.postDelayed(refreshRunnable, 15 * 1000);
                            return;
                        }
                        if (!status.equals("00200")) {
                            lotDialog.dismiss();
                            System.out.println(" mHandler ---> exited  ");
                            refreshHandler.removeCallbacks(refreshRunnable);
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshHandler.removeCallbacks(refreshRunnable);
                        System.out.println(" mHandler ---> error  ");
                        return;
                    }

                    try {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        if (notification == null && RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) == null) {
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        }

                        r.play();


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            }.execute();
        } else {
            refreshHandler.removeCallbacks(refreshRunnable);
            String title = getResources().getString(R.string.alertComm);
            String message = getResources().getString(R.string.dataNotAvai);

            showAlertDialog(FindParking2.this, message);
        }

    }

    //Get the nearest suggested lot for the user's phone number
    public final void fetchNearestSuggestedLot() {
        // Sends the full stored phone number, unlike the occupancy calls, which drop its first
        // character. "00000" shows the suggested lot, "00200" the not-vacant dialog, anything else
        // a toast.
        if (NetUtils.isNetworkAvailable(FindParking2.this)) {
            String stringURL = AppState.getInstance().getServerUrl()
                    + "/ParkinProject/parkin/rest/getNearestSuggestedLot?phoneNo="
                    + AppState.getInstance().getPhoneNo();
            System.out.println("createDailyLotOccupancy url  ---> 0 " + stringURL);

            new AsyncTask<Void, Void, String>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public String doInBackground(Void... voids) {
                    String response;
                    try {
                        response = NetUtils.httpGet(stringURL);
                    } catch (Exception e) {
                        e.toString();
                        response = "";
                    }
                    return response;
                }

                @Override
                public void onPostExecute(String response) {
                    super.onPostExecute(response);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    response = response.replace("[", "");
                    response = response.replace("]", "");

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("perStatus");
                        System.out.println(" checkLot  status --->  " + status);
                        if (status.equals("00000")) {
                            String lotId = jsonObject.getString("lotId");
                            String lotLocation = jsonObject.getString("lotLocation");
                            jsonObject.getString("lotStatus");
                            String lotDistance = jsonObject.getString("lotDistance");
                            String lotStreetName = jsonObject.getString("lotStreetName");
                            showSuggestedLotDialog(lotId, lotLocation, lotStreetName, lotDistance, "1");
                        } else if (status.equals("00200")) {
                            // The placeholder location is never split because found is "0".
                            showSuggestedLotDialog("", "lotLocation", "", "", "0");
                        } else {
                            Toast.makeText(FindParking2.this, "Error: Unable to find new suggested lot", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            String title = getResources().getString(R.string.alertComm);
            String message = getResources().getString(R.string.dataNotAvai);

            showAlertDialog(FindParking2.this, message);
        }
    }

    //Function to load nearby lots using local database
    public final void loadNearbyLots() {
        // serverUrl is stored in the field before the task starts because doInBackground reads it.
        // ParkinService.countEmptyLots runs off the main thread, and parseLotList consumes its
        // lines on the main thread.
        serverUrl = AppState.getInstance().getServerUrl();
        String progressTitle = getBaseContext().getString(R.string.progresMsg);
        String progressMsg = getBaseContext().getString(R.string.progresMsg2);


        new AsyncTask<Void, Void, List<String>>() {

            @Override
            public void onPreExecute() {
                loadingDialog = new ProgressDialog(FindParking2.this, R.style.MyTheme);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(true);
                loadingDialog.setIndeterminate(true);
            }

            @Override
            public List<String> doInBackground(Void... voids) {

                // The list of comma-separated lines goes straight to parseLotList, which treats a
                // null or empty list as no data.
                return ParkinService.countEmptyLots(majlisChoice, timestamp, serverUrl);
            }

            @Override
            public void onPostExecute(List<String> list) {
                parseLotList(list);
            }
        }.execute();
    }

    //Methods to search for nearest spots from a place's latlng.
    public final void searchAtPlace(Place place) {
        // Searches around a chosen place with a fixed distance of 0.35 rather than searchDistance.
        // Earlier results are cleared so only this place's lots carry its id.
        if (occupancyLots != null) {

            occupancyLots.clear();
            resetVacantFlag();
            lotItems.clear();
        }

        nearbySearch = false;
        selectedPlace = place;
        placeName = place.getName();


        String queryType = "getNearestCountGroupingLot";

        double searchDistance2 = 0.35;

        String stringURL = AppState.getInstance().getServerUrl()
                + "/ParkinProject/parkin/rest/"
                + queryType
                + "?latitude=" + place.getLatLng().latitude
                + "&longitude=" + place.getLatLng().longitude
                + "&distance=" + searchDistance2;


        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                loadingDialog = new ProgressDialog(FindParking2.this, R.style.MyTheme);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            @Override
            public String doInBackground(Void... voids) {
                String response;
                try {
                    response = NetUtils.httpGet(stringURL);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }

            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {
                            lotIndex = 0;
                            int counter = 0;
                            //Loop copyJsonArray for all available grouped lots
                            while (lotIndex < jsonArray.length()) {
                                JSONObject jsonObject = jsonArray.getJSONObject(lotIndex);

                                String status = jsonObject.getString("perStatus");
                                if (status.equals("00000")) {

                                    String vacantLotStr = jsonObject.getString("totalVacantLot");
                                    String lotLocation = jsonObject.getString("lotLocation");
                                    String lotStatus = jsonObject.getString("lotStatus");

                                    MenuItem item = new MenuItem();
                                    item.setCode(place.getId());
                                    item.setVacantLot(vacantLotStr);
                                    item.setLocation(lotLocation);
                                    item.setStatus(lotStatus);

                                    occupancyLots.add(item);

                                    counter = counter + 1;

                                }
                                lotIndex++;
                            } //end while loop

                            placeId = place.getId();
                            // refreshMarkers clears the whole map, so the place pin is added after
                            // it; the pin is not in markers and does not affect the bounds.
                            refreshMarkers(place.getId());

                            if (counter > 0) {
                                String strMessageTxt = getResources().getString(R.string.navimsgs2);

                                showBanner(strMessageTxt, false);

                            } else {
                                String strMessageTxt = getResources().getString(R.string.noFreeLotFound);

                                showBanner(strMessageTxt, true);
                            }
                            //Zoom camera to searched place
                            LatLng latLng = place.getLatLng();
                            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(
                                    latLng, 16f);

                            // This zoom to 16 on the place comes after the bounds and zoom-14
                            // animations started inside refreshMarkers and takes over from them.
                            googleMap.animateCamera(cameraPosition);

                            googleMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .title(place.getName())
                                    .icon(BitmapDescriptorFactory.fromBitmap(pinLogoBitmap)));

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }.execute();
    }

    //Methods to search for nearest spots from latlng.
    public final void searchAtLatLng(LatLng latlng) {
        // Same as searchAtPlace but centred on a position with distance 0.5 and results tagged
        // "User". Because that id is non-empty, refreshMarkers leaves out the council-wide
        // free-space markers.
        occupancyLots.clear();
        resetVacantFlag();
        nearbySearch = true;

        String queryType = "getNearestCountGroupingLot";

        double searchDistance2 = 0.5;

        String stringURL = AppState.getInstance().getServerUrl()
                + "/ParkinProject/parkin/rest/"
                + queryType
                + "?latitude=" + latlng.latitude
                + "&longitude=" + latlng.longitude
                + "&distance=" + searchDistance2;


        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                loadingDialog = new ProgressDialog(FindParking2.this, R.style.MyTheme);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            @Override
            public String doInBackground(Void... voids) {
                String response;
                try {
                    response = NetUtils.httpGet(stringURL);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }

            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {
                            lotIndex = 0;
                            int counter = 0;
                            //Loop copyJsonArray for all available grouped lots
                            while (lotIndex < jsonArray.length()) {
                                JSONObject jsonObject = jsonArray.getJSONObject(lotIndex);

                                String status = jsonObject.getString("perStatus");
                                if (status.equals("00000")) {

                                    String vacantLotStr = jsonObject.getString("totalVacantLot");
                                    String lotLocation = jsonObject.getString("lotLocation");
                                    String lotStatus = jsonObject.getString("lotStatus");

                                    MenuItem item = new MenuItem();
                                    item.setCode("User");
                                    item.setVacantLot(vacantLotStr);
                                    item.setLocation(lotLocation);
                                    item.setStatus(lotStatus);

                                    occupancyLots.add(item);

                                    counter = counter + 1;

                                }
                                lotIndex++;
                            } //end while loop

                            String placeId = "User";

                            refreshMarkers(placeId);

                            if (counter > 0) {
                                String strMessageTxt = getResources().getString(R.string.navimsgs2);

                                showBanner(strMessageTxt, false);


                            } else {
                                String strMessageTxt = getResources().getString(R.string.noFreeLotFound);

                                showBanner(strMessageTxt, true);
                            }


                            //Zoom camera to searched place
                            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(
                                    latlng, 16f);

                            // Notification mode leaves the camera to the notified-lot search.
                            if (!"true".equals(notificationFlag)) {
                                googleMap.animateCamera(cameraPosition);
                            }

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }.execute();
    }

    //Search the lots around the lot given by a notification
    public final void searchNearbyLots(String strLatitude, String strLongitude) {
        // Searches around the notified lot at distance 0.35 and adds markers without clearing the
        // map. Results are tagged "", so hasOccupancyFor("") finds them.
        if (yellowMarkers != null) {
            for (int counter = 0; counter < yellowMarkers.size(); counter++) {
                selectedMarker = yellowMarkers.get(counter);
                if (selectedMarker != null)
                    selectedMarker.remove();
            }
        }

        if (groupedLots != null) {
            groupedLots.clear();
            resetVacantFlag();
            lotItems.clear();
        }

        String stringURL = AppState.getInstance().getServerUrl()
                + "/ParkinProject/parkin/rest/getNearestCountGroupingLot"
                + "?latitude=" + strLatitude
                + "&longitude=" + strLongitude
                + "&distance=" + 0.35;

        new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                loadingDialog = new ProgressDialog(FindParking2.this, R.style.MyTheme);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            @Override
            public String doInBackground(Void... voids) {
                String response;
                try {
                    response = NetUtils.httpGet(stringURL);
                } catch (Exception e) {
                    e.toString();
                    response = "";
                }
                return response;
            }

            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response != null) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {
                            lotIndex = 0;
                            int counter = 0;
                            while (lotIndex < jsonArray.length()) {
                                JSONObject jsonObject = jsonArray.getJSONObject(lotIndex);

                                String status = jsonObject.getString("perStatus");
                                if (status.equals("00000")) {

                                    String vacantLotStr = jsonObject.getString("totalVacantLot");
                                    String lotLocation = jsonObject.getString("lotLocation");
                                    String lotStatus = jsonObject.getString("lotStatus");

                                    MenuItem item = new MenuItem();
                                    item.setCode("");
                                    item.setVacantLot(vacantLotStr);
                                    item.setLocation(lotLocation);
                                    item.setStatus(lotStatus);

                                    occupancyLots.add(item);

                                    counter = counter + 1;

                                }
                                lotIndex++;
                            } //end while loop

                            // Adds blue markers on top of the existing map instead of calling
                            // refreshMarkers, so no bounds zoom runs.
                            refreshOccupancyLots("");

                            if (counter > 0) {
                                String strMessageTxt = getResources().getString(R.string.navimsgs2);

                                showBanner(strMessageTxt, false);

                            } else {
                                String strMessageTxt = getResources().getString(R.string.noFreeLotFound);

                                showBanner(strMessageTxt, true);
                            }
                            //Zoom camera to the notified lot
                            try {
                                // An empty or malformed coordinate string, such as "" restored
                                // from preferences, makes parseDouble throw, and the camera simply
                                // stays where it is.
                                double lat = Double.parseDouble(strLatitude);
                                double lon = Double.parseDouble(strLongitude);
                                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 16f);
                                googleMap.animateCamera(cameraPosition);
                            } catch (Exception ignored) {
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }.execute();
    }


    //Function to refresh markers on map
    public final void refreshMarkers(String id) {
        // Full redraw: clears the banner, the map and markers, then adds the user, occupancy and,
        // for an empty id, free-space markers before framing them. An empty id means the
        // council-wide view; a place id or "User" means a named search.
        showBanner("", false);
        // The same flag decides whether the user marker may be left out of the bounds and whether
        // zoomToMarkers adds the zoom to 14.
        boolean checkUserMarker = ((!id.equals("")));
        googleMap.clear();
        markers.clear();

        //Add user location marker to marker list, once the location is known
        if (userLatLng != null)
            addUserMarker(userLatLng.latitude, userLatLng.longitude, checkUserMarker);


        //Markers that are found to have occupied lots (blue icons)
        addOccupancyMarkers(occupancyLots, id);

        //Markers that are found to have vacant lots (black icons)
        if (checkUserMarker == false) {
            addFreeSpaceMarkers(lotItems, id);

            double lat = Double.parseDouble("5.3673");
            double lon = Double.parseDouble("100.2486");
        }

        zoomToMarkers(checkUserMarker);

        // The info window opens only when the user marker was counted in markers, that is when a
        // fix exists and the marker was not left out for being outside the zone.
        if (markers.contains(userMarker)) {
            userMarker.showInfoWindow();
        }

    }

    //Function to refresh markers on ongroup from occupied lots
    public final void refreshOccupancyLots(String lotId) {
        // Adds occupancy markers for lotId without clearing the map or framing the camera.
        addOccupancyMarkers(occupancyLots, lotId);
    }

    //Function to refresh markers on ongroup from grouped lots
    public final void refreshGroupedLots(String lotId) {
        // Clears the banner before drawing yellow markers; fetchEmptyLots sets it again when lots
        // were found.
        showBanner("", false);
        addGroupedMarkers(groupedLots, lotId);
    }

    //process lot data given to us into lotItems
    //use the local database to get zones for display
    public final void parseLotList(List<String> lines) {


        String markerTitle = getApplicationContext().getString(R.string.zoneLabel);
        String markerSnippet = getApplicationContext().getString(R.string.markerFreeSpace);


        int counter;
        Double latitude;
        Double longitude;
        int vacantLot;

        // Each line is comma-separated with the lot id at index 1, latitude at 2, longitude at 3
        // and vacant count at 4. For example "x,A1,5.40,100.30,2" gives lot A1 with 2 vacant
        // places; lines with fewer than five fields are skipped.
        int lineCount = lines != null ? lines.size() : 0;
        counter = 0;

        //If no data is detected return message to user
        if (lineCount == 0) {
            // With no lines, the notes show the no-data message built around majlisChoice and the
            // map is left as it was.
            String noMsg = getString(R.string.no);
            String noMsg2 = getString(R.string.mapmsg03);
            noMsg2 = noMsg + " " + majlisChoice + " " + noMsg2;
            notesView.setText(noMsg2);

        } else {
            // An open failure throws Error, as in addFreeSpaceMarkers.
            FenceDatabase db = new FenceDatabase(this);
            try {
                db.openDatabase();
            } catch (IOException e) {
                throw new Error("Unable to open readwrite db");
            }
            // collect lot entries
            for (counter = 0; counter < lines.size(); counter++) {
                //Split string latng to lat and lng
                ArrayList<String> listvall = new ArrayList<>(Arrays.asList(lines.get(counter).split(",")));
                if (listvall.size() < 5) continue; // a bare status: the server has no lot to count
                latitude = Double.parseDouble(listvall.get(2));
                longitude = Double.parseDouble(listvall.get(3));
                String lotId = listvall.get(1);

                String numPlot;
                Cursor c = db.queryLot(majlisChoice, lotId);
                if (c.getCount() > 0) {
                    String zone = c.getString(1);
                    numPlot = lotId + ":" + zone;
                } else
                    numPlot = lotId + ":??";
                c.close();


                // The coordinates and count must be numeric; a parse failure in this loop is not
                // caught here.
                vacantLot = Integer.parseInt(listvall.get(4));


                GroupedLot groupedLot = new GroupedLot();
                groupedLot.setLotId(listvall.get(1));
                groupedLot.setLatitude(listvall.get(2));
                groupedLot.setLongitude(listvall.get(3));
                groupedLot.setVacantLot(listvall.get(4));

                // Appended to lotItems, which searchAtPlace and searchNearbyLots clear.
                lotItems.add(groupedLot);
            }
            db.close();

            // Redraws with id "" so the free-space markers from lotItems are drawn and framed.
            refreshMarkers("");

            //update messages
            notesView.setText(getString(R.string.navimsgs));


        }

    }


    //Renders a marker layout into a bitmap
    public static Bitmap createMarkerBitmap(Context context, View mainVIew) {
        // Renders a view that is never attached to a window. The screen sizes are passed straight
        // as measure specs whose mode bits are zero (UNSPECIFIED), so the view measures to its
        // content, and the bitmap takes that measured size. context must be an Activity for the
        // cast.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mainVIew.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.WRAP_CONTENT));
        mainVIew.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        mainVIew.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        mainVIew.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mainVIew.getMeasuredWidth(), mainVIew.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainVIew.draw(canvas);

        return bitmap;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks for a garbage collection after destroy; the runtime may ignore the request.
        Runtime.getRuntime().gc();
    }

    //Allows at most 3 autocomplete searches per minute
    public final boolean isSearchLimitExceeded() {
        // Keeps a JSON list of search times in milliseconds in prefs. Entries more than 60 seconds
        // away from now are dropped from the loaded list; with three or more left the search is
        // refused and nothing is saved. Otherwise now is appended and saved, e.g. entries 70, 30
        // and 10 seconds old leave two, so the search is allowed, three are stored, and searches
        // in the next 30 seconds are refused.
        String serializedObject = prefs.getString("autocompleteSearchList", null);
        List<Long> lPrevious = null;

        if (serializedObject != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            lPrevious = gson.fromJson(serializedObject, type);

            List<Long> lTemp = new ArrayList<>();
            // Iterates over a copy so removing from lPrevious does not fail with
            // ConcurrentModificationException; remove(Object) is chosen because previous is a
            // Long, not an int index.
            lTemp.addAll(lPrevious);
            for (Long previous : lTemp) {
                long differenceInSeconds = TimeUnit.SECONDS.convert(Math.abs(new Date().getTime() - previous), TimeUnit.MILLISECONDS);

                if (differenceInSeconds > 60) {
                    lPrevious.remove(previous);
                }
            }
            if (lPrevious.size() >= 3) {
                return true;
            }

        }
        if (lPrevious == null) {
            lPrevious = new ArrayList<>();
        }
        lPrevious.add(new Date().getTime());

        Gson gson = new Gson();
        String serializedObject2 = gson.toJson(lPrevious);

        prefs.edit().putString("autocompleteSearchList", serializedObject2).apply();
        return false;
    }

}
