/*
 * Adds a Brazilian Portuguese language parameter and an API key parameter to every request sent
 * through an adapter using it.
 */
package com.selvoro.colaborativo.rest.google;

import org.androidannotations.annotations.EBean;

import retrofit.RequestInterceptor;

@EBean
public class GoogleRequestInterceptor implements RequestInterceptor {

    public void intercept(RequestFacade request) {
        request.addQueryParam("language", "pt-BR");
        request.addQueryParam("key", "YOUR_GOOGLE_API_KEY");
    }
}
