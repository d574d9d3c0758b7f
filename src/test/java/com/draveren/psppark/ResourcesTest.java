/*
 * Checks that the app's built resources load under Robolectric. It inflates a compiled dialog
 * layout and checks the widget types it contains. It reads one string under the default
 * configuration and again under an "ms" locale. It also confirms that integer ids held as
 * constants in other classes resolve to resources of the expected type.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import app.resources2.LayoutResIds;
import app.resources2.ThemeResIds;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import resource.ids.ViewIds;

/** The resource pipeline: aapt's R, the compiled layouts and both languages, and the ids the code holds as literals. */
public class ResourcesTest extends AppTestBase {

    @Test
    public void layoutsInflateAndStringsComeInBothLanguages() {
        Context app = RuntimeEnvironment.getApplication();
        // Inflating with a null parent is enough here: the test only looks views up inside the
        // returned tree, so layout params from a parent are not needed.
        View dialog = LayoutInflater.from(app).inflate(R.layout.ios_dialog, null);
        assertTrue(dialog.findViewById(R.id.title) instanceof TextView);
        assertTrue(dialog.findViewById(R.id.confirm_btn) instanceof Button);

        // Copies the current configuration so that only the locale differs.
        // createConfigurationContext returns a separate context and leaves the application's own
        // configuration alone, so the next line still reads the default text.
        Configuration ms = new Configuration(app.getResources().getConfiguration());
        ms.setLocale(new Locale("ms"));
        assertEquals("Yes", app.getString(R.string.yes));
        assertEquals("Ya", app.createConfigurationContext(ms).getString(R.string.yes));
    }

    @Test
    public void literalIdsMatchTheBuiltResources() {
        Context app = RuntimeEnvironment.getApplication();
        // getResourceTypeName reports the type aapt assigned to an id, so a constant that points
        // at the wrong kind of resource fails here.
        assertEquals("layout", app.getResources().getResourceTypeName(LayoutResIds.layoutId));
        assertEquals("style", app.getResources().getResourceTypeName(ThemeResIds.themeId));
        assertEquals("id", app.getResources().getResourceTypeName(ViewIds.firstId));
        assertEquals("id", app.getResources().getResourceTypeName(ViewIds.secondId));
        // A type match alone is not enough for the layout constant: it must equal exactly the id
        // aapt gave that layout.
        assertEquals(R.layout.activity_sucess_compound, LayoutResIds.layoutId);
    }
}
