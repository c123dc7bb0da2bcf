/*
 * Wraps one SharedPreferences file behind static get and put helpers. Constructing an SpCache and
 * calling init opens the file named by spName into a static field, and every static helper then
 * uses that field. Before init succeeds, getters return their default, while setters, remove and
 * clear do nothing. Writes go through apply, so they are queued asynchronously, and objects are
 * stored as Gson JSON text in a String entry.
 */
package com.common.gamesdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * 对sp操作进行部分封装
 **/

public class SpCache {
    //SharedPreferences
    private static SharedPreferences prefs;
    //Gson对象
    private static Gson gson;
    // Context context
    private Context context;
    //sp名字
    private String spName = "CommonSDK.SpCache";
    //模式
    private int mode;
    //未设置模式，init时按私密模式处理
    private static int defaultMode = -1;

    /**
     * Recreates the static Gson on each construction and marks the mode as unset (-1, which
     * matches no Context mode), so init falls back to MODE_PRIVATE.
     */
    public SpCache(Context context) {
        this.context = context;
        gson = new Gson();
        this.mode = defaultMode;
    }

    /**
     * 设置编辑模式
     *
     * @param mode 可选值：Context.MODE_PRIVATE Context.MODE_WORLD_READABLE Context.MODE_WORLD_WRITEABLE
     */
    private SpCache setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * 一定要初始化调用，获取SharedPreferences对象
     */
    public void init() {
        // With a null context nothing is opened and prefs keeps its previous value, which is null
        // if no init has succeeded.
        if (context != null) {
            if (spName.isEmpty()) {
                spName = context.getPackageName();

            }
            // && binds tighter than ||, so this reads "unset, or none of the three listed modes";
            // e.g. the default -1 becomes MODE_PRIVATE, and an unknown value such as 7 does too.
            if (mode == defaultMode || mode != Context.MODE_PRIVATE
                    && mode != Context.MODE_WORLD_READABLE && mode != Context.MODE_WORLD_WRITEABLE) {
                mode = Context.MODE_PRIVATE;

            }
            // The handle is static, so a later init from any instance replaces it for every
            // helper.
            prefs = context.getSharedPreferences(spName, mode);
        }
    }

    // String类型数据操作
    public static void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();

        }
    }

    public static String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * A missing key, or no init, gives "".
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    // String set类型数据操作
    public static void putStringSet(String key, Set<String> value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(key, value);
            editor.apply();
        }
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (prefs != null) {
            return prefs.getStringSet(key, defaultValue);

        } else {
            return defaultValue;
        }
    }

    public static Set<String> getStringSet(String key) {
        // Each call passes a new empty HashSet as the default, so a missing key gives a fresh
        // empty set.
        return getStringSet(key, new HashSet<>());
    }

    // int类型数据操作
    public static void putInt(String key, int value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static int getInt(String key, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);

        } else {
            return defaultValue;
        }
    }

    /**
     * A missing key or no init gives 0; getFloat and getLong behave the same with their zero
     * values, and getBoolean gives false.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    // float类型数据操作
    public static void putFloat(String key, float value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    public static float getFloat(String key, float defaultValue) {
        if (prefs != null) {
            return prefs.getFloat(key, defaultValue);

        } else {
            return defaultValue;
        }
    }

    public static float getFloat(String key) {
        return getFloat(key, 0);
    }

    // long类型数据操作
    public static void putLong(String key, long value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();

        }
    }

    public static long getLong(String key, long defaultValue) {
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);

        } else {
            return defaultValue;
        }
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    // boolean类型数据操作
    public static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);

        } else {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }


    //直接存储对象，不推荐，尽量用putString，自行解析bean

    /**
     * 存储对象
     *
     * @param key
     * @param object 存储的实例对象，请提供属性及getter和setter方法
     */
    public static void putObject(String key, Object object) {
        if (gson != null) {
            // A null object writes nothing, so an existing value under the key is kept rather than
            // cleared.
            if (object == null) {
                return;
            }
            // Stored as JSON through putString, so the entry shares the String namespace and
            // getString(key) returns that JSON text.
            String json = gson.toJson(object);
            putString(key, json);
        }

    }

    /**
     * 获取对象
     *
     * @param key
     * @param classOfT 对应的class
     * @param <T>
     */
    public static <T> T getObject(String key, Class<T> classOfT) {
        if (prefs != null) {
            if (gson != null) {
                // A missing key reaches Gson as an empty string; a stored value that is not valid
                // JSON makes Gson throw.
                String json = getString(key);
                return gson.fromJson(json, classOfT);

            }

        }
        return null;

    }


    public static void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();

        }
    }

    /**
     * Empties the whole file opened by init, asynchronously through apply.
     */
    public static void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /**
     * 注册监听存储变化的回调
     */
    private static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * 注销监听存储变化的回调
     */
    private static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

}
