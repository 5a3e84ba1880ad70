/*
 * Wraps the brand array Gson reads from the JSON key marcas; a missing key leaves it null.
 */
package com.selvoro.colaborativo.rest.model;

import com.google.gson.annotations.SerializedName;

public class BrandsDTO {
    @SerializedName("marcas")
    private BrandDTO[] brands;

    public BrandDTO[] getBrands() {
        return this.brands;
    }
}
