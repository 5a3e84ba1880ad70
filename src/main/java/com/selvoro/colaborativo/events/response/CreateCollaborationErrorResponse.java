/*
 * Failure reply for collaboration creation, marked not retriable and carrying its own error string
 * resource instead of the default message.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.R;
import com.selvoro.colaborativo.application.CustomApplication;
import com.selvoro.colaborativo.events.request.BaseRequest;

public class CreateCollaborationErrorResponse extends BaseErrorResponse {

    public CreateCollaborationErrorResponse(BaseRequest request) {
        super(request,false, CustomApplication.getInstance().getResources().getString(R.string.error_create_collaboration));
    }
}
