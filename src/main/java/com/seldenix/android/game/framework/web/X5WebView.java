/*
 * WebView subclass with JavaScript turned on from construction, plus thin helpers for its view,
 * user agent and touch listener.
 */
package com.seldenix.android.game.framework.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 游戏页面容器，开启 JavaScript 以便页面调用 JS 桥
 */
public class X5WebView extends WebView {

    public interface X5OnTouchListener extends View.OnTouchListener {
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 实际绘制内容的视图
     */
    public View getView() {
        return this;
    }

    public void appendUserAgentString(String suffix) {
        WebSettings settings = getSettings();
        // Adds the suffix to the current user agent, so each call appends it again.
        settings.setUserAgentString(settings.getUserAgentString() + suffix);
    }

    public void setX5OnTouchListener(X5OnTouchListener listener) {
        // Just sets the listener as the view's ordinary touch listener.
        setOnTouchListener(listener);
    }
}
