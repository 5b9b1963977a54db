/*
 * Declares the contract between a Properties interface and its value source: initProperty
 * registers a key's metadata and converter setup, getPropertyStringRepresentation fetches the raw
 * string for a key and domain, and getProperty turns it into the typed result.
 */
package de.braretix.propeye.handler;

import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.property.Properties;

/**
 * Interface of an handler to initialize and retrieve the values of definend {@link Properties} interface.
 * 
 */
public interface PropertiesHandler
{
   public abstract Object getProperty(Class< ? extends Properties> clazz, String key, String defaultValue, Object[] args, String domain, Class< ? > returnType, String arraySeparator);

   public abstract String getPropertyStringRepresentation(Class< ? extends Properties> clazz, String key, String domain);

   /**
    * The checked InitPropertyException lets an implementation report a bad setup, while
    * AbstractPropertiesHandler throws IllegalStateException when it finds no converter.
    */
   public abstract void initProperty(Class< ? extends Properties> clazz, String key, String defaultStringValue, String description, Class< ? > returnType, Class< ? extends PropertyConverter< ? >> converterClass,
            String converterConfigString, String arraySeparator) throws InitPropertyException;

}
