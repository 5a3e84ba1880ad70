/*
 * Holds the northeast and southwest Location corners of a box, exposed through getters only.
 */
package com.selvoro.colaborativo.rest.google.model;

public class Bounds {

    private Location northeast;
    private Location southwest;

    public Location getNortheast() {
        return this.northeast;
    }

    public Location getSouthwest() {
        return this.southwest;
    }
}
