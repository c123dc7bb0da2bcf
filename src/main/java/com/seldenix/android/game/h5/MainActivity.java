/*
 * Hosts an HTML5 game in an X5WebView and connects it to a game SDK reached through
 * BaseSdkAPI.getInstance(). onCreate sets up the window, the views and the JavaScript bridge, then
 * initializes the SDK. A successful init starts login, and the account callback loads the game
 * page with the login token when the SDK reports certain event codes. Page script calls the bridge
 * to log in, log out, pay or submit role data; those calls parse JSON into SDK parameter objects
 * and forward them. Lifecycle callbacks are forwarded to the SDK, and full screen is reapplied on
 * resume, on focus gain and on the first touch after the navigation bar reappears.
 */
package com.seldenix.android.game.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.gamesdk.api.BaseSdkAPI;
import com.common.gamesdk.bean.params.GameRoleParams;
import com.common.gamesdk.bean.params.PayParams;
import com.common.gamesdk.common.base.exception.SDKParametersException;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.listener.AccountCallBackLister;
import com.common.gamesdk.listener.ExitCallBackLister;
import com.common.gamesdk.listener.InitCallBackLister;
import com.common.gamesdk.listener.PurchaseCallBackListener;
import com.common.gamesdk.listener.SubmitRoleCallBackListener;
import com.seldenix.android.game.helper.ActivityHolder;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.framework.web.AndroidWorkaround;
import com.seldenix.android.game.framework.web.WebViewJavaScriptFunction;
import com.seldenix.android.game.framework.web.X5WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
    /**
     * Base of the game page URL. The app ID is appended directly after it, so its trailing slash
     * is the only separator between the two.
     */
    private static final String ENTRY_URL = "https://m.h5portal.example/games/";
    private static final String TAG = MainActivity.class.getSimpleName();

    private Button mBtnLogin;
    private RelativeLayout mFlPreview;
    private float mStartBrightness;
    /**
     * Latest login token, taken from the playerInfo of an account event. It stays null until one
     * arrives and is kept through later events that carry no token.
     */
    private String mToken;
    private Handler mUiHandler;
    private X5WebView mWebView;

    /**
     * Set by the system UI visibility listener when navigation is no longer hidden. The first
     * touch-down clears it with getAndSet and reapplies full screen, so each reappearance of the
     * bars is handled once.
     */
    private AtomicBoolean mRestoreFullScreenOnTouch = new AtomicBoolean(false);
    /**
     * Latest window focus state, so resumeIfHasFocus reapplies full screen only while the window
     * is focused.
     */
    private boolean mHasFocus = false;

    private float getLightness(Activity activity)
    {
        // Reads the window's screenBrightness attribute. A negative value, the WindowManager
        // default, means the window follows the system brightness.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    private void initLightness()
    {
        // The handler is bound to the main looper whatever thread calls this.
        this.mUiHandler = new Handler(Looper.getMainLooper());
        mStartBrightness = getLightness(this);
    }

    private void callJs()
    {
    }

    /**
     * Hands exit to the SDK. The SDK either shows its own dialog and reports cancel or success, or
     * reports that it has none, in which case a local confirm dialog is built. A parameter
     * exception from the SDK is only printed, and the game keeps running.
     */
    private void exitGame()
    {
        try
        {
            BaseSdkAPI.getInstance().exit(this,new ExitCallBackLister()
            {
                @Override
                public void onExitDialogCancel()
                {
                    Log.i(TAG, "#*G II: 取消退出游戏");
                }

                @Override
                public void onExitDialogSuccess()
                {
                    Log.d(TAG, "#*G II: 退出游戏成功");
                    // Ends the process directly once the SDK confirms the exit.
                    System.exit(0);
                }

                @Override
                public void onNotExitDialog()
                {
                    // Fallback dialog. The positive button tears down the SDK and exits; the
                    // negative button reuses the cancel handler to log, then dismisses.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("退出游戏");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            BaseSdkAPI.getInstance().onDestroy(MainActivity.this);
                            System.exit(0);
                        }
                    });
                    builder.setNegativeButton("返回游戏", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            onExitDialogCancel();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }
        catch (SDKParametersException e)
        {
            e.printStackTrace();
        }
    }

    private void fullScreen()
    {
        try
        {
            // Each setSystemUiVisibility call replaces the whole flag set, so the value that stays
            // is the fixed mask chosen below by API level. Exceptions are printed and the window
            // is left as it was.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                getWindow().getDecorView().setSystemUiVisibility(0x00000f06);
            }
            else
            {
                getWindow().getDecorView().setSystemUiVisibility(0x00000706);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String getAppId()
    {
        return BaseSdkAPI.getInstance().getAppID(this);
    }

    private String getGameId()
    {
        return BaseSdkAPI.getInstance().getGameID(this);
    }

    /**
     * Initializes the SDK only once. If init has already succeeded, only a log line is written, so
     * login is not started again and the login button keeps its current visibility.
     */
    private void init()
    {
        try
        {
            if (!BaseSdkAPI.getInstance().initSuccessed())
            {
                BaseSdkAPI.getInstance().init(this,mAccountCallBackLister, new InitCallBackLister()
                {

                    @Override
                    public void onFailure(int code, String msg)
                    {
                        Log.e(TAG, "#*G EE: 初始化失败(" + code + "), " + msg);
                    }

                    @Override
                    public void onSuccess()
                    {
                        Log.i(TAG, "#*G II: 初始化成功");
                        // Starts login at once and reveals the login button, so the player can
                        // retry by hand if that login goes nowhere.
                        login();
                        mBtnLogin.setVisibility(View.VISIBLE);
                    }
                });
            }
            else
            {
                Log.i(TAG, "#*G II: 初始化成功");
            }
        }
        catch (SDKParametersException e)
        {
            e.printStackTrace();
        }
    }

    private void initUI()
    {
        // flPreview and btnLogin use generated R ids, while the web view is looked up by name at
        // runtime through DynamicResource.
        mFlPreview = (RelativeLayout) findViewById(R.id.flPreview);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mWebView = (X5WebView)findViewById(DynamicResource.id(this,"wvContent"));
        // The button stays hidden until SDK init succeeds. The web view stays hidden until an
        // account event of code 1000 or 1009 loads the game.
        mBtnLogin.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                login();
            }
        });

        // Restore full screen on the first touch after the system bars reappeared
        mWebView.setX5OnTouchListener(new X5WebView.X5OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Masking the action ignores the pointer index, so any touch-down whose masked
                // action is ACTION_DOWN counts. Returning false lets the web view still handle the
                // touch.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
                        && mRestoreFullScreenOnTouch.getAndSet(false))
                    fullScreen();
                return false;
            }
        });
    }

    /**
     * True for a non-empty run of digits with at most one dot anywhere. For example 12.5, 12, .5
     * and 12. all match, while signs, exponents and spaces make it fail.
     */
    public static boolean isDecimal(String str)
    {
        if (str != null && !"".equals(str))
            return Pattern.compile("[0-9]*(\\.?)[0-9]*").matcher(str).matches();
        else
            return false;
    }
    /**
     * Requires one or more digits and nothing else: "007" matches, while "-7" and "" do not. There
     * is no range check, so digit strings beyond int range still match.
     */
    public static boolean isInteger(String str)
    {
        if(str == null)return false;
         return Pattern.compile("[0-9]+").matcher(str).matches();
    }

    /**
     * Asks the SDK to log in only after init has succeeded. Earlier calls, including ones from
     * page script, do nothing.
     */
    private void login()
    {
        if (BaseSdkAPI.getInstance().initSuccessed())
            BaseSdkAPI.getInstance().login(this);
    }

    /**
     * Logout runs only when the SDK reports this feature code as supported; otherwise the call
     * does nothing.
     */
    private void logout()
    {
        if (BaseSdkAPI.getInstance().isFunctionSupported(251))
            BaseSdkAPI.getInstance().logout(this);
    }

    /**
     * Starts SDK payment. Every result callback only logs, so nothing about the outcome is sent
     * back to the page from here.
     */
    private void purchase(PayParams params)
    {
        try
        {
            BaseSdkAPI.getInstance().pay(this, params, new PurchaseCallBackListener()
                    {
                        @Override
                        public void onCancel()
                        {
                            Log.i(TAG, "#*G II: 支付取消");
                        }

                        @Override
                        public void onComplete()
                        {
                            Log.i(TAG, "#*G II: 支付完成");
                        }

                        @Override
                        public void onFailure(int code, String msg)
                        {
                            Log.w(TAG, "#*G WW: 支付失败(" + code + "), " + msg);
                        }

                        @Override
                        public void onOrderId(String orderId)
                        {
                            Log.i(TAG, "#*G II: 订单创建成功 " + orderId);
                        }

                        @Override
                        public void onSuccess()
                        {
                            Log.i(TAG, "#*G II: 支付成功");
                        }
                    }
            );
        }
        catch (SDKParametersException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps the page's JSON into PayParams, with empty-string or zero defaults for missing keys.
     * The JSON key extraInfo feeds setExtension, and roleVipLevel is set only when non-empty. Any
     * exception while parsing is printed, and null is returned in place of a partly filled object.
     */
    private PayParams resolvePurchaseParameters(String dataString)
    {
        PayParams params = null;
        try
        {
            params = new PayParams();
            JSONObject json = new JSONObject(dataString);
            params.setProductId(json.optString("productId", ""));
            params.setProductName(json.optString("productName", ""));
            params.setProductDesc(json.optString("productDesc", ""));
            // optInt also coerces numeric strings: "600" and 600 both give 600, "12.9" gives 12,
            // and a non-numeric value gives 0.
            params.setAmount(json.optInt("amount", 0));
            params.setRoleId(json.optString("roleId", ""));
            params.setRoleName(json.optString("roleName", ""));
            params.setRoleLevel(json.optString("roleLevel", ""));
            params.setRolePower(json.optString("rolePower", ""));
            params.setServerId(json.optString("serverId", ""));
            params.setServerName(json.optString("serverName", ""));
            params.setNotifyUrl(json.optString("notifyUrl", ""));
            params.setExtension(json.optString("extraInfo", ""));
            params.setCpOrder(json.optString("cpOrder",""));
            String roleVipLevel = json.optString("roleVipLevel", "");
            if (!TextUtils.isEmpty(roleVipLevel))
                params.setRoleVipLevel(roleVipLevel);
            return params;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds GameRoleParams from JSON. A dataType that is missing, zero or negative returns null,
     * and the bridge then logs the raw string instead of submitting it.
     */
    private GameRoleParams resolveRoleDataParameters(String dataString)
    {
        try
        {
            GameRoleParams params = new GameRoleParams();
            JSONObject json = new JSONObject(dataString);
            int dataType = json.optInt("dataType", 0);
            if (dataType <= 0)
                return null;
            params.setDataType(dataType);
            params.setRoleId(json.optString("roleId", ""));
            params.setRoleName(json.optString("roleName", ""));
            params.setRoleLevel(json.optString("roleLevel", ""));
            params.setRolePower(json.optString("rolePower", ""));
            params.setServerId(json.optString("serverId", ""));
            params.setServerName(json.optString("serverName", ""));
            // -1 marks an absent time. Times are set only when strictly positive, so 0 or a
            // missing key leaves the SDK's own default in place.
            long roleCreateTime = json.optLong("roleCreateTime", -1L);
            long roleUpLevelTime = json.optLong("roleUpLevelTime", -1L);
            String roleVipLevel = json.optString("roleVipLevel", "");
            String roleUnionName = json.optString("roleUnionName", "");
            String roleBalance = json.optString("roleBalance", "");
            if (roleCreateTime > 0L)
                params.setRoleCreateTime(roleCreateTime);
            if (roleUpLevelTime > 0L)
                params.setRoleUpLevelTime(roleUpLevelTime);
            if (!TextUtils.isEmpty(roleVipLevel))
                params.setRoleVipLevel(roleVipLevel);
            if (!TextUtils.isEmpty(roleUnionName))
                params.setRoleUnionName(roleUnionName);
            // A balance that Float.parseFloat rejects, such as "abc", is skipped on its own and
            // the rest of the role data is still returned. "12.5" becomes 12.5f.
            if (!TextUtils.isEmpty(roleBalance))
            {
                try
                {
                    params.setRoleBalance(Float.parseFloat(roleBalance));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return params;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called on every focus change but acts only on a gain, for example when a dialog or SDK
     * screen closes. A focus loss does nothing.
     */
    private void resumeIfHasFocus()
    {
        if (mHasFocus)
            fullScreen();
    }

    private void showToast(String message)
    {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Forwards role data to the SDK. Success and failure are only logged, and a parameter
     * exception is printed.
     */
    private void submitRoleData(GameRoleParams params)
    {
        try
        {
            BaseSdkAPI.getInstance().submitRoleData(this, params, new SubmitRoleCallBackListener()
            {
                @Override
                public void onFailure(int code, String msg)
                {
                    Log.i(TAG, "#*G II: 角色信息提交失败(" + code + "), " + msg);
                }

                @Override
                public void onSuccess(Object o)
                {
                    Log.i(TAG, "#*G II: 角色信息提交成功");
                }
            });

        }catch (SDKParametersException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Account switching is requested only when the SDK reports this feature code as supported.
     */
    private void switchAccount()
    {
        if (BaseSdkAPI.getInstance().isFunctionSupported(250))
        {
            BaseSdkAPI.getInstance().switchAccount(this);
        }
    }

    protected void hideBottomUIMenu()
    {
    }

    public void initWebView()
    {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mWebView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The leading space keeps the appended marker separate from the existing user-agent text.
        mWebView.appendUserAgentString(" ZhiQuHDH5v1/1.0");
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction()
        {
            @JavascriptInterface
            public String getChannelId()
            {
                return AppCache.getInstance().getChannelId();
            }

            @JavascriptInterface
            public String getVersionCode()
            {
                try
                {
                    // versionCode is returned as a decimal string, or "0" if the package lookup
                    // fails.
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    return (pi.versionCode + "");
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                return "0";
            }

            @JavascriptInterface
            public String getVersionName()
            {
                try
                {
                    // Returns the manifest versionName, or "1.0.0" if the package lookup fails.
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    return pi.versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                return "1.0.0";
            }

            @JavascriptInterface
            public void login()
            {
                MainActivity.this.login();
            }


            @JavascriptInterface
            public void logout()
            {
                MainActivity.this.logout();
            }

            @Override
            public void onJsFunctionCalled(String data)
            {
            }

            @JavascriptInterface
            public void pay(String dataString)
            {
                try
                {
                    // Parsing and payment run inside one try block, so an exception from either is
                    // printed rather than passed back to the script.
                    PayParams params = resolvePurchaseParameters(dataString);
                    purchase(params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void submitRoleData(String dataString)
            {
                try
                {
                    // A null result means invalid JSON or a dataType that is not positive. In that
                    // case the raw payload is logged and nothing is submitted.
                    GameRoleParams params = resolveRoleDataParameters(dataString);
                    if (params != null)
                        MainActivity.this.submitRoleData(params);
                    else
                        Log.w(TAG, "#*G WW: 解析角色数据异常 " + dataString);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        },"ZhiQuHDH5v1");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the SDK after the framework handling.
        BaseSdkAPI.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The SDK is told first. Back then goes through the web history if there is any; otherwise
        // the press ends here and the activity stays open.
        BaseSdkAPI.getInstance().onBackPressed(this);
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before any content view is set, so it comes first here,
        // even before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseSdkAPI.getInstance().onCreate(this,savedInstanceState);
        ActivityHolder.getInstance().setActivity(this);
        try
        {
            // Build.VERSION.SDK is the API level as a string. A parse failure is swallowed, and
            // hardware acceleration is simply not requested.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        catch (Exception exp)
        {
        }
        this.setContentView(DynamicResource.layout(this, "activity_main"));
        View decorView = this.getWindow().getDecorView();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // Arms the touch restore whenever the navigation bar shows again, and disarms
                    // it while navigation stays hidden.
                    mRestoreFullScreenOnTouch.set((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
                }
            });
        }

        initLightness();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScreen();
        // The soft keyboard stays hidden at start, and the window resizes when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideBottomUIMenu();

        // initUI must follow setContentView, because findViewById needs the inflated layout.
        // initWebView and AndroidWorkaround then need the mWebView it assigns.
        initUI();
        initWebView();
        AndroidWorkaround.assistActivity(this, mWebView);

        // Debug logging is switched on before init() runs below.
        if (AppCache.getInstance().isLogEnabled())
            BaseSdkAPI.getInstance().setDebugLogModel(true);

        // init runs last because its success callback shows mBtnLogin, which initUI assigns.
        // mAccountCallBackLister is a field initializer, so it is already set by the time onCreate
        // runs.
        init();
    }

    @Override
    protected void onDestroy()
    {
        // After destroy is forwarded to the SDK, the whole process is killed, so nothing in this
        // process outlives the activity.
        super.onDestroy();
        BaseSdkAPI.getInstance().onDestroy(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The SDK gets first chance at every key; when it consumes one, nothing below runs.
        if (BaseSdkAPI.getInstance().onKeyDown(this, keyCode, event))
            return true;
        // A back key-down is consumed here to start the exit flow rather than passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            this.exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        BaseSdkAPI.getInstance().onNewIntent(this,intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        BaseSdkAPI.getInstance().onPause(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        BaseSdkAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Full screen is reapplied on every resume, since the system bars can come back while the
        // activity is in the background.
        fullScreen();
        BaseSdkAPI.getInstance().onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        BaseSdkAPI.getInstance().onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        BaseSdkAPI.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The focus state is stored first so that resumeIfHasFocus acts on the new value.
        mHasFocus = hasFocus;
        resumeIfHasFocus();
    }

    /**
     * Receives SDK account events as JSON with eventType, message and an optional playerInfo. If
     * eventType or message is missing, JSONException drops the whole event, token included. The
     * token is updated before the switch, so the load cases use the newest one.
     */
    private AccountCallBackLister mAccountCallBackLister = new AccountCallBackLister()
    {
        @Override
        public void onAccountEventCallBack(String resultData)
        {
            Log.i(TAG, "#*G II: onAccountEventCallBack");
            try
            {
				JSONObject json = new JSONObject(resultData);
				int eventType = json.getInt("eventType");
				// Read only so that a missing message fails the parse; the value itself is thrown
				// away.
				json.getString("message");
				
				if(json.has("playerInfo"))
				{
					// playerInfo is read as a string and parsed a second time. It works whether it
					// arrives as a JSON-encoded string or as a nested object, because getString
					// returns the object's JSON text.
					String playerInfoStr = json.getString("playerInfo");
					JSONObject playerInfoJson = new JSONObject(playerInfoStr);
					if(playerInfoJson.has("token"))
					{
						mToken = playerInfoJson.getString("token");
					}
				}

                // SDK account event codes
                switch (eventType)
                {
                    // Codes 1000 and 1009 both hide the preview and load the game. For example,
                    // app ID abc and token t1 give ENTRY_URL + "abc?token=t1". If no token has
                    // arrived yet, the query ends in "null".
                    case 1000:
                    {
                        mFlPreview.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        String url = ENTRY_URL + getAppId() + "?token=" + mToken;
						// Logs the URL without the token query.
						Log.i(TAG, "#*G II: url: " + ENTRY_URL + getAppId());
						mWebView.loadUrl(url);
						break;
                    }

                    // These codes only bring the preview layer back; the web view keeps its page
                    // and visibility.
                    case 1001:
                    {
                        mFlPreview.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1002:
                    {
                        mFlPreview.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1009:
                    {
                        mFlPreview.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        String url = ENTRY_URL + getAppId() + "?token=" + mToken;

                        Log.i(TAG, "#*G II: url: " + ENTRY_URL + getAppId());
                        mWebView.loadUrl(url);
                        break;
                    }

                    case 1010:
                    {
                        mFlPreview.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1011:
                    {
                        mFlPreview.setVisibility(View.VISIBLE);
                        break;
                    }

                    // 1006 asks the SDK to log in again directly, without the init check that
                    // login() makes. Codes not listed here are ignored.
                    case 1006:
                        BaseSdkAPI.getInstance().login(MainActivity.this);
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    };
}
