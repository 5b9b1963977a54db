/*
 * Declares typed example settings whose keys take the app. prefix; a proxy over this interface
 * answers each method from a bundle.
 */
package example;

import de.braretix.propeye.property.Properties;

/**
 * Settings of the example; PropertiesFileGenerator writes them to app.properties.
 */
@Properties.UniquePropertiesName("app")
@Properties.KeyPrefix("app.")
public interface AppSettings extends Properties
{
   @Properties.DefaultValue("Grüße, {0}!")
   @Properties.Description("Greeting, {0} is the name")
   String greeting(String name);

   /**
    * The default text "3" is converted by the int return type.
    */
   @Properties.DefaultValue("3")
   int retries();

   @Properties.DefaultValue("red,green")
   String[] colors();
}
