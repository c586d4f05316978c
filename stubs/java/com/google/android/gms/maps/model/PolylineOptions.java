// Stand-in for Google Play services' maps API (not served; it needs the Play services app).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more)
            points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
