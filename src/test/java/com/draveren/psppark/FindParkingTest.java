/*
 * Robolectric tests that run the app through an AppDriver and check the find-parking map, the lot
 * watch and its notification, place search and its rate limit, and zone detection against fences
 * stored on the device. Each test starts from a fixture: loginScreen seeds the local database,
 * loggedIn gives a driver at the menu, and openMap puts that driver on the map of free lots. It
 * then sends text commands such as location fixes, time steps, taps and place picks. Assertions
 * read the map camera, found views, posted notifications, scheduled alarms and the fake server's
 * State. Tests that need a council without lots or zones edit the server state before the app
 * launches.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.core.GeoFence;
import app.core.GeofenceMath;
import app.database.CpDatabaseHelper;
import app.database.ParkingDatabase;
import app.model.AppState;
import backend.State;
import com.draveren.psppark.activities.FindParking2;
import com.draveren.psppark.activities.MainActivity;
import com.draveren.psppark.services.JejakService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Find parking (map of free lots, reservation, the watch, place search) and the zone detection. */
public class FindParkingTest extends AppTestBase {

    /**
     * The registered driver's number; the server's per-user state, such as watchedLot and the
     * notification checks, is looked up under this key.
     */
    static final String PHONE = "+60123456789";
    /**
     * The Robolectric application supplies resources, system services and the context for the
     * database helpers.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /** A returning driver's phone (registered, council MBPP chosen) on the log-in screen. */
    private AppDriver loginScreen() throws Exception {
        // Runs before openDatabase, so the rows below are written into the copied database.
        new CpDatabaseHelper(app).copyIfMissing();
        ParkingDatabase db = new ParkingDatabase(app);
        db.openDatabase();
        db.updateParkinTermAccept("Y");
        db.insertDriver(PHONE, "800101075555", "12345678", "ahmad@example.org", "");
        db.updateDriverRegistration("2", "ahmad@example.org", "", "Ahmad Bin Ali", "1980-01-01", "800101075555");
        // Written before close and launch, so the app starts with MBPP as the current council;
        // servicesTellTheCouncilAndZoneOfThePosition relies on this when its log-in lands on
        // MainActivity.
        db.updateCurrentMajlis("MBPP", "MBPP", "1");
        db.close();
        return launch();
    }

    /** Logged in at a place near Z01's lots, on the map of free lots. */
    private AppDriver openMap() throws Exception {
        AppDriver d = loggedIn();
        // The fix must come before the tap so the map opens centred on it; the first test checks
        // the camera latitude 5.4170.
        d.command("location 5.4170 100.3350");
        d.command("tap cariparkirT");
        return d;
    }

    /**
     * Casts the top screen, so it throws ClassCastException unless FindParking2 is on top; call it
     * only after the map is open.
     */
    private GoogleMap map(AppDriver d) {
        return ((FindParking2) d.top()).googleMap;
    }

    /** Group, lot, navigation app: the lot is reserved on the server. */
    private void reserveGT001(AppDriver d) throws Exception {
        // The order matters: lot views such as "lot - GT001" are only found after their group has
        // been tapped.
        d.command("tap lot2 - 2");
        d.command("tap lot - GT001");
        d.command("tap headerLabel3");
    }

    @Test
    public void mapShowsFreeLotGroupsAroundTheUserAndReservesTheLotNavigatedTo() throws Exception {
        AppDriver d = openMap();
        assertTrue(d.top() instanceof FindParking2);
        // The map opens at zoom 16 around the position and moves to zoom 20 once a group is
        // tapped.
        assertEquals(16f, map(d).getCameraPosition().zoom, 0.01f);
        assertEquals(5.4170, map(d).getCameraPosition().target.latitude, 1e-6);
        assertNotNull(d.find("You are here"));
        d.command("tap lot2 - 2");
        assertNotNull(d.find("lot - GT001"));
        assertNotNull(d.find("lot - GT002"));
        assertEquals(20f, map(d).getCameraPosition().zoom, 0.01f);
        d.command("tap lot - GT001");
        d.command("tap headerLabel");
        assertEquals("GT001", server.getState().user(PHONE).watchedLot);
    }

