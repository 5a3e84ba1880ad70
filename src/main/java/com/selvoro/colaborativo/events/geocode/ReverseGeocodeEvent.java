package com.selvoro.colaborativo.events.geocode;

import com.selvoro.colaborativo.events.request.BaseRequest;

/**
 * Bus message asking for the address of a point; the answer comes as a
 * GeocodeAddressEvent.Response or Error.
 *
 */

public class ReverseGeocodeEvent {

    public static class Request extends BaseRequest {

        private final double lat;
        private final double lng;

        public Request(double lat, double lng) {
            super();
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
