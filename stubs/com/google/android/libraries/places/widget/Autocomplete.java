// Stand-in for com.google.android.libraries.places.widget.Autocomplete of the Places SDK (not servable here: it needs Google's servers).
// No place is looked up: the pick comes from outside, through pick(Place) (a start driver's "place NAME LAT LNG" command).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_MODE = "places/mode";
    static final String EXTRA_FIELDS = "places/fields";
    static final String EXTRA_COUNTRY = "places/country";
    static final String EXTRA_BOUNDS = "places/bounds";
    static final String EXTRA_PLACE = "places/place";
    static final String EXTRA_STATUS = "places/status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        Place place = intent == null ? null : intent.getParcelableExtra(EXTRA_PLACE);
        if (place == null) throw new IllegalArgumentException("Intent holds no place");
        return place;
    }

    public static Status getStatusFromIntent(Intent intent) {
        Status status = intent == null ? null : intent.getParcelableExtra(EXTRA_STATUS);
        if (status == null) throw new IllegalArgumentException("Intent holds no status");
        return status;
    }

    /**
     * Hands a picked place to the open autocomplete: the showing AutocompleteActivity finishes with it as its result,
     * or else the last resumed AutocompleteSupportFragment gives it to its PlaceSelectionListener.
     * A place outside the search's location restriction is not offered. Returns whether the place was taken.
     */
    public static boolean pick(Place place) {
        AutocompleteActivity activity = AutocompleteActivity.showing;
        if (activity != null) return activity.deliver(place);
        AutocompleteSupportFragment fragment = AutocompleteSupportFragment.active;
        if (fragment != null) return fragment.deliver(place);
        return false;
    }

    static boolean allowed(RectangularBounds bounds, Place place) {
        return place.getLatLng() != null && (bounds == null || bounds.contains(place.getLatLng()));
    }

    public static class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;
        private String country;
        private RectangularBounds locationRestriction;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public IntentBuilder setLocationRestriction(RectangularBounds bounds) {
            this.locationRestriction = bounds;
            return this;
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) throw new IllegalStateException("Places must be initialized first.");
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) fieldNames.add(field.name());
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, fieldNames)
                    .putExtra(EXTRA_COUNTRY, country)
                    .putExtra(EXTRA_BOUNDS, locationRestriction);
        }
    }
}
