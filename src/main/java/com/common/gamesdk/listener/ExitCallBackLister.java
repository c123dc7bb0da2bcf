/*
 * Callback that tells the game how the exit flow ended.
 */
package com.common.gamesdk.listener;

public interface ExitCallBackLister {

    void onExitDialogCancel();

    void onExitDialogSuccess();

    /**
     * 渠道没有退出框，由游戏自己弹出
     */
    void onNotExitDialog();
}
