/*
 * Shows a full-screen web page for the logged-in user: either the user center or a page passed in
 * the url extra. It also acts on the custom-scheme links that page opens. onCreate checks that the
 * module is initialized and creates a web view. It builds the page address from the user's uid,
 * token and device fields, signs the same fields into a request header and loads the page. Links
 * with an http or https scheme load in the same view. Other links are mapped to native actions,
 * such as copying text, showing dialogs, switching account or storing a refreshed token, and are
 * not loaded. On finishing, a page given through the extra raises event 7 with its order number,
 * and the web view is removed and later destroyed.
 */
package com.seldenix.android.game.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.seldenix.android.game.helper.AppContext;
import com.seldenix.android.game.helper.ElapsedTimer;
import com.seldenix.android.game.helper.SparseStringCache;
import com.seldenix.android.game.component.WebBaseActivity;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.event.EventReceiver;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.helper.UpgradeHelper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.CodeUtils;
import com.seldenix.android.game.util.ContextUtils;
import com.seldenix.android.game.util.DynamicResource;
import com.common.gamesdk.common.utils_base.utils.NetworkUtils;
import com.seldenix.android.game.util.PlatformUtil;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;
import com.seldenix.android.game.widget.Html5WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Full-screen web view showing the user center or the payment page. Custom-scheme links from the
 * page are handled here instead of being loaded.
 */
public class FloaterActivity extends WebBaseActivity {

    private static final String TAG = FloaterActivity.class.getSimpleName();

    //extra
    private static final String INTENT_KEY_URL = "url";

    private FrameLayout mFlContent = null;
    private ViewGroup mViewGroup = null;

    private Html5WebView mWebView = null;

    /**
     * Fields sent with the page. getUrl fills them and onCreate then signs them, so they must be
     * filled before signing.
     */
    private HashMap<String, String> mParams = null;
    /**
     * The full address that was loaded, query included; isUserCenterPage compares later pages
     * against it.
     */
    private String mUrl = "";

    /**
     * Non-null only between attach and detach, while a switch-account request waits for a login.
     */
    private EventReceiver mLoginReceiver = null;
 
    private void initView(final Configuration configuration) {

    	Window window = getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		// A portrait screen (width below height) anchors the window at the bottom, a landscape one
		// at the left; either way the window covers the whole screen.
		params.gravity = ScreenUtil.widthPixels(this) < ScreenUtil.heightPixels(this) ? Gravity.BOTTOM : Gravity.LEFT;
		
		params.width = ScreenUtil.widthPixels(this);
		params.height = ScreenUtil.heightPixels(this);
		
		window.setAttributes(params);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the module is not initialized, the activity closes at once and nothing else is built.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }

        setFinishOnTouchOutside(true);

        ConfigWrapper.getInstance().setRequestedOrientation(this);

        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(
                DynamicResource.layout(this, "xsdk_activity_floater"), null);
        setContentView(mViewGroup);

        mFlContent = (FrameLayout) mViewGroup.findViewById(DynamicResource.id(this, "flContent"));

