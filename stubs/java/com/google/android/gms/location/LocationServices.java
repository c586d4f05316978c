// Stand-in for Google Play services' location API, which needs the Play services app on a phone:
// the client answers from Android's own LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    /**
     * Only the Activity form is given here. The real class also takes a Context.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
