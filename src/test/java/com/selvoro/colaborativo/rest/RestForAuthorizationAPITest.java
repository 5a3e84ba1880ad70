/*
 * Checks that RestForAuthorizationAPI.authorizationFromResponse reads a JSONP reply, a JSON object
 * in parentheses with a trailing semicolon, as BackendServer's /user/logged route writes it;
 * status "authorized" gives an authorized result that carries the name, and status "unauthorized"
 * gives an unauthorized one.
 */
package com.selvoro.colaborativo.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.rest.model.AuthorizationDTO;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class RestForAuthorizationAPITest extends AppTestBase {

    @Test
    public void readsTheAuthorizationFromAJsonpBody() {
        AuthorizationDTO maria = RestForAuthorizationAPI.authorizationFromResponse(jsonp("({\"status\":\"authorized\",\"name\":\"Maria\"});"));
        assertTrue(maria.isAuthorized());
        assertEquals("Maria", maria.getName());
        assertFalse(RestForAuthorizationAPI.authorizationFromResponse(jsonp("({\"status\":\"unauthorized\"});")).isAuthorized());
    }

    /**
     * Wraps the text as a 200 reply with no headers and a UTF-8 body, typed text/javascript like
     * the real route, so only the body decides the result.
     */
    private static Response jsonp(String body) {
        return new Response("http://localhost/user/logged", 200, "OK", Collections.<Header>emptyList(),
                new TypedByteArray("text/javascript", body.getBytes(StandardCharsets.UTF_8)));
    }
}
