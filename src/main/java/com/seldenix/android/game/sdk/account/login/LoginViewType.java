/*
 * Saved as ordinals, so reordering these four constants would make a saved value open a different
 * page.
 */
package com.seldenix.android.game.sdk.account.login;

/**
 * 登录界面中显示的页面。InternalAccountPreference 以序号保存，新值只能加在末尾。
 */
public enum LoginViewType {
    NORMAL,
    PHONE,
    REGISTER,
    IDENTITY
}
