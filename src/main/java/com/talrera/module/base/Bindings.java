/*
 * Walks up the owner's class chain to the class that directly extends base and reads that class's
 * first type argument. It then calls the binding class's static inflate(LayoutInflater, ViewGroup,
 * boolean) reflectively, with attachToParent false. The owner must have base among its
 * superclasses.
 */
package com.talrera.module.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Inflates the ViewBinding that a subclass names as the first type argument of a base class. */
final class Bindings {
    private Bindings() {
    }

    @SuppressWarnings("unchecked")
    static <VB> VB inflate(Object owner, Class<?> base, LayoutInflater inflater, ViewGroup parent) {
        Class<?> cls = owner.getClass();
        while (cls.getSuperclass() != base) cls = cls.getSuperclass();
        // The cast to Class fails when the argument is itself a type variable, that is, when the
        // direct subclass of base is still generic.
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (VB) ((Class<?>) type).getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + type, e);
        }
    }
}
