// Stand-in for Google Play services' maps API (not served; it needs the Play services app):
// a line on the placeholder map, which it tells when it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final Runnable onChange;
    private boolean removed;

    public Polyline(List<LatLng> points, Runnable onChange) {
        this.points = points;
        this.onChange = onChange;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }
}
