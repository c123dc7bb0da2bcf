/*
 * Account event payload serialized for the game; its fields have no getters and are read only by
 * serialization.
 */
package com.common.gamesdk.bean.info;

import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;

/**
 * 账号事件结果，转成 JSON 回调给接入方；playerInfo 以 JSON 文本嵌在字段中
 */
public class AccountEventResultInfo {
    private int eventType;
    private int statusCode;
    private String message;
    private String playerInfo;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        // playerInfo is stored as already-serialized text, so in the outer JSON it appears as an
        // escaped string, not a nested object.
        this.playerInfo = GsonUtils.getInstance().toJson(playerInfo);
    }
}
