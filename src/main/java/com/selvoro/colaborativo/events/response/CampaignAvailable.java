package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.BaseRequest;
import com.selvoro.colaborativo.rest.model.CampaignsDTO;

/**
 * Successful response bus message carrying the available campaigns
 *
 */
public class CampaignAvailable extends BaseSuccessResponse {

    /** Campaigns */
    private CampaignsDTO campaigns;

    /**
     * Create a campaign response message wrapping a valid campaignsDTO object
     *
     * @param request The request object, stored for reference
     * @param campaigns Campaigns available
     *
     */
    public CampaignAvailable(BaseRequest request, CampaignsDTO campaigns) {
        super(request);
        // Stored as given; a null CampaignsDTO is accepted here.
        this.campaigns = campaigns;
    }

    /**
     * Fetches the campaigns object
     *
     * @return CampaignsDTO object
     */
    public CampaignsDTO getCampaigns() {
        // Returns the same instance passed to the constructor, not a copy.
        return campaigns;
    }
}
