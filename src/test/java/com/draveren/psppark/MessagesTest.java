/*
 * Drives the logged-in app through the AppTestBase driver and its fake server to check where each
 * push message goes. A push either opens FcmNotificationDialog, is stored in the ParkingDatabase
 * message table, or raises a system notification, and the stored rows then feed the list in
 * ViewMessage. The helpers read view text, catch the next started activity before the driver
 * follows it, fetch visible list rows and dump the stored messages as "title|body;" pairs in the
 * database's order. A @Before step empties the council's general message so the only stored
 * messages are those a test sends. Other tests cover the FCM token the server keeps after
 * onNewToken and the referral screens that send a code by SMS.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.database.ParkingDatabase;
import backend.State;
import com.draveren.psppark.activities.FcmNotificationDialog;
import com.draveren.psppark.activities.FindParking2;
import com.draveren.psppark.activities.MainActivity;
import com.draveren.psppark.activities.RewardReferer;
import com.draveren.psppark.activities.RewardReferer2;
import com.draveren.psppark.activities.ViewMessage;
import com.draveren.psppark.services.PspFCMService;
import com.google.firebase.messaging.FirebaseMessaging;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push messages, the message list, the FCM token upload and the referral screens. */
public class MessagesTest extends AppTestBase {


    /**
     * The Robolectric application, through which each helper and test opens the database and the
     * system services.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Casts whatever view the driver finds to TextView, so a missing id fails with an exception
     * rather than an assertion.
     */
    static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** Taps the view and returns the screen it starts, before the driver follows it. */
    static Intent started(AppDriver d, String id) throws Exception {
        // The click may start its activity from a posted step, so the intent is caught by polling
        // below rather than read once.
        d.find(id).performClick();
        Intent i = null;
        // Up to 1000 tries, each idling the driver's looper and sleeping 10 ms when nothing has
        // started, so about ten seconds at most; the result is null if no start is seen.
        for (int k = 0; k < 1000 && i == null; k++) {
            d.looper.idle();
            i = shadowOf(d.app).getNextStartedActivity();
            if (i == null) Thread.sleep(10);
        }
        // Settling only after the intent is taken off the shadow's queue lets the caller inspect
        // it before the driver moves on.
        d.settle();
        return i;
    }

    /** The list's row at this position, as shown now. */
    static View row(AppDriver d, int i) {
        // getChildAt counts visible children, not adapter positions, so i matches the list
        // position only while the list is scrolled to the top.
        return ((ListView) d.top().findViewById(android.R.id.list)).getChildAt(i);
    }

