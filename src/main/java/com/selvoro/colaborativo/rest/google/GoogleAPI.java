/*
 * Declares two blocking geocoding calls whose paths are relative to the endpoint set on the rest
 * adapter.
 */
package com.selvoro.colaborativo.rest.google;

import com.selvoro.colaborativo.rest.google.model.GeocodeResult;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleAPI {

    @GET("/geocode/json")
    GeocodeResult geocodeAddress(@Query("address") String address);

    /**
     * latLngPair is expected as "lat,lng".
     */
    @GET("/geocode/json?result_type=neighborhood")
    GeocodeResult reverseGeocode(@Query("latlng") String latLngPair);

}
