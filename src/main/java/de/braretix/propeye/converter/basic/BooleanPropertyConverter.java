package de.braretix.propeye.converter.basic;

import de.braretix.propeye.converter.model.PropertyConvertException;
import de.braretix.propeye.converter.model.PropertyConverter;

/**
 * Supported values: Null
 * (case ignored string "null"),
 * true (case ignored string "true").
 * true value = "true" only. false value = everything else (e.g. 1, 0, YES, NO aso are consequently false).
 */
public class BooleanPropertyConverter implements PropertyConverter<Boolean> {

    @Override
    public Boolean convertFromString(String stringRepresentation) throws PropertyConvertException {

        if (stringRepresentation == null) {
            return null;
        }
        // Trim and lowercase come first, so " TRUE " parses as true and " Null " as null.
        // toLowerCase uses the default locale.
        String trimedString = stringRepresentation.trim().toLowerCase();

        if ("null".equals(trimedString)) {
            return null;
        }

        // Only "true" maps to true. "1", "yes" and any other text give false, so this method never
        // throws.
        return trimedString.equals("true");
    }

    @Override
    public String convertToString(Boolean value) throws PropertyConvertException {

        if (value == null) {
            return "null";
        }

        // These outputs read back through convertFromString to the same value, null included.
        return value ? "true" : "false";
    }


    /**
     * For this converter we ignore the configuration string.
     */
    @Override
    public void setConfigurationString(String configurationString) {

    }


}
