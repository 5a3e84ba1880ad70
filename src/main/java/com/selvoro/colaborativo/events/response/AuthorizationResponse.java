/*
 * Reply to an AuthorizationRequest, pairing that request with the AuthorizationDTO result;
 * CampaignDetailFragment reads isAuthorized from it to choose between login and continuing.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.AuthorizationRequest;
import com.selvoro.colaborativo.rest.model.AuthorizationDTO;

public class AuthorizationResponse extends BaseResponse {

    private final AuthorizationDTO response;

    public AuthorizationResponse(AuthorizationRequest request, AuthorizationDTO response) {
        super(request);
        this.response = response;
    }

    public AuthorizationDTO getResponse() {
        return response;
    }
}
