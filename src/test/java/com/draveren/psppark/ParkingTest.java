package com.draveren.psppark;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import backend.State;

public class ParkingTest extends AppTestBase {
    void run(AppDriver d, String... cmds) {
        for (String c : cmds) {
            System.out.println("> " + c);
            try { d.command(c); } catch (Exception e) { System.out.println("! " + e); }
            d.printScreen();
        }
    }
    @Test public void probe() throws Exception {
        for (State.Council c : server.getState().councils) for (State.Zone z : c.zones) { z.start = "00:00"; z.end = "23:59"; }
        AppDriver d = loggedIn();
        app.database.ParkingDatabase db = new app.database.ParkingDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.openDatabase(); db.insertKereta("PJK1234", "Myvi"); db.close();
        d.location(5.4172, 100.3352);
        run(d, "tap parkT", "tap viewRate", "back", "type lotNo GT001", "tap savebutton", "tap jam_plus", "tap savebutton", "tap save", "tap done", "time +50");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) if (n.contentIntent != null) n.contentIntent.send();
        d.settle(); d.printScreen();
        run(d, "tap extend", "tap jam_plus", "tap jam_plus", "tap savebutton", "tap save", "tap done");
        System.out.println("SERVER lot " + server.getState().councils.get(0).lots.get(0).occupiedUntil + " bal " + server.getState().users.get(0).balance);
        run(d, "tap receipt", "tap parkDate", "tap Yes", "tap OK", "back", "tap buyPass", "tap checkPass", "tap passRate", "back", "back");
    }
}
