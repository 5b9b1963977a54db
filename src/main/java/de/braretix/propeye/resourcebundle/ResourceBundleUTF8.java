package de.braretix.propeye.resourcebundle;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Resource bundle over a loaded bundle whose values are the UTF-8 text that the {@link PropertiesFileGenerator} writes. Since Java 9 a
 * {@link java.util.PropertyResourceBundle} reads property files as UTF-8, so the values are handed on as they are and not decoded a second time.
 * 
 */
public class ResourceBundleUTF8 extends ResourceBundle
{

   /**
    * The wrapped bundle; every lookup and key listing goes straight to it.
    */
   private final ResourceBundle _bundle;

   /**
    * Creates a new bundle over the given one.
    * 
    * @param bundle the loaded resource bundle
    */
   public ResourceBundleUTF8(ResourceBundle bundle)
   {
      // Values stay as the wrapped bundle decoded them, so UTF-8 text is not decoded a second
      // time.
      _bundle = bundle;
   }

   @Override
   protected Object handleGetObject(String key)
   {
      // A key the wrapped bundle lacks gives null, so getString throws MissingResourceException.
      return _bundle.containsKey(key) ? _bundle.getObject(key) : null;
   }

   @Override
   public Enumeration<String> getKeys()
   {
      // Only the wrapped bundle's keys are listed.
      return _bundle.getKeys();
   }

}
