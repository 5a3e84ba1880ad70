package com.selvoro.colaborativo.rest.google.model;

import com.google.gson.annotations.SerializedName;

/**
 * One part of a geocoded address, such as the city or the state, with the types it has.
 */
public class AddressComponent {

    @SerializedName("long_name")
    private String longName;

    @SerializedName("short_name")
    private String shortName;

    private String[] types;

    public String getLongName() {
        return this.longName;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String[] getTypes() {
        return this.types;
    }
}
