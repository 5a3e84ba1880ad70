/*
 * Drives geocoding end to end through the default EventBus. A GeocodeAddressEvent.Request posted
 * on the bus is answered on the bus with a Response that holds the parsed GeocodeResult, or with
 * an Error, and Listener collects whichever arrives. The test covers a known neighborhood, a name
 * with no match (ZERO_RESULTS with an empty array) and a stopped backend, which must yield Error.
 * The listener is registered once, and its list is cleared before each request.
 */
package com.selvoro.colaborativo.rest.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.events.geocode.GeocodeAddressEvent;
import com.selvoro.colaborativo.events.response.BaseResponse;
import com.selvoro.colaborativo.rest.google.model.GeocodeResult;
import com.selvoro.colaborativo.rest.google.model.GeocodedAddress;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

public class RestForGoogleAPITest extends AppTestBase {

    /** Keeps what the handler posts back on the default bus. */
    public static class Listener {
        /**
         * A copy-on-write list, since the bus may deliver on another thread while the test thread
         * polls the list.
         */
        final List<BaseResponse> got = new CopyOnWriteArrayList<>();

        public void onEvent(GeocodeAddressEvent.Response response) {
            got.add(response);
        }

        public void onEvent(GeocodeAddressEvent.Error error) {
            got.add(error);
        }
    }

    @Test
    public void geocodesKnownAndUnknownNamesAndReportsFailures() throws Exception {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);

        GeocodeResult found = ((GeocodeAddressEvent.Response) answer(listener, "Copacabana")).getResult();
        assertTrue(found.getResults().length > 0);
        GeocodedAddress first = found.getResults()[0];
        assertEquals("Rio de Janeiro", AddressComponentsUtils.getCity(first.getAddressComponents()));
        assertEquals("RJ", AddressComponentsUtils.getUF(first.getAddressComponents()));

        GeocodeResult none = ((GeocodeAddressEvent.Response) answer(listener, "Lugar Nenhum")).getResult();
        assertEquals("ZERO_RESULTS", none.getStatus());
        assertEquals(0, none.getResults().length);

        // With the server stopped, the HTTP call fails and the handler must post Error; the
        // finally block restarts a server on the same port, so the shared backend field is running
        // again even if the assertion fails.
        backend.stop();
        try {
            assertTrue(answer(listener, "Copacabana") instanceof GeocodeAddressEvent.Error);
        } finally {
            backend = BackendServer.start(backendPort());
        }
    }

    /** Posts a request and returns its one answer. */
    private static BaseResponse answer(Listener listener, String address) throws Exception {
        listener.got.clear();
        GeocodeAddressEvent.Request request = new GeocodeAddressEvent.Request(address);
        EventBus.getDefault().post(request);
        // Waits for the first answer, then requires exactly one, and requires that it points back
        // to this same request object, so a stray or foreign reply fails the test.
        await(() -> !listener.got.isEmpty());
        assertEquals(1, listener.got.size());
        assertSame(request, listener.got.get(0).getRequest());
        return listener.got.get(0);
    }
}
