// Stand-in for com.google.android.libraries.places.api.model.RectangularBounds of the Places SDK (not servable here): a search rectangle.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the two corners without getters for them, unlike the SDK's getSouthwest and getNortheast;
 * contains reads a southwest longitude above the northeast one as a box across the antimeridian,
 * so 170 to -170 takes 175.
 */
public final class RectangularBounds implements Parcelable {
    private final LatLng southwest;
    private final LatLng northeast;

    private RectangularBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        return new RectangularBounds(southwest, northeast);
    }

    /** Whether a point lies inside (used by the autocomplete stand-in to keep picks within the restriction). */
    public boolean contains(LatLng point) {
        boolean latitudeInside = point.latitude >= southwest.latitude && point.latitude <= northeast.latitude;
        boolean longitudeInside = southwest.longitude <= northeast.longitude
                ? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
                : point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
        return latitudeInside && longitudeInside;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(southwest.latitude);
        out.writeDouble(southwest.longitude);
        out.writeDouble(northeast.latitude);
        out.writeDouble(northeast.longitude);
    }

    public static final Creator<RectangularBounds> CREATOR = new Creator<RectangularBounds>() {
        @Override
        public RectangularBounds createFromParcel(Parcel in) {
            LatLng southwest = new LatLng(in.readDouble(), in.readDouble());
            return new RectangularBounds(southwest, new LatLng(in.readDouble(), in.readDouble()));
        }

        @Override
        public RectangularBounds[] newArray(int size) {
            return new RectangularBounds[size];
        }
    };
}
