package com.draveren.psppark;

import org.junit.Test;

public class WalletTest extends AppTestBase {
    void run(AppDriver d, String... cmds) throws Exception {
        for (String c : cmds) { System.out.println("> " + c); d.command(c); d.printScreen();
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) System.out.println("TOAST " + ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast_message)).getText()); }
    }

    @Test public void probe() throws Exception {
        server.getState().promotions.put("ProgD", "00000");
        AppDriver d = loggedIn();
        d.printScreen();
        run(d, "tap topUP", "tap tooUpOpt2", "type Opt2Pin1 11112", "type Opt2Pin2 22233", "type Opt2Pin3 33444", "tap Opt2OK",
            "tap uTurn", "tap topUP", "tap tooUpOpt2", "type Opt2Pin1 11112", "type Opt2Pin2 22233", "type Opt2Pin3 33444", "tap Opt2OK",
            "type Opt2Pin3 33445", "tap Opt2OK", "tap uTurn");
        run(d, "tap topUP", "tap tooUpOpt3", "type voucherNo psp10off", "tap Opt2OK", "tap uTurn", "tap topUP", "tap tooUpOpt3", "type voucherNo psp10off", "tap Opt2OK", "type voucherNo OLDCOUPN", "tap Opt2OK", "type voucherNo XXXXXXXX", "tap Opt2OK", "tap uTurn");
        run(d, "tap topUP", "tap tooUpOpt1", "type topupAmount 20", "tap payOnline", "back", "back");
        run(d, "tap transfer", "type phoneNumber 198765432", "tap buttonCheckNumber", "type phoneNumber 123456789", "tap buttonCheckNumber");
        backend.State.User u = new backend.State.User();
        u.phone = "+60198765432"; u.name = "Siti Aminah"; u.ic = "900202075555"; u.balance = "5.00";
        server.getState().users.add(u);
        run(d, "type phoneNumber 0198765432", "tap buttonCheckNumber", "type transferAmt 12.50", "type transferReason lunch", "tap buttonTransfer",
            "tap buttonFinalTransfer", "tap save", "tap alpha1", "tap alpha1", "tap alpha1", "tap alpha1", "tap alpha1", "tap alpha1", "tap alpha1", "tap alpha1",
            "tap alpha1", "tap alpha2", "tap alpha3", "tap alpha4", "tap alpha5", "tap alpha6", "tap alpha7", "tap alpha8", "tap save", "tap buttonFinalTransfer");
        run(d, "tap loadHistory", "tap reloadButton", "tap allButton", "back", "tap payHistory");
    }
}
