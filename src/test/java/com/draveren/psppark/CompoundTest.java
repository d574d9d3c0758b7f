package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database.ParkingDatabase;
import backend.State;
import com.draveren.psppark.activities.BarScanning;
import com.draveren.psppark.activities.CompleteCompoundActivity;
import com.draveren.psppark.activities.DisplayPhoto;
import com.draveren.psppark.activities.ViewCar;
import com.draveren.psppark.activities.ViewCompound2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Vehicles (ViewCar), compounds found, paid and e-mailed, offence photos, and the notice-number barcode scan. */
public class CompoundTest extends AppTestBase {

    /**
     * PHONE is the seed user that loggedIn() signs in, and is the key for the server's user
     * record; NOTICE is a seed compound with two offence photos, used as the search target and as
     * the template for copies.
     */
    static final String PHONE = "+60123456789", NOTICE = "MBPP24030501";

    /**
     * Used to resolve the app's own strings, colours and files directory, so the assertions
     * compare against the texts the app itself shows.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void vehicleIsSavedListedRegisteredAndDeleted() throws Exception {
        AppDriver d = loggedIn();
        d.command("tap regCar");
        d.command("tap ButtonAdd");
        d.command("type plat wa 1234 b");
        d.command("type platName Axia");
        d.command("tap ButtonAdd2");
        assertEquals(app.getString(R.string.carRegSuccess), ShadowToast.getTextOfLatestToast());
        // The plate was typed as "wa 1234 b" and shows as "WA1234B", so the plate is upper-cased
        // and its spaces removed before it is saved; the server's vehicle map uses that form as
        // the key and the name as the value.
        assertEquals("WA1234B", ((TextView) d.find("nokete")).getText().toString());
        assertEquals("Axia", server.getState().user(PHONE).vehicles.get("WA1234B"));

        // The delete icon opens a confirmation whose save button deletes; the result is then
        // checked in the list, on the server and in the local vehicle table.
        d.command("tap iconDelete");
        d.command("tap save");
        assertEquals(app.getString(R.string.delsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) d.find("rvViewCar")).getAdapter().getItemCount());
        assertFalse(server.getState().user(PHONE).vehicles.containsKey("WA1234B"));
        assertEquals(0, kereta().getCount());
    }

    @Test
    public void plateChecksRefuseBadInput() throws Exception {
        AppDriver d = loggedIn();
        d.command("tap regCar");
        d.command("tap ButtonAdd");
        // Each row holds the plate, the name and the expected toast: an empty plate, a special
        // character, an over-long plate, letters only, digits only, then a valid plate with an
        // empty name.
        String[][] cases = {
                {"", "Axia", app.getString(R.string.noplat) + " " + app.getString(R.string.mandatory)},
                {"WA-1234", "Axia", app.getString(R.string.specialChar)},
                {"WA12345678901234567890", "Axia", app.getString(R.string.inValidlenPlate)},
                {"WAB", "Axia", app.getString(R.string.invalidPlate)},
                {"1234", "Axia", app.getString(R.string.invalidPlate)},
                {"WA1234", "", app.getString(R.string.carname) + " " + app.getString(R.string.mandatory)},
        };
        for (String[] c : cases) {
            // Both fields are retyped in every round, so no case inherits the previous case's
            // input.
            d.command("type plat " + c[0]);
            d.command("type platName " + c[1]);
            d.command("tap ButtonAdd2");
            // The plate is the assertion message, so a failure names the case that failed.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, kereta().getCount());
        // The plate field still holds "WA1234" from the last case, so only the name needs filling
        // for this save to succeed.
        d.command("type platName Axia");
        d.command("tap ButtonAdd2");
        d.command("tap ButtonAdd");
        // The same plate in lower case with another name must be refused, so the duplicate check
        // matches the normalised plate and ignores the name; the table still has one row.
        d.command("type plat wa1234");
        d.command("type platName Other");
        d.command("tap ButtonAdd2");
        assertEquals(app.getString(R.string.vehicleExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, kereta().getCount());
    }

    @Test
    public void compoundsAreFoundPaidAndReceiptsMailed() throws Exception {
        // Balances are two-decimal strings: 100.00 less the RM80.00 for both compounds leaves the
        // 20.00 checked below on the server and in the local prepaid row.
        server.getState().user(PHONE).balance = "100.00";
        AppDriver d = toSearch("viewOthNTK");
        d.command("type noIcno 800101075555");
        d.command("tap noIcnoOK");
        // The IC search returns the seed user's two compounds; select-all then totals them as
        // RM80.00.
        assertEquals(2, ((RecyclerView) d.find("rvCompoundList")).getAdapter().getItemCount());
        d.command("tap checkAllCompound");
        assertEquals("RM80.00", ((TextView) d.find("tvTotalAmount")).getText().toString());
        // The first btnPay moves to the confirmation screen, the second sends the payment, and
        // save answers its confirmation dialog.
        d.command("tap btnPay");
        assertTrue(d.top() instanceof CompleteCompoundActivity);
        d.command("tap btnPay");
        d.command("tap save");
        assertEquals(app.getString(R.string.successCompoundLabel), ((TextView) d.find("paymentTitle")).getText().toString());
        assertEquals(app.getString(R.string.ntkNopaySucc), ((TextView) d.find("ntkPayStatusLabel")).getText().toString());
        assertTrue(d.dialogs().isEmpty());
        assertEquals("20.00", server.getState().user(PHONE).balance);
        // "06" is the paid status on the server; the repeated search below shows it through
        // compStatusDesc06.
        assertEquals("06", compound(NOTICE).status);
        assertEquals("20.00", db().getPrePaidAccount(PHONE).getString(0));

        d.command("tap btnEmail");
        // The receipt toast uses a custom view, so its text is read from text_toast_message and
        // not through getTextOfLatestToast().
        assertEquals(app.getString(R.string.PayCompoundResit),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast_message)).getText().toString());

        // paid: listed again as not payable, nothing to pay
        d.command("tap btnOk");
        d.command("tap viewOthNTK");
        d.command("type noIcno 800101075555");
        d.command("tap noIcnoOK");
        assertEquals(app.getString(R.string.compStatusDesc06), ((TextView) d.find("compStatus")).getText().toString());
        // A paid compound has no checkbox, and with nothing selectable no pay button is shown.
        assertNull(d.find("checkBoxCompound"));
        assertNull(d.find("btnPay"));
    }

    @Test
    public void savedVehicleIsPickedAndLowBalanceAsksToReload() throws Exception {
        AppDriver d = toSearch("viewWTF");
        // With no saved vehicle, the vehicle picker offers a dialog whose save opens ViewCar to
        // register one.
        d.command("tap nokenderaan");
        d.command("tap save"); // no vehicle yet: register one
        assertTrue(d.top() instanceof ViewCar);
        d.command("tap ButtonAdd");
        d.command("type plat PJK1234");
        d.command("type platName Myvi");
        d.command("tap ButtonAdd2");
        d.command("tap uTurn");
        d.command("tap nokenderaan");
        // Picker entries read "PLATE - NAME" with the name upper-cased, and a pick fills the input
        // with the plate only.
        d.command("tap PJK1234 - MYVI");
        assertEquals("PJK1234", ((TextView) d.find("noKenderaanInput")).getText().toString());
        d.command("tap noKenderaanOK");
        d.command("tap checkAllCompound");
        assertEquals("RM80.00", ((TextView) d.find("tvTotalAmount")).getText().toString());
        // The balance is left unset here and is still 20.00 afterwards, below RM80.00, so paying
        // stays on ViewCompound2 and offers a reload instead.
        d.command("tap btnPay");
        assertTrue(d.top() instanceof ViewCompound2);
        assertNotNull(d.find(app.getString(R.string.creditLow)));
        d.command("tap " + app.getString(R.string.reloadNow));
        assertEquals("TopUpActivity", d.top().getClass().getSimpleName());
        assertEquals("20.00", server.getState().user(PHONE).balance);
    }

    @Test
    public void offencePhotosAreShownAndDeletedOnClose() throws Exception {
        AppDriver d = toSearch("viewTLK");
        // The photos are downloaded into a folder named after the council, MBPP, under the files
        // directory.
        d.command("type noNTK " + NOTICE); // two photos in the seed
        d.command("tap noNTKOK");
        d.command("tap viewMoreBtn");
        d.command("tap compPhoto");
        assertTrue(d.top() instanceof DisplayPhoto);
        File dir = new File(app.getFilesDir(), "MBPP");
        assertEquals(2, dir.list().length);
        // Two photos fill imageview2 and leave no imageview3.
        assertNotNull(d.find("imageview2"));
        assertNull(d.find("imageview3"));
        d.command("tap uTurn");
        assertTrue(d.top() instanceof ViewCompound2);
        // Passes whether closing the photo screen deletes the folder or only empties it.
        assertFalse(dir.exists() && dir.list().length > 0);

        // a WTF compound without photos, found by council, vehicle and date
        d.command("back");
        d.command("tap viewWTF");
        d.command("type noKenderaanInput PJK1234");
        d.command("tap noKenderaanOK");
        d.command("tap viewMoreBtn");
        d.command("tap compPhoto");
        assertNotNull(d.find(app.getString(R.string.noPhotoFound)));
    }

    @Test
    public void scannedNoticeNumberFillsTheSearch() throws Exception {
        File png = noticeImage();

        AppDriver d = toSearch("viewTLK");
        d.command("tap barScan");
        assertTrue(d.top() instanceof BarScanning);
        d.command("camera " + png);
        // Lets the scanner decode the frame and finish, which returns to the search with the
        // notice number filled in.
        d.settle();
        assertTrue(d.top() instanceof ViewCompound2);
        assertEquals(NOTICE, ((TextView) d.find("noNTK")).getText().toString());
    }

    @Test
    public void scannerStartsWhenTheCameraIsAllowedInItsDialog() throws Exception {
        File png = noticeImage();
        AppDriver d = toSearch("viewTLK");
        // The camera is denied before the scanner opens, so the scanner has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        d.command("tap barScan");
        d.command("camera " + png); // the preview's surface is there: the scanner asks for the camera
        // The scanner is the last controller on the driver's activity stack.
        ActivityController<?> scanner = d.stack.get(d.stack.size() - 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner.get()).getLastRequestedPermission();
        // the phone's dialog pauses the scanner; the user allows; the answer comes before the scanner resumes
        scanner.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The scanner must start the camera from this order of events, with the result arriving
        // while paused, and then read the same image.
        scanner.resume();
        d.settle();
        assertTrue(d.top() instanceof ViewCompound2);
        assertEquals(NOTICE, ((TextView) d.find("noNTK")).getText().toString());
    }

    @Test
    public void selectAllBeforeASearchAndACategoryWithoutDescription() throws Exception {
        // Editing the live server compound turns the seed notice into a TLK compound for this
        // search only.
        compound(NOTICE).category = "TLK";
        AppDriver d = toSearch("viewTLK");
        // Three taps leave select-all on with no list yet; the search that follows must still list
        // the one compound.
        d.command("tap checkAllCompound"); // ticked, unticked and ticked again before any search
        d.command("tap checkAllCompound");
        d.command("tap checkAllCompound");
        d.command("type noNTK " + NOTICE);
        d.command("tap noNTKOK");
        assertEquals(1, ((RecyclerView) d.find("rvCompoundList")).getAdapter().getItemCount());
        assertEquals(NOTICE, ((TextView) d.find("compRefno")).getText().toString());
    }

    @Test
    public void paymentsWithNoAnswerAreListedAsFailed() throws Exception {
        server.getState().user(PHONE).balance = "100.00";
        AppDriver d = toSearch("viewOthNTK");
        // WalletTest.run issues the commands in order, stopping on the confirmation screen.
        WalletTest.run(d, "type noIcno 800101075555", "tap noIcnoOK", "tap checkAllCompound", "tap btnPay");
        // Stopped after the confirmation screen is shown, so the payment request itself gets no
        // answer.
        server.stop(); // the server cannot be reached
        WalletTest.run(d, "tap btnPay", "tap save");
        assertNull(d.find("btnPay")); // the results are shown
        assertEquals(app.getString(R.string.compoundPayFailed), ((TextView) d.find("ntkPayStatusLabel")).getText().toString());
        // The server never saw the payment, so the compound keeps its unpaid status "01".
        assertEquals("01", compound(NOTICE).status);
    }

    /** A Code 128 image of the notice number, as the camera would see it. */
    private static File noticeImage() throws Exception {
        File png = File.createTempFile("notice", ".png");
        // The temporary image is removed when the test JVM exits.
        png.deleteOnExit();
        BitMatrix m = new Code128Writer().encode(NOTICE, BarcodeFormat.CODE_128, 480, 160);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ImageIO.write(img, "png", png);
        return png;
    }

