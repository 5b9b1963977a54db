/*
 * Drives proxies from PropertiesProxyFactory against the class-path "bundles" bundles through one
 * ResourceBundlePropertiesHandler. Typed covers keys built from the prefix, suffix and Key
 * annotations, conversion by return type, string-configured converters, array splitting and
 * message arguments. Settings covers domains, dimensions and the value maps. Unsupported shows
 * that the factory constructor rejects a return type that has no converter. Each test builds its
 * own factory, so a dimension added in one test does not reach another.
 */
package de.braretix.propeye.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.factory.PropertiesProxyFactory.DimensionStrategy;
import de.braretix.propeye.property.Properties;
import de.braretix.propeye.resourcebundle.ResourceBundlePropertiesHandler;

import java.util.Map;

import org.junit.Test;

public class PropertiesProxyFactoryTest {

	@Properties.UniquePropertiesName("typed")
	@Properties.KeyPrefix("typed.")
	@Properties.KeySuffix(".value")
	public interface Typed extends Properties {
		String text();
		int count();
		Integer boxedCount();
		long big();
		Long boxedBig();
		boolean flag();
		Boolean boxedFlag();
		/**
		 * This method reads the key named by its Key annotation instead of a key built from its
		 * method name.
		 */
		@Properties.Key("renamed")
		String named();
		/**
		 * The factory hands configString to the converter, which appends it, so a stored "loud"
		 * reads as "loud!".
		 */
		@Properties.Converter(value = SuffixConverter.class, configString = "!")
		String shout();
		String[] names();
		/**
		 * Entries are split on ';' instead of the default separator.
		 */
		@Properties.ArraySeparator(";")
		Long[] ids();
		/**
		 * Its stored entries fail integer conversion; one exception must name all of them.
		 */
		Integer[] badNumbers();
		/**
		 * With a primitive element type, the test expects an int[] holding 1, 2, 3.
		 */
		int[] ints();
		/**
		 * The converter works on each array element: ColorConverter turns one name into one Color.
		 */
		@Properties.Converter(value = ColorConverter.class, configString = "")
		Color[] colors();
		/**
		 * The arguments fill the stored pattern, so ("Ann", 3) gives "Hi Ann, 3 new".
		 */
		String greeting(String who, int count);
	}

	@Properties.UniquePropertiesName("settings")
	@Properties.KeyPrefix("app.")
	public interface Settings extends Properties {
		int size();
		String greeting();
	}

	/**
	 * No converter exists for double, so building a factory for this interface fails.
	 */
	public interface Unsupported extends Properties {
		double ratio();
	}

	public enum Color {
		RED, GREEN
	}

	public static class ColorConverter implements PropertyConverter<Color> {
		@Override
		public Color convertFromString(String stringRepresentation) {
			// Trimming lets an entry with spaces around it still match a constant; valueOf throws
			// IllegalArgumentException on an unknown name.
			return Color.valueOf(stringRepresentation.trim());
		}

		@Override
		public String convertToString(Color value) {
			return value.name();
		}

		/**
		 * This converter needs no configuration, so the string is ignored.
		 */
		@Override
		public void setConfigurationString(String configurationString) {
		}
	}

	/** Appends its config string to the value. */
	public static class SuffixConverter implements PropertyConverter<String> {
		/**
		 * This stays null until setConfigurationString runs; converting before then would append
		 * "null".
		 */
		private String _suffix;

		@Override
		public String convertFromString(String stringRepresentation) {
			return stringRepresentation + _suffix;
		}

		@Override
		public String convertToString(String value) {
			return value;
		}

		@Override
		public void setConfigurationString(String configurationString) {
			_suffix = configurationString;
		}
	}

	private final ResourceBundlePropertiesHandler _handler = new ResourceBundlePropertiesHandler("bundles");

	private Typed typed() throws Exception {
		return new PropertiesProxyFactory<>(Typed.class, _handler).createPropertiesProxy(null);
	}

