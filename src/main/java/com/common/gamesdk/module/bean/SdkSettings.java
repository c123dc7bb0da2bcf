/*
 * Holds the SDK's configuration file names, SDK name, channel tag, version and app credentials. A
 * new object starts with every field null, and each getter returns a fixed built-in string while
 * its field is still null. A caller can therefore override only the settings it needs through the
 * setters and read the rest as defaults.
 */
package com.common.gamesdk.module.bean;

/**
 * Sdk配置项
 */
public class SdkSettings {
    /**
     * SDK 配置文件名
     */
    private String configFileName;

    /**
     * SDK 描述信息文件名
     */
    private String infoFileName;

    /**
     * SDK 名称
     */
    private String sdkName;

    /**
     * 渠道标记
     */
    private String channelTag;

    /**
     * 版本标识
     */
    private String version;

    /**
     * 分配的appKey
     */
    private String appKey;

    /**
     * 分配的AppSecret
     */
    private String appSecret;

    public String getConfigFileName() {
        // Only null triggers the default. An empty string set through the setter is returned as it
        // is, and passing null to a setter brings the default back; every getter below follows the
        // same rule.
        return configFileName == null ? "CommonSDKConfig.json" : configFileName;
    }

    public void setConfigFileName(String configFileName) {
        this.configFileName = configFileName;
    }

    public String getInfoFileName() {
        return infoFileName == null ? "CommonSDKInfo.json" : infoFileName;
    }

    public void setInfoFileName(String infoFileName) {
        this.infoFileName = infoFileName;
    }

    public String getSdkName() {
        return sdkName == null ? "CommonSDK" : sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getChannelTag() {
        return channelTag == null ? "xsdk_channel" : channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public String getVersion() {
        // Unlike the other defaults, this one is a number kept as a string, and callers receive it
        // as text.
        return version == null ? "3" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppKey() {
        return appKey == null ? "YOUR_APP_KEY" : appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret == null ? "YOUR_APP_SECRET" : appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
