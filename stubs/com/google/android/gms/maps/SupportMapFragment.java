// Stand-in for the Google Maps SDK class com.google.android.gms.maps.SupportMapFragment (not servable here: it needs Google Play services).
// Its view lists the map's camera, lines and markers from top to bottom; a tap on a marker row is a tap on that marker,
// and the two zoom rows stand for a person's pinch gestures.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;
    private LinearLayout list;
    private boolean refreshPosted;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) map = new GoogleMap(inflater.getContext().getApplicationContext(), this::postRefresh);
        // In place of a drawn map the view is a scrolling list of text rows. It shows only the
        // camera target and zoom, each line's point count and colour, and each marker's title,
        // snippet, position and bitmap icon. Unlike the SDK, the map type, style, tilt, bearing,
        // UI settings, the my-location layer and default pin hues have no visible effect here.
        ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) postReady(callback);
        pendingCallbacks.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }

    /** Calls back on the main thread once the map's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) postReady(callback);
        else pendingCallbacks.add(callback);
    }

    private void postReady(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map != null) callback.onMapReady(map);
        });
    }

    private void postRefresh() {
        if (refreshPosted) return;
        refreshPosted = true;
        handler.post(() -> {
            refreshPosted = false;
            refresh();
        });
    }

    private void refresh() {
        if (list == null) return;
        list.removeAllViews();
        CameraPosition camera = map.getCameraPosition();
        list.addView(row(String.format(Locale.US, "Map at %.6f,%.6f, zoom %.1f",
                camera.target.latitude, camera.target.longitude, camera.zoom), Color.DKGRAY, null));
        list.addView(row("Zoom in", Color.BLUE, v -> map.zoomByGesture(1.0f)));
        list.addView(row("Zoom out", Color.BLUE, v -> map.zoomByGesture(-1.0f)));
        for (Polyline polyline : map.polylines) {
            list.addView(row("Line of " + polyline.getPoints().size() + " points", polyline.getColor(), null));
        }
        for (Marker marker : new ArrayList<>(map.markers)) {
            String text = marker.getTitle() == null ? "" : marker.getTitle();
            if (marker.getSnippet() != null && !marker.getSnippet().isEmpty()) text += " - " + marker.getSnippet();
            text += String.format(Locale.US, " (%.6f,%.6f)", marker.getPosition().latitude, marker.getPosition().longitude);
            TextView row = row(text, Color.BLACK, v -> map.tapMarker(marker));
            if (marker.getId().equals(map.selectedMarkerId)) row.setTypeface(Typeface.DEFAULT_BOLD);
            if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), marker.getIcon().getBitmap()), null, null, null);
            }
            list.addView(row);
        }
    }

    private TextView row(String text, int color, View.OnClickListener onClick) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setPadding(16, 12, 16, 12);
        if (onClick != null) row.setOnClickListener(onClick);
        return row;
    }
}
