package com.draveren.psppark;

import org.junit.Test;
import backend.State;

public class ParkingTest extends AppTestBase {
    @Test public void probe() throws Exception {
        for (State.Council c : server.getState().councils) for (State.Zone z : c.zones) { z.start = "00:00"; z.end = "23:59"; }
        AppDriver d = loggedIn();
        d.command("tap savebutton");
        d.printScreen();
        d.command("tap parkT"); d.printScreen();
        d.command("type lotNo GT001"); d.command("tap savebutton"); d.printScreen();
        d.location(5.4172, 100.3352);
        d.command("tap jam_plus"); d.command("tap savebutton"); d.printScreen();
        d.command("tap save"); d.printScreen();
        d.command("tap done"); d.printScreen();
        d.command("time +50"); d.printScreen();
    }
}
