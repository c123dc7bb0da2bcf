/*
 * Result callback: onSuccess carries a typed value, onFailure a code and message.
 */
package com.common.gamesdk.common.utils_base.callback;

/**
 * SDK 内部统一回调
 */
public interface CallBackListener<T> {

    void onSuccess(T t);

    void onFailure(int code, String msg);
}
