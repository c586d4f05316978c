package com.LorriVia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The app's start as its host (Robolectric) runs it, with the stand-in backend: opens the manifest's
 *  launcher screen, prints the texts that it shows and draws it to target/screen-0.png. -Dsteps goes on
 *  as a user would, e.g. -Dsteps="type username alice; tap signin; allow; tap buyload" (steps: type ID TEXT,
 *  tap ID, back, allow, deny), printing and drawing the screen after each step. The phone is at a fixed place. Not part of the test suite: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The phone is placed before the launcher starts, so its first location lookup finds the
        // place.
        User.placePhone();
        User user = new User(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        show(user, 0, "start");
        // With no steps the split gives one empty string. The loop also stops at the first empty
        // step.
        String[] steps = System.getProperty("steps", "").trim().split("\\s*;\\s*");
        for (int n = 1; n <= steps.length && !steps[n - 1].isEmpty(); n++) {
            // The limit of 3 keeps spaces inside typed text. "type ID" alone types an empty text.
            String[] words = steps[n - 1].split(" ", 3);
            if (words[0].equals("type")) {
                user.type(words[1], words.length > 2 ? words[2] : "");
            } else if (words[0].equals("allow") || words[0].equals("deny")) {
                user.answer(words[0].equals("allow"));
            } else {
                if (words[0].equals("back"))
                    user.screen.onBackPressed();
                else
                    user.tap(words[1]);
                // Waits up to 1.5 s for the tap or back to start a screen.
                long waited = System.currentTimeMillis() + 1500;
                user.until(() -> shadowOf(user.screen).peekNextStartedActivity() != null || System.currentTimeMillis() > waited);
                Intent next = user.started();
                // An intent without a component, such as a browser view, is printed rather than
                // opened.
                if (next != null && next.getComponent() != null)
                    user.go(next);
                else if (next != null)
                    System.out.println("Opens " + next.getAction() + " " + next.getData());
            }
            // Every step then lets 1.5 s pass, so background work can land before the screen is
            // printed.
            long end = System.currentTimeMillis() + 1500;
            user.until(() -> System.currentTimeMillis() > end);
            show(user, n, steps[n - 1]);
        }
    }

    private static void show(User user, int n, String step) throws Exception {
        View root = user.screen.getWindow().getDecorView();
        System.out.println("== " + step + ": " + user.screen.getClass().getSimpleName());
        texts(root);
        if (User.toast() != null)
            System.out.println("Toast: " + User.toast());
        // Cleared after printing, so each step shows only its own toast.
        ShadowToast.reset();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Files are numbered by step, with the start as 0. target/ must exist or this throws.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view) {
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            // An empty text falls back to its hint. The id prefix appears only for views that have
            // an id.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                System.out.println("  " + id + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i));
    }
}
