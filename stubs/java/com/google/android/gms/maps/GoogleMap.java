// Stand-in for Google Play services' map (not served; it needs the Play services app): keeps the
// markers and polylines added to it and lists them on its placeholder view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final TextView view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    /**
     * This returns nothing. The real addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints(), removed -> {
            polylines.remove(removed);
            show();
        });
        polylines.add(polyline);
        show();
        return polyline;
    }

    /** The placeholder has no device position to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    private void show() {
        StringBuilder text = new StringBuilder("Map");
        for (MarkerOptions marker : markers) {
            LatLng at = marker.getPosition();
            text.append("\nMarker ").append(marker.getTitle()).append(" at ").append(at.latitude).append(',').append(at.longitude);
        }
        for (Polyline polyline : polylines)
            text.append("\nRoute of ").append(polyline.getPoints().size()).append(" points");
        view.setText(text);
    }
}
