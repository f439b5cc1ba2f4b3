/*
 * Reaches private fields and methods by name: a member is looked up with getField or getMethod,
 * then passed to invokeField or invokeMethod.
 */
package com.prilaren.lazyslide.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection lookups on declared members, made accessible. Each method returns null when the
 * member is missing or the call fails.
 */
public class ReflectHelper {

    public static Field getField(Class<?> clazz, String fieldName) {
        try {
            // Only fields declared by clazz itself are found, not inherited ones.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeField(Object object, Field field) {
        try {
            // For a static field the object argument is ignored. A null result can mean the field
            // holds null or that the read failed.
            return field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static Class<?> getClass(String className) {
        try {
            // Loads and initialises the class through the caller's class loader.
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        try {
            // parameterTypes must match the declared types exactly; superclass methods are not
            // searched.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object object, Method method, Object[] args) {
        try {
            // A null result may also come from a void method or from a method that returned null.
            return method.invoke(object, args);
        } catch (Exception e) {
            return null;
        }
    }
}
