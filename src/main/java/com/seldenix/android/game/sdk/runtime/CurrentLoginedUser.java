/*
 * A single shared LoginUser for the process, created lazily and thread-safely by the holder class
 * on the first getInstance call.
 */
package com.seldenix.android.game.sdk.runtime;

/**
 * 当前登录的用户，进程内唯一
 */
public class CurrentLoginedUser extends LoginUser {

    private CurrentLoginedUser() {
    }

    private static class CurrentLoginedUserHolder {
        private static final CurrentLoginedUser instance = new CurrentLoginedUser();
    }

    public static CurrentLoginedUser getInstance() {
        return CurrentLoginedUserHolder.instance;
    }
}
