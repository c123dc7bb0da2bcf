/*
 * Process-wide holder for one Activity reference: getInstance returns a lazily created singleton
 * through the holder idiom, and setActivity overwrites the value that getActivity returns, which
 * is null until first set.
 */
package com.seldenix.android.game.helper;

import android.app.Activity;

/**
 * Activity帮助类
 */
public class ActivityHolder {
    private Activity activity = null;

    private ActivityHolder() {

    }

    public static ActivityHolder getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ActivityHolder INSTANCE = new ActivityHolder();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public Activity getActivity() {
        return this.activity;
    }
}
