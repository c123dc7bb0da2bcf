/*
 * Builds and sends signed HTTP requests to a game platform's backend for setup, version checks,
 * crash logs, server time, registration, SMS codes, logins, identity checks, password reset,
 * player data and account switching. Each public request method creates its own network helper
 * bound to the caller's Context and request code, attaches the listener that receives the parsed
 * bean, then fills a header map and a parameter map. The order inside those methods matters:
 * request-specific fields go in first, then addGeneralParameters adds the shared device and
 * session fields, then signParams signs the finished map. The URL comes from getUrl last, which
 * resolves the host from ConfigWrapper at call time.
 */
package com.seldenix.android.game.sdk.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.gamesdk.common.utils_base.utils.NetworkUtils;
import com.seldenix.android.game.helper.ElapsedTimer;
import com.seldenix.android.game.helper.SparseStringCache;
import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.CrashUploadBean;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;
import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.sdk.network.bean.LoginPhoneBean;
import com.seldenix.android.game.sdk.network.bean.LoginQQBean;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.bean.LoginWXBean;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;
import com.seldenix.android.game.sdk.network.bean.PhoneRegisterBean;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;
import com.seldenix.android.game.sdk.network.bean.ResetPasswordBean;
import com.seldenix.android.game.sdk.network.bean.RetrieveAccountPasswordCheckBean;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.bean.SubmitExtraDataBean;
import com.seldenix.android.game.sdk.network.bean.SwitchUidBean;
import com.seldenix.android.game.sdk.network.bean.TimestampBean;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.network.helper.CrashUploadNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.DynamicCaptchaNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.InitializeNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginPasswordNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginPhoneNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginQQNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginTokenNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginWXNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.PhoneRegisterNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RealNameAuthenticationNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RegisterRandNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.ResetPasswordNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RetrieveAccountPasswordCheckNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.SimpleRegisterNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.SubmitExtraDataNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.SwitchUidNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.TimestampNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.UpgradeNetworkHelper;
import com.seldenix.android.game.sdk.network.parameter.CrashUploadParameters;
import com.seldenix.android.game.sdk.network.parameter.DynamicCaptchaParameters;
import com.seldenix.android.game.sdk.network.parameter.InitializeParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPhoneParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginQQParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginTokenParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginWXParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentAliOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentWeChatOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PhoneRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.ResetPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.RetrieveAccountPasswordCheckParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.SubmitExtraDataParameters;
import com.seldenix.android.game.sdk.network.parameter.SwitchUidParameters;
import com.seldenix.android.game.sdk.network.parameter.TimestampParameters;
import com.seldenix.android.game.sdk.network.parameter.UpgradeParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.ContextUtils;
import com.seldenix.android.game.util.HealthyHashMap;
import com.seldenix.android.game.util.PlatformUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAPI {

    private static final String TAG = "NetworkAPI";

    /**
     * getUrl swaps HOST for this host by text replacement when the configured domain is the debug
     * one, so the endpoint paths must stay identical on both servers.
     */
    private static final String DEBUG_HOST = "http://test.api.gameplatform.example";
    private static final String HOST = "https://api.gameplatform.example";
    /**
     * Base prefix, with the trailing slash, that the API endpoint entries below are built from; it
     * starts with HOST, which is what lets getUrl rewrite it.
     */
    private static final String API_PHP = HOST + "/";

    /**
     * Web page counterparts of the API hosts; getUrl rewrites WEB_HOST the same way it rewrites
     * HOST.
     */
    private static final String WEB_DEBUG_HOST = "http://test.m.gameplatform.example";
    private static final String WEB_HOST = "https://m.gameplatform.example";
    private static final String WEB_PHP = WEB_HOST + "/";

    /**
     * Filled once by the static block when the class loads and only read afterwards, by getUrl; it
     * holds production URLs, and getUrl rewrites the host on each lookup.
     */
    private static final HashMap<Action, String> APIs = new HashMap<>();

    static {
        // Every Action constant gets one entry here, so getUrl returns null only when it is given
        // null.
        APIs.put(Action.INITIALIZE, API_PHP + "app/v1/games/init");
        APIs.put(Action.UPGRADE, API_PHP + "app/v1/versions/new");
        APIs.put(Action.CRASH_UPLOAD, API_PHP + "app/v1/logs/error");

        APIs.put(Action.TIMESTAMP, API_PHP + "time/v1/timestamp");

        APIs.put(Action.REGISTER_RAND, API_PHP + "app/v1/accounts/rand");
        APIs.put(Action.REGISTER_SIMPLE, API_PHP + "app/v1/accounts/register/account");
        APIs.put(Action.REGISTER_PHONE, API_PHP + "app/v1/accounts/register/mobile");

        // dynamicCaptcha never looks this key up; it picks the login or the register variant below
        // from the request type.
        APIs.put(Action.DYNAMIC_CAPTCHA, "");
        APIs.put(Action.DYNAMIC_CAPTCHA_LOGIN, API_PHP + "app/v1/smscodes/login");
        APIs.put(Action.DYNAMIC_CAPTCHA_REGISTER, API_PHP + "app/v1/smscodes/register");

        APIs.put(Action.LOGIN_PASSWORD, API_PHP + "app/v1/accounts/login/account");
        APIs.put(Action.LOGIN_PHONE, API_PHP + "app/v1/accounts/login/mobile");
        APIs.put(Action.LOGIN_TOKEN, API_PHP + "app/v1/accounts/login/atoken");
        APIs.put(Action.LOGIN_QQ, API_PHP + "app/v1/members/authorize/qq");
        APIs.put(Action.LOGIN_WX, API_PHP + "app/v1/members/authorize/wechat");
        APIs.put(Action.REAL_NAME_AUTHENTICATION, API_PHP + "app/v1/accounts/idcard");
        APIs.put(Action.RETRIEVE_ACCOUNT_PASSWORD_CHECK, API_PHP + "app/v1/account/idcard");
        APIs.put(Action.RESET_PASSWORD, API_PHP + "app/v1/accounts/password");
        APIs.put(Action.SUBMIT_EXTRA_DATA, API_PHP + "app/v1/players");

        APIs.put(Action.PAYMENT_ALI_ORDER, API_PHP + "/app/v1/orders/alipay/app");
        APIs.put(Action.PAYMENT_WECHAT_ORDER, API_PHP + "app/v1/orders/wechat/app");

        // These page URLs use the web host rather than the API host; no method here requests them,
        // and callers fetch them through getUrl.
        APIs.put(Action.USER_CENTER_URL, WEB_PHP + "members/center");
        APIs.put(Action.PROTOCOL, WEB_PHP + "members/protocol");
        APIs.put(Action.USER_LOGIN_URL, WEB_PHP + "members/login");
        APIs.put(Action.USER_PAY_URL, WEB_PHP + "payments/view");

        APIs.put(Action.SWITCH_UID, API_PHP + "app/v1/users/default");
    }

    /**
     * Returns the full URL for an action with the host rewritten from the current ConfigWrapper
     * state, so a host or domain change takes effect on the next call without reloading the class.
     */
    public static String getUrl(Action action) {
        // A null action fails this check and gets null back, because every enum constant has an
        // entry.
        if (APIs.containsKey(action)) {
            String url = APIs.get(action);
            String host = ConfigWrapper.getInstance().getServerHost();
            // a set host takes the place of both hosts; otherwise domain 1 selects the test hosts
            if (!TextUtils.isEmpty(host)) {
                // For example, with a configured host H, the INITIALIZE URL becomes H followed by
                // "/app/v1/games/init"; of the two replace calls, only the one that matches the
                // URL's original host changes it.
                url = url.replace(HOST, host);
                url = url.replace(WEB_HOST, host);
            } else if (ConfigWrapper.getInstance().getDomain() == ConfigWrapper.DOMAIN_DEBUG) {
                url = url.replace(HOST, DEBUG_HOST);
                url = url.replace(WEB_HOST, WEB_DEBUG_HOST);
            }
            return url;
        } else {
            return null;
        }
    }

    /**
     * Sends the startup request as a POST; the caller's token and uid are sent as given.
     */
    public static void initialize(
            Context context,
            int requestCode,
            InitializeParameters parameters,
            DataListener<InitializeBean> uiDataListener) {

        InitializeNetworkHelper helper = new InitializeNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        // Only the access-key header and the sign header are sent; the sign is computed from the
        // parameters, not from the headers.
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        // Because "atoken" is already in the map, addGeneralParameters will not replace this token
        // or the uid with the logged-in user's values.
        params.put("atoken", parameters.getAToken());
        params.put("uid", parameters.getUid());
        // The shared fields must be added before signing: the sign covers every key in the map, so
        // any key added after signParams would make the server's digest differ.
        addGeneralParameters(context, params);
        // The signature goes in a header, not in the parameters, so it never becomes part of the
        // signed string.
        headers.put("sign", signParams(Action.INITIALIZE, params));

        // Failures thrown while sending are printed and swallowed, so the listener may never be
        // called for them.
        try {
            helper.sendPostRequest(NetworkAPI.getUrl(Action.INITIALIZE), headers, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for newer versions with a GET; the SDK version code is put here and then written again
     * by addGeneralParameters from the same ConfigWrapper value.
     */
    public static void upgradeApk(
            Context context,
            int requestCode,
            UpgradeParameters parameters,
            DataListener<UpgradeBean> uiDataListener) {

        UpgradeNetworkHelper helper = new UpgradeNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("sdk_version_code", "" + ConfigWrapper.getInstance().getVersionCode());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.UPGRADE, params));

        try {
            helper.sendGetRequest(NetworkAPI.getUrl(Action.UPGRADE), headers, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the crash text in "content"; this method has no try block, so any exception from the
     * helper reaches the caller.
     */
    public static void crashUpload(
            Context context,
            int requestCode,
            CrashUploadParameters parameters,
            DataListener<CrashUploadBean> uiDataListener) {

        CrashUploadNetworkHelper helper = new CrashUploadNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("content", parameters.getContent());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.CRASH_UPLOAD, params));

        helper.sendPostRequest(NetworkAPI.getUrl(Action.CRASH_UPLOAD), headers, params);
    }

    /**
     * Unlike the other requests, this GET carries only the access-key header, with no shared
     * parameters and no sign header, because the map stays empty.
     */
    public static void getServerTimestamp(
            Context context,
            int requestCode,
            TimestampParameters parameters,
            DataListener<TimestampBean> uiDataListener) {

        TimestampNetworkHelper helper = new TimestampNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HealthyHashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HealthyHashMap<String, String> params = new HealthyHashMap<String, String>();
        // An empty map must not reach signParams, since trimming the trailing "&" from an empty
        // builder would throw; this method never signs.
        try {
            helper.sendGetRequest(NetworkAPI.getUrl(Action.TIMESTAMP), headers, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------------------------- register

    public static void registerRand(
            Context context,
            int requestCode,
            RegisterRandParameters parameters,
            DataListener<RegisterRandBean> uiDataListener) {

        // Requests a random account suggestion with a GET that carries only the shared parameters.
        RegisterRandNetworkHelper helper = new RegisterRandNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HealthyHashMap<String, String> params = new HealthyHashMap<String, String>();
        // Adding the shared parameters, signing and sending all sit inside the try, so a failure
        // at any step is printed and no request goes out.
        try {
            addGeneralParameters(context, params);
            headers.put("sign", signParams(Action.REGISTER_RAND, params));
            helper.sendGetRequest(NetworkAPI.getUrl(Action.REGISTER_RAND), headers, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an account name and password with a POST; exceptions are not caught here.
     */
    public static void simpleRegister(
            Context context,
            int requestCode,
            SimpleRegisterParameters parameters,
            DataListener<SimpleRegisterBean> uiDataListener) {

        SimpleRegisterNetworkHelper helper = new SimpleRegisterNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("account", parameters.getAccount());
        params.put("password", parameters.getPassword());
        // game_id and channel_id are also set by addGeneralParameters from the same sources, so
        // the later write keeps the same value.
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        params.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.REGISTER_SIMPLE, params));

        helper.sendPostRequest(NetworkAPI.getUrl(Action.REGISTER_SIMPLE), headers, params);
    }

    /**
     * Registers a phone number with a password and the SMS code the user received, sent as
     * "smscode".
     */
    public static void phoneRegister(
            Context context,
            int requestCode,
            PhoneRegisterParameters parameters,
            DataListener<PhoneRegisterBean> uiDataListener) {

        PhoneRegisterNetworkHelper helper = new PhoneRegisterNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("mobile", parameters.getMobile());
        params.put("password", parameters.getPassword());
        params.put("smscode", parameters.getCode());
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        params.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.REGISTER_PHONE, params));
        helper.sendPostRequest(NetworkAPI.getUrl(Action.REGISTER_PHONE), headers, params);
    }

    /**
     * Asks the server to text a code to the given number; the request type decides both the signed
     * action and the URL.
     */
    public static void dynamicCaptcha(
            Context context,
            int requestCode,
            DynamicCaptchaParameters parameters,
            DataListener<DynamicCaptchaBean> uiDataListener) {

        DynamicCaptchaNetworkHelper helper = new DynamicCaptchaNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("mobile", parameters.getPhoneNumber());
        addGeneralParameters(context, params);
        // Type 1 selects the login endpoint, and any other value selects the register one; for
        // example, type 2 or type 0 both go to DYNAMIC_CAPTCHA_REGISTER.
        headers.put("sign", signParams(parameters.getType() == 1 ? Action.DYNAMIC_CAPTCHA_LOGIN : Action.DYNAMIC_CAPTCHA_REGISTER, params));
        helper.sendPostRequest(NetworkAPI.getUrl(parameters.getType() == 1 ? Action.DYNAMIC_CAPTCHA_LOGIN : Action.DYNAMIC_CAPTCHA_REGISTER), headers, params);
    }

    // -------------------------------------------------------------------------------------------- login

    public static void loginByToken(
            Context context,
            int requestCode,
            LoginTokenParameters parameters,
            DataListener<LoginTokenBean> uiDataListener) {

        // Logs in again with a saved token; because "atoken" is set here, addGeneralParameters
        // adds no uid for the current user.
        LoginTokenNetworkHelper helper = new LoginTokenNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("atoken", parameters.getLoginToken());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.LOGIN_TOKEN, params));
        helper.sendPostRequest(NetworkAPI.getUrl(Action.LOGIN_TOKEN), headers, params);
    }

    /**
     * Logs in with a phone number and an SMS code, with no password.
     */
    public static void loginByPhone(
            Context context,
            int requestCode,
            LoginPhoneParameters parameters,
            DataListener<LoginPhoneBean> uiDataListener) {

        LoginPhoneNetworkHelper helper = new LoginPhoneNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("mobile", parameters.getPhone());
        params.put("smscode", parameters.getDynamicCaptcha());
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        params.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.LOGIN_PHONE, params));
        helper.sendPostRequest(NetworkAPI.getUrl(Action.LOGIN_PHONE), headers, params);
    }

    /**
     * Logs in with account name and password, sent as plain form fields alongside the shared ones.
     */
    public static void loginByPassword(
            Context context,
            int requestCode,
            LoginPasswordParameters parameters,
            DataListener<LoginPasswordBean> uiDataListener) {

        LoginPasswordNetworkHelper helper = new LoginPasswordNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("account", parameters.getUserName());
        params.put("password", parameters.getPassword());
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        params.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.LOGIN_PASSWORD, params));
        helper.sendPostRequest(NetworkAPI.getUrl(Action.LOGIN_PASSWORD), headers, params);
    }

    /**
     * Sends the third-party access token and open id inside one encrypted "data" field instead of
     * as separate form fields.
     */
    public static void loginByQQ(
            Context context,
            int requestCode,
            LoginQQParameters parameters,
            DataListener<LoginQQBean> uiDataListener) {

        LoginQQNetworkHelper helper = new LoginQQNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        // The JSON also carries an "action" name, so the server can read the intent from the
        // decrypted payload; channel_id is stored as returned here, while game_id is turned into a
        // string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", parameters.getAccessToken());
            jsonObject.put("open_id", parameters.getOpenId());
            jsonObject.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
            jsonObject.put("channel_id", SparseStringCache.getInstance().getChannelId());
            jsonObject.put("action", "member@qq_login");
            // The sign is computed over the encrypted text, so the server checks the signature
            // before decrypting.
            params.put("data", String.valueOf(PlatformUtil.encryptRSA(jsonObject.toString())));
            addGeneralParameters(context, params);
            headers.put("sign", signParams(Action.LOGIN_QQ, params));
            helper.sendPostRequest(NetworkAPI.getUrl(Action.LOGIN_QQ), headers, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same encrypted-payload scheme as loginByQQ, but the JSON holds only the authorization code.
     */
    public static void loginByWX(
            Context context,
            int requestCode,
            LoginWXParameters parameters,
            DataListener<LoginWXBean> uiDataListener) {

        LoginWXNetworkHelper helper = new LoginWXNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", parameters.getCode());
            jsonObject.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
            jsonObject.put("channel_id", SparseStringCache.getInstance().getChannelId());
            jsonObject.put("action", "member@wechat_login");
            params.put("data", String.valueOf(PlatformUtil.encryptRSA(jsonObject.toString())));
            addGeneralParameters(context, params);
            headers.put("sign", signParams(Action.LOGIN_WX, params));
            helper.sendPostRequest(NetworkAPI.getUrl(Action.LOGIN_WX), headers, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits real name and ID number with a PUT for the token given in the parameters.
     */
    public static void realNameAuthentication(
            Context context,
            int requestCode,
            RealNameAuthenticationParameters parameters,
            DataListener<RealNameAuthenticationBean> uiDataListener) {

        RealNameAuthenticationNetworkHelper helper = new RealNameAuthenticationNetworkHelper(context, requestCode);
        // No extra value is passed on to the helper for this request, unlike the methods that
        // forward parameters.getExtra().
        helper.setExtra(null);
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("realname", parameters.getRealName());
        params.put("idcard_number", parameters.getIdentity());
        // Setting the caller's token here keeps addGeneralParameters from adding the logged-in
        // user's token and uid.
        params.put("atoken", parameters.getToken());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.REAL_NAME_AUTHENTICATION, params));
        helper.sendPutRequest(NetworkAPI.getUrl(Action.REAL_NAME_AUTHENTICATION), headers ,params);
    }

    /**
     * Checks that an account matches an ID number before a password reset; the fields travel
     * encrypted in "data" on a GET.
     */
    public static void retrieveAccountPasswordCheck(
            Context context,
            int requestCode,
            RetrieveAccountPasswordCheckParameters parameters,
            DataListener<RetrieveAccountPasswordCheckBean> uiDataListener) {

        RetrieveAccountPasswordCheckNetworkHelper helper = new RetrieveAccountPasswordCheckNetworkHelper(context, requestCode);
        helper.setExtra(null);
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
            jsonObject.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
            jsonObject.put("account", parameters.getAccount());
            jsonObject.put("idcard", parameters.getIdentity());
            jsonObject.put("action", "member@check_member");
            // Here the result of encryptRSA is put into the map as it is, without the
            // String.valueOf wrapping used by the login methods.
            params.put("data", PlatformUtil.encryptRSA(jsonObject.toString()));
            addGeneralParameters(context, params);
            headers.put("sign", signParams(Action.RETRIEVE_ACCOUNT_PASSWORD_CHECK, params));
            // The catch below covers JSON building, encryption and sending, so any failure ends
            // silently after the stack trace is printed.
            helper.sendGetRequest(NetworkAPI.getUrl(Action.RETRIEVE_ACCOUNT_PASSWORD_CHECK), headers ,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a new password after the identity check; the account, ID number and new password travel
     * encrypted in one "data" field on a PUT.
     */
    public static void resetPassword(
            Context context,
            int requestCode,
            ResetPasswordParameters parameters,
            DataListener<ResetPasswordBean> uiDataListener) {

        ResetPasswordNetworkHelper helper = new ResetPasswordNetworkHelper(context, requestCode);
        helper.setExtra(null);
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
            jsonObject.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
            jsonObject.put("account", parameters.getAccount());
            jsonObject.put("idcard", parameters.getIdentity());
            jsonObject.put("password", parameters.getPassword());
            jsonObject.put("action", "member@reset_password");
            params.put("data", PlatformUtil.encryptRSA(jsonObject.toString()));
            addGeneralParameters(context, params);
            headers.put("sign", signParams(Action.RESET_PASSWORD, params));
            helper.sendPutRequest(NetworkAPI.getUrl(Action.RESET_PASSWORD), headers ,params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // -------------------------------------------------------------------------------------------- payment

    public static void paymentAliOrder(
            Context context,
            int requestCode,
            PaymentAliOrderParameters parameters,
            DataListener<PaymentCommonOrderBean> uiDataListener) {

    }

    public static void paymentWeChatOrder(
            Context context,
            int requestCode,
            PaymentWeChatOrderParameters parameters,
            DataListener<PaymentCommonOrderBean> uiDataListener) {

    }

    /**
     * Posts the game's player profile together with the caller's uid and token; every field of the
     * nested data parameters is sent as its own form field.
     */
    public static void submitExtraData(
            Context context,
            int requestCode,
            SubmitExtraDataParameters parameters,
            DataListener<SubmitExtraDataBean> uiDataListener) {

        SubmitExtraDataNetworkHelper helper = new SubmitExtraDataNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("uid", parameters.getCpId());
        // With "atoken" already present, addGeneralParameters keeps this token and uid instead of
        // the logged-in user's.
        params.put("atoken", parameters.getToken());
        params.put("player_id", parameters.getDataParameters().getPlayerId());
        params.put("player_name", parameters.getDataParameters().getPlayerName());
        params.put("player_level", parameters.getDataParameters().getPlayerLevel());
        params.put("player_power", parameters.getDataParameters().getPlayerPower());
        params.put("vip_level", parameters.getDataParameters().getVipLevel());
        params.put("balance", parameters.getDataParameters().getBalance());
        params.put("union_id", parameters.getDataParameters().getUnionId());
        params.put("union_name",parameters.getDataParameters().getUnionName());
        params.put("server_id", parameters.getDataParameters().getServerId());
        params.put("server_name", parameters.getDataParameters().getServerName());
        params.put("reg_time", parameters.getDataParameters().getRegTime());
        // This "sign" form field comes from the player data and is itself covered by the header
        // signature, which is computed over all parameters.
        params.put("sign", parameters.getDataParameters().getSign());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.SUBMIT_EXTRA_DATA, params));
        helper.sendPostRequest(NetworkAPI.getUrl(Action.SUBMIT_EXTRA_DATA), headers, params);
    }

    /**
     * Sends the token from the parameters with a GET to make an account the default; the token
     * blocks addGeneralParameters from adding the current user's token and uid.
     */
    public static void switchUid(
            Context context,
            int requestCode,
            SwitchUidParameters parameters,
            DataListener<SwitchUidBean> uiDataListener) {

        SwitchUidNetworkHelper helper = new SwitchUidNetworkHelper(context, requestCode);
        helper.setExtra(parameters.getExtra());
        helper.setUiDataListener(uiDataListener);
        HashMap<String, String> headers = new HealthyHashMap<String, String>();
        addGeneralHeaders(context, headers);
        HashMap<String, String> params = new HealthyHashMap<String, String>();
        params.put("atoken", parameters.getAtoken());
        addGeneralParameters(context, params);
        headers.put("sign", signParams(Action.LOGIN_TOKEN, params));
        helper.sendGetRequest(NetworkAPI.getUrl(Action.SWITCH_UID), headers, params);
    }

    // -------------------------------------------------------------------------------------------- network common function

    private static void addGeneralHeaders(Context context, Map<String, String> headers) {
        // String concatenation turns a null access key into the text "null" instead of failing.
        headers.put("access-key", "" + ConfigWrapper.getInstance().getAccessKey());
    }

    /**
     * Adds the fields every signed request shares; it writes into the caller's map, so keys it
     * sets replace earlier values under the same names.
     */
    private static void addGeneralParameters(Context context, Map<String, String> params) {
        // The session token and uid are added only when a user is logged in and the caller has not
        // already supplied a token; for example, loginByToken sets "atoken", so no "uid" is added
        // for it.
        if (CurrentLoginedUser.getInstance().isLogined() && !params.containsKey("atoken")) {
            params.put("atoken", "" + CurrentLoginedUser.getInstance().getToken());
            params.put("uid", "" + CurrentLoginedUser.getInstance().getCpId());
        }
        // Integer division drops the fraction, so an elapsed value of 1234567 gives "1234".
        params.put("time", "" + (ElapsedTimer.getInstance().getElapsedTime() / 1000L));
        params.put("game_id", "" + ConfigWrapper.getInstance().getGameId());
        params.put("channel_id", "" + SparseStringCache.getInstance().getChannelId());
        // The device id is hashed with md5String before sending, so the raw id is not put in this
        // field.
        params.put("device_uid", PlatformUtil.md5String(ContextUtils.getDeviceId(context)));
        params.put("sdk_version_code", "" + ConfigWrapper.getInstance().getVersionCode());
        params.put("platform", ContextUtils.getDeviceName());
        // The Build fields are concatenated onto an empty string, so a null value is sent as
        // "null" rather than failing.
        params.put("brand", "" + Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("os_version", "" + Build.VERSION.RELEASE);
        params.put("os_flag", "" + Build.DISPLAY);
        params.put("resolution", ContextUtils.getResolutionAsString(context));
        params.put("network", NetworkUtils.getNetworkTypeName(context));
        params.put("imei", ContextUtils.getIMEI(context));
    }

    /**
     * Signs the request: keys are sorted, joined as key=value pairs with "&", the access secret is
     * appended right after the last value, and the result is MD5-hashed and upper-cased.
     */
    private static String signParams(Action action, HashMap<String, String> params) {
        // The keys are copied to an array, so sorting does not depend on the iteration order of
        // the HashMap.
        Object[] keys = params.keySet().toArray();
        // The keys are Strings and sort in their natural order, which is case-sensitive; for
        // example, "atoken" comes before "brand" and "game_id".
        Arrays.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        for (Object o : keys) {
            // A trailing "&" is added after every pair and removed afterwards; for example, {b=2,
            // a=1} builds "a=1&b=2&" and then becomes "a=1&b=2".
            stringBuilder.append(o).append("=").append(params.get(o)).append("&");
        }
        // The builder must not be empty, or substring(0, -1) throws; each caller adds the shared
        // parameters first, so there is always at least one pair.
        return PlatformUtil.md5String(stringBuilder.substring(0, stringBuilder.length() - 1) + ConfigWrapper.getInstance().getAccessSecret()).toUpperCase();
    }

    private static String getIMEI(Context context){
        String imei = SparseStringCache.getInstance().getDeviceId(context);
        if (TextUtils.isEmpty(imei)) {
            return "";
        } else {
            return imei;
        }
    }

    // -------------------------------------------------------------------------------------------- enum

    public enum Action {

        /**
         * Each constant is a key into APIs; the request methods pass one to getUrl for the address
         * and to signParams when signing.
         */
        INITIALIZE,
        UPGRADE,
        TIMESTAMP,
        CRASH_UPLOAD,
        /**
         * PROTOCOL and the *_URL constants below resolve to web pages on the web host rather than
         * to API endpoints.
         */
        PROTOCOL,

        REGISTER_RAND,
        REGISTER_SIMPLE,
        REGISTER_PHONE,
        /**
         * This constant maps to an empty string in APIs, and dynamicCaptcha uses the two variants
         * that follow instead.
         */
        DYNAMIC_CAPTCHA,
        DYNAMIC_CAPTCHA_LOGIN,
        DYNAMIC_CAPTCHA_REGISTER,

        LOGIN_PASSWORD,
        LOGIN_PHONE,
        LOGIN_TOKEN,
        LOGIN_QQ,
        LOGIN_WX,
        REAL_NAME_AUTHENTICATION,
        RETRIEVE_ACCOUNT_PASSWORD_CHECK,
        RESET_PASSWORD,

        /**
         * No request is built for the two payment actions here, though getUrl still resolves their
         * URLs.
         */
        PAYMENT_ALI_ORDER,
        PAYMENT_WECHAT_ORDER,

        SUBMIT_EXTRA_DATA,

        USER_CENTER_URL,
        USER_LOGIN_URL,
        USER_PAY_URL,

        /**
         * Resolves to the account-switch endpoint that switchUid sends to.
         */
        SWITCH_UID
    }
}
