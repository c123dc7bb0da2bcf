package com.common.gamesdk.common.utils_base.net.callback;

/**
 * 网络请求回调，在主线程执行；onSuccess 收到响应中 data 的 JSON 文本
 */
public interface RequestCallback {

    void onSuccess(Object data);

    void onFailure(int code, String message);
}
