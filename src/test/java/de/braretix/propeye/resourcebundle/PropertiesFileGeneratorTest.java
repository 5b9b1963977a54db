/*
 * Runs PropertiesFileGenerator.main with an output directory, an interface name and an override
 * flag, then reloads the written file as UTF-8 properties. The first test seeds gen.retries=7 and
 * checks that false keeps it while TRUE replaces it with the default 3, and that a proxy reads the
 * file back. The second checks the usage text on a wrong argument count and the refusal of a class
 * that is not such an interface.
 */
package de.braretix.propeye.resourcebundle;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.braretix.propeye.factory.PropertiesProxyFactory;
import de.braretix.propeye.property.Properties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class PropertiesFileGeneratorTest
{

   @Properties.UniquePropertiesName("generated")
   @Properties.KeyPrefix("gen.")
   public interface Generated extends Properties
   {
      @Properties.DefaultValue("Grüße")
      @Properties.Description("How to greet")
      String greeting();

      @Properties.DefaultValue("3")
      int retries();
   }

   /** Written onto the test class path, so that the handler reads the generated bundle back. */
   private final File _dir = new File(PropertiesFileGeneratorTest.class.getResource("/").getPath(), "out");

   /**
    * The file is named after the UniquePropertiesName value.
    */
   private final File _file = new File(_dir, "generated.properties");

   private java.util.Properties generate(String override) throws Exception
   {
      PropertiesFileGenerator.main(new String[] { _dir.getPath(), Generated.class.getName(), override });
      java.util.Properties written = new java.util.Properties();
      // An explicit UTF-8 reader is used because Properties.load on a stream assumes ISO-8859-1
      // and would garble "Grüße".
      written.load(Files.newBufferedReader(_file.toPath(), UTF_8));
      return written;
   }

   @Test
   public void writesDefaultsAndDescriptionsKeepingValuesUnlessOverridden() throws Exception
   {
      _dir.mkdirs();
      // An existing value is seeded so the override flag decides whether it survives.
      Files.write(_file.toPath(), "gen.retries=7\n".getBytes(UTF_8));

      java.util.Properties written = generate("false");
      assertEquals("Grüße", written.getProperty("gen.greeting"));
      assertEquals("7", written.getProperty("gen.retries"));
      assertTrue(new String(Files.readAllBytes(_file.toPath()), UTF_8).contains("#Property \"gen.greeting\": How to greet"));
      // The handler base name "out" matches the directory under the class path root.
      Generated generated = new PropertiesProxyFactory<>(Generated.class, new ResourceBundlePropertiesHandler("out")).createPropertiesProxy(null);
      assertEquals("Grüße", generated.greeting());
      assertEquals(7, generated.retries());

      // "TRUE" also overrides, so the flag is read without regard to case.
      assertEquals("3", generate("TRUE").getProperty("gen.retries"));
   }

   @Test
   public void printsUsageOnAWrongArgumentCountAndRefusesOtherClasses() throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Standard output is captured to read the usage text, and finally restores it even if main
      // throws.
      System.setOut(new PrintStream(printed, true, "UTF-8"));
      try
      {
         PropertiesFileGenerator.main(new String[] { _dir.getPath() });
      } finally
      {
         System.setOut(out);
      }
      assertTrue(printed.toString("UTF-8").contains("Usage:"));
      assertThrows(IllegalArgumentException.class, () -> PropertiesFileGenerator.main(new String[] { _dir.getPath(), "java.lang.String", "false" }));
   }
}
