/*
 * Robolectric tests that drive the app's screens through the User helper and read the backend back
 * over HTTP with member() to check what was written. The expected balances (alice 12,500.75, bong
 * 20.00, carla 1,300.5, dan none) come from the backend's starting data. That data is shared by
 * every test in the run, and the payment and profile tests change alice's wallet and carla's
 * record. Screens fetch in the background, so checks wait through until() first.
 */
package com.LorriVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/** The jobs that read or write the backend, run through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** The member as the backend now has it. */
    private static JSONObject member(String username) throws Exception {
        // Looks the member up by username through the email parameter and returns the first entry
        // of the result array; an empty result throws JSONException.
        try (InputStream in = new URL("https://app-host.example/apps/search.php?email=" + username).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result").getJSONObject(0);
        }
    }

    private static String wallet(String username) {
        // Any lookup failure becomes an AssertionError, so this needs no throws clause and can sit
        // inside an until() condition, as in the payment test.
        try {
            return member(username).getString("ewallet");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static User packages(String username, String telco, String search) {
        // Opens BuyLoadOptions directly with the extras BuyLoad would send, with a fixed phone and
        // TELCO_NAME reusing the code. It then waits until the list has a row or a toast reports a
        // failed fetch.
        User user = new User(BuyLoadOptions.class, new Intent().putExtra("USERNAME", username).putExtra("TELCO", telco)
                .putExtra("TELCO_NAME", telco).putExtra("PHONE_NUMBER", "09171234567").putExtra("SEARCH", search));
        return user.until(() -> ((ListView) user.view("lvtelcopackages")).getChildCount() > 0 || User.toast() != null);
    }

    private static View packageButton(User user, String name) {
        ListView list = user.view("lvtelcopackages");
        // Only rows laid out on screen are children, so a package beyond them is not found and the
        // test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.tv_package);
            if (((TextView) button).getText().toString().equals(name))
                return button;
        }
        throw new AssertionError("no package " + name);
    }

    @Test
    public void homeShowsTheBalanceAndReportsWhereThePhoneIs() throws Exception {
        // placePhone() fixes the phone's position and returns the Address it is placed at.
        Address address = User.placePhone();
        User user = User.on(MainFirst.class, "carla");
        user.until(() -> !user.text("webMoney").isEmpty());
        // The balance is shown with a thousands separator and no padded decimals.
        assertEquals("1,300.5", user.text("webMoney"));
        // Granting the location permission starts the location report; the test waits for its
        // toast, then reads the stored address back.
        user.answer(true).until(() -> User.toast() != null);
        assertEquals("Location Updated", User.toast());
        assertEquals(address.getAddressLine(0), member("carla").getString("address"));
        assertEquals("Makati", member("carla").getString("city"));
    }

    @Test
    public void refusedLocationPermissionIsToasted() {
        User user = User.on(MainFirst.class, "carla");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(user.screen).getLastRequestedPermission().requestedPermissions[0]);
        user.answer(false);
        assertEquals("Permission is Required", User.toast());
        // Refusing does not stop the balance load: webMoney still fills and the progress bar
        // hides.
        user.until(() -> !user.text("webMoney").isEmpty());
        assertEquals(View.GONE, user.view("progressbar").getVisibility());
    }

    @Test
    public void aMemberWithNoWalletYetSeesNoBalanceAndCannotPay() {
        User home = User.on(MainFirst.class, "dan");
        // dan has no wallet, so the wait is on the progress bar instead of on the balance text.
        home.until(() -> home.view("progressbar").getVisibility() == View.GONE);
        assertEquals("", home.text("webMoney"));
        User pay = new User(BuyLoadPayment.class, new Intent().putExtra("USERNAME", "dan").putExtra("TELCO", "GLOBE")
                .putExtra("PACKAGE_CODE", "GO50").putExtra("PACKAGE_AMOUNT", "50"));
        // On the payment screen webMoney gets some text, yet paying is refused with Amount Missing
        // and no screen starts.
        pay.until(() -> !pay.text("webMoney").isEmpty()).tap("proceed");
        assertEquals("Amount Missing", User.toast());
        assertNull(pay.started());
    }

    @Test
    public void packagesAreListedAndSearchNarrowsThem() throws Exception {
        User user = packages("alice", "GLOBE", "");
        assertEquals(3, ((ListView) user.view("lvtelcopackages")).getCount());
        assertEquals(View.GONE, user.view("search_panel").getVisibility());
        user.tap("search_panel_open");
        assertEquals(View.VISIBLE, user.view("search_panel").getVisibility());
        // The search opens a new options screen, followed here, whose list holds only the match;
        // list items are package codes, hence GO99.
        user.type("etsearch", "unlimited").tap("btnsearch").follow();
        ListView list = user.view("lvtelcopackages");
        user.until(() -> list.getChildCount() > 0);
        assertEquals("unlimited", user.text("searchitem"));
        assertEquals(1, list.getCount());
        assertEquals("GO99", list.getItemAtPosition(0));
    }

    @Test
    public void aFailedPackageFetchIsToasted() {
        User user = packages("alice", "NOSUCHTELCO", "");
        // The toast carries the raw JSON error text, and no adapter is ever set.
        assertEquals("Value https of type java.lang.String cannot be converted to JSONArray", User.toast());
        assertNull(((ListView) user.view("lvtelcopackages")).getAdapter());
    }

    @Test
    public void payingWithTooLittleBalanceIsRefusedAndSendsNothing() throws Exception {
        // bong's wallet holds 20.00, below the 50 that Go 50 costs.
        User user = packages("bong", "GLOBE", "");
        packageButton(user, "Go 50").performClick();
        user.follow().until(() -> !user.text("webMoney").isEmpty());
        assertEquals("50", user.text("amountdue"));
        user.tap("proceed");
        assertEquals("Insufficient MDP balance", User.toast());
        assertNull(user.started());
        // The refusal leaves the backend's wallet as it was.
        assertEquals("20.00", wallet("bong"));
    }

    @Test
    public void aFailedBalanceLookupReopensThePaymentScreenInItsPlace() {
        System.setProperty("https.proxyHost", "127.0.0.1"); // the network is down: every connection is refused
        System.setProperty("https.proxyPort", "9");
        try {
            // Only USERNAME and PACKAGE_AMOUNT are given; the balance lookup fails through the
            // proxy set above.
            User user = new User(BuyLoadPayment.class, new Intent().putExtra("USERNAME", "alice").putExtra("PACKAGE_AMOUNT", "10"));
            user.until(() -> User.toast() != null);
            assertEquals("Connection Error... \n Reconnecting alice", User.toast());
            // On failure the screen restarts itself: a new BuyLoadPayment is started and this one
            // finishes.
            assertEquals(BuyLoadPayment.class.getName(), user.started().getComponent().getClassName());
            assertTrue(user.screen.isFinishing());
        } finally {
            // Cleared in finally so later tests in the same JVM connect normally even when an
            // assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void payingGoesThroughTheGatewayAndLowersTheBalance() throws Exception {
        User user = new User(Login.class, new Intent());
        // Walks the whole path from sign-in through home, BuyLoad, the options and the payment
        // screens to BuyLoadFinalPayment and back home.
        user.type("username", "alice").tap("signin").follow().until(() -> !user.text("webMoney").isEmpty());
        assertEquals("12,500.75", user.text("webMoney"));
        user.tap("buyload").follow().type("phone_number", "09171234567").tap("btnnext").follow();
        user.until(() -> ((ListView) user.view("lvtelcopackages")).getChildCount() > 0);
        packageButton(user, "Go 50").performClick();
        user.follow().until(() -> !user.text("webMoney").isEmpty());
        user.tap("proceed").follow();
        // Proceeding with enough balance leads to the final screen, which shows the amount in PHP.
        assertEquals(BuyLoadFinalPayment.class, user.screen.getClass());
        assertEquals("50 PHP", user.text("amountmdp"));
        user.until(() -> wallet("alice").equals("12450.75")); // the purchase is recorded while this screen shows
        user.tap("done").follow().until(() -> !user.text("webMoney").isEmpty());
        // 12,500.75 less 50 leaves 12450.75 in the backend, shown on the new home screen as
        // 12,450.75.
        assertEquals("12,450.75", user.text("webMoney"));
    }

    @Test
    public void aGatewayRefusalIsToasted() {
        User user = new User(BuyLoadPayment.class, new Intent().putExtra("USERNAME", "alice").putExtra("TELCO", "GLOBE")
                .putExtra("PACKAGE_CODE", "WITHDRAWN").putExtra("PACKAGE_AMOUNT", "10"));
        // The gateway refuses WITHDRAWN, so its message, not the order toast, must be the last
        // toast, and no screen may start.
        user.until(() -> !user.text("webMoney").isEmpty()).tap("proceed");
        user.until(() -> !"Order Submitted".equals(User.toast()));
        assertEquals("Unknown load package", User.toast());
        assertNull(user.started());
    }

    @Test
    public void profileIsFilledFromTheServerAndUpdateStoresIt() {
        User user = User.on(MyProfile.class, "carla");
        // The fields fill only once the profile fetch returns from the backend.
        user.until(() -> !user.text("et_fullname").isEmpty());
        assertEquals("Carla Lim Go", user.text("et_fullname"));
        assertEquals("carla@example.com", user.text("et_email"));
        // Clears earlier toasts so the assertNull below sees only toasts from the update.
        ShadowToast.reset();
        user.type("et_phone", "09990001111").type("et_sname", "Tan").tap("tv_update");
        user.until(() -> user.view("progressBar").getVisibility() == View.GONE);
        assertNull(User.toast());
        // A fresh screen shows the new phone and surname, which proves the update reached the
        // backend and not just the fields.
        User again = User.on(MyProfile.class, "carla");
        again.until(() -> !again.text("et_phone").isEmpty());
        assertEquals("09990001111", again.text("et_phone"));
        assertEquals("Tan", again.text("et_sname"));
    }

    @Test
    public void aProfileUpdateThatFailsIsToasted() {
        // nobody is no member, so the update fails with the Unknown member toast.
        User.on(MyProfile.class, "nobody").tap("tv_update").until(() -> User.toast() != null);
        assertEquals("Unknown member", User.toast());
    }

    @Test
    public void directionsShowThePendingOrderAndDrawItsRouteFromItsOrigin() {
        Address origin = new Address(Locale.getDefault());
        origin.setAddressLine(0, "12 Rizal Street, Makati");
        origin.setLatitude(14.5547);
        origin.setLongitude(121.0244);
        // Placing the origin in PhoneGeocoder lets the screen geocode the order's origin address
        // to these coordinates.
        PhoneGeocoder.place = origin;
        User user = User.on(MyDirections.class, "alice");
        user.until(() -> !user.text("tv_orderid").isEmpty());
        assertEquals("ORD-1001", user.text("tv_orderid"));
        assertEquals("12 Rizal Street, Makati", user.text("origin_lat"));
        assertEquals("45 Mabini Street, Quezon City", user.text("destination_lat"));
        MyDirections directions = (MyDirections) user.screen;
        // The first marker moves once the origin is geocoded off the main thread, as PhoneGeocoder
        // demands.
        user.until(() -> directions.place1.getPosition().latitude == 14.5547);
        user.tap("btnGetDirection").until(() -> directions.currentPolyline != null);
        List<LatLng> route = directions.currentPolyline.getPoints();
        // The route's polyline decodes to these three points: the first is the origin, then
        // latitude rises 0.0003 and longitude falls 0.5804.
        double[][] expected = {{14.5547, 121.0244}, {14.555, 121.0244}, {14.555, 120.444}};
        assertEquals(expected.length, route.size());
        for (int i = 0; i < expected.length; i++) {
            // Decoded points are multiples of 1e-5 degrees, so the 1e-6 tolerance only absorbs
            // floating-point error.
            assertEquals(expected[i][0], route.get(i).latitude, 1e-6);
            assertEquals(expected[i][1], route.get(i).longitude, 1e-6);
        }
    }
}
