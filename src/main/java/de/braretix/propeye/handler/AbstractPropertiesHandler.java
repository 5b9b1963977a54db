package de.braretix.propeye.handler;

import de.braretix.propeye.converter.basic.BooleanPropertyConverter;
import de.braretix.propeye.converter.basic.IntegerPropertyConverter;
import de.braretix.propeye.converter.basic.LongPropertyConverter;
import de.braretix.propeye.converter.basic.StringPropertyConverter;
import de.braretix.propeye.converter.model.PropertyConvertException;
import de.braretix.propeye.converter.model.PropertyConverter;
import de.braretix.propeye.property.Properties;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract implementation of the Interface {@link de.braretix.propeye.handler.PropertiesHandler} provides some default steps. This implementation of the {@link de.braretix.propeye.handler.PropertiesHandler}
 * can be used if the source of the properties is not externalized. This implementation is used by the {@link de.braretix.propeye.resourcebundle.ResourceBundlePropertiesHandler}.
 * 
 * 
 */
public abstract class AbstractPropertiesHandler implements PropertiesHandler
{
   /**
    * Shared by every handler built with the no-argument constructor; each wrapper and its
    * primitive type map to a converter, because a method may declare either.
    */
   private static final Map<Class< ? >, PropertyConverter< ? >> DEFAULT_CONVERTERS = new HashMap<Class< ? >, PropertyConverter< ? >>();
   /**
    * Converters chosen in initProperty, grouped by properties interface and then by key; it is
    * filled lazily and is not synchronized.
    */
   private final Map<Class< ? extends Properties>, Map<String, PropertyConverter< ? >>> _keyConverters = new HashMap<Class< ? extends Properties>, Map<String, PropertyConverter< ? >>>();
   /**
    * Fallback converters looked up by return type, or by element type for arrays.
    */
   private final Map<Class< ? >, PropertyConverter< ? >> _typeConverters;

   static
   {
      DEFAULT_CONVERTERS.put(String.class, new StringPropertyConverter());
      DEFAULT_CONVERTERS.put(Long.class, new LongPropertyConverter());
      DEFAULT_CONVERTERS.put(Integer.class, new IntegerPropertyConverter());
      DEFAULT_CONVERTERS.put(Boolean.class, new BooleanPropertyConverter());
      DEFAULT_CONVERTERS.put(boolean.class, new BooleanPropertyConverter());
      DEFAULT_CONVERTERS.put(long.class, new LongPropertyConverter());
      DEFAULT_CONVERTERS.put(int.class, new IntegerPropertyConverter());
   }

   /**
    * Creates an new instance of the properties handler with the given default converters for the return types.
    * 
    * @param typeConverters the converts to use if no converter for a property definend 
    */
   protected AbstractPropertiesHandler(Map<Class< ? >, PropertyConverter< ? >> typeConverters)
   {
      super();
      // The map is kept as given, not copied, so later changes by the caller are seen here.
      _typeConverters = typeConverters;
   }

   /**
    * Creates an new instance of the properties handler with the default converters for the return types.
    * 
    */
   protected AbstractPropertiesHandler()
   {
      this(DEFAULT_CONVERTERS);
   }

   @Override
   public void initProperty(Class< ? extends Properties> clazz, String key, String defaultStringValue, String description,
            Class< ? > returnType, Class< ? extends PropertyConverter< ? >> converterClass, String converterConfigString, String arraySeparator)
            throws InitPropertyException
   {
      Map<String, PropertyConverter< ? >> converterMapByKey = _keyConverters.get(clazz);
      if (converterMapByKey == null)
      {
         converterMapByKey = new HashMap<String, PropertyConverter< ? >>();
         _keyConverters.put(clazz, converterMapByKey);
      }
      PropertyConverter< ? > converter;
      // An explicit converter class wins over the type lookup; for arrays the converter handles
      // one element, not the whole array.
      if (converterClass != null)
      {
         converter = createConverter(converterClass, converterConfigString);
      } else if (returnType.isArray())
      {
         converter = _typeConverters.get(getArrayValueType(returnType));
      } else
      {
         converter = _typeConverters.get(returnType);
      }

      // This fails at init time, so an unsupported return type without a converter is reported
      // before any value is read.
      if (converter == null)
      {
         throw new IllegalStateException("No Converter for Property key = \"" + key + "\" (" + clazz.getName() + ") definend. No default Converter for return type " + returnType.getName() + " exists");
      }
      // A second init of the same key in the same interface replaces the earlier converter.
      converterMapByKey.put(key, converter);
   }

