/*
 * Retrofit declaration of a blocking GET that fetches the campaign list as a CampaignsDTO.
 */
package com.selvoro.colaborativo.rest;

import com.selvoro.colaborativo.rest.model.CampaignsDTO;

import retrofit.http.GET;

public interface CampaignAPI {
    @GET("/en/cm/js/listaCampanhas")
    CampaignsDTO getCampaigns();
}
