/*
 * Singleton that answers AuthorizationRequest events from the event bus. It calls the
 * authorization endpoint and posts an AuthorizationResponse. afterInject builds the Retrofit
 * client from the injected Environment, so that bean must be set before afterInject runs. The
 * reply body is a wrapped payload, and authorizationFromResponse trims it before parsing it with
 * Gson.
 */
package com.selvoro.colaborativo.rest;

import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.events.request.AuthorizationRequest;
import com.selvoro.colaborativo.events.response.AuthorizationResponse;
import com.selvoro.colaborativo.rest.model.AuthorizationDTO;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

@EBean(scope = EBean.Scope.Singleton)
public class RestForAuthorizationAPI {

    @Bean
    Environment environment;

    AuthorizationAPI authorizationAPI;

    @AfterInject
    void afterInject() {
        RestAdapter authorizationAdapter = DefaulRestAdapterBuilder
                .builder()
                .setEndpoint(environment.getAuthorizationHost())
                .build();
        this.authorizationAPI = authorizationAdapter.create(AuthorizationAPI.class);
    }

    public AuthorizationAPI getAuthorizationAPI() {
        return authorizationAPI;
    }

    /**
     * EventBus runs onEventAsync handlers on a background thread, so this blocking call stays off
     * the main thread. If authorize throws, nothing is posted.
     */
    public void onEventAsync(AuthorizationRequest request) {
        Response response = authorizationAPI.authorize(request.getServiceId(), request.getGlbId());
        EventBus.getDefault().post(new AuthorizationResponse(request, authorizationFromResponse(response)));
    }

    public static AuthorizationDTO authorizationFromResponse(Response response) {
        // The body is cast to TypedByteArray and decoded with the platform's default charset.
        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
        // Drops the first character and the last two, so a body such as ({"a":1}); becomes
        // {"a":1}. A body shorter than three characters makes substring throw.
        return new Gson().fromJson(responseStr.substring(1, responseStr.length()-2), AuthorizationDTO.class);
    }
}
