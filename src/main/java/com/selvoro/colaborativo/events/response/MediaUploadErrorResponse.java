/*
 * Failure reply for a media upload, marked retriable and using a dedicated upload error string
 * read through the application singleton.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.events.request.BaseRequest;

public class MediaUploadErrorResponse extends BaseErrorResponse {

    public MediaUploadErrorResponse(BaseRequest request) {
        super(request, true, CustomApplication.getInstance().getResources().getString(R.string.error_midia_upload));
    }
}
