package com.LorriVia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Uses the app as a person would: opens a screen, types, taps, and goes on to the screen that opens. */
class User {
    Activity screen;

    User(Class<? extends Activity> type, Intent intent) {
        open(type, intent);
    }

    static User on(Class<? extends Activity> type, String username) {
        return new User(type, new Intent().putExtra("USERNAME", username));
    }

    void open(Class<? extends Activity> type, Intent intent) {
        screen = Robolectric.buildActivity(type, intent).setup().get();
        Intent newest = shadowOf(screen).peekNextStartedActivity();
        // A permission request arrives as a started intent. Taking it off here keeps follow() from
        // opening it instead of the next screen.
        if (newest != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(newest.getAction()))
            started(); // the system's permission dialog, which answer() answers
        settle();
    }

    @SuppressWarnings("unchecked")
    <V extends View> V view(String id) {
        // The view is looked up by its resource name in the layout. An unknown name gives 0.
        int found = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        return (V) screen.findViewById(found);
    }

    String text(String id) {
        return String.valueOf(((TextView) view(id)).getText());
    }

    User type(String id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    User tap(String id) {
        view(id).performClick();
        settle();
        return this;
    }

    /** Answers the permission that the screen asked for last, as the phone's owner would. */
    User answer(boolean allow) {
        // This must follow a permission request. With none asked, asked is null and this throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (allow)
            shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle();
        return this;
    }

    /** The phone's own part: where it last was, and the address that its geocoder gives for that. */
    static Address placePhone() {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // This is the same point as the address below, so the location and the geocoded place
        // agree.
        here.setLatitude(14.5547);
        here.setLongitude(121.0244);
        // A current time makes this the newest fix, which is the one the fused client returns.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.getDefault());
        address.setLatitude(14.5547);
        address.setLongitude(121.0244);
        address.setAddressLine(0, "12 Rizal Street, Poblacion, Makati");
        address.setSubLocality("Poblacion");
        address.setLocality("Makati");
        address.setAdminArea("Metro Manila");
        address.setCountryName("Philippines");
        PhoneGeocoder.place = address;
        return address;
    }

    /** The screen that the last tap started, or null. */
    Intent started() {
        // This takes the intent off the queue, so the next call gives the one after.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Goes on to the screen that the last tap started, once it has, as Android would. */
    User follow() throws ClassNotFoundException {
        // The next screen may start only after work on another thread ends, so this waits for it.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return go(started());
    }

    User go(Intent next) throws ClassNotFoundException {
        // This needs an explicit intent, because the class is read from its component.
        open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        return this;
    }

    /** Runs what the main thread has been handed until the condition holds (10 s at most). */
    User until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // On timeout this returns without failing, so the caller's own check must catch it.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            sleep(20);
            settle();
        }
        return this;
    }

    static void settle() {
        // This runs only the tasks that are due now. Delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the flag makes later sleeps return at once, so until() runs to its
            // deadline.
            Thread.currentThread().interrupt();
        }
    }
}
