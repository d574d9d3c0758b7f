package com.draveren.psppark;

import backend.State;
import org.junit.Test;

public class WalletTest extends AppTestBase {
    void run(AppDriver d, String... cmds) throws Exception {
        for (String c : cmds) { System.out.println("> " + c); d.command(c); d.printScreen();
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) System.out.println("TOAST " + ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast_message)).getText()); }
    }

    static State.Txn txn(State.User u, String trx, String date, String amount, String ref) {
        State.Txn t = new State.Txn();
        t.kind = "debit"; t.trx = trx; t.date = date; t.amount = amount; t.ref = ref; t.majlis = "MBPP"; t.vehicle = "PJK1234";
        u.txns.add(0, t);
        return t;
    }

    @Test public void probe() throws Exception {
        State st = server.getState();
        State.User me = st.user("+60123456789");
        for (int i = 1; i <= 11; i++) {
            State.Txn t = txn(me, "2000", String.format("2024-03-%02d 10:00:00", i), "0.60", "P" + i);
            t.start = String.format("202403%02d 10:00:00", i); t.end = String.format("202403%02d 11:00:00", i); t.minutes = "60"; t.zone = "Z01"; t.lot = "GT001";
        }
        txn(me, "2100", "2024-03-20 09:00:00", "30.00", "MBPP0001");
        State.User u = new State.User();
        u.phone = "+60198765432"; u.name = "Siti Aminah"; u.ic = "900202075555"; u.balance = "5.00";
        st.users.add(u);
        AppDriver d = loggedIn();
        run(d, "tap transfer", "type phoneNumber 0198765432", "tap buttonCheckNumber", "type transferAmt 50", "type transferReason lunch", "tap buttonTransfer",
            "type transferAmt 2", "tap buttonTransfer", "tap buttonFinalTransfer", "tap save");
        for (char c : "12345678".toCharArray()) d.command("tap alpha" + c);
        run(d, "tap save", "tap buttonFinalTransfer");
        run(d, "tap loadHistory", "tap Transfer out", "tap uTurn", "tap allButton", "tap btnNext", "tap btnPrevious", "back");
        run(d, "tap payHistory", "tap 2024-03-20 09:00:00", "tap btnSendMail", "tap Yes", "tap OK");
        run(d, "tap 2024-03-11 10:00:00", "tap btnSendMail", "tap Yes", "tap OK", "tap btnNext", "tap btnPrevious", "tap reloadButton", "tap allButton", "tap btnNext");
    }
}
