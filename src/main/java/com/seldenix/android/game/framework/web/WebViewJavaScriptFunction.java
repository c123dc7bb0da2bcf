package com.seldenix.android.game.framework.web;

/**
 * 注入页面的 JS 桥对象；页面可调用的方法另加 @JavascriptInterface
 */
public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String data);
}