    /** TLK and WTF compounds mixed; scrolled, each TLK row shows its vehicle line and each other row hides it. */
    @Test
    public void compoundRowsKeepTheirOwnVehicleLineWhenScrolled() throws Exception {
        State.Compound tlk = compound(NOTICE), wtf = compound("MBPP24041102");
        // Ten copies numbered MBPP240510 to MBPP240519; k = 0, 3, 6 and 9 copy the TLK compound,
        // the other six the WTF one.
        for (int k = 0; k < 10; k++) server.getState().compounds.add(copy(k % 3 == 0 ? tlk : wtf, "MBPP2405" + (10 + k)));
        AppDriver d = toSearch("viewOthNTK");
        d.command("type noIcno 800101075555");
        d.command("tap noIcnoOK");
        RecyclerView list = (RecyclerView) d.find("rvCompoundList");
        int seen = 0;
        // Forty scrolls of 150 pixels run past the end of the list, so rows are recycled and must
        // reset their vehicle line's visibility.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 150);
            d.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View row = list.getChildAt(i);
                // A TLK row is recognised by the " / " in its zone and lot text.
                boolean isTlk = ((TextView) row.findViewById(R.id.compZoneLot)).getText().toString().contains(" / ");
                assertEquals(isTlk, row.findViewById(R.id.compVehType).getVisibility() == android.view.View.VISIBLE);
                assertEquals(isTlk, row.findViewById(R.id.layoutCompVehType).getVisibility() == android.view.View.VISIBLE);
                seen = Math.max(seen, list.getChildAdapterPosition(row));
            }
        }
        // Two seed compounds plus ten copies give twelve rows, so the last position reached is 11.
        assertEquals(11, seen);
    }

    /** Compounds paid elsewhere meanwhile fail in a batch; scrolled down and back, only the failed results show in crimson. */
    @Test
    public void paymentResultsKeepTheirOwnColourWhenScrolled() throws Exception {
        // Set high enough that the balance cannot be the reason a payment fails.
        server.getState().user(PHONE).balance = "1000.00";
        State.Compound wtf = compound("MBPP24041102");
        for (int k = 0; k < 10; k++) server.getState().compounds.add(copy(wtf, "MBPP2406" + (10 + k)));
        AppDriver d = toSearch("viewOthNTK");
        d.command("type noIcno 800101075555");
        d.command("tap noIcnoOK");
        d.command("tap checkAllCompound");
        d.command("tap btnPay");
        // Between the confirmation screen and the payment, every third server compound (indices 0,
        // 3, 6, ...) is marked paid, so those payments fail in the batch.
        for (int k = 0; k < server.getState().compounds.size(); k += 3) server.getState().compounds.get(k).status = "06";
        d.command("tap btnPay");
        d.command("tap save");
        RecyclerView list = (RecyclerView) d.find("rvCompletePayment");
        int crimson = app.getResources().getColor(R.color.Crimson), failed = 0;
        for (int step = 0; step < 60; step++) {
            // Thirty steps down and thirty back up, so rows are recycled in both directions.
            list.scrollBy(0, step < 30 ? 150 : -150);
            d.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView status = (TextView) list.getChildAt(i).findViewById(R.id.ntkPayStatusLabel);
                boolean paid = status.getText().toString().equals(app.getString(R.string.ntkNopaySucc));
                // A row is crimson exactly when its status is not the success text; the status
                // text is the failure message.
                assertEquals(status.getText().toString(), !paid, status.getCurrentTextColor() == crimson);
                if (!paid) failed++;
            }
        }
        // Counts failed rows over every visible row of every step, so it only shows that some
        // failure was displayed.
        assertTrue(failed > 0);
    }

    /** Logged in, the main menu's compound button, MBPP, then the search of the given kind. */
    private AppDriver toSearch(String kind) throws Exception {
        AppDriver d = loggedIn();
        d.command("tap kompoun");
        d.command("tap " + kind);
        // Both search kinds used here open ViewCompound2; a different screen fails the test here
        // and not later.
        assertTrue(d.top() instanceof ViewCompound2);
        return d;
    }

    private Cursor kereta() throws Exception {
        return db().getAllKereta();
    }

    /**
     * Each call opens a new ParkingDatabase on the application context and returns it open.
     */
    private ParkingDatabase db() throws Exception {
        ParkingDatabase db = new ParkingDatabase(app);
        db.openDatabase();
        return db;
    }

    /** Another unpaid compound like the given one, under its own notice number. */
    private static State.Compound copy(State.Compound like, String ref) {
        State.Compound c = new State.Compound();
        c.refNo = ref; c.majlis = like.majlis; c.plate = like.plate; c.ic = like.ic; c.zone = like.zone;
        c.lot = like.lot; c.date = like.date; c.time = like.time; c.model = like.model; c.colour = like.colour;
        c.amount = like.amount; c.code = like.code; c.codeDesc = like.codeDesc; c.category = like.category;
        c.types = like.types; c.roadtax = like.roadtax; c.status = like.status; c.vote = like.vote;
        return c;
    }

    private State.Compound compound(String ref) {
        // Linear search by notice number; returns null when none matches and otherwise the
        // server's own object, not a copy.
        for (State.Compound c : server.getState().compounds) if (c.refNo.equals(ref)) return c;
        return null;
    }
}
