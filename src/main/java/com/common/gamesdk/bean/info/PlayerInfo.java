/*
 * Carries the player token; with no getter, it is read by serializing its field.
 */
package com.common.gamesdk.bean.info;

/**
 * 回调给接入方的玩家信息
 */
public class PlayerInfo {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
