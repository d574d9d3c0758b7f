package com.draveren.psppark;

import org.junit.Test;

public class WalletTest extends AppTestBase {
    void run(AppDriver d, String... cmds) throws Exception {
        for (String c : cmds) { System.out.println("> " + c); d.command(c); d.printScreen(); }
    }

    @Test public void probe() throws Exception {
        AppDriver d = loggedIn();
        d.printScreen();
        run(d, "tap topUpText", "tap tooUpOpt2", "type Opt2Pin1 11112", "type Opt2Pin2 22233", "type Opt2Pin3 33444", "tap Opt2OK",
            "tap tooUpOpt2", "tap Opt2OK", "back");
        run(d, "tap topUpText", "tap tooUpOpt3", "type voucherNo psp10off", "tap Opt2OK", "back");
        run(d, "tap topUpText", "tap tooUpOpt1", "type topupAmount 20", "tap payOnline", "back", "back");
    }
}
