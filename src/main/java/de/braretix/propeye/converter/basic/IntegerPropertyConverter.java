/*
 * Converts property text to Integer and back. Parsing uses Integer.valueOf, so surrounding spaces,
 * decimals and values outside the int range all fail, and the configuration string is ignored.
 */
package de.braretix.propeye.converter.basic;

import de.braretix.propeye.converter.model.PropertyConvertException;
import de.braretix.propeye.converter.model.PropertyConverter;

public class IntegerPropertyConverter implements PropertyConverter<Integer> {

    @Override
    public Integer convertFromString(String stringRepresentation) throws PropertyConvertException {

        try {
            return Integer.valueOf(stringRepresentation);
        } catch (NumberFormatException e) {
            // Any parse failure, such as "12a", " 7" or null, reaches callers only as the checked
            // PropertyConvertException, with the original exception kept as its cause.
            throw new PropertyConvertException(e);
        }
    }

    @Override
    public String convertToString(Integer value) throws PropertyConvertException {

        return value.toString();
    }


    /**
     * For this converter we ignore the configuration string.
     */
    @Override
    public void setConfigurationString(String configurationString) {
    }

}
