/*
 * Reads public static fields and calls public methods by name through reflection.
 */
package com.seldenix.android.game.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射辅助类
 *
 * Failures are logged and give null.
 */
public class ReflectionHelper {

    public static Object getStaticField(Class<?> clazz, String name) {
        try {
            Field field = clazz.getField(name);
            // getField finds only public fields, inherited ones included, and get(null) works only
            // for static fields.
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, types);
            // A void method also gives null, so a null result does not by itself mean failure.
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
