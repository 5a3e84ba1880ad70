package com.selvoro.colaborativo.events.geocode;

import com.selvoro.colaborativo.rest.google.model.GeocodedAddress;

/**
 * Local event carrying the geocoded address that was chosen
 *
 */

public class AddressChosenEvent {

    /**
     * Stored as passed in; a null address is not rejected here.
     */
    private final GeocodedAddress mAddress;

    public AddressChosenEvent(GeocodedAddress address) {
        mAddress = address;
    }

    public GeocodedAddress getAddress() {
        return mAddress;
    }
}
