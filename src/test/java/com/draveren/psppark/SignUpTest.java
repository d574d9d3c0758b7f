/*
 * Walks first start, sign-up and log-in through an AppDriver against the fake server. Chained
 * static helpers bring each test to a known screen: enterPhone, then newUserForm or
 * knownUserRegistered, then keyPin and reached. Results are checked against the server's State,
 * the app's SQLite tables (read with LandingTest.query and written with sql), the latest toast,
 * and string resources resolved by s(), so expected text follows the resources. sql() and toast()
 * are static and package-visible, and SettingsTest also calls sql() on the same database file.
 */
package com.draveren.psppark;

import static com.draveren.psppark.LandingTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.preference.PreferenceManager;
import backend.State;
import com.draveren.psppark.activities.ChooseMajlis2;
import com.draveren.psppark.activities.CreatePhoneNew2;
import com.draveren.psppark.activities.ForgotPasscode;
import com.draveren.psppark.activities.LoginActivity;
import com.draveren.psppark.activities.MainActivity;
import com.draveren.psppark.activities.RegistrationNew2;
import com.draveren.psppark.activities.TakenReferral;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and log-in: terms, new phone and PIN, registration, referral, PIN log-in, forgotten PIN. */
public class SignUpTest extends AppTestBase {


    /**
     * Runs commands in order; the first one that throws stops the rest.
     */
    static void run(AppDriver app, String... lines) throws Exception {
        for (String l : lines) app.command(l);
    }

