/*
 * Robolectric tests of the landing screen. One test reads the launch trace and the SQLite files it
 * leaves behind: the install row, the MBPP and MPSP fences and boxes, and the zone release control
 * rows. Two more tests raise the server's version fields and check the update dialogs. The dialog
 * is forced, with no Later button, when minVersion is above the installed version, and optional
 * when only latestVersion is. query flattens SQL results into strings, so each check is a single
 * string comparison.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.draveren.psppark.activities.LandingActivity;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: the landing screen's work (databases, version check, zones and fences) and the way to log-in. */
public class LandingTest extends AppTestBase {

    /**
     * Opens the file read-only and joins each row's columns with commas, ending every row with
     * ';'. Two rows (a, b) and (c, d) give "a,b;c,d;". A null column appears as "null", and no
     * rows give "". The cursor closes at the end of the try and the database in finally.
     */
    static String query(String db, String sql, String... args) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath(db).getPath();
        SQLiteDatabase d = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = d.rawQuery(sql, args)) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : ",").append(c.getString(i));
                sb.append(';');
            }
            return sb.toString();
        } finally {
            d.close();
        }
    }

    @Test
    public void landingStoresTheServersZonesAndOpensLogIn() {
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        // The trace stream flushes on every write, so toString sees everything printed during the
        // launch.
        AppDriver.launch(new PrintStream(trace, true));
        assertTrue(trace.toString().contains("== com.draveren.psppark.activities.LoginActivity\n  logo ImageView"));

        // The install date is today in yyyy/MM/dd form, alongside the version 1.0.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today + ",1.0;", query("PINParkCP", "SELECT parkin_install_date, parkin_version FROM parkin"));
        assertEquals("Z01,Lebuh Chulia,0.60,4;Z02,Jalan Penang,0.80,3;", query("PINParkCMP",
                "SELECT fence_id, fence_name, fence_rate, fence_park_max_hour FROM FENCE WHERE fence_owner=? ORDER BY fence_id", "MBPP"));
        // MPSP's two fences each have four FENCE_BOX rows.
        assertEquals("2;", query("PINParkCMP", "SELECT count(*) FROM FENCE WHERE fence_owner=?", "MPSP"));
        assertEquals("B01,4;B02,4;", query("PINParkCMP",
                "SELECT fence_id, count(*) FROM FENCE_BOX WHERE fence_owner=? GROUP BY fence_id ORDER BY fence_id", "MPSP"));
        // One zone_ctrl row per council and type, with the server's release date.
        assertEquals("MBPP,fence,20240101;MBPP,zone,20240101;MPSP,fence,20240101;MPSP,zone,20240101;",
                query("PINParkCP", "SELECT majlis, type, release_date FROM zone_ctrl ORDER BY majlis, type"));
    }

    @Test
    public void serverDemandingANewerVersionStopsOnTheUpdateDialog() {
        // A minimum version of 2.0, above the installed 1.0, keeps the app on LandingActivity with
        // a dialog that cannot be dismissed with Later.
        server.getState().app.minVersion = "2.0";
        AppDriver app = launch();
        assertTrue(app.top() instanceof LandingActivity);
        assertNotNull(app.find("A new version is available. Please update the app."));
        assertNotNull(app.find("Update"));
        assertNull(app.find("Later"));
    }

    /** Both update dialogs' Update button opens the store page and nothing else. */
    @Test
    public void updateButtonsOpenOnlyTheStorePage() throws Exception {
        server.getState().app.latestVersion = "2.0";
        // On the first pass only latestVersion is newer, so Later is offered; on the second,
        // minVersion is also 2.0, so it is not. Both Update buttons must start the market URL and
        // no VIEW intent without data.
        for (int k = 0; k < 2; k++) {
            if (k == 1) server.getState().app.minVersion = "2.0";
            ByteArrayOutputStream trace = new ByteArrayOutputStream();
            AppDriver app = AppDriver.launch(new PrintStream(trace, true));
            assertEquals(k == 0, app.find("Later") != null);
            app.command("tap Update");
            assertTrue(trace.toString().contains("dat=market://details"));
            assertFalse(trace.toString().contains("act=android.intent.action.VIEW }"));
        }
    }
}
