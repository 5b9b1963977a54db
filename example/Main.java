/*
 * Builds an AppSettings proxy over the "settings" bundle and prints three values, each read and
 * converted when its method is called.
 */
package example;

import de.braretix.propeye.factory.PropertiesProxyFactory;
import de.braretix.propeye.resourcebundle.ResourceBundlePropertiesHandler;

/**
 * Reads the bundle settings/app.properties from the class path through an {@link AppSettings} proxy.
 */
public class Main
{
   public static void main(String[] args) throws Exception
   {
      ResourceBundlePropertiesHandler handler = new ResourceBundlePropertiesHandler("settings");
      // A null domain reads the base bundle; a domain such as "de" would pick a localized variant.
      AppSettings settings = new PropertiesProxyFactory<>(AppSettings.class, handler).createPropertiesProxy(null);
      System.out.println(settings.greeting("Ann"));
      System.out.println("retries: " + settings.retries());
      System.out.println("colors: " + String.join(" ", settings.colors()));
   }
}
