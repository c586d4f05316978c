package com.LorriVia;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;

/** The phone's geocoder under Robolectric (robolectric.properties): it knows the place that User.placePhone() puts the phone at,
 *  and, as a lookup may take long, refuses to be asked on the main thread. */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    static Address place;

    @Implementation
    protected static boolean isPresent() {
        // Reported as present so the app does not skip the lookups.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        offMainThread();
        // Only exact coordinates match. Anything else gives an empty list, never null.
        boolean here = place != null && place.getLatitude() == latitude && place.getLongitude() == longitude;
        return here ? List.of(place) : List.of();
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        offMainThread();
        // Matches only the exact first address line.
        return place != null && place.getAddressLine(0).equals(name) ? List.of(place) : List.of();
    }

    static void offMainThread() {
        if (Looper.getMainLooper().isCurrentThread())
            throw new IllegalStateException("waits on the main thread");
    }

    @Resetter
    public static void reset() {
        place = null;
    }
}
