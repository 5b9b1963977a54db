package de.braretix.propeye.resourcebundle;

import de.braretix.propeye.handler.AbstractPropertiesHandler;
import de.braretix.propeye.property.Properties;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Proerties handler of properties interfaces which uses resouce bundles to load the string values.
 * 
 */
public class ResourceBundlePropertiesHandler extends AbstractPropertiesHandler
{

   private final String _resourceBundlePackage;

   /**
    * Creates a new properties handler. The <code>resourceBundlePackage</code> defintes in which package the resource bundles locate.
    * 
    * @param resourceBundlePackage package where the resource bundles locate
    */
   public ResourceBundlePropertiesHandler(String resourceBundlePackage)
   {
      _resourceBundlePackage = resourceBundlePackage;
   }

   @Override
   public String getPropertyStringRepresentation(Class< ? extends Properties> clazz, String key, String domain)
   {
      // The bundle is looked up on every read, relying on ResourceBundle's own cache.
      ResourceBundle resourceBundle = getResourceBundle(_resourceBundlePackage, clazz, domain);

      // A missing key throws MissingResourceException; the default value is not used here.
      return resourceBundle.getString(key);
   }

   /**
    * Gets the resource bundle of an properties class interface
    * 
    * @param packagePath path of the bundle
    * @param clazz properties class interface
    * @param domain domain
    * @return the retrieved resource bundle
    */
   private ResourceBundle getResourceBundle(String packagePath, Class< ? extends Properties> clazz, String domain)
   {
      String name = PropertiesFileGenerator.getNameFromClass(clazz);

      // A null or blank domain uses the default locale lookup; otherwise the trimmed domain is
      // used as the language of a Locale.
      if (domain == null || domain.trim().isEmpty())
      {
         // The bundle name is the package plus the same name the file generator writes, so both
         // must use the same UniquePropertiesName.
         return new ResourceBundleUTF8(ResourceBundle.getBundle(packagePath + "." + name));
      } else
      {
         Locale currentDomain = new Locale(domain.trim());
         return new ResourceBundleUTF8(ResourceBundle.getBundle(packagePath + "." + name, currentDomain));
      }
   }

}
