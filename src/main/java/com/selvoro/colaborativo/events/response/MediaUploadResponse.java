/*
 * Holds the UploadResultDTO produced for an upload along with the request, so subscribers can tie
 * the result to what was sent; the result is set only in the constructor.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.BaseRequest;
import com.selvoro.colaborativo.rest.model.UploadResultDTO;

/**
 * Bus message for a successful media upload
 *
 */

public class MediaUploadResponse extends BaseSuccessResponse {

    private UploadResultDTO results;

    public MediaUploadResponse(BaseRequest request, UploadResultDTO results) {
        super(request);
        this.results = results;
    }

    public UploadResultDTO getResults() {
        return results;
    }
}
