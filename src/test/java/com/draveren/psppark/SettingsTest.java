/*
 * Drives each screen of the settings menu through an AppDriver, which taps and types by view id
 * after menu() has logged in and opened the menu. Each test checks results in up to three places:
 * the text of the custom toast via popup(), the fake server's user record via user(), and the
 * phone's driver row via driverRow(). popup() shares the toastsSeen counter across calls, so each
 * call only accepts a toast shown after the previous one. The @After hook puts the locale and
 * AppState language back, because a language choice would otherwise leak into later tests.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import app.database.ParkingDatabase;
import app.model.AppState;
import backend.State;
import com.draveren.psppark.activities.MainActivity;
import java.io.InputStream;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the settings menu's screens (Setting, Profile, ChangePasscode, HelpAbout, ContactUsActivity). */
public class SettingsTest extends AppTestBase {

    /**
     * Read once when the test instance is built; JUnit builds a new instance for each test method,
     * so every test gets the current Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The language choice outlives the test in the JVM's default locale and AppState: back to the phone's English. */
    @After
    public void resetLanguage() {
        Locale.setDefault(Locale.US);
        AppState.getInstance().setLanguage("");
    }

    /** Logged in, then the main menu's profile icon: the settings menu. */
    private AppDriver menu() throws Exception {
        // The class check fails the test at this point when navigation breaks, instead of at a
        // later tap on a missing view.
        AppDriver d = loggedIn();
        d.command("tap profile");
        assertEquals(GlobalSetting.class, d.top().getClass());
        return d;
    }

    /**
     * Number of toasts already consumed by popup(). It starts at zero in each test because every
     * test method gets a fresh instance.
     */
    private int toastsSeen;

