/*
 * Retrofit declaration of a blocking GET that asks the authorization host whether a user is logged
 * in for a service id and GLBID.
 */
package com.selvoro.colaborativo.rest;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AuthorizationAPI {
    @GET("/user/logged?callback=")
    Response authorize(@Query("servico_id") int servico_id, @Query("GLBID") String GLBID);
}
