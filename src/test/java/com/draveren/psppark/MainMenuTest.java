/*
 * Robolectric tests of the main menu. They cover the balance, unread count, banners and active
 * parkings it shows, the screens and extras each button starts, and the gates that stop Park and
 * Pay. They also cover the council choice, the settings menu and the double back that signs off.
 * Tests first set the fake server's state or local database rows, then reach the menu through
 * menu(); reopen makes the menu reread data written after it opened. opens taps a view and returns
 * the intent it started, or null, and assertOpens checks that intent's target and extras.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import backend.State;
import com.draveren.psppark.activities.ChooseMajlis2;
import com.draveren.psppark.activities.LoginActivity;
import com.draveren.psppark.activities.MainActivity;
import com.draveren.psppark.services.AppLocationService;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The main menu: what it shows, its buttons and gates, the council choice, the settings menu and leaving the app. */
public class MainMenuTest extends AppTestBase {

    /**
     * The driver's number; server user state and local balance and compound queries use it as the
     * key.
     */
    static final String PHONE = "+60123456789";

    /** Logged in with MBPP chosen: the main menu. */
    private AppDriver menu() throws Exception {
        AppDriver d = loggedIn();
        // Prints the screen before the assertion fails, so a wrong start screen can be seen in the
        // output.
        if (!(d.top() instanceof MainActivity)) d.printScreen();
        assertTrue(d.top() instanceof MainActivity);
        return d;
    }

