/*
 * Root of reply messages; it holds the request being answered so subscribers can pair each reply
 * with its request.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.BaseRequest;

/**
 * Base class for response messages.
 *
 */
public abstract class BaseResponse {

    protected BaseRequest request;

    public BaseResponse(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }
}
