/*
 * Serves geocoding requests posted on the default EventBus: each request event is answered by
 * calling the Google API synchronously and posting a response or error event. A single instance
 * registers itself on the bus once injection is done, then builds the Retrofit client from the
 * environment's host and the injected interceptor.
 */
package com.selvoro.colaborativo.rest.google;

import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.events.geocode.GeocodeAddressEvent;
import com.selvoro.colaborativo.events.geocode.ReverseGeocodeEvent;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@EBean(scope = EBean.Scope.Singleton)
public class RestForGoogleAPI {
    private GoogleAPI api;

    @Bean
    GoogleRequestInterceptor requestInterceptor;

    @Bean
    Environment environment;

    public RestForGoogleAPI() {
    }

    @AfterInject
    void afterInject() {
        // afterInject runs once environment and requestInterceptor are set, which init needs.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Paths from GoogleAPI, such as /geocode/json, are appended to the Google API host setting.
     * Gson parses the responses.
     */
    private void init() {
        Endpoint endpoint = Endpoints.newFixedEndpoint(environment.getGoogleApiHost());

        OkHttpClient okHttpClient = new OkHttpClient();

        Client client = new OkClient(okHttpClient);

        // Logging is off, so request and response bodies are not printed.
        RestAdapter adapter = new RestAdapter.Builder()
                .setClient(client)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new GsonConverter(new GsonBuilder().create()))
                .build();

        api = adapter.create(GoogleAPI.class);
    }

    public GoogleAPI getApi() {
        return api;
    }

    /**
     * By EventBus naming, this handler runs off the main thread, so the blocking call is allowed
     * here. Any Throwable, including network and parse failures, becomes an Error event, so the
     * poster gets either a response or an error.
     */
    public void onEventBackgroundThread(GeocodeAddressEvent.Request request) {
        try {
            EventBus.getDefault().post(new GeocodeAddressEvent.Response(request, api.geocodeAddress(request.getAddress())));
        } catch (Throwable t) {
            EventBus.getDefault().post(new GeocodeAddressEvent.Error(request));
        }
    }

    public void onEventBackgroundThread(ReverseGeocodeEvent.Request request) {
        try {
            // The coordinates are joined as "lat,lng", e.g. -23.5 and -46.6 give "-23.5,-46.6";
            // the reply is posted as a GeocodeAddressEvent.
            EventBus.getDefault().post(new GeocodeAddressEvent.Response(request, api.reverseGeocode(request.getLat() + "," + request.getLng())));
        } catch (Throwable t) {
            EventBus.getDefault().post(new GeocodeAddressEvent.Error(request));
        }
    }
}
