/*
 * Closes a stream if there is one, printing and swallowing any IOException so that finally blocks
 * can call it without their own try.
 */
package com.seldenix.android.game.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class StreamUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
