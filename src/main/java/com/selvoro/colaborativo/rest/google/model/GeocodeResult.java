/*
 * A geocoding reply: an array of GeocodedAddress entries plus a status string, both read-only.
 */
package com.selvoro.colaborativo.rest.google.model;

public class GeocodeResult {

    private GeocodedAddress[] results;
    private String status;

    public GeocodedAddress[] getResults() {
        return this.results;
    }

    public String getStatus() {
        return this.status;
    }
}
