package com.seldenix.android.game.sdk.open.parameters;

import com.seldenix.android.game.base.annotation.KeepIt;

/**
 * 游戏登录的参数
 */
@KeepIt
public class LoginParameters {
}
