/*
 * Runs park-and-pay flows against the fake server in AppTestBase: the Park screen takes a lot and
 * hours, the server charges the zone's rate from the wallet, and the paid parking is written to
 * the local ParkingDatabase that the menu, receipts and the extension screen Tambahmasa read back.
 * A @Before step shifts the default time zone so the local clock reads near noon, and atMenu opens
 * every zone all day, stores the car and places the phone before each flow. Helpers look up the
 * council, zones, lots and user in the server's mutable state, which tests change directly to set
 * prices, caps, passes and earlier transactions before driving the screens. The tests cover rates
 * and pass prices from the server, monthly passes, emailed receipts, the server's refusals and the
 * daily cap the phone checks for extensions.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import app.database.FenceDatabase;
import app.database.ParkingDatabase;
import backend.Routes;
import backend.State;
import com.draveren.psppark.activities.MainActivity;
import com.draveren.psppark.activities.Tambahmasa;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Park and pay, extensions, rates, monthly passes, reminders and receipts (issue 9). */
public class ParkingTest extends AppTestBase {

    /**
     * The Robolectric application, used to open databases, read strings and reach the notification
     * manager.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Local time about noon: a zone closes at midnight and the server ends a parking at closing, so a test's parking
     * stays in one day. Robolectric's alarm shadow sets back after each test the zone that it found when first used.
     */
    @Before
    public void noon() {
        ShadowAlarmManager.reset(); // first used here at the latest, so the zone that it keeps is the real one
        // The offset is 12 minus the current UTC hour, so at 15:xx UTC the zone becomes GMT-3 and
        // local time reads 12:xx; %+d keeps the sign, giving "GMT+5" at 07:xx UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - System.currentTimeMillis() / 3600000 % 24)));
    }

    /** Logged in on the main menu, the zones open round the clock, the seed user's car on the phone and the phone at lot GT001. */
    AppDriver atMenu() throws Exception {
        // Opening every zone from 00:00 to 24:00 keeps the server's closed-hours rule from
        // refusing a payment made at any hour.
        for (State.Zone z : council().zones) {
            z.start = "00:00";
            z.end = "24:00";
        }
        AppDriver d = loggedIn();
        ParkingDatabase db = db();
        // Stores the seed user's car on the phone so that the Park screen has a vehicle to use.
        db.insertKereta("PJK1234", "Myvi");
        db.close();
        // The extension test depends on this position: it expects lot GT001 to be taken as well.
        d.location(5.4172, 100.3352);
        return d;
    }

    /** From the main menu: Park, the lot, the hours, confirm; leaves the result popup open. */
    static void pay(AppDriver d, String lot, int hours) throws Exception {
        // The Park screen is confirmed twice with savebutton, first for the lot and then for the
        // hours, which each jam_plus tap raises by one; save then confirms the payment.
        d.command("tap parkT");
        d.command("type lotNo " + lot);
        d.command("tap savebutton");
        for (int h = 0; h < hours; h++) d.command("tap jam_plus");
        d.command("tap savebutton");
        d.command("tap save");
    }

    ParkingDatabase db() throws Exception {
        ParkingDatabase db = new ParkingDatabase(app);
        db.openDatabase();
        return db;
    }

    State.Council council() {
        return server.getState().council("MBPP");
    }

    State.Zone zone(String id) {
        // A linear search that returns null for an unknown id, so a mistyped id fails later with a
        // NullPointerException.
        for (State.Zone z : council().zones) if (z.id.equals(id)) return z;
        return null;
    }

    State.Lot lot(String id) {
        for (State.Lot l : council().lots) if (l.id.equals(id)) return l;
        return null;
    }

    State.User user() {
        // The server state is keyed by the phone with its leading plus here.
        return server.getState().user("+60123456789");
    }

