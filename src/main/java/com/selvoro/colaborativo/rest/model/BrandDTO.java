/*
 * Serializable brand holding an Integer id and a name, which Gson reads from the JSON key nome.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandDTO implements Serializable {
    private Integer id;
    /**
     * Maps the JSON key nome onto name.
     */
    @SerializedName("nome")
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
