package de.braretix.propeye.factory;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.handler.InitPropertyException;
import de.braretix.propeye.handler.PropertiesHandler;
import de.braretix.propeye.property.Properties;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * PropertiesProxyFactory. 
 * 
 */
public class PropertiesProxyFactory<T extends Properties> {
	/**
	 * Used whenever a method lacks ArraySeparator, both at initialization and on every proxy call.
	 */
	private static final String DEFAULT_ARRAY_SEPARATOR = ",";

	/**
	 * PREPEND = prepend dimension in key ("dimension/key") 
	 * APPEND = append dimension in key ("key/dimension") 
	 */
	public enum DimensionStrategy {
		PREPEND,
		APPEND
	}

	private final Class<T> _type;

	private final PropertiesHandler _handler;

	private final String _keyPrefix;

	private final String _keySuffix;

	/**
	 * Concurrent set so the map builders can iterate while addDimension adds. Writes are
	 * additionally serialized by locking this set.
	 */
	private final Set<String> _dimensions = Sets.newSetFromMap(Maps.<String, Boolean>newConcurrentMap());

	private final DimensionStrategy _strategy;

	/**
	 * Use this constructor, if dimensions are not relevant
	 * 
	 * @param type subclass of Properties
	 * @param handler PropertiesHandler
	 */
	public PropertiesProxyFactory(Class<T> type, PropertiesHandler handler) {
		// No dimensions, so only keys of the form prefix + key + suffix are initialized.
		this(type, handler, null, DimensionStrategy.APPEND);
	}

	/**
	 * Use this constructor to create a dynamic stored properties proxy.
	 * 
	 * @param type subclass of Properties
	 * @param handler PropertiesHandler
	 * @param optionalDimensions properties of the dimension gets created to. if null or empty only properties without any dimension created
	 * @param strategy PREPEND = prepend dimension in key, APPEND = append dimension in key
	 */
	public PropertiesProxyFactory(Class<T> type, PropertiesHandler handler, Iterable<String> optionalDimensions, DimensionStrategy strategy) {
		this(type, handler, optionalDimensions, strategy, true);
	}

	/**
	 * Use this constructor to create a dynamic stored properties proxy.
	 * 
	 * @param type subclass of Properties
	 * @param handler PropertiesHandler
	 * @param optionalDimensions properties of the dimension gets created to. if null or empty only properties without any dimension created
	 * @param strategy PREPEND = prepend dimension in key, APPEND = append dimension in key
	 * @param initPropertiesWithoutDimension If true, properties without/with a default dimension (e.g. null) gets initialized.
	 */
	public PropertiesProxyFactory(Class<T> type, PropertiesHandler handler, Iterable<String> optionalDimensions, DimensionStrategy strategy, boolean initPropertiesWithoutDimension) {
		// strategy must not be null: getKey switches on it and would throw NullPointerException
		// inside initProperties.
		_strategy = strategy;
		if (type == null || handler == null) {
			throw new NullPointerException("PropertiesProxyFactory Type and Handler musst not be null");
		}
		_type = type;
		_handler = handler;
		Properties.KeyPrefix keyPrefix = _type.getAnnotation(Properties.KeyPrefix.class);
		if (keyPrefix != null) {
			_keyPrefix = keyPrefix.value();
		} else {
			_keyPrefix = "";
		}
		Properties.KeySuffix keySuffix = _type.getAnnotation(Properties.KeySuffix.class);
		if (keySuffix != null) {
			_keySuffix = keySuffix.value();
		} else {
			_keySuffix = "";
		}
		// Copied into the set, so duplicate dimensions collapse and later changes to the passed
		// iterable have no effect.
		if (optionalDimensions != null) {
			Iterables.addAll(_dimensions, optionalDimensions);
		}
		// Must run last: getKey reads _strategy, _keyPrefix and _keySuffix, which are all set
		// above.
		initProperties(type, _dimensions, initPropertiesWithoutDimension);
	}

	/**
	 * Initialize properties.
	 * 
	 * @param type subclass of Properties
	 * @param dimensions properties of the dimension gets created to. if empty only properties without any dimension created
	 * @param initDimensionlessProperty If true, properties without a default dimension (e.g. null) gets initialized.
	 */
	private void initProperties(Class<T> type, Iterable<String> dimensions, boolean initDimensionlessProperty) {
		// getMethods includes public methods inherited from superinterfaces, so those become
		// properties too.
		Method methods[] = type.getMethods();
		StringBuilder errors = new StringBuilder();
		for (Method method : methods) {
			// A failure skips the remaining keys of that method only. Other methods are still
			// tried, so all failures are reported together, one per line.
			try {
				for (String dimension : dimensions) {
					initProperty(method, getKey(method, dimension));
				}
				if (initDimensionlessProperty) {
					initProperty(method, getKey(method));
				}
			} catch (InitPropertyException e) {
				errors.append(e.getMessage()).append("\n");
			}
		}
		if (errors.length() > 0) {
			throw new RuntimeException(errors.toString());
		}
	}