    /**
     * Resolves a string resource in the application's current configuration, so assertions compare
     * against the same text the screens show.
     */
    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the last toast, plain or in the app's custom toast view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        // A plain toast's text wins. Otherwise the text is read from the custom view's message
        // field, and null is returned when no toast has been shown.
        if (text != null && !text.isEmpty()) return text;
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text_toast_message)).getText().toString();
    }

    static void sql(String db, String sql, Object... args) {
        // Opens the app's database file by name, read-write, outside the app's own helper. The
        // args bind to ? placeholders, and closing after each statement makes the change visible
        // to the next reader.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        d.execSQL(sql, args);
        d.close();
    }

    /** Accepts the terms and types the phone twice, as CreatePhoneNew2 asks; the lookup's dialog is left open. */
    static AppDriver enterPhone(AppDriver app, String phone) throws Exception {
        // Order of steps: accept the terms, enter the number and tap buttonOK, tap save, then
        // enter the number again and tap buttonOK.
        run(app, "tap checkBox", "tap saveOK", "type phoneNumber " + phone, "tap buttonOK", "tap save",
                "type phoneNumber " + phone, "tap buttonOK");
        return app;
    }

    static void newUserForm(AppDriver app, String phone) throws Exception {
        // The first save answers the dialog that enterPhone left open. Next comes the same
        // eight-digit PIN twice, then the form: name, MyKad as id type, a twelve-digit id, day,
        // month and year in three boxes, and an email.
        run(enterPhone(app, phone), "tap save", "type firstPinView 11223344", "type secondPinView 11223344", "tap savePhone",
                "type namaP Siti Aminah", "tap spinnerId", "tap MyKad", "type identityNo 900505075566", "type birthdate 05",
                "type birthdate2 05", "type birthdate3 1990", "type email siti@example.org", "tap buttonSave");
        // Stops before buttonSave2, so each caller decides whether the server gets to confirm.
        assertEquals(s(R.string.newregistration), ((TextView) app.find("messages")).getText().toString());
    }

    /** The seed's known user signs up on this phone: the form comes filled from the server's record. */
    static AppDriver knownUserRegistered(AppDriver app) throws Exception {
        // This uses the seeded number and the PIN its server record already holds.
        run(enterPhone(app, "123456789"), "tap save", "type firstPinView 12345678", "type secondPinView 12345678", "tap savePhone");
        EditText name = (EditText) app.find("namaP");
        assertEquals("Ahmad Bin Ali", name.getText().toString());
        // The name comes from the server's record, so the field is shown filled and locked.
        assertFalse(name.isEnabled());
        // buttonSave submits the prefilled form and buttonSave2 confirms it.
        run(app, "tap buttonSave", "tap buttonSave2");
        assertEquals(s(R.string.registrationSuccess), ((TextView) app.find("messages")).getText().toString());
        return app;
    }

    /** Whether the activity is open, on top or under the screen it opened. */
    static boolean reached(AppDriver app, Class<?> c) throws Exception {
        if (app.top() instanceof ChooseMajlis2) run(app, "tap majlisID1", "tap savebutton"); // the first log-in asks for the council
        // Scans the whole activity stack, not only the top, so an activity that has opened another
        // still counts as reached.
        for (org.robolectric.android.controller.ActivityController<?> a : app.stack) if (c.isInstance(a.get())) return true;
        return false;
    }

    static void keyPin(AppDriver app, String pin) throws Exception {
        // Each digit is tapped on the keypad button whose id ends in it.
        for (char c : pin.toCharArray()) app.command("tap alpha" + c);
    }

    @Test
    public void termsShowOnFirstStartOnlyAndAreStored() throws Exception {
        AppDriver app = launch();
        // On a first start the terms page opens before anything else.
        assertTrue(app.top() instanceof WebViewHelp);
        run(app, "tap checkBox", "tap saveOK");
        assertTrue(app.top() instanceof CreatePhoneNew2);
        // Expected strings show query's output form: fields joined by commas, with every row
        // ending in ';'.
        assertEquals("Y;", query("PINParkCP", "SELECT parkin_term_accept FROM parkin"));

        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        // A second launch on the same data, with its trace captured, proves the terms page was not
        // opened even briefly.
        app = AppDriver.launch(new PrintStream(trace, true));
        assertTrue(app.top() instanceof CreatePhoneNew2);
        assertFalse(trace.toString().contains("WebViewHelp"));
    }

    @Test
    public void newUserRegistersTakesAFriendsCodeAndLogsIn() throws Exception {
        AppDriver app = launch();
        newUserForm(app, "198765432");
        app.command("tap buttonSave2");
        // Status 2 marks a confirmed registration, where a refused one stays at 1. The day, month
        // and year boxes are stored as year-month-day.
        assertEquals("2,900505075566,Siti Aminah,1990-05-05,siti@example.org,99999,11223344;", query("PINParkCP",
                "SELECT register_status, ic_no, driver_name, birthdate, email, payment_token, passcode FROM driver"));
        // The server keys the user by the typed number with 60 in front.
        State.User u = server.getState().user("60198765432");
        assertEquals("Siti Aminah", u.name);
        assertEquals("11223344", u.pin);

        app.command("tap buttonNext");
        assertTrue(app.top() instanceof TakenReferral);
        String code = "PSP56789";
        // The code is typed one character per box, code01 through code08.
        for (int i = 0; i < 8; i++) app.command("type code0" + (i + 1) + " " + code.charAt(i));
        app.command("tap buttonTaken");
        assertEquals(s(R.string.takenReferralSuccess), toast());
        // The referral changes the balance of the seeded user, whose number matches the referral
        // code's last five digits.
        assertEquals("22.00", server.getState().user("60123456789").balance);
        app.command("tap buttonSkip");
        assertTrue(app.top() instanceof LoginActivity);
        keyPin(app, "11223344");
        assertTrue(reached(app, MainActivity.class));
    }

    @Test
    public void registeredUserLogsInWithTheKeypadAfterHousekeeping() throws Exception {
        AppDriver app = knownUserRegistered(launch());
        // Formatted like lot_date, so today's row can be told apart from the old one.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Keeps thirty days of history. With this setting, housekeeping should drop the old rows
        // and keep today's.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("delOldTxn", "30").commit();
        sql("PINParkCP", "INSERT INTO LOT (lot_date, lot_majlis) VALUES (?, 'MBPP'), (?, 'MBPP')", "2000-01-01", today);
        sql("PINParkCP", "INSERT INTO sms_message (sms_date, sms_message) VALUES (?, 'old')", "2000-01-01");
        sql("PINParkCP", "UPDATE current_majlis SET curr_majlis_id = 'MBPP' WHERE _id = 1");

        app.command("tap buttonNext");
        assertTrue(app.top() instanceof LoginActivity);
        // The cleanup ran during the move to the log-in screen: only today's lot is left and the
        // old message is gone.
        assertEquals(today + ";", query("PINParkCP", "SELECT lot_date FROM LOT"));
        assertEquals("0;", query("PINParkCP", "SELECT count(*) FROM sms_message"));
        assertEquals("PJK1234,Myvi;", query("PINParkCP", "SELECT kereta_plate_no, kereta_model FROM kereta"));
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Housekeeping also schedules an alarm, identified here by the action of its pending
        // intent.
        assertEquals("parkin.jejakC", shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());

        keyPin(app, "11111111");
        // A wrong PIN shows a toast and leaves the log-in screen on top.
        assertEquals(s(R.string.passcodeNotmatch), toast());
        assertTrue(app.top() instanceof LoginActivity);

        keyPin(app, "12345678");
        // The right PIN shows the council's welcome message, which save dismisses.
        assertNotNull(app.find("Welcome to street parking in George Town."));
        app.command("tap save");
        assertTrue(reached(app, MainActivity.class));
    }

    @Test
    public void forgottenPinIsCheckedAgainstTheDriverAndReplaced() throws Exception {
        AppDriver app = knownUserRegistered(launch());
        run(app, "tap buttonNext", "tap lupaPwd");
        assertTrue(app.top() instanceof ForgotPasscode);
        // The day is typed as 02 against the stored 01, so the identity check fails.
        run(app, "type identityNo 800101075555", "type birthdate 02", "type birthdate2 01", "type birthdate3 1980", "tap saveButton");
        assertEquals(s(R.string.forgotTakmatch), toast());
        // The corrected day passes, and the new PIN is entered twice.
        run(app, "type birthdate 01", "type birthdate2 01", "type birthdate3 1980", "tap saveButton",
                "type newPasscode 87654321", "type newPasscode2 87654321", "tap saveButton2");
        assertNotNull(app.find(s(R.string.chgPasscodeSuccess)));
        app.command("tap " + s(R.string.ok));
        // The new PIN is written to both the server and the local driver row.
        assertEquals("87654321", server.getState().user("60123456789").pin);
        assertEquals("87654321;", query("PINParkCP", "SELECT passcode FROM driver"));
        assertTrue(app.top() instanceof LoginActivity);
        keyPin(app, "87654321");
        assertTrue(reached(app, MainActivity.class));
    }

    @Test
    public void formsRefuseShortPhonesDifferentPinsEmptyNamesAndBadEmails() throws Exception {
        AppDriver app = launch();
        // A five-digit number is refused when buttonOK is tapped.
        run(app, "tap checkBox", "tap saveOK", "type phoneNumber 12345", "tap buttonOK");
        assertEquals(s(R.string.invalidPhoneNo), toast());
        run(app, "type phoneNumber 198765432", "tap buttonOK", "tap save", "type phoneNumber 198765432", "tap buttonOK",
                "tap save", "type firstPinView 11223344", "type secondPinView 11223355");
        assertEquals(s(R.string.newcodeNotmatch), toast());
        // A mismatch clears the first box and keeps the savePhone button away.
        assertEquals("", ((TextView) app.find("firstPinView")).getText().toString());
        assertNull(app.find("savePhone"));

        run(app, "type firstPinView 11223344", "type secondPinView 11223344", "tap savePhone", "tap buttonSave");
        // An empty name is reported as an error on the field, not as a toast.
        assertEquals("Field is required", ((EditText) app.find("namaP")).getError().toString());
        run(app, "type namaP Siti Aminah", "tap spinnerId", "tap MyKad", "type identityNo 12345", "tap buttonSave");
        // A five-digit id is refused.
        assertEquals(s(R.string.inValidlNokp), toast());
        run(app, "type identityNo 900505075566", "type birthdate 05", "type birthdate2 05", "type birthdate3 1990",
                "type email siti@example", "tap buttonSave");
        assertEquals(s(R.string.invalidemailAdd), toast());
        // The empty messages view shows that the form was never accepted.
        assertEquals("", ((TextView) app.find("messages")).getText().toString());
    }

    @Test
    public void pinTheServerRefusesOffersTheMailedPin() throws Exception {
        AppDriver app = launch();
        // The number is known but the PIN is not its server PIN, so the invalid-PIN notice appears
        // and no savePhone button is shown.
        run(enterPhone(app, "123456789"), "tap save", "type firstPinView 11112222", "type secondPinView 11112222");
        assertNotNull(app.find(s(R.string.invalidPIN)));
        assertNull(app.find("savePhone"));
        app.command("tap " + s(R.string.forgotPwd));
        assertEquals(s(R.string.emailCheck), toast());
        // Refusing the PIN stores no driver row.
        assertEquals("0;", query("PINParkCP", "SELECT count(*) FROM driver"));
    }

    @Test
    public void registrationTheServerRefusesIsNotMarkedLocally() throws Exception {
        AppDriver app = launch();
        newUserForm(app, "198765432");
        // Another user with the same phone but a different id is added after the form is filled
        // and before it is confirmed, so the confirmation is refused.
        State.User other = new State.User();
        other.phone = "+60198765432";
        other.ic = "770707077777";
        other.name = "Someone Else";
        server.getState().users.add(other);
        app.command("tap buttonSave2");
        assertEquals(s(R.string.regismismatch), ((TextView) app.find("messages")).getText().toString());
        assertTrue(app.top() instanceof RegistrationNew2);
        // The row stays at status 1 and the form stays open.
        assertEquals("1;", query("PINParkCP", "SELECT register_status FROM driver"));
    }

    /** Log-in opened with no extras, as from the launcher, shows the council's promotion; without a link its label opens nothing. */
    @Test
    public void logInWithoutExtrasShowsAPromotionWhoseLabelWithoutLinkOpensNothing() throws Exception {
        AppDriver app = loggedIn();
        // Written straight to the council database, after log-in.
        sql("PINParkCMP", "INSERT INTO promo VALUES ('MBPP', '02', 'gone.png', 'Free parking', '', '0', '2000-01-01', '2999-12-31')");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Redirects the driver's output so the test can check which intents the app tried to
        // start.
        app.out = new PrintStream(out, true);
        // Started with only the new-task flag, as the launcher would.
        app.app.startActivity(new Intent(app.app, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        assertTrue(app.top() instanceof LoginActivity);
        app.command("tap headerLabel");
        // The captured output doubles as the failure message.
        assertFalse(out.toString(), out.toString().contains("android.intent.action.VIEW"));
    }

    /** With the PIN prompt off, a server that has no PIN for the user takes the stored one and the log-in goes on. */
    @Test
    public void pinOffLogInGivesTheStoredPinToAServerWithoutOne() throws Exception {
        AppDriver app = loggedIn();
        // Turns the PIN request off and marks the PIN as not yet synced.
        sql("PINParkCP", "UPDATE driver SET driver_sign_off = '1', driver_pin_sync = 'N'");
        server.getState().user("60123456789").pin = "";
        app.app.startActivity(new Intent(app.app, LoginActivity.class).putExtra("signStatus", "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        // Opening log-in with the prompt off sends the stored PIN to the server.
        assertEquals("12345678", server.getState().user("60123456789").pin);
        assertNotNull(app.find("Welcome to street parking in George Town."));
    }

    @Test
    public void registrationCheckWithTheServerDownSaysSo() throws Exception {
        AppDriver app = launch();
        run(enterPhone(app, "123456789"), "tap save", "type firstPinView 12345678", "type secondPinView 12345678", "tap savePhone");
        // Stopped once the form is open, so only the registration check meets the outage.
        server.stop();
        server = null;
        app.command("tap buttonSave");
        assertNotNull(app.find(s(R.string.hostfail)));
    }

    /** A box corrected after all eight were filled: the code is sent as the boxes show it. */
    @Test
    public void referralCodeIsSentAsTheBoxesShowIt() throws Exception {
        AppDriver app = launch();
        newUserForm(app, "198765432");
        run(app, "tap buttonSave2", "tap buttonNext");
        String code = "XSP56789";
        for (int i = 0; i < 8; i++) app.command("type code0" + (i + 1) + " " + code.charAt(i));
        // The first box is changed from X to P after all eight were filled, giving the same code
        // that newUserRegistersTakesAFriendsCodeAndLogsIn sends.
        run(app, "type code01 P", "tap buttonTaken");
        assertEquals(s(R.string.takenReferralSuccess), toast());
    }

    @Test
    public void referralSendThatFailsAfterAnInvalidCodeSaysItFailed() throws Exception {
        AppDriver app = launch();
        newUserForm(app, "198765432");
        run(app, "tap buttonSave2", "tap buttonNext");
        // Eight X characters make a code the server calls invalid.
        for (int i = 0; i < 8; i++) app.command("type code0" + (i + 1) + " X");
        app.command("tap buttonTaken");
        assertEquals(s(R.string.invalidReferralCode), toast());
        server.stop();
        server = null;
        // The same tap after the outage reports a failed send, not an invalid code again.
        app.command("tap buttonTaken");
        assertEquals(s(R.string.takenReferralFail), toast());
    }

    @Test
    public void forgottenPinTheServerCannotTakeIsNotKept() throws Exception {
        AppDriver app = knownUserRegistered(launch());
        run(app, "tap buttonNext", "tap lupaPwd", "type identityNo 800101075555", "type birthdate 01", "type birthdate2 01",
                "type birthdate3 1980", "tap saveButton", "type newPasscode 87654321", "type newPasscode2 87654321");
        // Stopped after both new-PIN boxes are filled, so only the final save fails.
        server.stop();
        server = null;
        app.command("tap saveButton2");
        assertEquals(s(R.string.chgPasscodeFailed), toast());
        assertTrue(app.top() instanceof ForgotPasscode);
        // The screen stays open and the local PIN is unchanged.
        assertEquals("12345678;", query("PINParkCP", "SELECT passcode FROM driver"));
    }
}
