// Stand-in for com.google.android.gms.location.LocationSettingsRequest of play-services-location (not servable here): the requests whose settings to check.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            if (request == null) throw new NullPointerException("Cannot add a null location request");
            requests.add(request);
            return this;
        }
    }
}
