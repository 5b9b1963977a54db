/*
 * Command-line tool that writes a UTF-8 .properties file for one Properties interface into a
 * destination directory. It first loads any existing file of the same name. It then builds a
 * PropertiesProxyFactory with an anonymous handler whose only active method, initProperty, records
 * a value and a description for each key it is given; its two getters return null. Existing values
 * are kept unless override is set, and the collected descriptions become the file's header
 * comment. The file name comes from getNameFromClass, which ResourceBundlePropertiesHandler also
 * uses to locate the bundle.
 */
package de.braretix.propeye.resourcebundle;

import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.factory.PropertiesProxyFactory;
import de.braretix.propeye.handler.PropertiesHandler;
import de.braretix.propeye.property.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Generator class for generating a ressource bundles from a properties interface.
 * 
 * 
 */
public class PropertiesFileGenerator
{
   /**
    * Main method to start from command line.
    * 
    * @param args arguments
    * @throws Exception exception if anything goes wrong
    */
   public static void main(String[] args) throws Exception
   {
      // With any other argument count, only the usage text is printed and main returns normally,
      // so no file is written.
      if (args.length != 3)
      {
         System.out.println("Generate property files from the defined Properties interfaces");
         System.out.println();
         System.out.println("Usage: java PropertiesFileGenerator.class <propertyFileDestination> <Properties Class> <boolean override>");
         System.out.println("  <propertyFileDestination>: Path where save the properties files");
         System.out.println();
         System.out.println("e.g. java PropertiesFileGenerator.class properties de.braretix.jobs.common.business.Settings true");
         return;
      }
      String path = args[0];
      String className = args[1];
      // Only the word true, in any case and with surrounding blanks, enables override: " TRUE "
      // gives true, while "yes" or "1" give false.
      boolean override = "true".equals(args[2].trim().toLowerCase());

      Class< ? > c = Class.forName(className);
      // This check guards the unchecked cast below; a class that is not a Properties subtype ends
      // in IllegalArgumentException.
      if (Properties.class.isAssignableFrom(c))
      {
         @SuppressWarnings("unchecked")
         Class< ? extends Properties> clazz = (Class< ? extends Properties>) c;
         generatePropertiesFile(path, clazz, override);
      } else
      {
         throw new IllegalArgumentException(c.getName() + " is not implements de.braretix.propeye.property.Properties");
      }

   }

   /**
    * Return the name of an properties class interface.
    * 
    * @param clazz properties class interface
    * @return name of the interface
    */
   public static String getNameFromClass(Class< ? extends Properties> clazz)
   {
      Properties.UniquePropertiesName name = clazz.getAnnotation(Properties.UniquePropertiesName.class);
      // Without a non-blank UniquePropertiesName, the class name with its dots turned to
      // underscores is used, so a.b.Settings becomes a_b_Settings; an annotated value is trimmed.
      if (name == null || name.value() == null || name.value().trim().length() == 0)
      {
         return clazz.getName().replaceAll("\\.", "_");
      } else
      {
         return name.value().trim();
      }
   }

   /**
    * Generate the ressource bundle from a properties class interface
    * 
    * @param path destination path
    * @param clazz properties class interface
    * @param override override existing key of a file
    * @throws IOException error while generate the files
    */
   private static void generatePropertiesFile(String path, Class< ? extends Properties> clazz, boolean override) throws IOException
   {
      File f = new File(path);
      if (!f.isDirectory() || !f.exists())
      {
         f.mkdirs();
      }
      // A slash is added only when missing, so the paths "props" and "props/" both give
      // props/<name>.properties.
      String filename = (path.endsWith("/") ? path : path + "/") + getNameFromClass(clazz) + ".properties";

      final java.util.Properties properties = new java.util.Properties();

      // A file that does not exist yet leaves properties empty, so every key then takes its
      // default value.
      try (InputStreamReader reader = new InputStreamReader(new FileInputStream(filename), "UTF8"))
      {
         properties.load(reader);
      } catch (FileNotFoundException e)
      {
         // Properties not found
      }

      final java.util.Properties toCreate = new java.util.Properties();

      final StringBuffer descriptions = new StringBuffer();

      new PropertiesProxyFactory<>(clazz, new PropertiesHandler()
      {

         @Override
         public String getPropertyStringRepresentation(Class< ? extends Properties> clazz, String key, String domain)
         {
            return null;
         }

         @Override
         public Object getProperty(Class< ? extends Properties> clazz, String key, String defaultValue, Object[] args, String domain, Class< ? > returnType, String arraySeparator)
         {
            return null;
         }

         @Override
         public void initProperty(Class< ? extends Properties> clazz, String key, String defaultStringValue, String description, Class< ? > returnType, Class< ? extends PropertyConverter< ? >> converterClass,
                  String converterConfigString, String arraySeparator)
         {

            String property = properties.getProperty(key);
            // A key already in the file keeps its value unless override is set, and a null default
            // is written as an empty string.
            if (property == null || override)
            {
               toCreate.setProperty(key, defaultStringValue == null ? "" : defaultStringValue);
            } else
            {
               toCreate.setProperty(key, property);
            }

            if (description != null)
            {
               descriptions.append("Property \"").append(key).append("\": ").append(description).append("\n\n");
            }
         }
      });

      // The file is rewritten from toCreate alone, so keys in the old file that initProperty never
      // received are not kept.
      try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(filename), "UTF8"))
      {
         toCreate.store(writer, descriptions.toString());
      }
   }
}
