// Stand-in glue for libQPCore: reads and writes the nativeHandle field and calls the private members native code would use.
package com.ixletor.cpp.nativestub;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nativestub.qpcore.NativeHandles;

/**
 * Ties a Java object to an object registered in NativeHandles through its long nativeHandle field;
 * every shadow attaches, looks up and detaches its state through these helpers.
 */
final class NativeObjects {

    private NativeObjects() {
    }

    /**
     * Finds nativeHandle on the class or a superclass; if none declares it, field throws
     * IllegalStateException.
     */
    static long handle(Object javaObject) {
        try {
            return field(javaObject.getClass(), "nativeHandle").getLong(javaObject);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setHandle(Object javaObject, long handle) {
        try {
            field(javaObject.getClass(), "nativeHandle").setLong(javaObject, handle);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks up the object registered under the current handle, typed to the class the caller asks
     * for.
     */
    static <T> T get(Object javaObject, Class<T> type) {
        return NativeHandles.get(handle(javaObject), type);
    }

    static void attach(Object javaObject, Object nativeObject) {
        // Registers the object first, then stores the handle that NativeHandles returns in the
        // Java object.
        setHandle(javaObject, NativeHandles.register(nativeObject));
    }

    static Object detach(Object javaObject) {
        // Releases the handle and returns the object that was freed, so callers can stop or close
        // it afterwards.
        Object nativeObject = NativeHandles.release(handle(javaObject));
        // Zeroes the field, so a later lookup uses handle 0 instead of the released handle.
        setHandle(javaObject, 0L);
        return nativeObject;
    }

    /** Calls a method declared by the object's class or one of its superclasses, whatever its access. */
    static Object call(Object target, String name, Class<?>[] types, Object... args) {
        // Starts at the runtime class and walks upward, so the first class that declares a
        // matching signature wins.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // RuntimeExceptions from the invoked method pass through unchanged; checked
                // exceptions and Errors are wrapped in IllegalStateException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        // Interfaces are not searched, so a method declared only on an interface ends up here.
        throw new IllegalStateException("No method " + name + " on " + target.getClass());
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("No field " + name + " on " + type);
    }
}
