/*
 * Result of an authorization request: status, token, provider and name, with isAuthorized deciding
 * from status alone.
 */
package com.selvoro.colaborativo.rest.model;

public class AuthorizationDTO {

    private String status;
    private String token;
    private String provider;
    private String name;

    public String getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Null-safe and case-sensitive: only the exact status authorized returns true.
     */
    public boolean isAuthorized() {
        return (this.status != null) && (this.status.equals("authorized"));
    }
}
