// Stand-in for Google Play services' maps API (not served; it needs the Play services app):
// a line on the placeholder map, which it tells when it is removed.
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public class Polyline {
    private final List<LatLng> points;
    private final Consumer<Polyline> onRemove;

    public Polyline(List<LatLng> points, Consumer<Polyline> onRemove) {
        this.points = points;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
