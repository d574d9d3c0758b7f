// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment of the Places SDK (not servable here).
// Its view is the search input (id places_autocomplete_search_input); a tap opens the AutocompleteActivity stand-in,
// and a place handed to Autocomplete.pick(Place) while this fragment is resumed goes to its PlaceSelectionListener.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private static final int REQUEST_AUTOCOMPLETE = 30421;

    static AutocompleteSupportFragment active;

    private List<Place.Field> placeFields = new ArrayList<>();
    private String country;
    private RectangularBounds locationRestriction;
    private PlaceSelectionListener listener;
    private EditText input;
    private CharSequence text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        // getIdentifier gives 0 where no such id resource exists, so a generated id is used
        // instead.
        int id = getResources().getIdentifier("places_autocomplete_search_input", "id", inflater.getContext().getPackageName());
        input.setId(id != 0 ? id : View.generateViewId());
        input.setHint("Search");
        input.setFocusable(false);
        input.setText(text);
        input.setOnClickListener(v -> startActivityForResult(
                new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, placeFields)
                        .setCountry(country)
                        .setLocationRestriction(locationRestriction)
                        .build(requireContext()),
                REQUEST_AUTOCOMPLETE));
        layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = this;
    }

    @Override
    public void onDestroy() {
        if (active == this) active = null;
        super.onDestroy();
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> fields) {
        placeFields = fields;
        return this;
    }

    public AutocompleteSupportFragment setCountry(String country) {
        this.country = country;
        return this;
    }

    public AutocompleteSupportFragment setLocationRestriction(RectangularBounds bounds) {
        locationRestriction = bounds;
        return this;
    }

    public AutocompleteSupportFragment setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public AutocompleteSupportFragment setText(CharSequence text) {
        this.text = text;
        if (input != null) input.setText(text);
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTOCOMPLETE) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            selected(Autocomplete.getPlaceFromIntent(data));
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR && listener != null) {
            listener.onError(Autocomplete.getStatusFromIntent(data));
        }
    }

    boolean deliver(Place place) {
        if (!Autocomplete.allowed(locationRestriction, place)) return false;
        selected(place);
        return true;
    }

    private void selected(Place place) {
        setText(place.getName());
        if (listener != null) listener.onPlaceSelected(place);
    }
}
