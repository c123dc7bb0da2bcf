/*
 * Example: login times 100 and 200 compare as Long.compare(200, 100) = 1, so the later login sorts
 * first.
 */
package com.seldenix.android.game.sdk.account;

import java.util.Comparator;

/**
 * 登录历史排序：最近登录的账号在前。
 */
public class AccountHistoryListComparator implements Comparator<UserEntity> {

    @Override
    public int compare(UserEntity lhs, UserEntity rhs) {
        return Long.compare(rhs.getLoginTime(), lhs.getLoginTime());
    }
}
