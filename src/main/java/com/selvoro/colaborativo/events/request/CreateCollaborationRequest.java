/*
 * Immutable bus request to create a collaboration in the campaign with the given id, with the
 * collaboration's fields passed as string key/value pairs.
 */
package com.selvoro.colaborativo.events.request;

import java.util.Map;

public class CreateCollaborationRequest extends BaseRequest {

    private final String mCampaignId;
    /**
     * The map is stored as given, so later changes by the caller show through the getter.
     */
    private final Map<String,String> mCollaborationAsMap;

    public CreateCollaborationRequest(String campaignId, Map<String,String> collaborationAsMAp) {
        mCampaignId = campaignId;
        mCollaborationAsMap = collaborationAsMAp;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    public Map<String, String> getCollaborationAsMap() {
        return mCollaborationAsMap;
    }
}
