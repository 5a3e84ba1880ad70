/*
 * Checks that AddressComponentsUtils takes the city from the administrative_area_level_2 component
 * and the UF from administrative_area_level_1, reading short_name rather than long_name, and
 * returns an empty string when no component has the wanted type.
 */
package com.selvoro.colaborativo.rest.google;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.selvoro.colaborativo.AppTestBase;
import com.selvoro.colaborativo.rest.google.model.AddressComponent;

import org.junit.Test;

import java.util.Arrays;

public class AddressComponentsUtilsTest extends AppTestBase {

    @Test
    public void cityAndUfAreShortNamesByTypeOrEmpty() {
        // Long and short names differ so the assertions show which one is read: "Rio" rather than
        // "Rio de Janeiro".
        AddressComponent[] components = new Gson().fromJson("["
                + "{\"long_name\": \"Copacabana\", \"short_name\": \"Copa\", \"types\": [\"neighborhood\"]},"
                + "{\"long_name\": \"Rio de Janeiro\", \"short_name\": \"Rio\", \"types\": [\"administrative_area_level_2\"]},"
                + "{\"long_name\": \"Rio de Janeiro\", \"short_name\": \"RJ\", \"types\": [\"administrative_area_level_1\"]}]",
                AddressComponent[].class);
        assertEquals("Rio", AddressComponentsUtils.getCity(components));
        assertEquals("RJ", AddressComponentsUtils.getUF(components));
        // Keeps only the neighborhood entry, which has neither wanted type.
        AddressComponent[] neighborhoodOnly = Arrays.copyOf(components, 1);
        assertEquals("", AddressComponentsUtils.getCity(neighborhoodOnly));
        assertEquals("", AddressComponentsUtils.getUF(neighborhoodOnly));
    }
}
