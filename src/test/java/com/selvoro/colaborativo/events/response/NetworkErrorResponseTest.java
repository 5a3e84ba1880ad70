/*
 * Checks which failed requests count as retriable: HTTP 401 and 404 are not, while 500 and a
 * connection failure with no response are.
 */
package com.selvoro.colaborativo.events.response;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.events.request.CampaignRequest;

import org.junit.Test;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class NetworkErrorResponseTest extends AppTestBase {
    /**
     * Only a label inside the built errors; nothing is ever sent to it.
     */
    private static final String URL = "http://localhost/en/cm/js/listaCampanhas";

    @Test
    public void onlyUnauthorizedAndNotFoundAreNotRetriable() {
        assertFalse(withStatus(401).isRetriable());
        assertFalse(withStatus(404).isRetriable());
        assertTrue(withStatus(500).isRetriable());
        // A network error carries no HTTP status and is still retriable.
        assertTrue(new NetworkErrorResponse(new CampaignRequest(),
                RetrofitError.networkError(URL, new IOException("Conexão recusada"))).isRetriable());
    }

    /**
     * Wraps an HTTP error with the given status, an empty reason, no headers, no body and no
     * converter.
     */
    private static NetworkErrorResponse withStatus(int status) {
        return new NetworkErrorResponse(new CampaignRequest(), RetrofitError.httpError(URL,
                new Response(URL, status, "", Collections.<Header>emptyList(), null), null, null));
    }
}
