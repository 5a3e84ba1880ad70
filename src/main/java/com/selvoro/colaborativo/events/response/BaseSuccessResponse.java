package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.BaseRequest;

/**
 * Base class for success response objects
 *
 */

public abstract class BaseSuccessResponse extends BaseResponse {

    /**
     * Marker for success replies; adds nothing beyond the originating request.
     */
    public BaseSuccessResponse(BaseRequest request) {
        super(request);
    }
}
