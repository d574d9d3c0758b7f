package com.draveren.psppark;

import backend.BackendServer;
import com.datatheorem.android.trustkit.TrustKit;
import com.datatheorem.android.trustkit.pinning.TrustManagerBuilder;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    protected AppDriver launch() {
        return AppDriver.launch();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Robolectric keeps statics between the tests of one sandbox; TrustKit refuses a second initialisation. */
    @After
    public void resetTrustKit() throws Exception {
        clearStatic(TrustKit.class, "trustKitInstance");
        clearStatic(TrustManagerBuilder.class, "baselineTrustManager");
    }

    private static void clearStatic(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
