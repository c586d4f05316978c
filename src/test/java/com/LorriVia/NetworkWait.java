package com.LorriVia;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.vishnusivadas.advanced_httpurlconnection.PutData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** PutData's wait for the server's answer under Robolectric (robolectric.properties): refused on the main
 *  thread, where it would freeze the screen. */
@Implements(PutData.class)
public class NetworkWait {
    @RealObject
    private PutData real;

    /**
     * Checked before the real wait, so a wait started on the main thread fails the test.
     */
    @Implementation
    public boolean onComplete() {
        PhoneGeocoder.offMainThread();
        // @Direct calls PutData's own onComplete instead of this shadow again.
        return reflector(Waiting.class, real).onComplete();
    }

    @ForType(PutData.class)
    interface Waiting {
        @Direct
        boolean onComplete();
    }
}
