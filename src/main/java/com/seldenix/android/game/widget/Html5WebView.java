/*
 * Configures an embedded web view for loading web pages. Each of the three constructors runs
 * initWebView. It sets zoom, viewport and encoding, and appends a marker to the user agent. It
 * enables JavaScript and chooses the cache mode from the current network state. It also installs
 * two clients. ChromeClient serves window-open requests with this same view and declines
 * geolocation. ViewClient loads every navigated URL in place.
 */
package com.seldenix.android.game.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.gamesdk.common.utils_base.utils.NetworkUtils;

import java.io.File;

public class Html5WebView extends CornersWebView {

	/**
	 * Set at the start of initWebView, because configureCache reads it to check the network and
	 * find the cache directory.
	 */
	private Context context;

	public Html5WebView(final Context context) {
		super(context);
		initWebView(context);
	}

	public Html5WebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public Html5WebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	private void initWebView(final Context context) {
		this.context = context;
		final WebSettings settings = getSettings();
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setLoadsImagesAutomatically(true);

		final String ua = settings.getUserAgentString();
		// The marker is appended to the platform's default user agent, so pages still see the
		// normal browser string.
		settings.setUserAgentString(ua + " XSDK-ANDROID");

		// configureCache runs later in this method and always replaces this mode with LOAD_DEFAULT
		// or LOAD_CACHE_ELSE_NETWORK.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// allowWindowOpen runs afterwards and sets this back to false, while letting JavaScript
		// open windows automatically.
		settings.setSupportMultipleWindows(true);
		configureCache(settings);
		allowWindowOpen(settings);

		setWebChromeClient(new ChromeClient());
		setWebViewClient(new ViewClient());
	}

	private void allowWindowOpen(final WebSettings webSettings) {
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	private void configureCache(WebSettings settings) {
		// use the cache only as a fallback when there is no network
		if (NetworkUtils.isNetworkConnected(context)) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Without a cache directory the method returns early, and DOM storage, database and app
		// cache keep their defaults.
		File dir = context.getCacheDir();
		if (dir == null) {
			return;
		}
		String appCachePath = dir.getAbsolutePath();

        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);

        settings.setAppCacheEnabled(true);

        settings.setAppCachePath(appCachePath);
	}

	/**
	 * onCreateWindow passes the same WebView to the transport and sends the message. A window-open
	 * request therefore loads into this view, and returning true reports the request as handled.
	 */
	static class ChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(view);
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// No page is given the device location without the user's consent.
			callback.invoke(origin, false, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}
	}

	/**
	 * Loading every URL in this view and returning true keeps navigation inside the view instead
	 * of handing links to another app.
	 */
	static class ViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
