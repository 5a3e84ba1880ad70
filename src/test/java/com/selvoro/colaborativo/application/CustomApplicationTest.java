/*
 * Verifies what application start-up leaves behind. The running application is the generated
 * class, and each request event has a subscriber on the default bus. Uploads have a subscriber on
 * a separate bus, and crash reporting logged its start.
 */
package com.selvoro.colaborativo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.events.geocode.GeocodeAddressEvent;
import com.selvoro.colaborativo.events.request.AuthorizationRequest;
import com.selvoro.colaborativo.events.request.CampaignRequest;
import com.selvoro.colaborativo.events.request.CreateCollaborationRequest;
import com.selvoro.colaborativo.events.request.MediaUploadRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import de.greenrobot.event.EventBus;

public class CustomApplicationTest extends AppTestBase {

    @Test
    public void startRegistersTheRestBeansAndStartsCrashReporting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication_);
        EventBus bus = EventBus.getDefault();
        assertTrue(bus.hasSubscriberForEvent(CampaignRequest.class));
        assertTrue(bus.hasSubscriberForEvent(AuthorizationRequest.class));
        assertTrue(bus.hasSubscriberForEvent(CreateCollaborationRequest.class));
        assertTrue(bus.hasSubscriberForEvent(GeocodeAddressEvent.Request.class));
        // Uploads use their own bus, so MediaUploadRequest is checked there and not on the default
        // one.
        assertTrue(CustomApplication.getUploadBus().hasSubscriberForEvent(MediaUploadRequest.class));
        // Exactly one Fabric log line means crash reporting was started once.
        assertEquals(1, ShadowLog.getLogsForTag("Fabric").size());
        assertTrue(ShadowLog.getLogsForTag("Fabric").get(0).msg.startsWith("Started Crashlytics"));
    }
}
