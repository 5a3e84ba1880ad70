/*
 * Immutable bus request asking whether the user identified by glbId is authorized for the given
 * service; an AuthorizationResponse keeps it as its request.
 */
package com.selvoro.colaborativo.events.request;

public class AuthorizationRequest extends BaseRequest {

    private final int serviceId;

    private final String glbId;

    public AuthorizationRequest(int serviceId, String glbId) {
        this.serviceId = serviceId;
        this.glbId = glbId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getGlbId() {
        return glbId;
    }
}
