/*
 * Robolectric tests of the wallet screens. Each test seeds the shared server State (users,
 * vouchers, prepaid PINs, promotion flags, transactions), opens the app through loggedIn(), and
 * drives it with AppDriver text commands of the form "tap <id>" and "type <id> <text>". The run
 * helper sends the commands one at a time and waits after each until no progress dialog is
 * showing, so assertions see the finished server reply. Checks read both the screen (view text by
 * id, the latest toast) and the server State (balances, redeemedBy, usedBy). The logged-in user's
 * balance is 20.00 at the start, as the tests without a successful credit assert.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import backend.State;
import com.draveren.psppark.activities.ConfirmTransferAmountActivity;
import com.draveren.psppark.activities.PinVerifyActivity;
import com.draveren.psppark.activities.ViewHistory2;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The e-wallet: prepaid PIN, voucher and online top-up, credit transfer with the PIN check, and the histories. */
public class WalletTest extends AppTestBase {

    /**
     * The application context resolves string resources, so assertions compare against the exact
     * message the app shows rather than hard-coded text.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Looks the user up in the server State on every call, so a read made after a server call sees
     * the updated balance.
     */
    State.User me() {
        return server.getState().user("+60123456789");
    }

    /** A second registered wallet to transfer to. */
    State.User recipient() {
        // Starts at 5.00, so a transfer of 12.50 to this user leaves 17.50.
        State.User u = new State.User();
        u.phone = "+60198765432";
        u.name = "Siti Aminah";
        u.ic = "900202075555";
        u.balance = "5.00";
        server.getState().users.add(u);
        return u;
    }

    /** Runs the commands; after each, waits while a progress dialog shows that a server call is still out. */
    static void run(AppDriver d, String... commands) throws Exception {
        for (String c : commands) {
            d.command(c);
            // At most 100 polls of 50 ms, about 5 s per command; if a dialog still shows after
            // that, the loop just ends and the next assertion fails.
            for (int i = 0; i < 100 && busy(); i++) {
                Thread.sleep(50);
                d.settle();
            }
        }
    }

    static boolean busy() {
        // Only a showing ProgressDialog counts as busy, so an open confirmation dialog does not
        // stall the wait.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        return false;
    }

