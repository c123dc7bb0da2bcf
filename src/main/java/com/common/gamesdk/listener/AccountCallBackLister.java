/*
 * Single-method callback the game implements to receive account events.
 */
package com.common.gamesdk.listener;

/**
 * 账号事件回调，resultData 为 JSON：eventType、statusCode、message、playerInfo
 */
public interface AccountCallBackLister {

    void onAccountEventCallBack(String resultData);
}
