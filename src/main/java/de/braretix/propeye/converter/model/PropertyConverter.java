package de.braretix.propeye.converter.model;

/**
 * For every non-null value, the basic converters read back their own output:
 * convertFromString(convertToString(v)) equals v. Implementations are named by class in
 * Properties.Converter together with its configString.
 */
public interface PropertyConverter<T> {


	/**
	 * Converts stringRepresentation to a value of T.
	 * 
	 * @param stringRepresentation the textual representation
	 * @return Instance of T.
	 * @throws PropertyConvertException
	 */
	public T convertFromString(String stringRepresentation) throws PropertyConvertException;

	/**
	 * @param value the value to convert
	 * @return Textual representation of the value.
	 * @throws PropertyConvertException
	 */
	public String convertToString(T value) throws PropertyConvertException;
        
     /**
      * Sets an optional string as a configuration for this converter. The meaning of the string
      * depends on the actual converter. Format for, e.g. key-val pairs in this string can of course only
      * be interpreted by the converter itself.
      * @param valueToBeInterpretedByConverter
      */
    public void setConfigurationString(String valueToBeInterpretedByConverter);


}