    static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /**
     * Local time shifted by plusMinutes, in the zone noon() set; now("yyyyMMdd HH:mm:ss", -58) is
     * 58 minutes ago.
     */
    static String now(String pattern, int plusMinutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, plusMinutes);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void payingChargesTheZoneRateFromTheWalletAndListsTheParking() throws Exception {
        AppDriver d = atMenu();
        pay(d, "GT001", 1);
        assertEquals("Payment successful", text(d, "TitleBold"));
        ParkingDatabase db = db();
        Cursor lot = db.getPaidLots();
        assertEquals(1, lot.getCount());
        // Whole minutes between the stored start (column 5) and end (column 6), truncated by the
        // integer division.
        long minutes = (new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(lot.getString(6)).getTime()
                - new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(lot.getString(5)).getTime()) / 60000;
        // 0.60 an hour charged by the minute and rounded half up to cents: 60 minutes cost 0.60,
        // 59 minutes 0.59; column 7 must hold that amount.
        BigDecimal charge = new BigDecimal("0.60").multiply(BigDecimal.valueOf(minutes)).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
        assertEquals(charge.toPlainString(), lot.getString(7));
        lot.close();
        db.close();
        // The seed wallet holds 20.00, so a 60-minute parking leaves 19.40 on the server.
        assertEquals(new BigDecimal("20.00").subtract(charge).toPlainString(), user().balance);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Payment successful", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        d.command("tap done");
        assertEquals(MainActivity.class, d.top().getClass());
        // The menu shows the server's balance after "RM ", so it must have been refreshed after
        // paying.
        assertEquals("RM " + user().balance, text(d, "baki"));
        assertEquals("GT001", text(d, "currParkLot"));
    }

    @Test
    public void theReminderBeforeTheEndOpensTheExtensionWhichMovesTheEndOnTheServer() throws Exception {
        AppDriver d = atMenu();
        pay(d, "GT002", 1);
        d.command("tap done");
        // Fifty minutes into a one-hour parking falls before its end, when the reminder is posted;
        // it is the notification titled with the council code.
        d.command("time +50");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("MBPP".equals(n.extras.getString(Notification.EXTRA_TITLE))) reminder = n;
        }
        // Throws if no reminder was found; sending its content intent opens
        // ReminderNotificationView, whose textDate field shows the plate.
        reminder.contentIntent.send();
        d.settle();
        assertEquals(ReminderNotificationView.class, d.top().getClass());
        assertEquals("PJK1234", text(d, "textDate"));

