// Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity of the Places SDK (not servable here): the search overlay.
// It shows a prompt; the place comes from Autocomplete.pick(Place). Back cancels. Needs an <activity> entry in the manifest.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

/**
 * Presets RESULT_CANCELED with a CANCELED status for leaving unpicked; deliver finishes with
 * RESULT_OK only for a place whose LatLng lies inside the request's bounds, if any.
 */
public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    static AutocompleteActivity showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText("Search a place");
        prompt.setPadding(32, 32, 32, 32);
        setContentView(prompt);
        setResult(RESULT_CANCELED, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.CANCELED)));
        showing = this;
    }

    @Override
    protected void onDestroy() {
        if (showing == this) showing = null;
        super.onDestroy();
    }

    boolean deliver(Place place) {
        RectangularBounds bounds = getIntent().getParcelableExtra(Autocomplete.EXTRA_BOUNDS);
        if (!Autocomplete.allowed(bounds, place)) return false;
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        if (showing == this) showing = null;
        finish();
        return true;
    }
}
