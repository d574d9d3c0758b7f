package com.draveren.psppark;

import org.junit.Test;

public class SettingsTest extends AppTestBase {
    @Test public void probe() throws Exception {
        AppDriver d = loggedIn();
        d.printScreen();
        if (d.find("savebutton") != null) d.command("tap savebutton"); d.printScreen();
        d.command("tap profile"); d.printScreen();
        d.command("tap setting"); d.printScreen();
        d.command("tap langBm"); d.printScreen();
        d.command("tap enablePIN"); d.printScreen();
        d.command("tap oldHistory"); d.printScreen();
        d.command("type noOfDays 30");
        d.command("tap savedays"); d.printScreen();
        d.command("back"); d.printScreen();
        d.command("tap layoutprofile"); d.printScreen();
        d.command("back");
        d.command("tap layoutchangePin"); d.printScreen();
        d.command("back");
        d.command("tap layoutcontactUs"); d.printScreen();
        d.command("tap helpDeskContact1"); d.printScreen();
        d.command("tap btn_item"); d.printScreen();
        d.command("back");
        d.command("tap layouthelpAbout"); d.printScreen();
        d.command("tap privacyLabel"); d.printScreen();
    }
}
