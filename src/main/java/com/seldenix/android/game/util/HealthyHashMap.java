package com.seldenix.android.game.util;

import java.util.HashMap;

/**
 * HashMap that keeps no null keys or values: putting null leaves the map unchanged, so every
 * entry can be signed and sent as it is.
 */
public class HealthyHashMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return get(key);
        }
        return super.put(key, value);
    }
}