        d.command("tap extend");
        assertEquals(Tambahmasa.class, d.top().getClass());
        d.command("tap jam_plus");
        d.command("tap savebutton");
        d.command("tap save");
        assertEquals("Payment successful", text(d, "TitleBold"));
        ParkingDatabase db = db();
        // The end the phone stored after the extension; the server's record of the lot must carry
        // the same string.
        String newEnd = db.getPaidLots().getString(6);
        db.close();
        assertEquals(newEnd, lot("GT002").occupiedUntil);
        // payDailyLotOccupancy: the lot where the phone is (GT001) is taken until the new end
        assertEquals(newEnd, lot("GT001").occupiedUntil);
        d.command("tap done");
        // The menu shows that end as English 12-hour time, e.g. 13:00:00 becomes "1:00 PM".
        assertEquals(new SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).format(new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(newEnd)),
                text(d, "currParkTimeEnd"));
    }

    @Test
    public void ratesAndPassPriceComeFromTheServerAndTheZonesAreStored() throws Exception {
        AppDriver d = atMenu();
        // Changed after log-in, so opening the rate screen must fetch the new cap into the fence
        // database, where column 1 of the zone's row holds it.
        zone("Z01").maxHour = "7";
        d.command("tap parkT");
        d.command("tap viewRate");
        // The server's pass price appears after ": " here and after a single space on the pass
        // screen.
        assertEquals(": RM 80.00", text(d, "passRate"));
        FenceDatabase fences = new FenceDatabase(app);
        fences.open();
        assertEquals(7, fences.queryFenceDetails("MBPP", "Z01").getInt(1));
        fences.close();

        d.command("back");
        d.command("back");
        d.command("tap buyPass");
        d.command("tap passRate");
        assertEquals(" RM 80.00", text(d, "balanceSemasa"));
    }

    @Test
    public void monthlyPassesAreListedFromTheServerAndKept() throws Exception {
        AppDriver d = atMenu();
        String month = now("yyyyMM", 0);
        // A server-side pass entry: council, plate and the month as yyyyMM.
        user().passes.add(new String[] {"MBPP", "PJK1234", month});
        d.command("tap buyPass");
        d.command("tap checkPass");
        // The list shows the month as MM/yyyy, rebuilt from the yyyyMM string by swapping its two
        // parts.
        assertTrue(text(d, "passList").endsWith(month.substring(4) + "/" + month.substring(0, 4)));
        ParkingDatabase db = db();
        assertEquals(1, db.getBoughtMonthlyPass("MBPP", "PJK1234", month).getCount());
        db.close();
    }

    @Test
    public void aMonthlyPassIsBoughtOnceForAVehicleAndMonth() throws Exception {
        // Set before log-in so the app starts at 100.00; one 80.00 pass leaves 20.00.
        user().balance = "100.00";
        AppDriver d = atMenu();
        d.command("tap buyPass");
        d.command("tap payPass");
        d.command("tap Pay");
        assertEquals("20.00", user().balance);
        String month = now("yyyyMM", 0);
        assertEquals("Pass for " + month.substring(4) + "/" + month.substring(0, 4), text(d, "passList"));
        d.command("tap OK");
        // A second pass for the same car and month is refused on the phone with a custom toast
        // view, and the balance stays unchanged.
        d.command("tap payPass");
        assertEquals(app.getString(R.string.passBought),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast_message)).getText().toString());
        assertEquals("20.00", user().balance);
    }

    @Test
    public void aPaidParkingsReceiptIsSentByTheServer() throws Exception {
        AppDriver d = atMenu();
        pay(d, "GT001", 1);
        d.command("tap done");
        d.command("tap receipt");
        // The receipt screen's reference must match the first transaction the server recorded.
        assertEquals(user().txns.get(0).ref, text(d, "refno"));
        d.command("tap parkDate");
        d.command("tap Yes");
        assertEquals("The receipt has been sent to your e-mail.", text(d, "headerLabel"));
    }

    @Test
    public void theServerRefusesLowBalanceTheDailyCapClosedHoursAndOffDays() throws Exception {
        AppDriver d = atMenu();
        // Each case below sets server state, pays, checks the message and taps done to return to
        // the menu; here 0.10 cannot cover an hour at 50.00.
        user().balance = "0.10";
        zone("Z01").price = "50.00";
        pay(d, "GT001", 1);
        assertEquals("Payment failed", text(d, "TitleBold"));
        assertEquals("Payment declined: insufficient balance.", text(d, "textMessage"));
        d.command("tap done");

        user().balance = "20.00";
        zone("Z01").price = "0.60";
        // A 240-minute transaction today for the same zone and car already fills the server's
        // daily cap, so one more hour is refused.
        State.Txn earlier = new State.Txn();
        earlier.trx = "2000";
        earlier.majlis = "MBPP";
        earlier.zone = "Z01";
        earlier.vehicle = "PJK1234";
        earlier.start = now("yyyyMMdd HH:mm:ss", 0);
        earlier.minutes = "240";
        user().txns.add(earlier);
        pay(d, "GT001", 1);
        assertEquals("The maximum parking time is reached.", text(d, "textMessage"));
        d.command("tap done");

        user().txns.clear();
        State.Zone z = zone("Z01");
        // Picks hours that exclude the current local hour: before noon 13:00 to 23:00, from noon
        // on 00:00 to 01:00.
        boolean morning = Integer.parseInt(now("HH", 0)) < 12;
        z.start = morning ? "13:00" : "00:00";
        z.end = morning ? "23:00" : "01:00";
        pay(d, "GT001", 1);
        assertEquals("Parking is not allowed at this time.", text(d, "textMessage"));
        d.command("tap done");

        z.start = "00:00";
        z.end = "24:00";
        // Marks today as an off day, keyed as yyyy-MM-dd in the council's map.
        council().offDays.put(now("yyyy-MM-dd", 0), "1");
        pay(d, "GT001", 1);
        assertEquals("Today is a public holiday. Parking is free.", text(d, "textMessage"));
        d.command("tap done");
        ParkingDatabase db = db();
        // None of the four refusals stored a parking or touched the balance.
        assertEquals(0, db.getPaidLots().getCount());
        db.close();
        assertEquals("20.00", user().balance);
    }

    @Test
    public void anExtensionBeyondTheDailyCapIsRefused() throws Exception {
        // A one-hour cap, set before log-in.
        zone("Z01").maxHour = "1";
        AppDriver d = atMenu();
        // A paid hour that began 58 minutes ago and still runs for 2 more.
        String start = now("yyyyMMdd HH:mm:ss", -58), end = now("yyyyMMdd HH:mm:ss", 2);
        ParkingDatabase db = db();
        long lot = db.insertLot(now("yyyy-MM-dd", 0), "MBPP", "GT001", "PJK1234", start, end, "0", "Z01", "1");
        db.updateLotPayment("0.60", (int) lot, start, end, "0.00", "R1", "0");
        // a parking paid earlier today already fills the cap: the screen refuses before asking the server
        db.insertLot(now("yyyy-MM-dd", 0), "MBPP", "GT003", "PJK1234", now("yyyyMMdd HH:mm:ss", -90), start, "0", "Z01", "1");
        db.close();
        d.command("tap parkT");
        // Leaving the Park screen returns to the menu, where tapping the running lot GT001 opens
        // its extension screen.
        d.command("back");
        d.command("tap GT001");
        assertEquals(Tambahmasa.class, d.top().getClass());
        d.command("tap jam_plus");
        // Counting toasts proves savebutton shows exactly one new toast.
        int toasts = ShadowToast.shownToastCount();
        d.command("tap savebutton");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("The time exceeds the maximum parking period.", ShadowToast.getTextOfLatestToast());
    }

    /** Pass rows as buying a pass leaves them ("yyMM" start, end - start + 1 days), and one with the empty date the list allows. */
    @Test
    public void passRowsShowTheirOwnDateAndTheLastDayOfTheirMonth() throws Exception {
        AppDriver d = atMenu();
        ParkingDatabase db = db();
        // Each pair is {start, end}; 2529 − 2502 + 1 gives 28 days, so that row ends on the 28th
        // of February.
        String[][] passes = {{"", ""}, {"2501", "2531"}, {"2502", "2529"}};
        for (int i = 0; i < passes.length; i++) {
            long id = db.insertLot("2025-01-0" + (i + 1), "MBPP", "PASS", "PJK1234", passes[i][0], passes[i][1], "0", "PASS", "1");
            db.updateLotPayment("80.00", (int) id, passes[i][0], passes[i][1], "0.00", "R" + i, "2");
        }
        db.close();
        d.command("tap receipt");
        android.widget.ListView list = (android.widget.ListView) d.find("list");
        // Newest first; the row with empty dates sorts last and shows blanks.
        String[][] shown = {{"2025-01-03", "28-02-2025"}, {"2025-01-02", "31-01-2025"}, {"", ""}}; // newest first
        for (int i = 0; i < 3; i++) {
            // setSelection scrolls the row into view, and subtracting the first visible position
            // turns the adapter index into a child index.
            list.setSelection(i);
            d.settle();
            android.view.View row = list.getChildAt(i - list.getFirstVisiblePosition());
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.parkStart)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.parkEnd)).getText().toString());
        }
    }

    @Test
    public void theRequestedExtensionCountsAgainstTheDailyCap() throws Exception {
        // A two-hour cap; with one hour already paid, two more make three.
        zone("Z01").maxHour = "2";
        AppDriver d = atMenu();
        String start = now("yyyyMMdd HH:mm:ss", -58), end = now("yyyyMMdd HH:mm:ss", 2);
        ParkingDatabase db = db();
        long lot = db.insertLot(now("yyyy-MM-dd", 0), "MBPP", "GT001", "PJK1234", start, end, "0", "Z01", "1");
        db.updateLotPayment("0.60", (int) lot, start, end, "0.00", "R1", "0");
        db.close();
        d.command("tap parkT");
        d.command("back");
        d.command("tap GT001");
        // one hour paid today and two more asked: over the two-hour cap
        d.command("tap jam_plus");
        d.command("tap jam_plus");
        d.command("tap savebutton");
        assertEquals("The time exceeds the maximum parking period.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePassRateShowsItsTax() throws Exception {
        // A 6 percent tax, which the pass rate screen shows as "6 %" in a row it makes visible.
        council().passTax = "6";
        AppDriver d = atMenu();
        d.command("tap buyPass");
        d.command("tap passRate");
        assertEquals(View.VISIBLE, d.find("layoutTax").getVisibility());
        assertEquals("6 %", text(d, "taxRate"));
    }

    @Test
    public void aPaymentReplyWithoutItsKeysIsAHostFailure() throws Exception {
        AppDriver d = atMenu();
        // Routes.answer replaces the server's reply for receiveParkingSMS4 with a bare status, so
        // a reply without its keys must show hostfail and store no payment for today's zone and
        // car.
        Routes.answer(server, "receiveParkingSMS4", "[{\"perStatus\":\"00000\"}]");
        pay(d, "GT001", 1);
        assertEquals("Payment failed", text(d, "TitleBold"));
        assertEquals(app.getString(R.string.hostfail), text(d, "textMessage"));
        ParkingDatabase db = db();
        assertEquals(0, db.getLotPayments(now("yyyy-MM-dd", 0), "MBPP", "Z01", "PJK1234").getCount());
        db.close();
    }
}
