/*
 * Starts Spring XML contexts from spring-context.xml to check that a Settings proxy is served as a
 * bean and fills placeholders in another bean. The second test changes the domain from de to xx
 * and expects the context start itself to fail.
 */
package de.braretix.propeye.factory;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.braretix.propeye.factory.PropertiesProxyFactoryTest.Settings;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;

public class PropertiesSpringFactoryTest {

	@Test
	public void servesTheProxyAndResolvesPlaceholders() {
		try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("spring-context.xml")) {
			assertEquals("Grüße", context.getBean("settings", Settings.class).greeting());
			assertEquals("Grüße 10 spring", context.getBean("holder").toString());
		}
	}

	@Test
	public void stopsTheStartOnAValueThatCannotBeConverted() throws Exception {
		// Only the domain attribute changes, so every other bean stays as in the working context.
		String xml = new String(getClass().getResourceAsStream("/spring-context.xml").readAllBytes(), UTF_8)
				.replace("value=\"de\"", "value=\"xx\"");
		BeanCreationException e = assertThrows(BeanCreationException.class,
				() -> new GenericXmlApplicationContext(new ByteArrayResource(xml.getBytes(UTF_8))));
		assertTrue(e.getMessage(), e.getMessage().contains("Failed to access"));
	}
}
