/*
 * Wraps the campaign array read from the JSON key campanhas; protected so subclasses can reach it.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

public class CampaignsDTO {
    @SerializedName("campanhas")
    protected CampaignDTO[] campaigns;

    public CampaignDTO[] getCampaigns() {
        return this.campaigns;
    }
}
