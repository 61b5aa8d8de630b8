/*
 * Exercises the package's TrackingPayload and AdIdentity helpers through their public calls.
 * Events added to a payload come back in the order added, and an identity takes its id and
 * tracking flag from the advertising info, or blanks when there is none.
 */
package net.dravivan.cloud.sdk.ad;

import static org.junit.Assert.*;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The ad SDK helpers as a caller of the package uses them.
 */
public class AdSdkTest {

    @Test
    public void payloadCollectsEventDataInOrderIntoAFreshList() {
        TrackingPayload payload = new TrackingPayload();
        // A null parameter value must not stop the payload from collecting events afterwards.
        payload.putParam("key", null);
        payload.addEvent(new Event("first"));
        payload.addEvent(new Event(2));
        ArrayList collected = payload.collectEvents();
        assertEquals(Arrays.asList("first", 2), collected);
        // The test expects collectEvents to hand back a new list on each call, so clearing one
        // result leaves the payload's events intact.
        collected.clear();
        assertEquals(Arrays.asList("first", 2), payload.collectEvents());
    }

    @Test
    public void identityHoldsTheInfoAsGivenOrBlanks() {
        AdIdentity limited = new AdIdentity(new AdvertisingIdClient.Info("id-1", true));
        assertEquals("id-1", limited.adId);
        assertTrue(limited.limitAdTracking);
        assertFalse(new AdIdentity(new AdvertisingIdClient.Info("id-2", false)).limitAdTracking);
        // A null info must not throw: the identity falls back to an empty id with tracking not
        // limited.
        AdIdentity none = new AdIdentity(null);
        assertEquals("", none.adId);
        assertFalse(none.limitAdTracking);
    }
}
