/*
 * Robolectric tests that each screen starts the right next screen with the signed-in username. The
 * check is made on the started intent instead of by running the next screen, except where follow()
 * moves on. Tables of screen, control and target drive the loops, and assertOpens makes every
 * check the same way.
 */
package com.LorriVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen opens and leads where the code says, with the signed-in member handed on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Compares class names because the started intent names its target by component; USERNAME must
     * match exactly, null included.
     */
    private static void assertOpens(Class<? extends Activity> screen, String username, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(username, started.getStringExtra("USERNAME"));
    }

    @Test
    public void signInOpensHomeWithTheNameAndRefusesNoName() throws Exception {
        User user = new User(Login.class, new Intent());
        // Tapping with an empty name must only toast, with no intent started.
        user.tap("signin");
        assertEquals("User name is required", User.toast());
        assertNull(user.started());
        // follow() moves the user onto the started MainFirst so its PersonName can be read.
        user.type("username", "alice").tap("signin").follow();
        assertEquals(MainFirst.class, user.screen.getClass());
        assertEquals("alice", user.text("PersonName"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // Each row is a home control id and the screen it opens; btnstore and carousel_promo both
        // lead to Stores.
        Object[][] buttons = {{"btnsendcash", SendCash.class}, {"buyload", BuyLoad.class}, {"btnTrans", MyTransactions.class},
                {"btncashin", ScanPhone.class}, {"more", AllServices.class}, {"btnstore", Stores.class},
                {"carousel_promo", Stores.class}, {"btnprofile", Account.class}, {"rider", Logistics.class},
                {"mail", Messages.class}, {"carousel_kyc", MyProfile.class}, {"carousel_events", Events.class},
                {"tasker", Tasker.class}};
        User user = User.on(MainFirst.class, "alice");
        // All taps happen on one home screen, each checked through the intent it starts.
        for (Object[] button : buttons)
            assertOpens((Class<? extends Activity>) button[1], "alice", user.tap((String) button[0]).started());
    }

    @Test
    public void withNoNetworkHomeGoesToLogin() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes MainFirst send the user to Login as soon as it opens.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent started = User.on(MainFirst.class, "alice").started();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachScreenLeadsWhereItsButtonsSay() {
        // Rows are start screen, control id or the marker back key, and the expected target. The
        // profile and group screens return to Account, ScanMerchant returns to ScanPhone, and most
        // others go to MainFirst.
        Object[][] ways = {{MyProfile.class, "btnhome1", Account.class}, {MyProfile.class, "back key", Account.class},
                {MyGroup.class, "btnhome1", Account.class}, {MyGroup.class, "back key", Account.class},
                {Messages.class, "btnhome1", MainFirst.class}, {MyTransactions.class, "btnhome1", MainFirst.class},
                {MyTransactions.class, "back key", MainFirst.class}, {Myfaq.class, "btnhome1", MainFirst.class},
                {ScanPhone.class, "backhome", MainFirst.class}, {ScanPhone.class, "back key", MainFirst.class},
                {ScanPhone.class, "buttontomerchant", ScanMerchant.class}, {ScanMerchant.class, "backhome", ScanPhone.class},
                {MyDirections.class, "back", Logistics.class}, {BuyLoadOptions.class, "backone", BuyLoad.class},
                {BuyLoadFinalPayment.class, "done", MainFirst.class},
                {Account.class, "btnmyprofile", MyProfile.class}, {Account.class, "btnmygroup", MyGroup.class},
                {Account.class, "btnfaq", Myfaq.class}, {Account.class, "btnhome1", MainFirst.class},
                {Logistics.class, "btndirections", MyDirections.class}, {Logistics.class, "btnhome1", MainFirst.class},
                {BuyLoad.class, "btnhome1", MainFirst.class}, {Events.class, "btnhome1", MainFirst.class},
                {Stores.class, "btnhome1", MainFirst.class}, {Tasker.class, "btnhome1", MainFirst.class},
                {AllServices.class, "btnhome1", MainFirst.class}, {SendCash.class, "btnhome1", MainFirst.class}};
        for (Object[] way : ways) {
            // A fresh screen for each row, so one row's navigation cannot affect the next.
            User user = User.on((Class<? extends Activity>) way[0], "bong");
            if (way[1].equals("back key"))
                user.screen.onBackPressed();
            else
                user.tap((String) way[1]);
            assertOpens((Class<? extends Activity>) way[2], "bong", user.started());
        }
        // BuyLoadPayment is built outside the table with a PACKAGE_AMOUNT extra as well as
        // USERNAME.
        User payment = new User(BuyLoadPayment.class, new Intent().putExtra("USERNAME", "bong").putExtra("PACKAGE_AMOUNT", "10"));
        assertOpens(BuyLoad.class, "bong", payment.tap("backone").started());
    }

    @Test
    public void buyLoadOpensTheChosenTelcosPackagesAndRefusesNoNumber() {
        User user = User.on(BuyLoad.class, "alice");
        // An empty number must only toast and start nothing.
        user.tap("btnnext");
        assertEquals("Phone number is required", User.toast());
        assertNull(user.started());
        ((Spinner) user.view("telco")).setSelection(1);
        Intent started = user.type("phone_number", "09181234567").tap("btnnext").started();
        assertOpens(BuyLoadOptions.class, "alice", started);
        assertEquals("SMART", started.getStringExtra("TELCO"));
        assertEquals("Smart Communications", started.getStringExtra("TELCO_NAME"));
        assertEquals("09181234567", started.getStringExtra("PHONE_NUMBER"));
        assertEquals("", started.getStringExtra("SEARCH"));
    }

    @Test
    public void groupCopiesTheReferralLink() {
        // The copied link is the registration page with the member's username as referral,
        // followed by the Copied. toast.
        User.on(MyGroup.class, "alice").tap("btnlink");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/apps/register.php?referral=alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied.", User.toast());
    }

    @Test
    public void merchantLoginOpensTheBrowser() {
        // The intent names no screen, only a view action on a web address, so it is checked by
        // action and URL.
        Intent started = User.on(ScanMerchant.class, "alice").tap("buttonmerchantlogin").started();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://shop.example/apps/loginweb.php", started.getDataString());
    }

    @Test
    public void webScreensLoadTheMembersPages() {
        // Rows are screen, WebView id and the URL it must load; per-member pages carry the
        // username as a query parameter.
        Object[][] pages = {{MainFirst.class, "webads1", "https://app-host.example/apps/frontpanel.php"},
                {Messages.class, "webgroup", "https://app-host.example/apps/mymessages.php?username=alice"},
                {MyTransactions.class, "webTrans", "https://shop.example/apps/mytransactions.php?username=alice"},
                {Myfaq.class, "webgroup", "https://shop.example/apps/faq.php"},
                {MyGroup.class, "webgroup", "https://shop.example/apps/mygroup.php?username=alice"},
                {MyProfile.class, "webgroup", "https://shop.example/apps/myprofile.php?username=alice"},
                {ScanPhone.class, "memberqr", "https://shop.example/apps/myqr1.php?username=alice"},
                {ScanMerchant.class, "merchantqr", "https://shop.example/apps/myqr1_merchant.php?username=alice"}};
        for (Object[] page : pages) {
            WebView web = User.on((Class<? extends Activity>) page[0], "alice").view((String) page[1]);
            // The Robolectric shadow records the last URL the WebView was asked to load, without
            // fetching it.
            assertEquals(page[2], shadowOf(web).getLastLoadedUrl());
        }
    }
}
