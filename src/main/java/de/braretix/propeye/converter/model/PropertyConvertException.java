/*
 * Checked exception the converters throw when a value cannot be converted; its constructors mirror
 * Exception's, so a parse error can be kept as the cause.
 */
package de.braretix.propeye.converter.model;

public class PropertyConvertException extends Exception {
    
    private static final long serialVersionUID = 1L;

    public PropertyConvertException() {
        super();
    }
    
    public PropertyConvertException(String message) {
        super(message);
    }

    public PropertyConvertException(Throwable cause) {
        super(cause);
    }
    
    public PropertyConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
