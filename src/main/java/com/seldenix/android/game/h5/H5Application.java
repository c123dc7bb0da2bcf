/*
 * Starts the SDK once per process from Application.onCreate, passing this application as both of
 * initSdk's first two arguments.
 */
package com.seldenix.android.game.h5;

import android.app.Application;

import com.common.gamesdk.module.bean.SdkSettings;
import com.common.gamesdk.module.init.InitManager;

/**
 * 进程启动时加载 SDK 配置，须在 MainActivity 第一次使用 BaseSdkAPI 之前
 */
public class H5Application extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        InitManager.getInstance().initSdk(this, this, false, new SdkSettings());
    }
}
