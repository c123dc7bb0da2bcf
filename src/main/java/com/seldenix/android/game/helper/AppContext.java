/*
 * Singleton that keeps the game's Context and, when that Context is an Application, also keeps it
 * typed as Application for getApplication.
 */
package com.seldenix.android.game.helper;

import android.app.Application;
import android.content.Context;

/**
 * 游戏端Context帮助类
 */
public class AppContext {
    private Application application = null;
    private Context context = null;

    private AppContext() {

    }

    public static AppContext getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AppContext INSTANCE = new AppContext();
    }

    public void setContext(Context context) {
        this.context = context;
        // A non-Application Context leaves the earlier application value in place, so
        // getApplication may return an older object, or null if none was ever set.
        if (this.context instanceof Application) {
            this.application = (Application) this.context;
        }
    }

    /**
     * 返回游戏端的Application对象
     */
    public Application getApplication() {
        return this.application;
    }

    /**
     * 返回游戏端的Context对象
     */
    public Context getContext() {
        return this.context;
    }

}