        if (mWebView == null) {
            // The web view is created with the application context from AppContext, not with this
            // activity.
            mWebView = new Html5WebView(AppContext.getInstance().getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mFlContent.addView(mWebView, 0, params);
            // 设置背景颜色透明
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            // With no logged-in user this shows a tip and requests finish. finish only requests
            // the close, so the rest of this call still runs.
            checkLogin(mWebView);
        }
        
        initView(getResources().getConfiguration());
        
        // 自定义Html的WebViewClient类
        mWebView.setWebViewClient(new Html5WebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());
        

        mParams = new HashMap<String, String>();
        // getUrl must run before signParams, because it fills mParams. signParams needs at least
        // one entry, since it cuts the last character off the joined string.
        mUrl = getUrl();
        Map<String, String> header = new HashMap<String, String>();
        header.put("access-key", "" + ConfigWrapper.getInstance().getAccessKey());
        header.put("sign", signParams(NetworkAPI.Action.REGISTER_SIMPLE, mParams));
        // 只记录不带参数(含token)的地址
        Log.i(TAG, "#* II url:" + mUrl.substring(0, mUrl.indexOf('?')));
        mWebView.loadUrl(mUrl, header);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops loading, swaps in an empty page and clears history before destroying the view. The
        // reference is then dropped, so later callbacks such as onActivityResult see null.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of going back through the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class Html5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Only the address is logged: a query, or a link's JSON, may carry the token.
            Log.i(TAG, "#* II url:" + url.split("[?{]")[0]);

            if (!TextUtils.isEmpty(url)) {
                // Only the http/https checks and the close link are matched case-insensitively.
                // The zqhdfloater prefixes below are matched on the original url and are
                // case-sensitive.
                final String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                    // The web link loads in this same view and the method still returns true, so
                    // the view does not load it a second time.
                    view.loadUrl(url);
                } else {
                    try {
                    	
                        // The close link finishes the activity, and onPause then runs its
                        // finishing cleanup.
                        if (lowerUrl.startsWith("zqhd://close/")) {
						
                            finish();
                            
                            return true;
                        }

                        if (url.startsWith("zqhdfloater://user_info/identity/")) {
                            Log.e(TAG, "FLOATER_IDENTITY_SCHEME:" + url);
                            // Each numeric offset below is the length of the prefix just matched,
                            // so substring returns what follows it. Here the 33-character identity
                            // prefix leaves only the flag, and only "1" counts as real.
                            String realFlag = url.substring(33, url.length());
                            boolean isReal = "1".equals(realFlag);
                            try {
                                IdentityActivity.startIdentityActivityForResult(
                                        FloaterActivity.this, isReal, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (url.startsWith("zqhdfloater://order/id/copy/")) {
                            Log.e(TAG, " FLOATER_ORDER_SCHEME:" + url);
                            // 28 is the length of the order copy prefix, so an order link ending
                            // in 12345 copies "12345". The toast is shown before the copy is made.
                            String orderId = url.substring(28, url.length());
                            Log.e(TAG, "order_id:" + orderId);
                            ToastUtil.getInstance().show(FloaterActivity.this, "订单ID复制成功");
                            copyText(FloaterActivity.this, orderId);
                        } else if (url.startsWith("zqhdfloater://gift/redeem_code/copy/")) {
                            Log.e(TAG, "FLOATER_GIFT_SCHEME:" + url);
                            // 36 is the length of the gift prefix, and everything after it is
                            // shown as the gift code.
                            String giftCode = url.substring(36, url.length());
                            Log.e(TAG, "gift_id:" + giftCode);
                            new GiftCodeDialog.Builder(FloaterActivity.this).setGiftCode(giftCode).show();
                        } else if (url.startsWith("zqhdfloater://setting/check_upgrade/")) {
                            Log.e(TAG, "FLOATER_CHECK_UPGRADE_SCHEME:" + url);
                            UpgradeHelper.getInstance().getLastApkInfo(FloaterActivity.this, true);
                        } else if (url.startsWith("zqhdfloater://setting/switch_account/")) {
                            Log.e(TAG, "FLOATER_SWITCH_ACCOUNT_SCHEME:" + url);
                            // The receiver is set up before switching, so a login after the switch
                            // closes this activity.
                            attach();
                            ModuleManager.getInstance().switchAccount(FloaterActivity.this, null,
                                    true);
                        } else if(url.startsWith("zqhdfloater://user_info/update_token/")){
                        	// A token update is accepted only while the view's current page has
                        	// the same scheme, host and port as the page this activity opened.
                        	if (!isUserCenterPage(view)) {
                        	    Log.e(TAG, "update_token ignored, page:" + view.getUrl());
                        	    return true;
                        	}
                        	String params = url.substring(37, url.length());
                            // The text after the 37-character prefix is parsed as JSON, and
                            // malformed text lands in the general catch below. Only code 0 changes
                            // anything: the stored token for aid is always updated, and the
                            // current user's token only when aid is that user.
                            JSONObject json = new JSONObject(params);
                            if (json.getInt("code") == 0) {
                                JSONObject data = json.getJSONObject("data");
                                String aid = data.getString("aid");
                                String atoken = data.getString("atoken");

                                // 更新用户表
                                UserDAO.updateLoginToken(aid, atoken);
                                // 更新当前账号
                                if (aid.equals(CurrentLoginedUser.getInstance()
                                        .getUserId())) {
                                    CurrentLoginedUser.getInstance()
                                            .updateToken(atoken);
                                }
                            }
                        }else if (url.startsWith("zqhdfloater://user_info/show_tips/")){
	                        // The 34-character prefix is cut off and the rest is URL-decoded
	                        // before it is shown, so %20 in the link shows as a space.
	                        String tipsContent = url.substring(34, url.length());
	                        Log.e(TAG, "tipsContent:" + URLDecoder.decode(tipsContent, "UTF-8") );
	                        try {
	              	
									ToastUtil.getInstance().show(FloaterActivity.this ,URLDecoder.decode(tipsContent, "UTF-8"));
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
                        } else {
                            // Custom links not listed above fall through to the default
                            // WebViewClient handling.
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle a link, the error is printed and the link
                        // still counts as handled, so the method returns true.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Reached after each handled link, telling the view not to load the link itself.
            return true;
        }
    }

    /**
     * The user center and the payment page are for a logged-in user only; without one the floater
     * closes before the page loads.
     */
    private void checkLogin(WebView view) {
        if (!CurrentLoginedUser.getInstance().isLogined()) {
            Log.e(TAG, "#* EE: not logged in");
            ToastUtil.getInstance().show(this, "请先登录");
            finish();
        }
    }

    /**
     * Both addresses must be non-empty. Scheme and host are compared ignoring case, and ports must
     * match exactly; a port left out on both sides reads as -1 on both.
     */
    private boolean isUserCenterPage(WebView view) {
        String current = view.getUrl();
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(mUrl);
        String baseHost = base.getHost();
        String baseScheme = base.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(page.getHost())
                && baseScheme != null && baseScheme.equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    private class Html5WebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e(TAG, "title:" + title);
        }
    }

    /**
     * Any earlier receiver is detached first, so at most one waits at a time. It answers event 4
     * by finishing this activity.
     */
    private void attach() {
        detach();

        mLoginReceiver = new EventReceiver() {

            @XSDKEventSubscribe(event = 4)
            void onLoginSuccess(LoginResponse response, boolean isSimpleVersion, boolean isFunctionOpen, String type) {
				
                FloaterActivity.this.finish();
            }
        };
    }

    public void detach() {
        if (mLoginReceiver != null) {
            mLoginReceiver.detach();
            mLoginReceiver = null;
        }
    }

    /**
     * 复制文本内容到系统剪贴板
     * 
     * @param text
     */
    @SuppressWarnings("deprecation")
    public static void copyText(Context context, String text) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Set the text
        clipboard.setText(text.trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the identity screen reports success, the page's real_name_succ JavaScript function
        // is called, posted on the view's own queue. The null check skips a view that has already
        // been destroyed.
        if (requestCode == IdentityActivity.REQUEST_CODE_IDENTITY) {// 识别认证结果
            if (resultCode == IdentityActivity.RESULT_CODE_SUCCESS && mWebView != null) {
                mWebView.post(new Runnable() {

                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:real_name_succ()");
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This cleanup runs only when the activity is really finishing, not on an ordinary pause.
        if (isFinishing()) {
        	
            detach();

            // A page given through the url extra is a payment; its closing ends the payment.
            String url = getIntent().getStringExtra(INTENT_KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                // The order number comes from the cp_order_no query field of the extra url; when
                // that field is absent, the event carries null.
                EventCenter.getInstance().dispatch(7, Uri.parse(url).getQueryParameter("cp_order_no"));
            }
            
            if (mWebView != null) {
                // The view is taken out of its parent here, and onDestroy destroys it afterwards.
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
            }
        }
    }

    private static String signParams(NetworkAPI.Action action, HashMap<String, String> params) {

        // Keys are sorted so the signed string does not depend on map order. For keys a and b with
        // values 1 and 2, it reads a=1&b=2 followed by the access secret, and the upper-case MD5
        // of that is the signature.
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        StringBuilder sb = new StringBuilder();

        for (Object key : keys) {
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        String toSign = sb.substring(0, sb.length() - 1);
        toSign += ConfigWrapper.getInstance().getAccessSecret();
        return PlatformUtil.md5String(toSign).toUpperCase();
    }

    private HashMap<String, String> addGeneralParameters(Context context, HashMap<String, String> params) {
        // The time field is elapsed milliseconds in whole seconds; for example, 12345 ms gives 12.
        final long elapsedMillis = ElapsedTimer.getInstance().getElapsedTime();
        params.put("time", "" + (elapsedMillis / 1000));
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        params.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
        // The device id is sent only as its MD5 hash.
        params.put("device_uid", PlatformUtil.md5String(ContextUtils.getDeviceId(context)));
        params.put("sdk_version_code", "" + ConfigWrapper.getInstance().getVersionCode());
        params.put("platform", ContextUtils.getDeviceName());
        params.put("brand", "" + Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("os_version", "" + Build.VERSION.RELEASE);
        params.put("os_flag", "" + Build.DISPLAY);
        params.put("resolution", ContextUtils.getResolutionAsString(context));
        params.put("network", NetworkUtils.getNetworkTypeName(context));
        params.put("imei", ContextUtils.getIMEI(context));
        return params;
    }

    /**
     * Adds uid, token and general fields to the mParams field, then appends them as the query
     * string after '?'.
     */
    private String getUrl() {
        String baseUrl = NetworkAPI.getUrl(NetworkAPI.Action.USER_CENTER_URL);
        // A page given through the url extra, such as the payment page, brings its own fields,
        // which are sent and signed with the rest.
        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // The extra page's query fields are copied in first. uid, token and the general fields
            // are put afterwards, so they replace any extra field with the same name.
            for (String key : uri.getQueryParameterNames()) {
                mParams.put(key, uri.getQueryParameter(key));
            }
            // The extra page's own query is stripped here and rebuilt from mParams below; an
            // address with no '?' is kept whole.
            baseUrl = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        }
        mParams.put("uid", CurrentLoginedUser.getInstance().getCpId());
        mParams.put("token", CurrentLoginedUser.getInstance().getToken());
        mParams = addGeneralParameters(FloaterActivity.this, mParams);

        baseUrl += "?";
        baseUrl += CodeUtils.appendParams(new StringBuilder(), mParams);
        return baseUrl;
    }

    public static void startActivity(Context context) {
        // Passing null opens the user center.
        startActivity(context, null);
    }

    /**
     * Opens the given page instead of the user center; null opens the user center.
     */
    public static void startActivity(Context context, String url) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                // NEW_TASK lets a context that is not an activity start this one, and SINGLE_TOP
                // avoids a second copy when one is already on top. Any failure to start is printed
                // and dropped.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(context, FloaterActivity.class);
                intent.putExtra(INTENT_KEY_URL, url);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