	/**
	 * Adds a property dimension.
	 * 
	 * @param dimension the dimension which contains properties to create
	 */
	public void addDimension(String dimension) {
		// Check, initialization and add share one lock, so concurrent calls for the same dimension
		// initialize it once.
		synchronized (_dimensions) {
			if (!_dimensions.contains(dimension)) {
				// false because the constructor already handled dimensionless keys. The dimension
				// is added only after success, so a failed call can be retried.
				initProperties(_type, ImmutableList.of(dimension), false);
				_dimensions.add(dimension);
			}
		}
	}

	/**
	 * Create PropertiesProxy form given type and handler.
	 * 
	 * @return PropertiesProxy of type.
	 * @throws Exception when instantiation fails
	 */
	@SuppressWarnings("unchecked")
	public T createPropertiesProxy(String domain) throws Exception {
		// Every call goes through PropertyInvocationHandler; all but toString, equals and
		// hashCode are looked up as a property key.
		return (T) Proxy.newProxyInstance(_type.getClassLoader(), new Class<?>[] { _type }, new PropertyInvocationHandler(_handler, domain));
	}

	/**
	 * Create PropertiesProxy form given type and handler. This object returns
	 * properties of given dimension.
	 * 
	 * @return PropertiesProxy of type.
	 * @throws Exception when instantiation fails
	 */
	@SuppressWarnings("unchecked")
	public T createPropertiesProxy(String domain, String dimension) throws Exception {
		// All lookups use this dimension's keys, for example "app.size/eu" under APPEND.
		return (T) Proxy.newProxyInstance(_type.getClassLoader(), new Class<?>[] { _type }, new PropertyInvocationHandler(_handler, domain, dimension));
	}

	/**
	 * Returns a Map of all properties. Keys are the property
	 * keys. Value is the string representation of the property
	 * 
	 * @param domain the domain name
	 * @return Map of property keys and string representation as values.
	 */
	public Map<String, String> createPropertyStringRepresentationMap(String domain) {
		Method methods[] = _type.getMethods();
		// Only dimensionless keys are listed. Two methods with the same Key value share one entry,
		// and the later one wins.
		Map<String, String> result = new HashMap<String, String>(methods.length);
		for (Method method : methods) {
			String key = getKey(method);
			result.put(key, _handler.getPropertyStringRepresentation(_type, key, domain));
		}
		return result;
	}

	/**
	 * Returns a map of all defined properties for all dimensions in the form
	 * that keys are method names and values are property (internal)
	 * keys and the value (string representation) of the property
	 * 
	 * internalKey --> property value
	 * 
	 * @param domain the domain
	 * @param displayPropertyKeys if true, the display string of each property contains also the property key (not only the value)
	 * @return map of key/value entries
	 */
	public Map<String, String> createMethodNameKeyPropertyStringRepresentationMap(String domain, boolean displayPropertyKeys) {
		Method methods[] = _type.getMethods();
		ImmutableMap.Builder<String, String> mapBuilder = ImmutableMap.builder();
		for (Method method : methods) {
			// properties without dimension
			String defaultKey = method.getName();
			String defaultInternalKey = getKey(method);
			// String concatenation turns a null representation into "null", so defaultValue is
			// never null for the equals check below.
			String defaultValue = (displayPropertyKeys ? defaultInternalKey + " --> " : "")
					+ _handler.getPropertyStringRepresentation(_type, defaultInternalKey, domain);
			mapBuilder.put(defaultKey, defaultValue);
			// dimensional properties
			for (String dimension : _dimensions) {
				// Built without prefix, suffix or Key annotation: APPEND gives "size/eu", PREPEND
				// gives "eu/size".
				String key = getDictionaryKey(dimension, method.getName());
				String internalKey = getKey(method, dimension);
				String value = (displayPropertyKeys ? internalKey + " --> " : "")
						+ _handler.getPropertyStringRepresentation(_type, internalKey, domain);
				// When displayPropertyKeys is true, the internal keys differ, so every dimension
				// is listed.
				if (!defaultValue.equals(value)) { // used inside a map. If there
				                                                                          // is no dimension value the properties
				                                                                          // inside the domain are compare
				                                                                         // equals. in this case we ignore the
				                                                                         // property
					mapBuilder.put(key, value);
				}
			}
		}
		// build throws IllegalArgumentException on duplicate keys, for example overloaded methods
		// sharing one name.
		return mapBuilder.build();
	}

	private String getDictionaryKey(String dimension, String methodName) {
		switch (_strategy) {
		case APPEND:
			return methodName + "/" + dimension;
		// Covers PREPEND, and any later constant unless handled above.
		default:
			return dimension + "/" + methodName;
		}
	}

