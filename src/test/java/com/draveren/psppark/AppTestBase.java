package com.draveren.psppark;

import backend.BackendServer;
import com.datatheorem.android.trustkit.TrustKit;
import com.datatheorem.android.trustkit.pinning.TrustManagerBuilder;
import com.google.android.gms.vision.CameraSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.content.Context;
import app.database.CpDatabaseHelper;
import app.model.AppState;
import app.database.ParkingDatabase;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the app's tests and of ./start: the backend stand-in on its port on this machine, the Application that
 * Robolectric creates from the manifest, and launch(), which starts the app as a phone does: on a phone-sized screen,
 * with real graphics (images decode to their pixels, for the camera stand-in, and screenshots draw).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    static {
        // A phone selects a spinner item on the next layout, not inside setSelection(): RegistrationNew2 selects
        // the ID type of a known user before it looks up the ID field.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    protected AppDriver launch() {
        return AppDriver.launch();
    }

    /**
     * The seed's registered user (+60123456789, PIN 12345678) back on this phone with council MBPP, logged in through
     * the log-in screen: the rows that sign-up and the first council choice leave (registered, terms accepted, the
     * council) are written with the app's own database class first. Returns the driver on the main menu.
     */
    protected AppDriver loggedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new CpDatabaseHelper(app).copyIfMissing();
        ParkingDatabase db = new ParkingDatabase(app);
        db.openDatabase();
        db.updateParkinTermAccept("Y");
        db.insertDriver("+60123456789", "800101075555", "12345678", "ahmad@example.org", "");
        db.updateDriverRegistration("2", "ahmad@example.org", "", "Ahmad Bin Ali", "1980-01-01", "800101075555");
        db.updateCurrentMajlis("MBPP", "MBPP", "1");
        db.close();
        AppDriver d = launch();
        for (int i = 0; i < 20 && d.find("alpha1") == null; i++) d.settle(); // the landing screen's countdown
        for (char c : "12345678".toCharArray()) d.command("tap alpha" + c);
        if (d.find("save") != null) d.command("tap save"); // the council's general message
        return d;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Robolectric keeps statics between the tests of one sandbox: TrustKit refuses a second initialisation,
     * Firebase's singletons would hold the first test's Application, and the app's AppState and the camera's image
     * would carry one test's values into the next.
     */
    @After
    public void resetTrustKit() throws Exception {
        clearStatic(TrustKit.class, "trustKitInstance");
        clearStatic(TrustManagerBuilder.class, "baselineTrustManager");
        clearStatic(FirebaseApp.class, "defaultApp");
        clearStatic(FirebaseRemoteConfig.class, "instance");
        clearStatic(AppState.class, "instance");
        clearStatic(CameraSource.class, "imageFile");
    }

    private static void clearStatic(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