    @Test
    public void watchNotifiesWhenTheLotIsTakenAndTheNotificationReopensTheMapWithASuggestion() throws Exception {
        AppDriver d = openMap();
        reserveGT001(d);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A time step while the lot is still free must post nothing, so the notification seen
        // later comes from the lot being taken.
        d.command("time +1");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        State.Council mbpp = server.getState().council("MBPP");
        // Marks the first of MBPP's server-side lots taken; the next time step makes the watch
        // post its notification.
        mbpp.lots.get(0).occupied = true;
        d.command("time +1");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.parkingLotOccupiedTitle), n.extras.getCharSequence(Notification.EXTRA_TEXT));

        d.command("tap " + app.getString(R.string.parkingLotOccupiedTitle));
        FindParking2 reopened = (FindParking2) d.top();
        // The flag is the string "true", not a boolean, on the screen reopened from the
        // notification.
        assertEquals("true", reopened.notificationFlag);
        // The suggestion names the other lot, GT002, together with the name of MBPP's first zone.
        assertEquals("Lot GT002, " + mbpp.zones.get(0).name, ((TextView) d.find("headerLabel2")).getText().toString());
        d.command("tap save");
        assertNotNull(d.find("headerLabel3"));
    }

    @Test
    public void placeSearchMovesTheMapThereAtMostThreeTimesAMinute() throws Exception {
        AppDriver d = openMap();
        d.command("tap places_autocomplete_search_input");
        d.command("place Lebuh Chulia 5.4203 100.3305");
        // A picked place moves the camera there at zoom 16 and lists the free-lot groups around
        // it.
        assertEquals(16f, map(d).getCameraPosition().zoom, 0.01f);
        assertEquals(5.4203, map(d).getCameraPosition().target.latitude, 1e-6);
        assertNotNull(d.find("Lebuh Chulia"));
        assertNotNull(d.find("lot2"));
        // Two more searches, each opened and backed out of, bring the count to three; the fourth
        // tap below opens no search screen and shows the wait toast.
        for (int i = 0; i < 2; i++) {
            d.command("tap places_autocomplete_search_input");
            d.command("back");
        }
        d.command("tap places_autocomplete_search_input");
        assertTrue(d.top() instanceof FindParking2);
        assertEquals(app.getString(R.string.wait_search_again),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast_message)).getText().toString());
    }

    @Test
    public void noGroupNearThePositionOrThePlaceSaysNoFreeLotWasFound() throws Exception {
        AppDriver d = loggedIn();
        // A fix with no lot group nearby; the list shows noFreeLotFound, and so does a search for
        // a place that also has none.
        d.command("location 5.4100 100.3200");
        d.command("tap cariparkirT");
        String none = app.getString(R.string.noFreeLotFound);
        assertEquals(none, ((TextView) d.find("listEmptyLot")).getText().toString());
        d.command("tap places_autocomplete_search_input");
        d.command("place Komtar 5.4145 100.3265");
        assertEquals(5.4145, map(d).getCameraPosition().target.latitude, 1e-6);
        assertEquals(none, ((TextView) d.find("listEmptyLot")).getText().toString());
    }

    @Test
    public void positionOutsideTheCoveredAreaShowsTheOutsideZoneDialogAndAllLotsOfTheCouncil() throws Exception {
        AppDriver d = loggedIn();
        // This position is outside every stored fence, so the outside-zone dialog shows and MBPP's
        // lots are listed as "lot:zone".
        d.command("location 3.1390 101.6869");
        d.command("tap cariparkirT");
        assertNotNull(d.find(app.getString(R.string.outside_psp_zone_alert)));
        assertNotNull(d.find("GT001:Z01"));
        d.command("tap " + app.getString(R.string.select_location_manually));
        assertTrue(d.top() instanceof AutocompleteActivity);
    }

    @Test
    public void positionOutsideTheCoveredAreaOfACouncilWithoutLotsOpensTheMap() throws Exception {
        server.getState().council("MBPP").lots.clear(); // the server answers the lot count with a bare status
        AppDriver d = loggedIn();
        d.command("location 3.1390 101.6869");
        d.command("tap cariparkirT");
        assertNotNull(d.find(app.getString(R.string.outside_psp_zone_alert)));
        // With no lots to list, the dialog is followed by the map itself.
        assertTrue(d.top() instanceof FindParking2);
    }

    @Test
    public void servicesTellTheCouncilAndZoneOfThePosition() throws Exception {
        AppDriver d = loginScreen();
        // The eight digit taps enter the PIN "12345678" that loginScreen stored for PHONE.
        for (char c : "12345678".toCharArray()) d.command("tap alpha" + c);
        d.command("tap save"); // the council's notice
        assertTrue(d.top() instanceof MainActivity);
        String z01 = server.getState().council("MBPP").zones.get(0).name;
        // The same point that zoneTestOnAStoredFence finds inside Z01, so both the zone and the
        // council are detected.
        d.command("location 5.4172 100.3352");
        assertEquals(z01, AppState.getInstance().getZoneName());
        assertEquals("MBPP", AppState.getInstance().getDetectedMajlis());

        // The time step lets the location request pass one more fix.
        d.command("time +1"); // the next fix the location request lets through
        // A point outside MBPP's fence (see zoneTestOnAStoredFence) that is detected as MPSP.
        d.command("location 5.3988 100.3638");
        assertEquals("MPSP", AppState.getInstance().getDetectedMajlis());
        d.command("time +2");
        // After two more steps outside any MBPP zone, the zone name is cleared to "".
        assertEquals("", AppState.getInstance().getZoneName());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The next alarm is more than 55 minutes away, that is more than 3,300,000 ms.
        assertTrue(next.triggerAtTime - System.currentTimeMillis() > 55 * 60_000L);
    }

    @Test
    public void zoneTestOnAStoredFence() throws Exception {
        launch();
        // Moving only the longitude to 100.3380, or only the latitude to 5.4190, leaves Z01; the
        // same point under MPSP is false because the fence is looked up by council as well as id.
        assertTrue(GeofenceMath.isInsideStoredArea(app, "Z01", "MBPP", 5.4172, 100.3352));
        assertFalse(GeofenceMath.isInsideStoredArea(app, "Z01", "MBPP", 5.4172, 100.3380));
        assertFalse(GeofenceMath.isInsideStoredArea(app, "Z01", "MBPP", 5.4190, 100.3352));
        assertFalse(GeofenceMath.isInsideStoredArea(app, "Z01", "MPSP", 5.4172, 100.3352));
        assertTrue(GeoFence.isPointInFence(app, "MBPP", 5.4172, 100.3352));
        assertFalse(GeoFence.isPointInFence(app, "MBPP", 5.3988, 100.3638));
    }

    @Test
    public void whereAboutMapDrawsEachStoredZoneClosed() throws Exception {
        AppDriver d = loginScreen();
        // Sixteen taps on userPin open WhereAboutMap from the log-in screen.
        for (int i = 0; i < 16; i++) d.command("tap userPin");
        assertTrue(d.top() instanceof WhereAboutMap);
        // Two lines for MBPP's two zones, each drawn with five points so its outline is closed.
        assertEquals(2, count(d.top().getWindow().getDecorView(), "Line of 5 points"));
        assertNotNull(d.find("1 - 5.4185,100.3345"));
    }

    @Test
    public void whereAboutMapOfACouncilWithoutFencesOpensEmpty() throws Exception {
        server.getState().council("MBPP").zones.clear();
        AppDriver d = loginScreen();
        for (int i = 0; i < 16; i++) d.command("tap userPin");
        assertTrue(d.top() instanceof WhereAboutMap);
        assertEquals(0, count(d.top().getWindow().getDecorView(), "Line of 5 points"));
    }

    /** The log-in's zone check with no fresh position: its tries wait off the main thread; its updates end with it. */
    @Test
    public void zoneCheckWaitsOffTheMainThreadAndItsUpdatesEndWithTheService() throws Exception {
        AppDriver d = loginScreen();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm scheduled by the log-in screen carries the intent that starts JejakService;
        // the service is built from that same intent.
        Intent check = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        ServiceController<JejakService> c = Robolectric.buildService(JejakService.class, check).create();
        long t = System.currentTimeMillis();
        c.startCommand(0, 1);
        // startCommand must return within 2000 ms, which shows the zone check's waiting is not
        // done on the calling thread.
        assertTrue(System.currentTimeMillis() - t < 2000);
        d.settle();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The service registers itself as a location listener and must be removed once it is
        // destroyed.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        c.destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
    }

    /**
     * Counts TextViews whose text equals text exactly, depth first: the view itself counts as 0 or
     * 1, and each child of a ViewGroup adds its own count.
     */
    private static int count(View v, String text) {
        int n = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }
    @Test
    public void placeSearchBeforeThePositionIsKnownShowsTheLotsThere() throws Exception {
        // No location command precedes the tap, so the position is unknown when the search runs.
        AppDriver d = loggedIn();
        d.command("tap cariparkirT");
        d.command("tap places_autocomplete_search_input");
        d.command("place Lebuh Chulia 5.4203 100.3305");
        assertEquals(5.4203, map(d).getCameraPosition().target.latitude, 1e-6);
        assertNotNull(d.find("lot2"));
    }
    @Test
    public void locationGrantedAtThePromptShowsTheLotsAroundThePosition() throws Exception {
        AppDriver d = loggedIn();
        d.command("location 5.4170 100.3350");
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Permission is denied before the tap so the screen has to ask; it is then granted and the
        // result is delivered by hand with request code 201.
        shadowOf(d.app).denyPermissions(location);
        d.command("tap cariparkirT");
        shadowOf(d.app).grantPermissions(location);
        ((FindParking2) d.top()).onRequestPermissionsResult(201, location, new int[] {PackageManager.PERMISSION_GRANTED});
        // Lets the work started by the granted result finish before the markers are looked up.
        d.settle();
        assertNotNull(d.find("You are here"));
        assertNotNull(d.find("lot2 - 2"));
    }
}
