/*
 * Converts a raw value to a target type; only String inputs are parsed, to int or boolean, while a
 * String target accepts any object through toString.
 */
package com.melvavio.cvt6;

public class TypeConvert {

	/**
	 * Dispatches on the exact target: primitive int, boolean or Boolean, or String; any other
	 * target throws ClassException.
	 */
	public static Object typeConvert(final Object value, final Class<?> dest) throws ClassException {
		if (int.class.equals(dest)) {
			return convertInt(value);
		} else if (boolean.class.equals(dest) || Boolean.class.equals(dest)) {
			return convertBoolean(value);
		} else if (String.class.equals(dest)) {
			return convertString(value);
		} else {
			throw new ClassException("typeConvert not support", dest);
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text such as "12a", and a null object
	 * fails on getClass.
	 */
	public static int convertInt(final Object object) throws ClassException {
		if (String.class.equals(object.getClass())) {
			return Integer.parseInt((String) object);
		} else {
			throw new ClassException("convertInt not support", object.getClass());
		}
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so "yes" becomes false.
	 */
	private static Object convertBoolean(final Object object) throws ClassException {
		if (String.class.equals(object.getClass())) {
			return Boolean.valueOf((String) object);
		} else {
			throw new ClassException("convertInt not support", object.getClass());
		}
	}
	
	public static String convertString(final Object object) {
		return object.toString();
	}
}
