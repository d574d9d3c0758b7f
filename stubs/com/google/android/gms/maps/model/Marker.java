// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Marker (not servable here): a marker on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

/**
 * Keeps the values from its creation options fixed, unlike the Maps SDK Marker, which has setters
 * such as setPosition; remove() and showInfoWindow() only call back the Owner.
 */
public final class Marker {
    /** Called by the map that owns the marker. */
    public interface Owner {
        void onMarkerRemoved(Marker marker);

        void onInfoWindowShown(Marker marker);
    }

    private final String id;
    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) throw new IllegalArgumentException("Marker position is not set");
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        owner.onInfoWindowShown(this);
    }
}
