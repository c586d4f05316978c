package com.LorriVia;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in backend (stubs/) before the first test, outside Robolectric's sandboxes. */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Runs once for the whole run, so every test class shares one backend.
        stubs.Backend.start();
    }
}
