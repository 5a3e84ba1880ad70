package com.selvoro.colaborativo.events.request;

/**
 * Bus message requesting a campaign list.
 *
 */
public class CampaignRequest extends BaseRequest {
}
