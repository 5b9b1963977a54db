/*
 * Converts property text to Long and back. Parsing uses Long.valueOf, so input with spaces or a
 * decimal point is rejected, and the configuration string is ignored.
 */
package de.braretix.propeye.converter.basic;

import de.braretix.propeye.converter.model.PropertyConvertException;
import de.braretix.propeye.converter.model.PropertyConverter;

public class LongPropertyConverter implements PropertyConverter<Long> {

    @Override
    public Long convertFromString(String stringRepresentation) throws PropertyConvertException {
        try {
            return Long.valueOf(stringRepresentation);
        } catch (NumberFormatException e) {
            // A failure such as "1.5" or null text is rethrown as PropertyConvertException, with
            // the NumberFormatException kept as its cause.
            throw new PropertyConvertException(e);
        }
    }

    @Override
    public String convertToString(Long value) throws PropertyConvertException {
        return value.toString();
    }


    /**
     * For this converter we ignore the configuration string.
     */
    @Override
    public void setConfigurationString(String configurationString) {

    }
}