	private void initProperty(Method method, String key) throws InitPropertyException {
		// Null when the method has no Converter annotation; the handler then gets a null class and
		// config string.
		ConverterInfo converterInfo = getConverterInfo(method);
		Properties.Description descriptionAnnotation = method.getAnnotation(Properties.Description.class);
		String description = descriptionAnnotation == null ? null : descriptionAnnotation.value();
		Properties.DefaultValue defaultValueAnnotation = method.getAnnotation(Properties.DefaultValue.class);
		String defaultValue = defaultValueAnnotation == null ? null : defaultValueAnnotation.value();
		Class<? extends PropertyConverter<?>> converterClass = converterInfo == null ? null : converterInfo.getConverterClass();
		String converterConfigString = converterInfo == null ? null : converterInfo.getConfigString();
		Properties.ArraySeparator arraySeparatorAnnotation = method.getAnnotation(Properties.ArraySeparator.class);
		String arraySeparator = arraySeparatorAnnotation == null ? DEFAULT_ARRAY_SEPARATOR : arraySeparatorAnnotation.value();
		_handler.initProperty(_type, key, defaultValue, description, method.getReturnType(), converterClass, converterConfigString, arraySeparator);
	}

	private String getKey(Method method) {
		return getKey(method, null);
	}

	/**
	 * Example: prefix "app.", Key "size", suffix "", dimension "eu". APPEND yields "app.size/eu"
	 * and PREPEND yields "app.eu/size". A null dimension yields "app.size".
	 */
	private String getKey(Method method, String optionalDimension) {
		Properties.Key keyAnnotation = method.getAnnotation(Properties.Key.class);
		// The Key annotation replaces only the method name; prefix and suffix still apply.
		String methodKey = keyAnnotation != null ? keyAnnotation.value() : method.getName();
		switch (_strategy) {
		case APPEND:
			return _keyPrefix + methodKey + _keySuffix + (optionalDimension != null ? ("/" + optionalDimension) : "");
		default:
			return _keyPrefix + (optionalDimension != null ? (optionalDimension + "/") : "") + methodKey + _keySuffix;
		}
	}

	private ConverterInfo getConverterInfo(Method method) {
		// Only the method-level annotation is read.
		Properties.Converter methodConverter = method.getAnnotation(Properties.Converter.class);
		if (methodConverter != null) {
			return new ConverterInfo(methodConverter);
		}
		return null;
	}

	private final class PropertyInvocationHandler implements InvocationHandler {
		private final PropertiesHandler _handler;
		private final String _domain;
		private final String _dimension;

		public PropertyInvocationHandler(PropertiesHandler handler, String domain) {
			this(handler, domain, null);
		}

		public PropertyInvocationHandler(PropertiesHandler handler, String domain, String optionalDimension) {
			_handler = handler;
			_domain = domain;
			_dimension = optionalDimension;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// equals, hashCode and toString of Object are no properties: they act on the proxy itself.
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return _type.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
				}
			}
			// Uses the same key rule as initialization, so lookups hit the keys created in
			// initProperties. A null _dimension selects the dimensionless key.
			String key = getKey(method, _dimension);
			Properties.DefaultValue defaultValueAnnotation = method.getAnnotation(Properties.DefaultValue.class);
			String defaultValue = defaultValueAnnotation == null ? null : defaultValueAnnotation.value();
			Properties.ArraySeparator arraySeparatorAnnotation = method.getAnnotation(Properties.ArraySeparator.class);
			String arraySeparator = arraySeparatorAnnotation == null ? DEFAULT_ARRAY_SEPARATOR : arraySeparatorAnnotation.value();
			// args is passed through as is; Proxy supplies null for methods without parameters.
			return _handler.getProperty(_type, key, defaultValue, args, _domain, method.getReturnType(), arraySeparator);
		}
	}

	private static final class ConverterInfo {
		private final Class<? extends PropertyConverter<?>> _converterClass;
		private final String _configString;

		/**
		 * @param converter a converter annotation
		 */
		public ConverterInfo(Properties.Converter converter) {
			// Accepts null, although getConverterInfo only ever passes a present annotation.
			this(converter != null ? converter.value() : null, converter != null ? converter.configString() : null);
		}

		/**
		 * @param converterClass PropertyConverter implementation
		 * @param configString optionally configuration that the converter gets for special adaptions 
		 */
		public ConverterInfo(Class<? extends PropertyConverter<?>> converterClass, String configString) {

			_configString = configString;
			_converterClass = converterClass;
		}

		public String getConfigString() {
			return _configString;
		}

		public Class<? extends PropertyConverter<?>> getConverterClass() {
			return _converterClass;
		}
	}
}