    /** The menu opened again, as the app does when it comes back to it. */
    private static void reopen(AppDriver d) {
        // The menu is finished and started fresh from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; this makes it reread the database and the server.
        d.top().finish();
        d.app.startActivity(new Intent(d.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.settle();
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns an open database that the caller must close.
     */
    private static ParkingDatabase db() throws Exception {
        ParkingDatabase db = new ParkingDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    /** Taps the view and returns the screen it starts, without opening it; a finished menu is opened again. */
    private static Intent opens(AppDriver d, String id) throws Exception {
        // Clicks the view, then polls up to 1000 times: each poll idles the main looper, takes the
        // next started intent and sleeps 10 ms, about ten seconds in all. Taking the intent keeps
        // the screen from opening. Null means nothing was started, which the gate tests assert. If
        // the menu finished itself, a new one is started.
        d.find(id).performClick();
        Intent started = null;
        for (int k = 0; k < 1000 && started == null; k++) {
            d.looper.idle();
            started = shadowOf(d.app).getNextStartedActivity();
            if (started == null) Thread.sleep(10);
        }
        if (d.top().isFinishing()) {
            d.app.startActivity(new Intent(d.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            d.settle();
        }
        return started;
    }

    /**
     * Extras come as key/value pairs, so k steps by 2 and an odd count runs off the end. Each
     * value is compared with Bundle.get, so the types must match, as 900.0 for "jarak" must be a
     * Double.
     */
    private static void assertOpens(Intent i, Class<?> screen, Object... extras) {
        assertNotNull(screen.getSimpleName() + " not opened", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Bundle b = i.getExtras();
        for (int k = 0; k < extras.length; k += 2) assertEquals(screen.getSimpleName() + " " + extras[k], extras[k + 1], b.get((String) extras[k]));
    }

    /** An active parking: a paid LOT row, as paying for parking leaves it. */
    private static long park(ParkingDatabase db, String lot, String vehicle, String start, String end) {
        // The lot date is the first eight characters of start, its yyyyMMdd part. The charges step
        // then fills rate 0.60 and reference "REF" plus the row id, which is cast to int.
        long id = db.insertLot(start.substring(0, 8), "MBPP", lot, vehicle, start, end, "1", "Z01", "P");
        db.updateLotCharges("0.60", (int) id, start, end, "0.00", "REF" + id, "0");
        return id;
    }

    @Test
    public void menuShowsCouncilBalanceUnreadActiveParkingsAndPromotions() throws Exception {
        // The server balance "1234.50" should appear as "RM 1,234.50" and also be saved locally
        // unformatted.
        server.getState().user(PHONE).balance = "1234.50";
        State.Banner second = new State.Banner();
        second.imageType = "1"; second.name = "pass.png"; second.label = "Monthly pass"; second.start = "2024-01-01";
        second.end = "2099-12-31"; second.link = "";
        server.getState().council("MBPP").banners.add(second);
        AppDriver d = menu();
        ParkingDatabase db = db();
        // Inserted after the menu opened, so reopen is needed for the unread count to include it.
        db.insertSms("Notice", "{\"msgContent\":\"Hello\"}");
        db.close();
        reopen(d);

        MainActivity m = (MainActivity) d.top();
        assertEquals("MBPP", m.majlisId);
        assertEquals("RM 1,234.50", text(d, "baki"));
        db = db();
        Cursor c = db.getPrePaidAccount(PHONE);
        assertEquals("1234.50", c.getString(0));
        c.close();
        db.close();
        assertEquals("2", text(d, "unreadPopup")); // this one and the council's general message shown at log-in
        assertNull(d.find("ScrollTop")); // no active parking
        // The logo is drawn from the council's own drawable.
        assertEquals(R.drawable.mbpp, shadowOf(((android.widget.ImageView) d.find("logo")).getDrawable()).getCreatedFromResId());

        RecyclerView banners = (RecyclerView) d.find("rvMainBanner");
        assertEquals(2, banners.getAdapter().getItemCount());
        assertNotNull(d.find("https://example.org/ekupon"));
        // Waits up to 600 rounds of 10 ms, about six seconds, for the banner carousel to move off
        // its first item.
        for (int k = 0; k < 600 && ((LinearLayoutManager) banners.getLayoutManager()).findFirstVisibleItemPosition() == 0; k++) {
            d.looper.idle();
            Thread.sleep(10);
        }
        assertEquals(1, ((LinearLayoutManager) banners.getLayoutManager()).findFirstVisibleItemPosition());

        State.User u = server.getState().user(PHONE);
        assertTrue(u.signedOn);
        assertFalse(u.fcmToken.isEmpty());
        assertEquals("local-maps-key", PreferenceManager.getDefaultSharedPreferences(d.app).getString("mapApiKey", ""));

        d.command("tap moreHighlights");
        RecyclerView promos = (RecyclerView) d.find("promoRecyclerView");
        // Of the two banners, only one is listed as a promotion.
        assertEquals(1, promos.getAdapter().getItemCount());
        d.command("tap uTurn");
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void promotionRowsKeepTheirOwnLinksWhenScrolled() throws Exception {
        java.util.List<State.Banner> banners = server.getState().council("MBPP").banners;
        // Twelve extra banners; every fourth (k = 0, 4, 8) has a link, and the rest have none.
        for (int k = 0; k < 12; k++) {
            State.Banner b = new State.Banner();
            b.imageType = "0"; b.name = "p" + k + ".png"; b.label = "P" + k; b.start = "2024-01-01"; b.end = "2099-12-31";
            b.link = k % 4 == 0 ? "https://example.org/p" + k : "";
            banners.add(b);
        }
        AppDriver d = menu();
        d.command("tap moreHighlights");
        RecyclerView list = (RecyclerView) d.find("promoRecyclerView");
        int last = 0;
        for (int step = 0; step < 30; step++) {
            list.scrollBy(0, 200);
            d.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View row = list.getChildAt(i);
                int pos = list.getChildAdapterPosition(row) - 1; // after the seed's banner
                // Skips the seed's banner row, which has no expected link.
                if (pos < 0) continue;
                last = Math.max(last, pos);
                String link = pos % 4 == 0 ? "https://example.org/p" + pos : "";
                String shown = ((TextView) row.findViewById(R.id.buttonUrl12)).getText().toString();
                // Rows without a link must show no URL and hide the more-info layout; rows with
                // one must show exactly it. This catches a recycled row that still shows the link
                // it had before.
                assertTrue("row " + pos + ": " + shown, link.isEmpty() ? !shown.startsWith("http") : shown.equals(link));
                assertEquals("row " + pos, !link.isEmpty(), row.findViewById(R.id.layoutMoreInfo).getVisibility() == android.view.View.VISIBLE);
            }
        }
        // The highest row position reached must be 11, so the whole list was scrolled through.
        assertEquals(11, last);
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        AppDriver d = menu();
        String name = str(R.string.MBPP);
        // The distance extra "jarak" is the Double 900.0, and the empty strings are the API key
        // and notification flag.
        assertOpens(opens(d, "cariparkirT"), com.draveren.psppark.activities.FindParking2.class,
                "majlisChoose", "MBPP", "jarak", 900.0, "apikey", "", "isNotification", "");
        assertOpens(opens(d, "regCar"), com.draveren.psppark.activities.ViewCar.class);
        assertOpens(opens(d, "receipt"), com.draveren.psppark.activities.ViewHistory.class);
        assertOpens(opens(d, "transfer"), com.draveren.psppark.activities.TransferCreditActivity.class);
        assertOpens(opens(d, "reward"), com.draveren.psppark.activities.RewardReferer.class, "hailfrom", "");
        assertOpens(opens(d, "loadHistory"), com.draveren.psppark.activities.ViewTopupHistory.class,
                "obuPhone", PHONE, "inqType", "topup");
        assertOpens(opens(d, "payHistory"), com.draveren.psppark.activities.ViewTopupHistory.class,
                "majlisId", "MBPP", "obuPhone", PHONE, "inqType", "all");
        assertOpens(opens(d, "moreHighlights"), com.draveren.psppark.activities.PromotionActivity.class);
        assertOpens(opens(d, "profile"), GlobalSetting.class, "majlisId", "MBPP", "majlisName", name);
        assertOpens(opens(d, "topUP"), com.draveren.psppark.activities.TopUpActivity.class, "majlisId", "MBPP", "majlisName", name);
        assertOpens(opens(d, "buyPass"), com.draveren.psppark.activities.MonthlyPass.class, "majlisId", "MBPP", "majlisName", name);
        assertOpens(opens(d, "kompoun"), com.draveren.psppark.activities.ViewAllCompound.class, "majlisId", "MBPP", "obuPhone", PHONE);
        assertOpens(opens(d, "logo"), ChooseMajlis2.class, "caller", "2");
        assertOpens(opens(d, "chgCouncil"), ChooseMajlis2.class, "caller", "2");
        assertOpens(opens(d, "parkT"), com.draveren.psppark.activities.ParkandPayNew.class,
                "majlisId", "MBPP", "majlisName", name, "majlisLotType", ((MainActivity) d.top()).lotType);
        // Opening the message screen must mark every message read, leaving no unread ids.
        ParkingDatabase db = db();
        db.insertSms("Notice", "{\"msgContent\":\"Hello\"}");
        db.close();
        assertOpens(opens(d, "viewMessage"), com.draveren.psppark.activities.ViewMessage.class);
        db = db();
        Cursor c = db.getUnreadSmsIds();
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void walletFeaturesAreOffWhenTheBalanceCannotBeFetched() throws Exception {
        AppDriver d = menu();
        // With the server gone, the balance fetch fails and the menu shows failtowallet.
        server.stop();
        server = null;
        reopen(d);
        assertEquals(str(R.string.failtowallet), text(d, "baki"));
        // Each wallet button starts nothing and shows the feature-disabled dialog, which is closed
        // before the next button is tried.
        for (String button : new String[] {"parkT", "buyPass", "kompoun"}) {
            assertNull(opens(d, button));
            assertNotNull(d.find(str(R.string.feaDisable)));
            d.command("tap " + str(R.string.ok));
        }
    }

    @Test
    public void findParkingIsBehindItsFlag() throws Exception {
        // With the findP2 entry set to this value, find-parking shows the under-construction
        // notice and starts nothing.
        server.getState().promotions.put("findP2", "00300");
        AppDriver d = menu();
        assertNull(opens(d, "cariparkirT"));
        assertNotNull(d.find(str(R.string.findUnderConst)));
    }

    @Test
    public void offDayNoticeStopsParking() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Off days are keyed by today's date in yyyy-MM-dd form. menu() runs first so a council is
        // already chosen when the app is launched again.
        server.getState().council("MBPP").offDays.put(today, "1");
        menu();
        AppDriver d = launch(); // the app opened again: the landing screen asks about today for the chosen council
        for (char c : "12345678".toCharArray()) d.command("tap alpha" + c);
        d.command("tap OK"); // the council's message
        assertTrue(d.top() instanceof MainActivity);
        assertNull(opens(d, "parkT"));
        assertNotNull(d.find(str(R.string.smsrespmsg61)));
    }

    @Test
    public void zeroBalanceAsksToReloadUnlessAPassIsHeld() throws Exception {
        // A zero balance blocks Park and Pay with the low-credit dialog, whose reload button opens
        // top-up.
        server.getState().user(PHONE).balance = "0.00";
        AppDriver d = menu();
        assertEquals("RM 0.00", text(d, "baki"));
        assertNull(opens(d, "parkT"));
        assertNotNull(d.find(str(R.string.creditLow)));
        assertOpens(opens(d, str(R.string.reloadNow)), com.draveren.psppark.activities.TopUpActivity.class,
                "majlisId", "MBPP", "majlisName", str(R.string.MBPP));

        ParkingDatabase db = db();
        // A monthly pass for the current yyyyMM lets Park and Pay open despite the zero balance.
        db.insertMonthlyPass("MBPP", "PJK1234", new SimpleDateFormat("yyyyMM").format(new Date()), "Y");
        db.close();
        assertOpens(opens(d, "parkT"), com.draveren.psppark.activities.ParkandPayNew.class, "majlisId", "MBPP");
    }

    @Test
    public void councilDetectedByLocationAsksWhichToUse() throws Exception {
        AppDriver d = menu();
        d.command("location 5.3990 100.3640"); // Butterworth, MPSP
        assertNull(opens(d, "parkT"));
        assertNotNull(d.find(str(R.string.majlisDetect) + " " + str(R.string.MPSP) + "."));
        // Cancel keeps the saved council, MBPP.
        assertOpens(opens(d, "cancel"), com.draveren.psppark.activities.ParkandPayNew.class, "majlisId", "MBPP");
        // The fix is sent again so the detection question is asked once more; save then switches
        // to MPSP and stores it as the current council.
        d.command("location 5.3990 100.3640");
        assertNull(opens(d, "parkT"));
        assertOpens(opens(d, "save"), com.draveren.psppark.activities.ParkandPayNew.class,
                "majlisId", "MPSP", "majlisName", str(R.string.MPSP));
        ParkingDatabase db = db();
        Cursor c = db.getCurrentMajlis();
        // Column 1 of the current council row holds the council id.
        assertEquals("MPSP", c.getString(1));
        c.close();
        db.close();
    }

    @Test
    public void tappedActiveParkingOpensItsExtension() throws Exception {
        AppDriver d = menu();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        long t = System.currentTimeMillis();
        // The first parking started a minute ago and ends in an hour; its end time is shown in
        // English h:mm a form.
        String start = f.format(new Date(t - 60_000L)), end = f.format(new Date(t + 3600_000L));
        ParkingDatabase db = db();
        long a = park(db, "GT001", "PJK1234", start, end);
        park(db, "GT002", "PKA7777", start, f.format(new Date(t - 60_000L + 600 * 60_000L))); // ten hours: the most
        db.close();
        reopen(d);
        MainActivity m = (MainActivity) d.top();
        ViewGroup rows = (ViewGroup) d.find("ScrollTop");
        assertEquals(2, rows.getChildCount());
        assertNotNull(d.find("GT001"));
        assertNotNull(d.find(new SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).format(new Date(t + 3600_000L))));
        // The ten-hour parking cannot be extended, so tapping it shows noExtend instead of
        // starting anything.
        d.command("tap PKA7777");
        assertNotNull(d.find(str(R.string.noExtend)));
        d.command("tap " + str(R.string.ok));
        // rekodId is the row id returned by park, passed as a string.
        assertOpens(opens(d, "GT001"), com.draveren.psppark.activities.Tambahmasa.class,
                "majlisId", "MBPP", "lotid", "GT001", "Vehicle", "PJK1234", "endTime", end, "zoneId", "Z01",
                "majlisLotType", m.lotType, "majlisName", str(R.string.MBPP), "rekodId", Long.toString(a));
    }

    @Test
    public void choosingTheCouncilSavesItAndReturnsToTheCaller() throws Exception {
        AppDriver d = menu();
        ParkingDatabase db = db();
        // With the council cleared, the reopened menu leads to the council choice with caller "0";
        // back from it without a choice goes to log-in.
        db.updateCurrentMajlis("", "", "");
        db.close();
        reopen(d);
        assertEquals("0", d.top().getIntent().getStringExtra("caller"));
        d.command("tap uTurn"); // nothing chosen: back to log-in
        assertTrue(d.top() instanceof LoginActivity);
        for (char c : "12345678".toCharArray()) d.command("tap alpha" + c);
        d.command("tap majlisID2");
        d.command("tap savebutton");
        assertTrue(d.top() instanceof MainActivity);
        assertEquals("MPSP", ((MainActivity) d.top()).majlisId);
        FenceDatabase fence = new FenceDatabase(d.app);
        fence.open();
        Cursor council = fence.queryMajlisByPark("MPSP");
        db = db();
        Cursor c = db.getCurrentMajlis();
        // The saved row's columns 1 to 3 must be the council id and the fence database's columns 1
        // and 3 for that council.
        assertEquals("MPSP," + council.getString(1) + "," + council.getString(3), c.getString(1) + "," + c.getString(2) + "," + c.getString(3));
        c.close();
        db.close();
        council.close();
        fence.close();

        d.command("tap logo");
        // Opened from the logo, with caller "2", the choice screen shows the current-council
        // label.
        assertEquals(str(R.string.curmajSetting), text(d, "majlisseMasa"));
        d.command("tap majlisID1");
        d.command("tap majlisID2"); // the saved one again: nothing changes
        d.command("tap savebutton");
        assertEquals("MPSP", ((MainActivity) d.top()).majlisId);

        // Caller "1" makes a save return to Park and Pay with the chosen council.
        d.top().startActivity(new Intent(d.top(), ChooseMajlis2.class).putExtra("caller", "1"));
        d.settle();
        d.command("tap majlisID1");
        d.command("tap majlisID2");
        assertOpens(opens(d, "savebutton"), com.draveren.psppark.activities.ParkandPayNew.class,
                "majlisId", "MPSP", "majlisName", str(R.string.MPSP));
    }

    @Test
    public void settingsMenuShowsTheCouncilAndOpensItsPages() throws Exception {
        AppDriver d = menu();
        d.command("tap profile");
        assertTrue(d.top() instanceof GlobalSetting);
        assertEquals(str(R.string.MBPP), text(d, "currMajlis"));
        assertOpens(opens(d, "layoutprofile"), com.draveren.psppark.activities.Profile.class);
        assertOpens(opens(d, "layoutchangePin"), com.draveren.psppark.activities.ChangePasscode.class);
        assertOpens(opens(d, "layoutcontactUs"), com.draveren.psppark.activities.ContactUsActivity.class);
        assertOpens(opens(d, "layouthelpAbout"), com.draveren.psppark.activities.HelpAbout.class);
        assertOpens(opens(d, "layoutsetting"), com.draveren.psppark.activities.Setting.class,
                "majlisId", "MBPP", "majlisName", str(R.string.MBPP));
        d.command("tap profile");
        d.command("back");
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void leavingTheAppSignsOff() throws Exception {
        AppDriver d = menu();
        Activity m = d.top();
        d.command("location 5.4170 100.3350");
        // A location fix starts AppLocationService, which leaving must stop.
        assertNotNull(d.services.get(AppLocationService.class));
        // The first back only shows the press-again toast; the second finishes the menu and signs
        // the user off on the server.
        d.command("back");
        assertFalse(m.isFinishing());
        assertEquals(str(R.string.pressExit), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast_message)).getText().toString());
        d.command("back");
        assertTrue(m.isFinishing());
        assertFalse(server.getState().user(PHONE).signedOn);
        assertNull(d.services.get(AppLocationService.class));
        // An alarm carrying MAJLIS "MBPP" must still be scheduled after leaving.
        boolean tracking = false;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) d.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            tracking |= "MBPP".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("MAJLIS"));
        }
        assertTrue(tracking);
    }
    @Test
    public void backFromTheCouncilChoiceOfParkAndPayKeepsTheSavedCouncil() throws Exception {
        AppDriver d = menu();
        d.command("tap parkT");
        d.command("tap majlisName");
        // The council is only tapped, not saved, so back from the choice keeps MBPP for Park and
        // Pay.
        d.command("tap majlisID2"); // tapped, not saved
        assertOpens(opens(d, "uTurn"), com.draveren.psppark.activities.ParkandPayNew.class,
                "majlisId", "MBPP", "majlisName", str(R.string.MBPP));
    }
}
