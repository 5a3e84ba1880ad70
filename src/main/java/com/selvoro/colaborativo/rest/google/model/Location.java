package com.selvoro.colaborativo.rest.google.model;

/**
 * A point read from the lat and lng keys.
 */
public class Location {

    private double lat;
    private double lng;
}
