/*
 * Groups the bus messages for one geocoding exchange. A Request carrying the address text is
 * posted, and the handler answers with either a Response holding the GeocodeResult or an Error.
 * Both replies keep the originating request so subscribers can match a reply to what they asked.
 */
package com.selvoro.colaborativo.events.geocode;

import com.selvoro.colaborativo.events.request.BaseRequest;
import com.selvoro.colaborativo.events.response.BaseErrorResponse;
import com.selvoro.colaborativo.events.response.BaseResponse;
import com.selvoro.colaborativo.rest.google.model.GeocodeResult;

/**
 * Bus messages for address geocoding, including requests,
 * error and result messages.
 *
 */

public class GeocodeAddressEvent {

    // Events fired by post

    public static class Request extends BaseRequest {

        private final String address;

        public Request(String address) {
            super();
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    // Events generated after the previous request

    public static class Error extends BaseErrorResponse {

        /**
         * Always retriable and carries the default error message that BaseErrorResponse reads from
         * resources.
         */
        public Error(BaseRequest request) {
            super(request, true);
        }
    }

    public static class Response extends BaseResponse {

        private final GeocodeResult result;

        /**
         * The request is kept so a subscriber can tell which geocoding request this result
         * answers.
         */
        public Response(BaseRequest request, GeocodeResult result) {
            super(request);
            this.result = result;
        }

        public GeocodeResult getResult() {
            return result;
        }
    }
}
