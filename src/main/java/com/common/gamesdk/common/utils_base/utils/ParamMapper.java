/*
 * Builds a map from field names to values by reading an object's own fields through reflection.
 */
package com.common.gamesdk.common.utils_base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 把接入方参数对象转成渠道与项目读取的 Map：键为字段名，int、float、long 装箱为 Integer、Float、Long，未设置(null)的字段不放入
 */
public class ParamMapper {

    public static HashMap<String, Object> toMap(Object params) {
        HashMap<String, Object> map = new HashMap<>();
        // getDeclaredFields covers only fields declared in that class, so fields inherited from a
        // superclass are left out; params must not be null.
        for (Field field : params.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(params);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and skipped, and the remaining fields are
                // still mapped.
                LogUtils.e(e.toString());
            }
        }
        return map;
    }
}
