/*
 * Holds a key and a value string plus an optional extra string, which stays null when the
 * two-argument constructor is used.
 */
package com.common.gamesdk;

public class KeyValueEntry {

    public String key;
    public String value;
    public String extra;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValueEntry(String key, String value, String extra) {
        this.key = key;
        this.value = value;
        this.extra = extra;
    }
}