    static String messages() throws Exception {
        ParkingDatabase db = new ParkingDatabase(app());
        db.openDatabase();
        Cursor c = db.getAllSmsMessages();
        StringBuilder s = new StringBuilder();
        // The first row is read before any moveToNext, so this relies on getAllSmsMessages
        // returning a cursor already on its first row; columns 3 and 4 hold title and body, e.g.
        // two rows give "Compound|Pay_by_Friday;Promo|...;".
        for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) s.append(c.getString(3)).append('|').append(c.getString(4)).append(';');
        c.close();
        db.close();
        return s.toString();
    }

    /** No general message at log-in (LoginActivity stores it as a message): the messages stored are the tests' own. */
    @Before
    public void noGeneralMessage() {
        // Clearing it in the fake server's state before log-in keeps the exact strings compared by
        // messages() free of an extra row.
        server.getState().council("MBPP").message.clear();
    }

    @Test
    public void pushesAreStoredShownAndNotified() throws Exception {
        AppDriver d = loggedIn();
        // The command turns each key=value pair into a push extra; this body is JSON, and the
        // dialog shows its msgContent, not the raw text.
        d.command("push notification_general_message=Promo notification_body={\"msgContent\":\"Free_today\",\"msgUrl\":\"https://example.org/p\"}");
        assertTrue(d.top() instanceof FcmNotificationDialog);
        assertEquals("Free_today", text(d, "headerLabel2"));
        d.command("tap save");
        d.command("push notification_kpt=Compound notification_body=Pay_by_Friday");
        // A push carrying only the gcm.notification title and body is stored too, and its body
        // lands in the same header label.
        d.command("push gcm.notification.title=Hello gcm.notification.body=Plain");
        assertEquals("Plain", text(d, "headerLabel2"));
        // Newest first; the stored JSON body has every slash written as \/, so it is kept
        // re-serialized rather than as sent.
        assertEquals("Hello|Plain;Compound|Pay_by_Friday;Promo|{\"msgContent\":\"Free_today\",\"msgUrl\":\"https:\\/\\/example.org\\/p\"};", messages());

        // A parking alert becomes the system notification with id 99999: the alert text as its
        // content and the car plate as the first inbox line.
        d.command("push notification_parking_alert=10_minutes_left notification_car_plate=PJK1234 gcm.notification.title=Alert");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(99999);
        assertEquals("10_minutes_left", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("PJK1234", n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString());
        // The default channel must play the raw notification0 sound from the app's own package.
        assertEquals(Uri.parse("android.resource://com.draveren.psppark/raw/notification0"),
                nm.getNotificationChannel(app().getString(R.string.default_notification_channel_id)).getSound());
    }

    /** A lot's push asks first and then opens the parking map there; the same extras at the menu open it at once. */
    @Test
    public void locationPushOpensTheParkingMap() throws Exception {
        AppDriver d = loggedIn();
        // The location travels as one "lat;lng" extra; instead of the body, the dialog shows the
        // lot-occupied prompt.
        d.command("push notification_location=5.4172;100.3352 notification_title=Lot notification_body=Free");
        assertEquals(app().getString(R.string.parkingLotOccupiedSubs), text(d, "headerLabel2"));
        d.command("tap save");
        assertTrue(d.top() instanceof FindParking2);
        assertEquals("5.4172;100.3352", d.top().getIntent().getStringExtra("last_lot"));

        // Starting MainActivity with the same extras, as a tapped notification would, skips the
        // prompt and hands the location on as last_lot, with isNotification passed as the string
        // "true".
        d.app.startActivity(new Intent(app(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("notification_title", "Lot").putExtra("notification_body", "Free")
                .putExtra("notification_location", "5.4201;100.3301"));
        d.settle();
        assertTrue(d.top() instanceof FindParking2);
        assertEquals("5.4201;100.3301", d.top().getIntent().getStringExtra("last_lot"));
        assertEquals("true", d.top().getIntent().getStringExtra("isNotification"));
    }

    /** A tapped notification that wraps a screen of the app but carries no extras opens that screen. */
    @Test
    public void notificationWithAScreenAndNoExtrasOpensIt() throws Exception {
        AppDriver d = loggedIn();
        // The target screen rides as a Parcelable Intent extra named "intent", with no message
        // extras beside it.
        d.app.startActivity(new Intent(app(), FcmNotificationDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("intent", new Intent(app(), ViewMessage.class)));
        d.settle();
        assertTrue(d.top() instanceof ViewMessage);
    }

    @Test
    public void messagesListNewestFirstOpenWithTheirLinkAndCountAsRead() throws Exception {
        AppDriver d = loggedIn();
        d.command("push notification_general_message=Promo notification_body={\"msgContent\":\"Free_today\",\"msgUrl\":\"https://example.org/p\"}");
        d.command("tap save");
        d.command("push notification_kpt=Compound notification_body=Pay_by_Friday");
        d.command("tap save");
        assertTrue(d.top() instanceof MainActivity);
        // Each saved dialog leaves one unread row, so the menu's badge reads 2.
        assertEquals("2", text(d, "unreadPopup"));

        d.command("tap viewMessage");
        ListView list = (ListView) d.top().findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // Row 0 is the later push, since the list shows the newest first.
        View first = row(d, 0), second = row(d, 1);
        assertEquals("Compound", ((TextView) first.findViewById(R.id.smsStatus)).getText().toString());
        assertEquals("Pay_by_Friday", ((TextView) first.findViewById(R.id.smsMess)).getText().toString());
        assertEquals("Free_today", ((TextView) second.findViewById(R.id.smsMess)).getText().toString());
        // Only the first ten characters, the dd/MM/yyyy of today, are compared, so the time after
        // them is ignored.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) first.findViewById(R.id.smsDate)).getText().toString().substring(0, 10));

        // The older message opens with its title and the msgContent of its JSON body; its msgUrl
        // adds a Details button.
        second.performClick();
        d.settle();
        assertEquals("Promo", text(d, "title"));
        assertEquals("Free_today", text(d, "message"));
        // Details starts an ACTION_VIEW intent on msgUrl, caught here before the driver follows
        // it.
        Intent view = started(d, "Details");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/p", view.getDataString());
        row(d, 0).performClick();
        d.settle();
        assertEquals("Pay_by_Friday", text(d, "message"));
        // A plain-text body carries no link, so no Details button is shown for it.
        assertNull(d.find("Details"));
        d.command("tap Back");

        d.command("back");
        assertTrue(d.top() instanceof MainActivity);
        // With both messages opened, the menu hides the unread badge altogether instead of showing
        // zero.
        assertNull(d.find("unreadPopup"));
    }

    @Test
    public void longPressDeletesAMessageOnlyAfterYes() throws Exception {
        AppDriver d = loggedIn();
        ParkingDatabase db = new ParkingDatabase(app());
        db.openDatabase();
        // Written straight into the database without a push; the later insert, "New", is listed
        // first.
        db.insertSms("Old", "first");
        db.insertSms("New", "second");
        db.close();
        d.command("tap viewMessage");
        row(d, 0).performLongClick();
        d.settle();
        // A long press asks first; Cancel must leave both rows stored.
        assertEquals(app().getString(R.string.promptDeleteCurrentMessage), text(d, "title"));
        d.command("tap Cancel");
        assertEquals("New|second;Old|first;", messages());

        row(d, 0).performLongClick();
        d.command("tap Yes");
        // After Yes a toast confirms, the first row ("New") is gone from storage, and the same
        // ViewMessage screen reloads its list with one row.
        assertEquals(app().getString(R.string.delsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("Old|first;", messages());
        assertTrue(d.top() instanceof ViewMessage);
        assertEquals(1, ((ListView) d.top().findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void fcmTokenIsKeptPerPhoneByTheServer() throws Exception {
        loggedIn();
        // After log-in the server already holds, for this phone, the token Firebase returns.
        State.User u = server.getState().user("60123456789");
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), u.fcmToken);

        PspFCMService s = Robolectric.buildService(PspFCMService.class).create().get();
        // onNewToken uploads in the background, so the loop idles the main looper for up to 500
        // tries of 10 ms until the server's state shows the new token.
        s.onNewToken("token-2");
        for (int k = 0; k < 500 && !"token-2".equals(u.fcmToken); k++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("token-2", u.fcmToken);
    }

    @Test
    public void referralCodeIsSentToAPickedFriend() throws Exception {
        AppDriver d = loggedIn();
        d.command("tap reward");
        assertTrue(d.top() instanceof RewardReferer);
        assertEquals("PSP56789", text(d, "referercode"));
        assertEquals(app().getString(R.string.findFriend), text(d, "share"));

        d.command("tap share");
        // The contact command answers the contact picker with a name and a number; the next screen
        // joins them with a slash.
        d.command("contact Siti 012-9876543");
        assertTrue(d.top() instanceof RewardReferer2);
        assertEquals("Siti/012-9876543", text(d, "toShareFriend"));
        assertEquals("PSP56789", text(d, "referercode"));

        // The SMS goes to smsto: with the number as picked, while the invite stored on the server
        // has it normalized, 012-9876543 becoming 60129876543.
        Intent sms = started(d, "buttonSMS");
        assertEquals("smsto:012-9876543", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("PSP56789"));
        State.Invite sent = server.getState().invites.get(0);
        assertEquals("60129876543", sent.friend);

        d.command("back");
        assertTrue(d.top() instanceof RewardReferer);
        // Once a friend has been invited, the first screen's share button switches to the
        // findFriendMore label.
        assertEquals(app().getString(R.string.findFriendMore), text(d, "share"));
    }

    /** A message taller than the screen opens in a dialog held to 80% of the screen's height. */
    @Test
    public void aLongMessageOpensInADialogHeldToTheScreen() throws Exception {
        AppDriver d = loggedIn();
        StringBuilder body = new StringBuilder();
        // 400 numbered words make a body far taller than the screen.
        for (int i = 0; i < 400; i++) body.append("word").append(i).append(' ');
        ParkingDatabase db = new ParkingDatabase(app());
        db.openDatabase();
        db.insertSms("Notice", body.toString().trim());
        db.close();
        d.command("tap viewMessage");
        row(d, 0).performClick();
        d.settle();
        // The first child of the dialog's content frame is its inflated layout, whose height is
        // set explicitly.
        View content = ((android.view.ViewGroup) d.topDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The cast truncates, e.g. 1000 px of screen gives 800 and 801 px gives 640.8 truncated to
        // 640.
        assertEquals((int) (app().getResources().getDisplayMetrics().heightPixels * 0.80), content.getLayoutParams().height);
    }

    @Test
    public void dataOnlyParkingAlertIsNotified() throws Exception {
        // Without logging in, a data-only alert with no gcm title still posts notification 99999.
        AppDriver d = launch();
        d.command("push notification_parking_alert=10_minutes_left notification_car_plate=PJK1234");
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99999);
        assertEquals("10_minutes_left", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
