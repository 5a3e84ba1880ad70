/*
 * Singleton that answers CreateCollaborationRequest events by posting the collaboration form to
 * its campaign. It then posts either the created collaboration or an error event on the event bus.
 * afterInject builds the client from the Environment's collaboration host. Unlike the campaign and
 * authorization handlers, this handler catches network failures and turns them into an error
 * event.
 */
package com.selvoro.colaborativo.rest;

import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.events.request.CreateCollaborationRequest;
import com.selvoro.colaborativo.events.response.CreateCollaborationErrorResponse;
import com.selvoro.colaborativo.events.response.CreateCollaborationResponse;
import com.selvoro.colaborativo.rest.model.CollaborationDTO;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

@EBean(scope = EBean.Scope.Singleton)
public class RestForCollaborationAPI {

    private CollaborationAPI collaborationAPI;

    @Bean
    Environment environment;

    @AfterInject
    void afterInject() {
        RestAdapter collaborationAdapter = DefaulRestAdapterBuilder.builder()
                .setEndpoint(environment.getCollaborationPostHost())
                .build();
        this.collaborationAPI = collaborationAdapter.create(CollaborationAPI.class);
    }

    public void onEventAsync(final CreateCollaborationRequest request) {
        try {
            // The request's map is sent as raw form fields, because the interface turns off
            // encoding.
            CollaborationDTO collaborationDTO = collaborationAPI
                    .postCollaboration(request.getCampaignId(), request.getCollaborationAsMap())
                    .getCollaboration();
            // Only the inner collaboration is taken from the response and passed on with the
            // original request.
            EventBus.getDefault().post(new CreateCollaborationResponse(request, collaborationDTO));
        } catch (RetrofitError e) {
            EventBus.getDefault().post(new CreateCollaborationErrorResponse(request));
        }
    }

    public CollaborationAPI getCollaborationAPI() {
        return this.collaborationAPI;
    }
}
