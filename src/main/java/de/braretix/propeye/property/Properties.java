package de.braretix.propeye.property;

import de.braretix.propeye.converter.model.PropertyConverter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A properties interface of an AOP aspect.
 * Properties interfaces descript the keys and some parameter of an property. Instances of the interface are internally generated. Property keys mapping against functions
 * definend in the interface. Every property key must be unique in the application and the interface.
 * 
 * 
 */
public interface Properties
{

   /**
    * Annotation to define a unique name for the properties per interface. The name of the interface is used if no unique name is definde.
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.TYPE)
   public @interface UniquePropertiesName
   {
      /**
       * @return a unique name for the interface
       */
      String value();
   }

   /**
    * Annotation to define a default value for a property.
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.METHOD)
   @Documented
   public @interface DefaultValue
   {
      /**
       * Default value as a string; the file generator writes it when a key is missing.
       */
      String value();
   }

   /**
    * Annotation to define the key of a property
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.METHOD)
   @Documented
   public @interface Key
   {
      /**
       * The key under which the value is looked up in the source.
       */
      String value();
   }

   /**
    * Annotation to define a description of a property
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.METHOD)
   @Documented
   public @interface Description
   {
      /**
       * Free text that the file generator writes into the header comment.
       */
      String value();
   }

   /**
    * Annotation to define for a property a converter to convert the string representation of a property into the target object
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.METHOD)
   public @interface Converter
   {
      /**
       * Converter class, created by reflection and therefore needing a public no-argument
       * constructor.
       */
      Class< ? extends PropertyConverter< ? >> value();

      /**
       * @return config string of the converter
       */
      String configString();
   }

   /**
    * Annotation to define the array separator to split the single values
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.METHOD)
   public @interface ArraySeparator
   {
      /**
       * Used with String.split, so it is read as a regular expression.
       */
      String value();
   }

   /**
    * Annotation to define a prefix for the key of every property of this properties interface
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.TYPE)
   public @interface KeyPrefix
   {
      /**
       * Prepended to every key of the interface.
       */
      String value();
   }

   /**
    * Annotation to define a suffix for the key of every property of this properties interface
    * 
    * 
    */
   @Retention(RetentionPolicy.RUNTIME)
   @Target(ElementType.TYPE)
   public @interface KeySuffix
   {
      /**
       * Appended to every key of the interface.
       */
      String value();
   }

}
