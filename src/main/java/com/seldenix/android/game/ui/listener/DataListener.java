package com.seldenix.android.game.ui.listener;

import android.os.Bundle;

/**
 * Result of one network request, called on the request's worker thread. options is the extra
 * the request was given.
 */
public interface DataListener<T> {

    void onFinish(int requestId, T t, Bundle options);

    void onError(int requestId, int code, String msg, Bundle options);
}
