/*
 * Pairs any object with an int tag; the constructor doesn't restrict tags to the two constants.
 */
package com.common.gamesdk.module.bean;

public class TaggedValue {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public int type;
    public Object value;

    public TaggedValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
