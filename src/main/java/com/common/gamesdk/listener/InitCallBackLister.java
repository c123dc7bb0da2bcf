/*
 * Callback reporting whether SDK initialisation succeeded, with a code and message on failure.
 */
package com.common.gamesdk.listener;

public interface InitCallBackLister {

    void onSuccess();

    void onFailure(int code, String msg);
}
