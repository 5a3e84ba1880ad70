/*
 * Turns a Retrofit failure into an error reply whose retriable flag depends on the HTTP status.
 */
package com.selvoro.colaborativo.events.response;

import com.selvoro.colaborativo.events.request.BaseRequest;

import retrofit.RetrofitError;

/**
 * Common class for handling network error responses.
 *
 */

public class NetworkErrorResponse extends BaseErrorResponse {

    public NetworkErrorResponse(BaseRequest request, RetrofitError error) {
        super(request);
        // With no HTTP response, for example a connection failure, the retriable value of true set
        // by the base constructor stays.
        if (error.getResponse() !=  null) {
            switch (error.getResponse().getStatus()) {
                // Statuses 401 and 404 mark the reply not retriable; any other status, for example
                // 500, keeps it retriable.
                case 401:
                case 404:
                    retriable = false;
                    break;
                default:
                    retriable = true;
                    break;
            }
        }
    }

    private boolean isRetriable(RetrofitError error) {
        return true;
    }

}
