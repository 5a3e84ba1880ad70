/*
 * Pairs a Bounds box with a single Location, exposed through read-only getters.
 */
package com.selvoro.colaborativo.rest.google.model;

public class Geometry {

    private Bounds bounds;
    private Location location;

    public Bounds getBounds() {
        return this.bounds;
    }

    public Location getLocation() {
        return this.location;
    }
}
