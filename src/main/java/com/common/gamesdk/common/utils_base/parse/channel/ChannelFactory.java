/*
 * Keeps one process-wide factory that maps a channel name to a class name taken from AppCache and
 * builds channel objects from it by reflection. getInstance(Context) must run first, because only
 * it creates the instance and fixes the class loader; getInstance() just returns that instance, or
 * null before then. parse() must run before createChannel can find anything.
 */
package com.common.gamesdk.common.utils_base.parse.channel;

import android.content.Context;

import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.utils.LogUtils;

import java.util.HashMap;

/**
 * 按配置创建渠道：配置项 channel_name 为渠道名，channel_class 为其实现类
 */
public class ChannelFactory {
    private static final String TAG = "ChannelFactory";
    private static volatile ChannelFactory instance;
    private final ClassLoader classLoader;
    private final HashMap<String, String> channels = new HashMap<>();

    private ChannelFactory(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public static ChannelFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelFactory.class) {
                if (instance == null) {
                    instance = new ChannelFactory(context.getClassLoader());
                }
            }
        }
        return instance;
    }

    public static ChannelFactory getInstance() {
        return instance;
    }

    public void parse() {
        String channelClass = (String) AppCache.getInstance().get("channel_class");
        if (channelClass != null) {
            // The entry is keyed by the channel name AppCache reports at this moment. With no
            // channel_class nothing is added, and a second parse under the same name replaces the
            // class.
            channels.put(AppCache.getInstance().getChannelName(), channelClass);
        }
    }

    /**
     * @return 渠道对象；未配置或无法创建时为 null
     */
    public Channel createChannel(String channelName) {
        String channelClass = channels.get(channelName);
        try {
            return channelClass == null ? null : (Channel) classLoader.loadClass(channelClass).newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "create channel " + channelName + " failed: " + e);
            return null;
        }
    }
}
