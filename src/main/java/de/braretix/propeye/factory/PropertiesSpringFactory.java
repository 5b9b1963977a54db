/*
 * Publishes a Properties proxy as a Spring bean and resolves Spring placeholders from the same
 * property store. Spring sets type, handler, domain and bean name, then calls afterPropertiesSet,
 * which builds a PropertiesProxyFactory around a wrapping handler and keeps the one proxy it
 * creates. The wrapper forwards every call to the configured handler, but during initialisation it
 * also reads each property once, so an unreadable key makes the factory constructor fail.
 * Placeholders are looked up in the handler first.
 */
package de.braretix.propeye.factory;

import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.handler.InitPropertyException;
import de.braretix.propeye.handler.PropertiesHandler;
import de.braretix.propeye.property.Properties;

import java.util.MissingResourceException;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Support for Spring Integration
 * 
 * @param <C> Implementation of Properties
 */
public class PropertiesSpringFactory<C extends Properties> extends PropertyPlaceholderConfigurer 
	implements FactoryBean<C>, BeanNameAware, InitializingBean {

	private String _name;

	private Class<C> _type;

	private PropertiesHandler _propertiesHandler;

	private C _properties;

	/**
	 * Empty unless setDomain is called; the same domain serves both the proxy and placeholder
	 * lookups.
	 */
	private String _domain = "";

	@Override
	public void afterPropertiesSet() throws AssertionError, Exception {
		// These checks run only with assertions enabled; otherwise a missing type surfaces as the
		// factory's NullPointerException.
		assert _name != null;
		assert _type != null;
		assert _propertiesHandler != null;
		PropertiesProxyFactory<C> factory = new PropertiesProxyFactory<C>(_type, new PropertiesHandler() {

			@Override
			public void initProperty(Class<? extends Properties> clazz, String key, String defaultStringValue,
					String description, Class<?> type, Class<? extends PropertyConverter<?>> converterClass,
					String converterConfigString, String arraySeparator) throws InitPropertyException {
				_propertiesHandler.initProperty(clazz, key, defaultStringValue,
						description, type, converterClass, converterConfigString, arraySeparator);
				// Read before the access test so that the error message can show the stored value.
				String str = _propertiesHandler
						.getPropertyStringRepresentation(clazz, key, _domain);
				// Calls the wrapper's own getProperty, which delegates; a RuntimeException becomes
				// an InitPropertyException, which the factory gathers with the others into one
				// RuntimeException.
				try {
					// Test if property is accessible
					getProperty(clazz, key, defaultStringValue, null, _domain, type, arraySeparator);
				} catch (RuntimeException t) {
					throw new InitPropertyException("Failed to access ("
							+ clazz.getName() + ") key = \""
							+ key + "\" for domain \""
							+ _domain
							+ "\". The defined value is: " + str);	
				}
			}

			@Override
			public String getPropertyStringRepresentation(
					Class<? extends Properties> clazz, String key, String domain) {
				return _propertiesHandler
						.getPropertyStringRepresentation(clazz, key, domain);
			}

			@Override
			public Object getProperty(Class<? extends Properties> clazz,
					String key, String defaultValue, Object[] args, String domain,
					Class<?> returnType, String arraySeparator) {
				return _propertiesHandler.getProperty(clazz, key, defaultValue,
						args, domain, returnType, arraySeparator);
			}
		});
		// Built once here and returned by every getObject call, matching isSingleton; before this
		// call getObject returns null.
		_properties = factory.createPropertiesProxy(_domain);
	}

	@Override
	protected String resolvePlaceholder(String placeholder, java.util.Properties props) {
		// Placeholders are looked up as property keys of _type in _domain. A key the handler does not
		// hold (null, or MissingResourceException from a bundle) falls back to the Spring properties.
		try {
			String value = _propertiesHandler
					.getPropertyStringRepresentation(_type, placeholder, _domain);
			if (value != null) {
				return value;
			}
		} catch (MissingResourceException e) {
			// not in the handler's bundle
		}
		return super.resolvePlaceholder(placeholder, props);
	}

	public void setDomain(String domain) {
		_domain = domain;
	}

	public void setType(Class<C> type) {
		_type = type;
	}

	public void setPropertiesHandler(PropertiesHandler propertiesHandler) {
		_propertiesHandler = propertiesHandler;
	}

	@Override
	public C getObject() {
		return _properties;
	}

	@Override
	public Class<?> getObjectType() {
		return _type;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public void setBeanName(String name) {
		_name = name;
	}
}
