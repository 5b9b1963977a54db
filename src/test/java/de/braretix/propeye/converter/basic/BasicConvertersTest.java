/*
 * Checks the basic converters on edge input: booleans are trimmed and read case-insensitively, a
 * null spelling gives null and any other word gives false, while numbers fail on text and on
 * out-of-range values.
 */
package de.braretix.propeye.converter.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import de.braretix.propeye.converter.model.PropertyConvertException;

import org.junit.Test;

public class BasicConvertersTest {

    @Test
    public void booleanTrimsIgnoresCaseAndReadsNull() throws Exception {
        BooleanPropertyConverter converter = new BooleanPropertyConverter();
        assertEquals(Boolean.TRUE, converter.convertFromString(" TRUE "));
        assertNull(converter.convertFromString(" Null "));
        assertEquals(Boolean.FALSE, converter.convertFromString("yes"));
    }

    @Test
    public void numbersRejectTextAndOutOfRangeValues() {
        assertThrows(PropertyConvertException.class, () -> new IntegerPropertyConverter().convertFromString("abc"));
        // This is one above Long.MAX_VALUE (9223372036854775807), so parsing overflows and must
        // raise PropertyConvertException.
        assertThrows(PropertyConvertException.class, () -> new LongPropertyConverter().convertFromString("9223372036854775808"));
    }
}
