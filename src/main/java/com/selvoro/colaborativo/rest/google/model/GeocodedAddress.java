/*
 * One geocoded address: its components, formatted text and Geometry, filled by Gson and exposed
 * through getters.
 */
package com.selvoro.colaborativo.rest.google.model;

import com.google.gson.annotations.SerializedName;

public class GeocodedAddress {
    /**
     * These annotations map the snake_case JSON keys onto the camelCase field names.
     */
    @SerializedName("address_components")
    private AddressComponent[] addressComponents;

    @SerializedName("formatted_address")
    private String formatedAddress;

    private Geometry geometry;

    public AddressComponent[] getAddressComponents() {
        return this.addressComponents;
    }

    public String getFormatedAddress() {
        return this.formatedAddress;
    }

    public Geometry getGeometry() {
        return this.geometry;
    }
}