	@Test
	public void readsValuesConvertedByReturnTypeUnderAnnotatedKeys() throws Exception {
		Typed typed = typed();
		assertEquals("hello", typed.text());
		assertEquals(42, typed.count());
		assertEquals(Integer.valueOf(-7), typed.boxedCount());
		assertEquals(5000000000L, typed.big());
		assertEquals(Long.valueOf(-1), typed.boxedBig());
		assertTrue(typed.flag());
		assertEquals(Boolean.FALSE, typed.boxedFlag());
		assertEquals("by key", typed.named());
		assertEquals("loud!", typed.shout());
	}

	@Test
	public void splitsArraysAndListsEveryBadEntry() throws Exception {
		Typed typed = typed();
		assertArrayEquals(new String[] { "a", "b", "c" }, typed.names());
		assertArrayEquals(new Long[] { 1L, 2L }, typed.ids());
		assertArrayEquals(new int[] { 1, 2, 3 }, typed.ints());
		assertArrayEquals(new Color[] { Color.RED, Color.GREEN }, typed.colors());
		// The exception comes from the call, not from proxy creation, and its message ends with
		// the bad entries joined by commas.
		RuntimeException e = assertThrows(RuntimeException.class, typed::badNumbers);
		assertTrue(e.getMessage(), e.getMessage().endsWith("entries: x,y"));
	}

	@Test
	public void fillsMessageArguments() throws Exception {
		assertEquals("Hi Ann, 3 new", typed().greeting("Ann", 3));
	}

	@Test
	public void readsTheBundleOfTheDomain() throws Exception {
		PropertiesProxyFactory<Settings> factory = new PropertiesProxyFactory<>(Settings.class, _handler);
		// Domain "de" reads the German variant, where size is 10; a null domain falls back to the
		// base greeting "Hello".
		assertEquals("Grüße", factory.createPropertiesProxy("de").greeting());
		assertEquals(10, factory.createPropertiesProxy("de").size());
		assertEquals("Hello", factory.createPropertiesProxy(null).greeting());
	}

	@Test
	public void answersObjectMethodsWithoutReadingAKey() throws Exception {
		Settings settings = new PropertiesProxyFactory<>(Settings.class, _handler).createPropertiesProxy(null);
		// The proxy answers Object methods itself: equality is identity and hashCode is the
		// identity hash.
		assertEquals(settings, settings);
		assertEquals(System.identityHashCode(settings), settings.hashCode());
		assertTrue(settings.toString().startsWith(Settings.class.getName() + "@"));
	}

	@Test
	public void readsDimensionsAddedLaterAndPrepended() throws Exception {
		PropertiesProxyFactory<Settings> factory = new PropertiesProxyFactory<>(Settings.class, _handler);
		// A dimension added after construction still applies to proxies created later: size with
		// "eu" reads 20 instead of 10.
		factory.addDimension("eu");
		assertEquals(20, factory.createPropertiesProxy(null, "eu").size());
		// PREPEND puts the dimension in front of the key, so a different entry is read, here 30.
		assertEquals(30, new PropertiesProxyFactory<>(Settings.class, _handler, ImmutableList.of("eu"), DimensionStrategy.PREPEND)
				.createPropertiesProxy(null, "eu").size());
	}

	@Test
	public void listsValuesByKeyAndByMethodName() {
		PropertiesProxyFactory<Settings> factory = new PropertiesProxyFactory<>(Settings.class, _handler, ImmutableList.of("eu", "us"),
				DimensionStrategy.APPEND);
		assertEquals(ImmutableMap.of("app.size", "10", "app.greeting", "Grüße"), factory.createPropertyStringRepresentationMap("de"));
		// With false the map keeps three entries: size, size/eu and greeting.
		assertEquals(ImmutableMap.of("size", "10", "size/eu", "20", "greeting", "Hello"),
				factory.createMethodNameKeyPropertyStringRepresentationMap(null, false));
		// With true, all six method and dimension pairs appear, each given as the key read, an
		// arrow and its value.
		Map<String, String> shown = factory.createMethodNameKeyPropertyStringRepresentationMap(null, true);
		assertEquals(6, shown.size());
		assertEquals("app.size/us --> 10", shown.get("size/us"));
	}

	@Test
	public void refusesAReturnTypeWithoutConverter() {
		assertThrows(IllegalStateException.class, () -> new PropertiesProxyFactory<>(Unsupported.class, _handler));
	}
}
