/*
 * A static table maps each primitive, its wrapper and String to a parser; it is filled once in the
 * static block and only read afterwards.
 */
package com.melvavio.service.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Converts property text to the primitives, their wrappers and String.
 */
public class TypeConvert {
    private static final Map<Class<?>, Function<String, Object>> CONVERTERS = new HashMap<>();

    static {
        put(int.class, Integer.class, Integer::valueOf);
        put(long.class, Long.class, Long::valueOf);
        put(short.class, Short.class, Short::valueOf);
        put(byte.class, Byte.class, Byte::valueOf);
        put(double.class, Double.class, Double::valueOf);
        put(float.class, Float.class, Float::valueOf);
        put(boolean.class, Boolean.class, Boolean::valueOf);
        // Takes the first character; an empty string throws StringIndexOutOfBoundsException.
        put(char.class, Character.class, s -> s.charAt(0));
        CONVERTERS.put(String.class, s -> s);
    }

    private static void put(Class<?> primitive, Class<?> wrapper, Function<String, Object> converter) {
        CONVERTERS.put(primitive, converter);
        CONVERTERS.put(wrapper, converter);
    }

    /**
     * Also true for String, which has an entry of its own.
     */
    public static boolean isPrimitive(Class<?> clazz) {
        return CONVERTERS.containsKey(clazz);
    }

    public static Object convert(String value, Class<?> clazz) {
        // A class without an entry gives a null function and so a NullPointerException, so check
        // isPrimitive first. Malformed numbers throw NumberFormatException, and a boolean is true
        // only for the text true in any case.
        return CONVERTERS.get(clazz).apply(value);
    }
}