   /**
    * Return the converter for the given properties-key. If no converter found a default {@link String} converter is returned.
    * 
    * @param clazz the properties class where the key is part of
    * @param key the name of the property to retrieve the converter for it
    * @return the found converter or the default converter
    */
   protected PropertyConverter< ? > getConverterForKey(Class< ? extends Properties> clazz, String key)
   {
      PropertyConverter< ? > result = null;
      Map<String, PropertyConverter< ? >> converterMapByKey = _keyConverters.get(clazz);
      if (converterMapByKey != null)
      {
         result = converterMapByKey.get(key);
      }
      // Keys never initialised fall back to the String converter of the type map; with a custom
      // map lacking String this returns null.
      if (result == null)
      {
         return _typeConverters.get(String.class);
      } else
      {
         return result;
      }
   }

   @Override
   public Object getProperty(Class< ? extends Properties> clazz, String key, String defaultValue, Object[] args, String domain, Class< ? > returnType,
            String arraySeparator)
   {
      String str = getPropertyStringRepresentation(clazz, key, domain);

      // Any non-empty args turn the value into a MessageFormat pattern and return the formatted
      // String, skipping the converter and the return type.
      if (args != null && args.length > 0)
      {
         return MessageFormat.format(str, args);
      } else
      {
         PropertyConverter< ? > converter = getConverterForKey(clazz, key);

         try
         {
            if (!returnType.isArray())
            {
               return converter.convertFromString(str);
            } else
            {

               // The separator is a regular expression for String.split, so characters such as "|"
               // or "." need escaping; trailing empty entries are dropped.
               String[] strArray = str.split(arraySeparator);
               Object result = Array.newInstance(getArrayValueType(returnType), strArray.length);

               StringBuffer errMsg = new StringBuffer();
               boolean firstError = true;
               // Every entry is tried so that the message lists all bad entries joined by the
               // separator, not just the first.
               for (int i = 0; i < strArray.length; i++)
               {
                  String value = strArray[i];
                  try
                  {
                     Array.set(result, i, converter.convertFromString(value));
                  } catch (PropertyConvertException e)
                  {
                     if (!firstError)
                     {
                        errMsg.append(arraySeparator);
                     }
                     errMsg.append(value);
                     firstError = false;
                  }
               }
               // Any failed entry throws, also a blank one that leaves the message empty.
               if (!firstError)
               {
                  throw new RuntimeException("Cannot convert string value \"" + str + "\" for key \"" + key + "\" (" + clazz.getName() + ") into target Array. The error cause by following arrays entries: "
                           + errMsg);
               }
               return result;
            }

         } catch (PropertyConvertException e)
         {
            throw new RuntimeException("Cannot convert string value \"" + str + "\" for key \"" + key + "\" (" + clazz.getName() + ") into target object.", e);
         }
      }
   }

   /**
    * Dynamic creates an instance of the given converter class with the given config text.
    * 
    * @param clazz converter class
    * @param configString config text
    * @return the created converter
    */
   public static PropertyConverter< ? > createConverter(Class< ? extends PropertyConverter< ? >> clazz, String configString)
   {
      try
      {
         // Needs a public no-argument constructor; the config string is set afterwards, never
         // passed to it.
         PropertyConverter< ? > converter = clazz.newInstance();
         converter.setConfigurationString(configString);
         return converter;
      } catch (InstantiationException e)
      {
         throw new IllegalStateException("Cannot instantiate PropertyConverter class " + clazz.getName() + " with follow configString \"" + configString + "\"", e);
      } catch (IllegalAccessException e)
      {
         throw new IllegalStateException("Cannot instantiate PropertyConverter class " + clazz.getName() + " with follow configString \"" + configString + "\"", e);
      }
   }

   /**
    * Get the type of an given array.
    * 
    * @param arrayType type of an array
    * @return the computed type of an given array
    */
   public static Class< ? > getArrayValueType(Class< ? > arrayType)
   {
      // The binary name of the element type, e.g. "java.lang.Long", or "a.B$C" for a nested class;
      // primitives need the branches below because Class.forName cannot load them.
      String typeName = arrayType.getComponentType().getName();

      // primitive types
      if ("int".equals(typeName))
      {
         return int.class;
      } else if ("long".equals(typeName))
      {
         return long.class;
      } else if ("boolean".equals(typeName))
      {
         return boolean.class;
      } else if ("double".equals(typeName))
      {
         return double.class;
      } else if ("float".equals(typeName))
      {
         return float.class;
      } else if ("char".equals(typeName))
      {
         return char.class;
      } else if ("short".equals(typeName))
      {
         return short.class;
      } else if ("byte".equals(typeName))
      {
         return byte.class;
      } else
      {
         try
         {
            return Class.forName(typeName);
         } catch (ClassNotFoundException e)
         {
            throw new RuntimeException("Cannot resolve " + typeName + " to a class", e);
         }
      }
   }

}
