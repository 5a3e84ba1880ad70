/*
 * Singleton that answers CampaignRequest events by fetching the campaign list on a background
 * thread. It posts the list as a sticky CampaignAvailable event. afterInject builds the client
 * from the injected Environment's campaign host.
 */
package com.selvoro.colaborativo.rest;

import com.selvoro.colaborativo.application.Environment;
import com.selvoro.colaborativo.events.request.CampaignRequest;
import com.selvoro.colaborativo.events.response.CampaignAvailable;
import com.selvoro.colaborativo.rest.model.CampaignsDTO;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.RestAdapter;

@EBean(scope = EBean.Scope.Singleton)
public class RestForCampaignAPI {

    @Bean
    Environment environment;

    private CampaignAPI campaignAPI;

    @AfterInject
    void afterInject() {
        RestAdapter campaignAdapter = DefaulRestAdapterBuilder.builder()
                .setEndpoint(environment.getCampaignHost())
                .build();
        this.campaignAPI = campaignAdapter.create(CampaignAPI.class);
    }

    public CampaignAPI getCampaignAPI() {
        return this.campaignAPI;
    }

    public void onEventAsync(CampaignRequest request) {
        // If the fetch fails, getCampaigns throws here and no event is posted.
        CampaignsDTO c = campaignAPI.getCampaigns();
        // A sticky post keeps the latest list on the bus, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(new CampaignAvailable(request, c));
    }

}
