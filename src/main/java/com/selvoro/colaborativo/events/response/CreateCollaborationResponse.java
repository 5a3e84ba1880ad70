/*
 * Reply carrying the CollaborationDTO produced for a creation request, together with that request;
 * it extends BaseResponse directly rather than BaseSuccessResponse.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.BaseRequest;
import com.selvoro.colaborativo.rest.model.CollaborationDTO;

public class CreateCollaborationResponse extends BaseResponse {

    private final CollaborationDTO mCollaboration;

    public CreateCollaborationResponse(BaseRequest request, CollaborationDTO collaboration) {
        super(request);
        mCollaboration = collaboration;
    }

    public CollaborationDTO getCollaboration() {
        return mCollaboration;
    }
}
