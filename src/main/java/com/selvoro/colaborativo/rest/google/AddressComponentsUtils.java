/*
 * Picks the state and city names out of geocoder address components by their type tag.
 */
package com.selvoro.colaborativo.rest.google;

import com.selvoro.colaborativo.rest.google.model.AddressComponent;

import java.util.Arrays;

public class AddressComponentsUtils {
    private static final String STATE = "administrative_area_level_1";
    private static final String CITY = "administrative_area_level_2";

    public enum NameOption {
        SHORT, LONG
    }

    /**
     * Returns the chosen name of the first component whose types include componentName, or an
     * empty string when none match; a later component with the same type is ignored.
     */
    private static String getComponentWithType(AddressComponent[] components, String componentName, NameOption nameOption) {
        String result = "";

        for (AddressComponent component :  components) {
            if (Arrays.asList(component.getTypes()).contains(componentName)) {
                switch (nameOption) {
                    case SHORT:
                        result = component.getShortName();
                        break;
                    case LONG:
                        result = component.getLongName();
                        break;
                }

                break;
            }
        }

        return result;
    }

    /**
     * The state is returned in its short form; getCity also asks for the short form.
     */
    public static String getUF(AddressComponent[] components) {
        return getComponentWithType(components, STATE, NameOption.SHORT);
    }

    public static String getCity(AddressComponent[] components) {
        return getComponentWithType(components, CITY, NameOption.SHORT);
    }
}