    static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The latest toast's text: a BottomToast shows it in its own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Gives "" when no toast was shown, so an expected-message check fails as a plain mismatch
        // instead of a NullPointerException.
        if (t == null) return "";
        return t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.text_toast_message)).getText().toString();
    }

    @Test
    public void prepaidPinAndVoucherRaiseTheBalance() throws Exception {
        AppDriver d = loggedIn();
        // Prepaid PIN top-up: 20.00 + 10.00 = 30.00, seen both on screen ("RM 30.00") and in the
        // server State.
        run(d, "tap topUP", "tap tooUpOpt2", "type Opt2Pin1 11112", "type Opt2Pin2 22233", "type Opt2Pin3 33444", "tap Opt2OK");
        assertEquals("RM 30.00", text(d, "fundBalance"));
        assertEquals("30.00", me().balance);
        // The code is typed in lower case and still redeems the first seeded voucher, as the
        // redeemedBy check shows; 30.00 + 10.00 = 40.00.
        run(d, "tap uTurn", "tap topUP", "tap tooUpOpt3", "type voucherNo psp10off", "tap Opt2OK");
        assertEquals("RM 40.00", text(d, "fundBalance"));
        assertEquals("40.00", me().balance);
        assertEquals(me().phone, server.getState().vouchers.get(0).redeemedBy);
    }

    @Test
    public void usedPinsAndBadVouchersAreRefusedAndOptionsFollowTheFlags() throws Exception {
        server.getState().promotions.put("ProgD", "00300"); // the prepaid PIN programme ended
        AppDriver d = loggedIn();
        run(d, "tap topUP");
        // find gives null for a view that is not shown, so the prepaid PIN option is absent while
        // ProgD is "00300".
        assertNull(d.find("tooUpOpt2"));
        run(d, "tap tooUpOpt3");
        // Marking the first voucher as redeemed by another number makes PSP10OFF the
        // already-redeemed case; the codes and messages pair by index, and the code is the
        // assertion message so a failure names it.
        server.getState().vouchers.get(0).redeemedBy = "+60111111111";
        String[] vouchers = {"XXXXXXXX", "OLDCOUPN", "PSP10OFF"};
        int[] messages = {R.string.voucherInvalid, R.string.voucherExpired, R.string.voucherRedempted};
        for (int i = 0; i < vouchers.length; i++) {
            run(d, "type voucherNo " + vouchers[i], "tap Opt2OK");
            assertEquals(vouchers[i], app.getString(messages[i]), toast());
        }
        // ProgC "00300" now hides the voucher option and ProgD "00000" brings the PIN option back.
        server.getState().promotions.put("ProgC", "00300");
        server.getState().promotions.put("ProgD", "00000");
        // The PIN used by another number must give topupFailed and leave the balance at 20.00.
        server.getState().prepaidPins.get(0).usedBy = "+60111111111";
        run(d, "tap uTurn", "tap topUP");
        assertNull(d.find("tooUpOpt3"));
        run(d, "tap tooUpOpt2", "type Opt2Pin1 11112", "type Opt2Pin2 22233", "type Opt2Pin3 33444", "tap Opt2OK");
        assertEquals(app.getString(R.string.topupFailed), toast());
        assertEquals("RM 20.00", text(d, "fundBalance"));
        assertEquals("20.00", me().balance);
    }

    @Test
    public void onlineTopUpIsNotPaidByTheGatewayStandIn() throws Exception {
        AppDriver d = loggedIn();
        // The online payment does not complete, so the result text shows the not-paid message and
        // the balance stays 20.00.
        run(d, "tap topUP", "tap tooUpOpt1", "type topupAmount 20", "tap payOnline");
        assertEquals(app.getString(R.string.onlineTopupNotPaid), text(d, "topupResult"));
        assertEquals("20.00", me().balance);
    }

    @Test
    public void transferMovesCreditAfterThePinCheckAndShowsInTheHistory() throws Exception {
        State.User to = recipient();
        AppDriver d = loggedIn();
        // The local number 0198765432 finds the recipient stored as +60198765432; the screen shows
        // it without the plus sign.
        run(d, "tap transfer", "type phoneNumber 0198765432", "tap buttonCheckNumber");
        assertEquals("Siti Aminah", text(d, "recipient_name"));
        assertEquals("60198765432", text(d, "recipient_phone"));
        run(d, "type transferAmt 12.50", "type transferReason lunch", "tap buttonTransfer", "tap buttonFinalTransfer", "tap save");
        // The PIN is entered one key at a time; 12345678 is accepted, giving 20.00 − 12.50 = 7.50
        // and 5.00 + 12.50 = 17.50.
        for (char c : "12345678".toCharArray()) run(d, "tap alpha" + c);
        assertEquals(app.getString(R.string.sucesstransfer), text(d, "tvTransferStatus"));
        assertEquals("7.50", me().balance);
        assertEquals("17.50", to.balance);
        // The transfer history detail shows the recipient's name in upper case in parkMajlis and
        // the amount in parkStart.
        run(d, "tap save", "tap buttonFinalTransfer", "tap loadHistory", "tap " + app.getString(R.string.walletTransferTo));
        assertTrue(d.top() instanceof ViewHistory2);
        assertEquals("SITI AMINAH", text(d, "parkMajlis"));
        assertEquals("12.50", text(d, "parkStart"));
    }

    @Test
    public void unknownRecipientLowBalanceAndWrongPinAreRefused() throws Exception {
        State.User to = recipient();
        AppDriver d = loggedIn();
        // A number with no registered user gives the msgDisplay3 toast.
        run(d, "tap transfer", "type phoneNumber 0171234567", "tap buttonCheckNumber");
        assertEquals(app.getString(R.string.msgDisplay3), toast());
        // 25 is above the 20.00 balance, so the transfer is refused with creditLow; 5 on the next
        // line passes that check.
        run(d, "type phoneNumber 0198765432", "tap buttonCheckNumber", "type transferAmt 25", "type transferReason lunch", "tap buttonTransfer");
        assertEquals(app.getString(R.string.creditLow), toast());
        run(d, "type transferAmt 5", "tap buttonTransfer", "tap buttonFinalTransfer", "tap save");
        for (char c : "87654321".toCharArray()) run(d, "tap alpha" + c);
        // A wrong PIN keeps the PIN screen open with passcodeNotmatch; keluar returns to the
        // confirmation screen and neither balance changes.
        assertTrue(d.top() instanceof PinVerifyActivity);
        assertEquals(app.getString(R.string.passcodeNotmatch), toast());
        run(d, "tap keluar");
        assertTrue(d.top() instanceof ConfirmTransferAmountActivity);
        assertEquals("20.00", me().balance);
        assertEquals("5.00", to.balance);
    }

    /** Payments paged ten at a time, a parking payment's detail with its receipt e-mailed, and top-ups on their own tab. */
    @Test
    public void historiesListTopUpsAndPaymentsWithReceipts() throws Exception {
        // Eleven payments, each inserted at index 0, so P11 (2024-03-11) comes first; with ten per
        // page, P1 (2024-03-01) is alone on the second page, which btnNext shows.
        for (int i = 1; i <= 11; i++) {
            State.Txn t = new State.Txn();
            t.kind = "debit";
            t.trx = "2000";
            t.amount = "0.60";
            t.majlis = "MBPP";
            t.vehicle = "PJK1234";
            t.zone = "Z01";
            t.lot = "GT001";
            t.minutes = "60";
            t.ref = "P" + i;
            t.date = String.format("2024-03-%02d 10:00:00", i);
            t.start = String.format("202403%02d 10:00:00", i);
            t.end = String.format("202403%02d 11:00:00", i);
            me().txns.add(0, t);
        }
        AppDriver d = loggedIn();
        // The voucher top-up adds a reload row with "+ 10.00" at the top of the default history
        // tab.
        run(d, "tap topUP", "tap tooUpOpt3", "type voucherNo PSP10OFF", "tap Opt2OK", "tap uTurn", "tap loadHistory");
        assertTrue(text(d, "topChannel").startsWith("RELOAD"));
        assertEquals("+ 10.00", text(d, "topAmt"));
        run(d, "tap allButton", "tap btnNext");
        assertEquals("2024-03-01 10:00:00", text(d, "topDate"));
        // Rows are tapped by their date text; the detail joins zone and lot as "Z01 / GT001".
        run(d, "tap btnPrevious", "tap 2024-03-11 10:00:00");
        assertEquals("P11", text(d, "refno"));
        assertEquals("Z01 / GT001", text(d, "parkLot"));
        run(d, "tap btnSendMail", "tap " + app.getString(R.string.yes));
        assertEquals(app.getString(R.string.PayCompoundResit), text(d, "headerLabel"));
    }

    /** Reloads and transfers alternate on the reload tab; scrolled, each row shows its own receipt button and subtitle. */
    @Test
    public void reloadHistoryRowsKeepTheirOwnButtonsWhenScrolled() throws Exception {
        // Ten credits alternating trx 9000 and 9010, newest first; a row whose channel does not
        // start with RELOAD counts as a transfer.
        for (int i = 0; i < 10; i++) {
            State.Txn t = new State.Txn();
            t.kind = "credit";
            t.trx = i % 2 == 0 ? "9000" : "9010";
            t.transId = t.trx;
            t.amount = "1.00";
            t.remarks = "+60198765432";
            t.date = String.format("2024-03-%02d 10:00:00", i + 1);
            me().txns.add(0, t);
        }
        AppDriver d = loggedIn();
        run(d, "tap loadHistory");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) d.find("recyclerView");
        int seen = 0;
        // Forty scrolls of 100 px make the list reuse row views, so a row showing another row's
        // receipt button or subtitle visibility fails the check.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 100);
            d.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View row = list.getChildAt(i);
                boolean transfer = !((TextView) row.findViewById(R.id.topChannel)).getText().toString().startsWith("RELOAD");
                assertEquals(transfer, row.findViewById(R.id.nextPrint).getVisibility() == android.view.View.VISIBLE);
                assertEquals(transfer, row.findViewById(R.id.topSubs).getVisibility() == android.view.View.VISIBLE);
                seen = Math.max(seen, list.getChildAdapterPosition(row));
            }
        }
        // Adapter positions run 0 to 9, so 9 proves the scroll reached the last of the ten rows.
        assertEquals(9, seen);
    }

    @Test
    public void aPassRefundsDetailIsShown() throws Exception {
        // A pass row: zone and lot are PASS and start and end are plain dates; the end date
        // 2024-03-31 must show as 31/03/2024.
        State.Txn t = new State.Txn();
        t.kind = "debit";
        t.trx = "2209";
        t.amount = "80.00";
        t.majlis = "MBPP";
        t.vehicle = "PJK1234";
        t.zone = "PASS";
        t.lot = "PASS";
        t.minutes = "1";
        t.ref = "R1";
        t.date = "2024-03-05 10:00:00";
        t.start = "2024-03-01";
        t.end = "2024-03-31";
        me().txns.add(t);
        AppDriver d = loggedIn();
        run(d, "tap loadHistory", "tap allButton", "tap 2024-03-05 10:00:00");
        assertEquals("R1", text(d, "refno"));
        assertEquals("31/03/2024", text(d, "parkEnd"));
    }
}