    /** The text of the BottomPopup/BottomToast (a toast with the custom_toast view) shown since the last call. */
    private String popup() {
        // Requires a toast newer than the last one read. For example, after two toasts toastsSeen
        // is 2, so a further call with no third toast fails with "no new message".
        assertTrue("no new message", ShadowToast.shownToastCount() > toastsSeen);
        toastsSeen = ShadowToast.shownToastCount();
        // Only the latest toast is read. If two toasts appear between calls, the earlier one's
        // text goes unchecked.
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(R.id.text_toast_message)).getText().toString();
    }

    private static String text(AppDriver d, String id) {
        // The cast needs the view with that id to be a TextView. When find returns null, as some
        // checks expect, this throws instead of returning text.
        return ((TextView) d.find(id)).getText().toString();
    }

    private String webPage(AppDriver d) {
        assertEquals(WebViewHelp.class, d.top().getClass());
        // Goes through the activity's webView field and reads the last URL loaded into it through
        // Robolectric's shadow; no page content is rendered.
        return shadowOf(((WebViewHelp) d.top()).webView).getLastLoadedUrl();
    }

    private static void assertLoggedIn(AppDriver d) throws Exception {
        // MainActivity is only on top once that message has been closed, so the save tap has to
        // come before the class check.
        if (d.find("headerLabel") != null) d.command("tap save"); // the server's general message
        assertEquals(MainActivity.class, d.top().getClass());
    }

    private State.User user() {
        // The seeded account that loggedIn() signs into; the tests read its name, email and pin
        // after each save.
        return server.getState().user("+60123456789");
    }

    private String[] driverRow() throws Exception {
        // A fresh database object on each call, so the row read reflects whatever the app has
        // written by then. Both the cursor and the database are closed before returning.
        ParkingDatabase db = new ParkingDatabase(app);
        db.openDatabase();
        Cursor c = db.getDriver();
        // Columns are picked by position and reordered as the trailing comment lists them. The
        // cursor is read at its current position, with no moveToFirst call.
        String[] row = {c.getString(4), c.getString(7), c.getString(5), c.getString(8)};
        c.close();
        db.close();
        return row; // passcode, name, email, sign-off
    }

    @Test
    public void settingSwitchesToMalayTurnsPinOffAndKeepsHistoryDays() throws Exception {
        AppDriver d = menu();
        d.command("tap setting");
        // The PIN request starts on. Tapping the switch turns it off, which appears below as
        // sign-off "1" in the driver row and as a later launch logging in without a PIN.
        assertTrue(((Switch) d.find("enablePIN")).isChecked());
        d.command("tap langBm");
        // The confirmation comes straight after the language tap, before anything is saved with
        // savedays.
        assertEquals("Bahasa telah disimpan.", popup());
        d.command("tap enablePIN");
        d.command("tap oldHistory");
        d.command("type noOfDays 30");
        d.command("tap savedays");
        // The days field disappears once savedays is tapped, which shows that its dialog closed.
        assertNull(d.find("noOfDays"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both choices are stored as strings in the default shared preferences, under "lang" and
        // "delOldTxn".
        assertEquals("ms", prefs.getString("lang", ""));
        assertEquals("30", prefs.getString("delOldTxn", ""));
        assertEquals("1", driverRow()[3]);

        // the screens opened afterwards speak Malay, the privacy page too
        d.command("tap uTurn");
        // The menu label is checked after going back, so it has been rebuilt in the new language.
        assertEquals("Tetapan", text(d, "setting"));
        d.command("tap layouthelpAbout");
        d.command("tap privacyLabel");
        // In Malay the privacy link loads the Malay asset instead of the English page that
        // helpShowsVersionGuideContactsAndThePages expects.
        assertEquals("file:///android_asset/html/dasar_privasi_bm.htm", webPage(d));

        // with the PIN request off, the next start logs in without a PIN
        AppDriver next = launch();
        assertLoggedIn(next);
    }

    @Test
    public void profileSavesNameAndEmailOnServerAndPhone() throws Exception {
        AppDriver d = menu();
        d.command("tap layoutprofile");
        // The seeded birth date is shown day-month-year, with dashes.
        assertEquals("01-01-1980", text(d, "birthdate"));
        d.command("tap buttonEditName");
        d.command("type namaP Ali Bin Abu");
        d.command("tap buttonEditEmail");
        d.command("type email ali@example.org");
        d.command("tap buttonSave");
        assertEquals("Successful.", popup());
        // A successful save disables the save button until something is edited again.
        assertFalse(d.find("buttonSave").isEnabled());
        assertEquals("Ali Bin Abu", user().name);
        assertEquals("ali@example.org", user().email);
        // The phone copy must match the server copy, in the name and email columns of the driver
        // row.
        String[] row = driverRow();
        assertEquals("Ali Bin Abu", row[1]);
        assertEquals("ali@example.org", row[2]);
    }

    @Test
    public void profileRefusesEmptyOrLongNameAndBadEmail() throws Exception {
        AppDriver d = menu();
        d.command("tap layoutprofile");
        d.command("tap buttonEditName");
        d.command("tap buttonEditEmail");
        // Each row holds the name to type, a valid email and the expected message. The second name
        // is 61 characters long.
        String[][] cases = {
                {"", "ali@example.org", "Name is required."},
                {String.join("", java.util.Collections.nCopies(61, "A")), "ali@example.org", "The name is too long."},
        };
        for (String[] c : cases) {
            d.command("type namaP " + c[0]);
            d.command("type email " + c[1]);
            d.command("tap buttonSave");
            // The typed input is used as the assertion message, so a failure shows which case
            // broke.
            assertEquals(c[0], c[2], popup());
        }
        // Leaving and reopening the profile gives a fresh screen for the email cases, where only
        // the email editor is opened.
        d.command("tap uTurn");
        d.command("tap layoutprofile");
        d.command("tap buttonEditEmail");
        String[][] emails = {
                {"", "E-mail is required."},
                {"ali@example", "Invalid e-mail address."},
                {"ali @example.org", "Invalid e-mail address."},
                {String.join("", java.util.Collections.nCopies(90, "a")) + "@example.org", "The e-mail is too long."},
        };
        for (String[] c : emails) {
            d.command("type email " + c[0]);
            d.command("tap buttonSave");
            assertEquals(c[0], c[1], popup());
        }
        // After every refusal, the seeded email is unchanged on both the server and the phone.
        assertEquals("ahmad@example.org", user().email);
        assertEquals("ahmad@example.org", driverRow()[2]);
    }

    @Test
    public void changePinSavesItAndLogInTakesTheNewPin() throws Exception {
        AppDriver d = menu();
        d.command("tap layoutchangePin");
        // The screen shows the logged-in number in international form.
        assertEquals("+60123456789", text(d, "phoneNumber"));
        d.command("type oldPasscode2 12345678");
        d.command("type newPasscode 87654321");
        d.command("type newPasscode2 87654321");
        d.command("tap saveButton");
        // Success is shown in a message view, not a toast, so text() is used here instead of
        // popup().
        assertEquals("Your PIN has been changed.", text(d, "message"));
        assertEquals("87654321", user().pin);
        assertEquals("87654321", driverRow()[0]);
        d.command("tap OK");
        // Confirming sends the user back to the PIN log-in, so the new PIN is tested straight
        // away.
        assertEquals(com.draveren.psppark.activities.LoginActivity.class, d.top().getClass());
        // Enters each digit through the keypad button whose id ends in that digit.
        for (char c : "87654321".toCharArray()) d.command("tap alpha" + c);
        assertLoggedIn(d);
    }

    @Test
    public void changePinRefusesWrongOldPinSamePinMismatchAndShortPins() throws Exception {
        AppDriver d = menu();
        d.command("tap layoutchangePin");
        // The old PIN is checked as soon as it is typed, with no save tap. A wrong one clears the
        // field and keeps the new-PIN field disabled.
        d.command("type oldPasscode2 11112222");
        assertEquals("The old PIN is wrong.", popup());
        assertEquals("", text(d, "oldPasscode2"));
        assertFalse(d.find("newPasscode").isEnabled());
        d.command("type oldPasscode2 12345678");
        d.command("tap saveButton");
        assertEquals("New PIN is required.", popup());
        d.command("type newPasscode 12345678");
        // The new PIN is likewise checked when typed. A value equal to the old PIN is cleared at
        // once.
        assertEquals("The new PIN must differ from the old PIN.", popup());
        assertEquals("", text(d, "newPasscode"));
        d.command("type newPasscode 87654321");
        d.command("tap saveButton");
        assertEquals("Confirm new PIN is required.", popup());
        d.command("type newPasscode2 87654329");
        // The confirmation is compared when typed; the two values differ only in their last digit.
        assertEquals("The PINs do not match.", popup());
        assertEquals("", text(d, "newPasscode2"));
        d.command("type newPasscode 8765");
        d.command("type newPasscode2 8765");
        d.command("tap saveButton");
        // Length is checked on save; four digits are refused.
        assertEquals("The PIN must have 8 digits.", popup());
        d.command("type newPasscode 87654321");
        d.command("type newPasscode2 87654321");
        // The old PIN is shortened last, once both new fields are valid, so only its length can
        // fail.
        d.command("type oldPasscode2 1234");
        d.command("tap saveButton");
        assertEquals("Old PIN must be 8 digits", popup());
        // None of the refused attempts changed the PIN on the server or on the phone.
        assertEquals("12345678", user().pin);
        assertEquals("12345678", driverRow()[0]);
    }

    @Test
    public void changePinTheServerCannotTakeKeepsTheOldPin() throws Exception {
        AppDriver d = menu();
        d.command("tap layoutchangePin");
        d.command("type oldPasscode2 12345678");
        d.command("type newPasscode 87654321");
        d.command("type newPasscode2 87654321");
        // With the server stopped, the save request cannot get an answer. The test then expects
        // the failure message and an unchanged local PIN.
        server.stop();
        server = null;
        d.command("tap saveButton");
        assertEquals("The PIN could not be changed.", text(d, "message"));
        assertEquals("12345678", driverRow()[0]);
    }

    /** No driver row on the phone: the profile opens without a birth date and asks for one on save. */
    @Test
    public void profileWithoutADriverRowOpensAndAsksForTheBirthDate() throws Exception {
        AppDriver d = menu();
        // The row is deleted after menu(), because logging in needs it. The delete goes straight
        // to the database file through SignUpTest's helper.
        SignUpTest.sql("PINParkCP", "DELETE FROM driver");
        d.command("tap layoutprofile");
        assertEquals("", text(d, "birthdate"));
        d.command("type namaP Ali Bin Abu");
        d.command("tap buttonSave");
        assertEquals("Birth date is required.", popup());
    }

    @Test
    public void helpShowsVersionGuideContactsAndThePages() throws Exception {
        AppDriver d = menu();
        d.command("tap layouthelpAbout");
        assertEquals("2.0.4", text(d, "abtVersion"));
        // The guide's text is absent until easyGuide is tapped, and the helpdesk line is absent
        // until contactUs is tapped.
        assertNull(d.find("1. Choose your council"));
        d.command("tap easyGuide");
        assertNotNull(d.find("1. Choose your council"));
        assertNull(d.find("Helpdesk 1-700-00-0000"));
        d.command("tap contactUs");
        assertNotNull(d.find("Helpdesk 1-700-00-0000"));
        d.command("tap privacyLabel");
        assertEquals("file:///android_asset/html/Privacy_Policy.htm", webPage(d));
        // Opened from help, the page has no acceptance checkbox, unlike the first-start terms
        // page.
        assertNull(d.find("checkBox"));
        d.command("tap uTurn");
        d.command("tap termAndConditionLabel");
        assertEquals("file:///android_asset/html/Terms_and_Conditions.htm", webPage(d));
        // Reads each asset whole (the \A delimiter matches only at the start of input, so next()
        // returns everything) and checks that it contains a heading. All four language variants
        // are covered.
        for (String page : new String[] {"Privacy_Policy", "dasar_privasi_bm", "Terms_and_Conditions", "Terms_and_Conditions_bm"}) {
            try (InputStream in = app.getAssets().open("html/" + page + ".htm")) {
                assertTrue(page, new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h2>"));
            }
        }
    }

    @Test
    public void contactUsSheetCallsTheChosenHelpDesk() throws Exception {
        AppDriver d = menu();
        d.command("tap layoutcontactUs");
        d.command("tap helpDeskContact1");
        // Tapping the first helpdesk entry opens a dialog sheet with a cancel button.
        assertNotNull(d.topDialog());
        assertEquals("Cancel", text(d, "btn_cancel"));
        d.tap("Helpdesk +603-0000 0000");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only digits reach the tel: URI: "+603-0000 0000" loses its plus, dash and space and
        // becomes 60300000000.
        assertEquals("tel:60300000000", call.getDataString());
        // Lets the dismissal run before checking that the sheet has closed.
        d.settle();
        assertNull(d.topDialog());
        d.command("tap helpDeskContact1");
        d.tap("Helpdesk 1-700-00-0000");
        // The second choice is stripped the same way: "1-700-00-0000" becomes 1700000000.
        assertEquals("tel:1700000000", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
