/*
 * Makes deep copies of bean-style objects, lists, maps and other collections by reflection.
 * copyObject copies strings and dates directly and returns primitives, wrappers, contexts and
 * enums unchanged. For any other object it creates a new instance and, for each declared setter,
 * reads the matching getter on the source and passes a recursively copied value into the setter.
 * copyList, copyMap and copyCollection each create an empty container of the source's own runtime
 * class and fill it, sending each element back to the matching copier, so nesting of any depth is
 * walked. The name helpers convert between property and accessor names.
 */
package com.belrefen.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DeepCopy
{

	/**
	 * 对一个对象类型的数据进行深度复制
	 * 
	 * @param src
	 */
	public static <T> T copyObject(T src) throws NoSuchMethodException,
			SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			InstantiationException
	{
		// A null source yields null, so null nested values stay null in the copy.
		if (src == null)
		{
			return null;
		} else
		{
			Class<T> clazz = (Class<T>) src.getClass();
			if (clazz.equals(String.class))
			{
				// Strings get a fresh instance with the same characters, and Dates are cloned, so
				// later edits to the copy's time never reach the source.
				return (T) (new String((String) src));
			} else if (clazz.equals(Date.class))
			{
				return (T) (((Date) src).clone());
			} else
			{

				// 基本类型和Context不复制，直接返回原对象
				if (isBasicType(clazz) || src instanceof Context || src instanceof Enum)
				{
					return src;
				} else
				{
					// Only methods declared on the runtime class itself are scanned, so setters
					// inherited from a superclass are not visited and those properties keep their
					// constructor values.
					Method[] methods = clazz.getDeclaredMethods(); // 取出原先对象中的所有声明的方法
					// Needs an accessible no-argument constructor; otherwise newInstance throws
					// and the whole copy fails.
					T tar = clazz.newInstance();

					Class<?> c;
					Method getter;
					String propertyName;
					String getterName;
					for (Method method : methods)
					{
						String methodName = method.getName();
						if (methodName.startsWith("set")) // set方法
						{
							// For example setUserName gives property userName and getter name
							// getUserName, which is looked up among public methods (inherited ones
							// included) and called on the source.
							propertyName = setterToPropertyName(methodName);
							getterName = propertyNameToGetter(propertyName);
							c = method.getParameterTypes()[0]; // 参数类型

							getter = clazz.getMethod(getterName); // 获取原先的get方法
							Object srcPropValue = getter.invoke(src); // 获取原先的属性值
							// Null property values are skipped, leaving the target's constructor
							// default in place.
							if (srcPropValue != null)
							{
								// Map is tested before List and List before the general
								// Collection, so a set goes to copyCollection while any other
								// value recurses into copyObject.
								method.invoke(
										tar,
										srcPropValue instanceof Map ? copyMap((Map<?, ?>) srcPropValue)
												: srcPropValue instanceof List ? copyList((List<?>) srcPropValue)
														: srcPropValue instanceof Collection ? copyCollection((Collection<?>) srcPropValue)
														: copyObject(srcPropValue));
							}
						}
					}
					return tar;
				}
			}
		}
	}

	/**
	 * 对List类型的数据进行深度复制
	 * 
	 * @param src
	 */
	public static <T> List<T> copyList(List<T> src)
			throws InstantiationException, IllegalAccessException,
			NoSuchMethodException, SecurityException, IllegalArgumentException,
			InvocationTargetException
	{
		if (src == null)
		{
			return null;
		} else
		{
			// The copy has the source's concrete list class, which must have a public no-argument
			// constructor.
			List<T> ret = (List<T>) src.getClass().newInstance();
			for (T item : src)
			{
				// Null elements are dropped, so the copy can be shorter than the source.
				if (item != null)
				{
					ret.add(item instanceof List ? (T) copyList((List<?>) item)
							: item instanceof Map ? (T) copyMap((Map<?, ?>) item) : copyObject(item));
				}
			}
			return ret;
		}
	}

	/**
	 * 对Map类型的数据进行深度复制
	 * 
	 * @param src
	 */
	public static <K, V> Map<K, V> copyMap(Map<K, V> src)
			throws InstantiationException, IllegalAccessException,
			NoSuchMethodException, SecurityException, IllegalArgumentException,
			InvocationTargetException
	{
		if (src == null)
		{
			return null;
		} else
		{
			Map<K, V> ret = (Map<K, V>) src.getClass().newInstance();
			Iterator<Map.Entry<K, V>> iter = src.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<K, V> entry = iter.next();
				K key = entry.getKey();
				V value = entry.getValue();
				// Keys are shared with the source and only values are copied; a null value goes
				// through copyObject, which returns null.
				ret.put(key, value instanceof Map ? (V) copyMap((Map<?, ?>) value)
						: value instanceof List ? (V) copyList((List<?>) value) : copyObject(value));
			}
			return ret;
		}
	}

	private static <T> Collection<T> copyCollection(Collection<T> src)
			throws InstantiationException, IllegalAccessException,
			NoSuchMethodException, SecurityException, IllegalArgumentException,
			InvocationTargetException
	{
		// Reached only with non-null values (from copyObject after its null check, or a nested
		// element that passed instanceof), so no null check is made; null elements are kept,
		// unlike in copyList.
		Collection<T> ret = (Collection<T>) src.getClass().newInstance();
		for (T item : src)
		{
			ret.add(item instanceof List ? (T) copyList((List<?>) item)
					: item instanceof Map ? (T) copyMap((Map<?, ?>) item)
					: item instanceof Collection ? (T) copyCollection((Collection<?>) item) : copyObject(item));
		}
		return ret;
	}

	/**
	 * Upper-cases only the first character, so name becomes setName; an empty name yields just
	 * set.
	 */
	public static String propertyNameToSetter(String propertyName)
	{
		StringBuilder sb = new StringBuilder("set");
		if (propertyName.length() > 0)
		{
			sb.append(propertyName.substring(0, 1).toUpperCase());
			sb.append(propertyName.substring(1));
		}
		return sb.toString();
	}

	public static String propertyNameToGetter(String propertyName)
	{
		StringBuilder sb = new StringBuilder("get");
		if (propertyName.length() > 0)
		{
			sb.append(propertyName.substring(0, 1).toUpperCase());
			sb.append(propertyName.substring(1));
		}
		return sb.toString();
	}

	/**
	 * Returns an empty string unless the name starts with set and has at least one more character;
	 * setX becomes x.
	 */
	public static String setterToPropertyName(String setter)
	{
		StringBuilder sb = new StringBuilder();
		if (setter.startsWith("set") && setter.length() > 3)
		{
			sb.append(setter.substring(3, 4).toLowerCase());
			if (setter.length() > 4)
			{
				sb.append(setter.substring(4));
			}
		}
		return sb.toString();
	}

	/**
	 * Accepts both get and is prefixes, so isActive becomes active; any other name yields an empty
	 * string.
	 */
	public static String getterToPropertyName(String getter)
	{
		StringBuilder sb = new StringBuilder();
		if (getter.startsWith("get") && getter.length() > 3)
		{
			sb.append(getter.substring(3, 4).toLowerCase());
			if (getter.length() > 4)
			{
				sb.append(getter.substring(4));
			}
		} else if (getter.startsWith("is") && getter.length() > 2)
		{
			sb.append(getter.substring(2, 3).toLowerCase());
			if (getter.length() > 3)
			{
				sb.append(getter.substring(3));
			}
		}
		return sb.toString();
	}

	/**
	 * Built on first use by visitBasicTypeMap and only read after that.
	 */
	private static Map<Class<?>, Boolean> basicTypeMap = null;

	private static boolean isBasicType(Class<?> clazz)
	{
		Map<Class<?>, Boolean> map = visitBasicTypeMap();
		Boolean result = map.get(clazz);
		// Classes absent from the table give null, which counts as not basic.
		return result != null && result;
	}

	private static Map<Class<?>, Boolean> visitBasicTypeMap()
	{
		// Holding the class lock around the null check means concurrent first calls build the
		// table only once.
		synchronized (DeepCopy.class)
		{
			if (null == basicTypeMap)
			{
				// Each primitive and its wrapper; String is absent because copyObject handles it
				// before this check.
				Class<?>[] classArray = new Class[] { byte.class, Byte.class,
						boolean.class, Boolean.class, short.class,
						Short.class, char.class, Character.class, int.class,
						Integer.class, long.class, Long.class, float.class,
						Float.class, double.class, Double.class };
				basicTypeMap = new HashMap<Class<?>, Boolean>();
				for (Class<?> cls : classArray)
				{
					basicTypeMap.put(cls, true);
				}
			}
		}
		return basicTypeMap;
	}
}
