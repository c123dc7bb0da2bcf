/*
 * Reads a JSON asset once into a process-wide singleton and pushes its top-level entries into
 * AppCache. When the loaded values mark a custom package, it then overrides app_id, game_id and
 * channel_id in AppCache with the app's manifest meta-data. The constructor runs readAsset, then
 * parseConfig, then load, so AppCache.init must have been called before the first getInstance or
 * AppCache.getInstance throws. readAsset keeps the raw text per asset name, configMap keeps the
 * parsed pairs, and getValue answers from configMap.
 */
package com.common.gamesdk.common.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.common.gamesdk.common.utils_base.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfigCache {
    private static volatile GameConfigCache instance;
    private static final String TAG = "GameConfigCache";
    private Context context;

    /**
     * Static, so it outlives any instance and a later load merges into it, with a repeated key
     * taking the newer value.
     */
    private static HashMap<String, String> configMap = new HashMap<>();
    /**
     * Raw asset text per asset name, including an empty string for an asset that failed to open or
     * read.
     */
    private ConcurrentHashMap<String, String> cacheMap = new ConcurrentHashMap<>();

    private GameConfigCache(Context context, String assetName) {
        this.context = context;
        load(assetName, parseConfig(assetName));
    }

    /**
     * Only the first call's context and asset name are used; later calls return the same instance
     * without reading anything.
     */
    public static GameConfigCache getInstance(Context context, String assetName) {
        if (instance == null) {
            synchronized (SDKInfoCache.class) {
                if (instance == null) {
                    instance = new GameConfigCache(context, assetName);
                }
            }
        }

        return instance;
    }

    public String getValue(String key) {
        return configMap.get(key);
    }

    public void load(String assetName, HashMap<String, String> map) {
        LogUtils.debug_d(TAG, assetName + "=" + map.toString());
        if (map != null) {
            // Merged before the loop so that getValue(key) returns the just-loaded value, which is
            // then copied into AppCache.
            configMap.putAll(map);
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                AppCache.getInstance().put(key, getValue(key));

            }
            Log.e("FFF", "appid:" + AppCache.getInstance().getAppId() + ",iscustom:" + AppCache.getInstance().isCustom());
            //自定义包时，从meta-data读取aid,gid,cid
            if (AppCache.getInstance().isCustom()) {
                // Runs after the copy, so an "is_custom" of "1" from this asset, or one already in
                // AppCache, enables the override; a NameNotFoundException is caught below and
                // leaves the asset values in place.
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    // Without meta-data the values from the asset stay in place.
                    if (appInfo.metaData == null) {
                        return;
                    }
                    // Each value is turned into text with String.valueOf, so numeric meta-data is
                    // stored as its decimal text, e.g. 1001 becomes "1001".
                    String customAppId = String.valueOf(appInfo.metaData.get("custom_app_id"));
                    String customGameId = String.valueOf(appInfo.metaData.get("custom_game_id"));
                    String customChannelId = String.valueOf(appInfo.metaData.get("custom_channel_id"));
                    Log.e("FFF", "aid->" + customAppId + ",gid->" + customGameId + ",cid=>" + customChannelId);
                    AppCache.getInstance().put("app_id", customAppId);
                    AppCache.getInstance().put("game_id", customGameId);
                    AppCache.getInstance().put("channel_id", customChannelId);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    private HashMap<String, String> parseConfig(String assetName) {
        HashMap<String, String> map = new HashMap<>();
        String json = readAsset(assetName);
        // An empty string stands for a blank name, a failed read or an empty asset, and each of
        // these gives an empty map.
        if (!json.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every top-level value is stored as a string; if parsing stops on an
                    // exception, keys already read stay in the map.
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }


            } catch (JSONException e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        return map;
    }

    /**
     * Synchronized together with cacheMap so that one asset is read at most once per instance; a
     * failure is cached as an empty string, so it is not retried.
     */
    private synchronized String readAsset(String assetName) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        String data = "";

        if (TextUtils.isEmpty(assetName)) {
            return data;
        }

        data = cacheMap.get(assetName);
        if (data != null) {
            return data;
        }

        try {
            inputStream = context.getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            int size = inputStream.read(buffer);
            byteArrayOutputStream = new ByteArrayOutputStream(1024);

            // read returns -1 at end of stream, which ends the loop; the bytes are decoded with
            // the platform default charset.
            while (size > 0) {
                byteArrayOutputStream.write(buffer, 0, size);
                size = inputStream.read(buffer);
            }

            data = byteArrayOutputStream.toString();
            cacheMap.put(assetName, data);
        } catch (IOException e) {
            LogUtils.debug_e(TAG, e.toString());
            cacheMap.put(assetName, "");
            data = "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }

            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException ignored) {

                }
            }
        }

        return data;
    }
}
