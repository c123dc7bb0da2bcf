/*
 * Checked exception that carries only a message about bad call arguments.
 */
package com.seldenix.android.game.open.exception;

/**
 * 调用SDK接口时参数错误
 */
public class ParametersException extends Exception {

    public ParametersException(String message) {
        super(message);
    }
}
