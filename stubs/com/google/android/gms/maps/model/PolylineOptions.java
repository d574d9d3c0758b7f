// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PolylineOptions (not servable here): the points and look of a line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Unlike the SDK, width and geodesic change nothing: Polyline copies only the points and
     * colour.
     */
    private float width = 10.0f;
    private int color = 0xff000000;
    private boolean geodesic;

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
