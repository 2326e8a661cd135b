package com.talrera.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Builds an instance of a type argument of an object's generic superclass. */
public final class InstanceUtil {
    private InstanceUtil() {
    }

    /** The i-th type argument of o's direct superclass, made with its no-argument constructor; null when impossible. */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Object o, int i) {
        try {
            Type type = ((ParameterizedType) o.getClass().getGenericSuperclass()).getActualTypeArguments()[i];
            return ((Class<T>) type).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
