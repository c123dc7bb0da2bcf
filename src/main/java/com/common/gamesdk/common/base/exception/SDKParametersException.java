/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.common.gamesdk.common.base.exception;

/**
 * 接入方传入参数有误
 */
public class SDKParametersException extends Exception {

    public SDKParametersException(String message) {
        super(message);
    }
}
