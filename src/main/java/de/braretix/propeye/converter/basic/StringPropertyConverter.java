/*
 * Passes property text through unchanged in both directions, so null stays null and nothing is
 * trimmed; the configuration string has no effect.
 */
package de.braretix.propeye.converter.basic;

import de.braretix.propeye.converter.model.PropertyConvertException;
import de.braretix.propeye.converter.model.PropertyConverter;

public class StringPropertyConverter implements PropertyConverter<String> {

    @Override
    public String convertFromString(String stringRepresentation) throws PropertyConvertException {

        // Never throws, although the interface allows it.
        return stringRepresentation;
    }

    @Override
    public String convertToString(String value) throws PropertyConvertException {

        return value;
    }


    /**
     * For this converter we ignore the configuration string.
     */
    @Override
    public void setConfigurationString(String configurationString) {

    }
}
