/*
 * One non-cancelable Dialog hosts four reusable views and swaps between them with show(viewType),
 * which also records the current view in mViewType. Every network request answers through
 * UiListener, which posts the result to a main-looper Handler, so all view changes happen on the
 * main thread. Each login ends in onLoginSucceed, which fills the shared CurrentLoginedUser and
 * the saved history, then calls switchUid, then opens the identity view or runs finishLogin. A
 * failure at login or at switchUid goes to onLoginFailed, which clears CurrentLoginedUser again.
 * mViewType chooses which history a login is saved to and which view hears of a failure, so it
 * must be set before a request starts.
 */
package com.seldenix.android.game.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.account.login.LoginParametersHolder;
import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.account.login.NormalLogin;
import com.seldenix.android.game.sdk.account.login.PhoneLogin;
import com.seldenix.android.game.sdk.account.register.Register;
import com.seldenix.android.game.sdk.account.register.RegisterParametersHolder;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.identity.Identity;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;
import com.seldenix.android.game.sdk.network.bean.LoginBaseBean;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;
import com.seldenix.android.game.sdk.network.bean.SwitchUidBean;
import com.seldenix.android.game.sdk.network.parameter.DynamicCaptchaParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPhoneParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginQQParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginTokenParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginWXParameters;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.SwitchUidParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;
import com.seldenix.socialsdk.SocialSdk;

import java.util.List;

/**
 * 登录界面
 *
 * Shows one view at a time: password login, phone login, register or real-name authentication.
 * A login that succeeds gets the game's uid and token (switchUid), asks for real-name
 * authentication when the account needs it, and then dispatches event 4 with the LoginResponse.
 */
public class LoginDialog extends Dialog implements NormalLogin.OnNormalLoginListener,
        PhoneLogin.OnPhoneLoginListener, Register.OnRegisterListener, Identity.OnIdentityListener {

    private static final String TAG = LoginDialog.class.getSimpleName();

    /**
     * PhoneLogin's cool-down ticks, with the seconds left in arg1.
     */
    private static final int MSG_COOL_DOWN = 3;

    private Activity mActivity;
    private NormalLogin mNormalLogin;
    private PhoneLogin mPhoneLogin;
    private Register mRegister;
    private Identity mIdentity;
    private LoginViewType mViewType;
    /**
     * The type event 4 reports: 1 password (or a new registration), 2 phone, 3 token, 4 QQ, 5 WeChat.
     */
    private int mLoginType;

    /**
     * Runs on the main looper and serves two purposes. UiListener posts network answers to it, and
     * PhoneLogin's timer, handed this handler in onRequestDynamicCaptcha, sends MSG_COOL_DOWN
     * messages to it. Other message codes are ignored.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COOL_DOWN) {
                mPhoneLogin.setDynamicCaptchaText(msg.arg1);
            }
        }
    };

    public LoginDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel off, back presses and outside touches do not close the dialog; it closes
        // through dismiss, which finishLogin calls.
        setCancelable(false);
        mActivity = activity;

        // Each view is created once and reused by every later show, and this dialog listens to all
        // four.
        mNormalLogin = new NormalLogin(activity);
        mNormalLogin.setOnNormalLoginListener(this);
        mNormalLogin.getView();
        mPhoneLogin = new PhoneLogin(activity);
        mPhoneLogin.setOnPhoneLoginListener(this);
        mPhoneLogin.getView();
        mRegister = new Register(activity);
        mRegister.setOnRegisterListener(this);
        mRegister.getView();
        mIdentity = new Identity(activity);
        mIdentity.setOnIdentityListener(this);
        mIdentity.getView();
    }

    /**
     * Logs the saved account of that view in by its token without showing the screen; with no
     * such account, or when the token fails, the screen opens on that view.
     */
    public void autoLogin(String userId, LoginViewType viewType) {
        // The phone history is searched for PHONE, and the account history for every other view
        // type.
        List<UserEntity> users = viewType == LoginViewType.PHONE ? UserDAO.getPhoneUsers() : UserDAO.getAccountUsers();
        for (UserEntity user : users) {
            // Only a saved account with this ID and a non-empty token can log in without the
            // screen; otherwise the loop falls through to show.
            if (user.getUserId().equals(userId) && !TextUtils.isEmpty(user.getLoginToken())) {
                // Set before the request, so onLoginSucceed saves to this view's history and
                // onLoginFailed knows which view to reopen.
                mViewType = viewType;
                loginByToken(user.getPhone(), user.getLoginToken());
                return;
            }
        }
        show(viewType);
    }

    public void show(LoginViewType viewType) {
        // Each view except identity is reset every time it is shown.
        switch (viewType) {
            case PHONE:
                mPhoneLogin.reset();
                setContentView(mPhoneLogin.getView());
                break;
            case REGISTER:
                mRegister.reset();
                setContentView(mRegister.getView());
                // Each visit to the register view asks for a fresh suggested name and password
                // through registerRand.
                requestRegisterRand();
                break;
            case IDENTITY:
                // Whether the identity view offers a skip comes from the logged-in user, and it is
                // read every time the view is shown.
                mIdentity.setSkip(CurrentLoginedUser.getInstance().isAllowSkipRealNameAuthentication());
                setContentView(mIdentity.getView());
                break;
            // Any other type, NORMAL included, shows the password login view.
            default:
                mNormalLogin.reset();
                setContentView(mNormalLogin.getView());
                break;
        }
        // Recorded after the switch, so during reset or setContentView mViewType still names the
        // previous view.
        mViewType = viewType;
        // The views are inflated without a parent, so the window takes the layouts' 320 dp width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtil.dip2px(mActivity, 320);
        getWindow().setAttributes(params);
        // Changing views while the dialog is open only swaps its content; show() is called only on
        // first display.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void dismiss() {
        // Stops PhoneLogin's cool-down timer whenever dismiss runs, including from finishLogin.
        mPhoneLogin.stopCoolDownTimer();
        super.dismiss();
    }

    private static int newRequestId() {
        // Request numbers come from the shared SequenceNumber counter; the listeners here ignore
        // them.
        return SequenceNumber.getInstance().getSequenceNumber();
    }

    /**
     * Hands a request's answer to the main thread. A failure shows the server's message.
     */
    private abstract class UiListener<T> implements DataListener<T> {

        /**
         * Called on the main thread with the parsed answer.
         */
        abstract void onSucceed(T t);

        /**
         * The default failure handling is only a toast; subclasses override it to do more.
         */
        void onFailed(int code, String msg) {
            ToastUtil.getInstance().show(getContext(), msg);
        }

        @Override
        public void onError(int requestId, final int code, final String msg, Bundle options) {
            // Posted to mHandler so that toasts and view changes run on the main thread, whatever
            // thread NetworkAPI answers on.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailed(code, msg);
                }
            });
        }

        @Override
        public void onFinish(int requestId, final T t, Bundle options) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSucceed(t);
                }
            });
        }
    }

    // -------------------------------------------------------------------------------------------- login

    private class LoginListener<T extends LoginBaseBean> extends UiListener<T> {

        /**
         * The phone number to save with the account, or null for logins that have none.
         */
        private final String mPhone;
        /**
         * The login type passed on to event 4, as listed on mLoginType.
         */
        private final int mType;

        LoginListener(String phone, int type) {
            mPhone = phone;
            mType = type;
        }

        @Override
        void onSucceed(T t) {
            onLoginSucceed(t, mPhone, mType);
        }

        @Override
        void onFailed(int code, String msg) {
            // Replaces the default toast, because onLoginFailed shows its own.
            onLoginFailed(code, msg);
        }
    }

    private void loginByToken(String phone, String loginToken) {
        // A token login reports type 3, whether it comes from history through autoLogin or from
        // onLogin.
        NetworkAPI.loginByToken(mActivity, newRequestId(), new LoginTokenParameters(loginToken, null),
                new LoginListener<>(phone, 3));
    }

    private void onLoginFailed(int code, String msg) {
        Log.e(TAG, "#* EE login code:" + code + " msg:" + msg);
        // Clearing here also undoes what onLoginSucceed stored when switchUid is the step that
        // failed.
        CurrentLoginedUser.getInstance().clear();
        ToastUtil.getInstance().show(getContext(), msg);
        // Only the phone and password views are told; a failed registration from the register view
        // gets just the toast.
        if (mViewType == LoginViewType.PHONE) {
            mPhoneLogin.doLoginFailed();
        } else if (mViewType == LoginViewType.NORMAL) {
            mNormalLogin.doLoginFailed();
        }
        // a failed token login from history opens the screen
        if (!isShowing()) {
            show(mViewType);
        }
    }

    /**
     * The account is kept in the history of the view it logged in from, then the game's uid and
     * token are fetched.
     */
    private void onLoginSucceed(LoginBaseBean bean, String phone, int loginType) {
        // PHONE keeps the phone history, and any other view, register included, maps to the
        // account history. For example, a new registration from the register view is saved as
        // TYPE_ACCOUNT.
        LoginViewType viewType = mViewType == LoginViewType.PHONE ? LoginViewType.PHONE : LoginViewType.NORMAL;
        CurrentLoginedUser user = CurrentLoginedUser.getInstance();
        // Cleared first so that no value from a previous account carries over into this one.
        user.clear();
        user.put(CurrentLoginedUser.AID, bean.getUserId());
        user.put(CurrentLoginedUser.ACCOUNT, bean.getAccount());
        user.put(CurrentLoginedUser.LOGIN_TOKEN, bean.getToken());
        user.put(CurrentLoginedUser.REAL_NAME_AUTHENTICATION, bean.getRealNameAuthentication());
        UserDAO.saveLoginUser(bean.getUserId(), bean.getAccount(), phone, bean.getToken(),
                viewType == LoginViewType.PHONE ? UserDAO.TYPE_PHONE : UserDAO.TYPE_ACCOUNT);
        // Also records this account and its view as the latest login, with auto login turned on.
        InternalAccountPreference.getInstance().saveLatestLoginAccount(bean.getUserId(), viewType);
        InternalAccountPreference.getInstance().setAutoLogin(true);

        // Kept in a field because finishLogin runs later, either from the switchUid answer or from
        // the identity view.
        mLoginType = loginType;
        NetworkAPI.switchUid(mActivity, newRequestId(), new SwitchUidParameters(bean.getToken(), null),
                new UiListener<SwitchUidBean>() {
                    @Override
                    void onSucceed(SwitchUidBean t) {
                        CurrentLoginedUser.getInstance().put(CurrentLoginedUser.CP_ID, t.getUid());
                        CurrentLoginedUser.getInstance().put(CurrentLoginedUser.CP_TOKEN, t.getToken());
                        // When real-name authentication is needed, finishLogin waits until the
                        // identity view calls onAuthentication or onSkip.
                        if (CurrentLoginedUser.getInstance().isNeedRealNameAuthentication()) {
                            show(LoginViewType.IDENTITY);
                        } else {
                            finishLogin();
                        }
                    }

                    @Override
                    void onFailed(int code, String msg) {
                        // A switchUid failure counts as a login failure, so the user just stored
                        // is cleared again.
                        onLoginFailed(code, msg);
                    }
                });
    }

    private void finishLogin() {
        // Dismissed before dispatch, so receivers of event 4 run with the dialog already closed.
        dismiss();
        // The LoginResponse carries the CP ID and token that switchUid stored, and mLoginType is
        // sent as text, for example "2" after a phone login.
        CurrentLoginedUser user = CurrentLoginedUser.getInstance();
        // The full SDK (not the simple version), with its functions open.
        EventCenter.getInstance().dispatch(4, new LoginResponse(user.getCpId(), user.getCpToken()),
                false, true, String.valueOf(mLoginType));
    }

    // -------------------------------------------------------------------------------------------- NormalLogin

    @Override
    public void onLogin(LoginParametersHolder parameters) {
        // Type 3 logs in by saved token and type 2 by phone and captcha; any other value logs in
        // by account and password and is reported as type 1.
        if (parameters.mLoginType == 3) {
            loginByToken(parameters.mPhoneNumber, parameters.mLoginToken);
        } else if (parameters.mLoginType == 2) {
            NetworkAPI.loginByPhone(mActivity, newRequestId(), new LoginPhoneParameters(parameters.mPhoneNumber,
                    parameters.mDynamicCaptcha, null), new LoginListener<>(parameters.mPhoneNumber, 2));
        } else {
            NetworkAPI.loginByPassword(mActivity, newRequestId(), new LoginPasswordParameters(parameters.mAccount,
                    parameters.mPassword, null), new LoginListener<>(null, 1));
        }
    }

    @Override
    public void onRetrieveAccountClick() {
        // 找回密码界面不提供，入口已隐藏
    }

    @Override
    public void onPhoneLoginClick() {
        show(LoginViewType.PHONE);
    }

    @Override
    public void onQQLoginClick() {
        SocialSdk.login(mActivity, SocialSdk.QQ, new SocialSdk.OnLoginListener() {
            @Override
            public void onSuccess(String accessToken, String openId, String code) {
                // QQ sends the access token and the open ID.
                NetworkAPI.loginByQQ(mActivity, newRequestId(), new LoginQQParameters(accessToken, openId, null),
                        new LoginListener<>(null, 4));
            }

            @Override
            public void onFailure(String message) {
                // A social login failure only shows a toast; the password view is not told.
                ToastUtil.getInstance().show(getContext(), message);
            }
        });
    }

    @Override
    public void onWeChatLoginClick() {
        SocialSdk.login(mActivity, SocialSdk.WECHAT, new SocialSdk.OnLoginListener() {
            @Override
            public void onSuccess(String accessToken, String openId, String code) {
                // WeChat sends only the code.
                NetworkAPI.loginByWX(mActivity, newRequestId(), new LoginWXParameters(code, null),
                        new LoginListener<>(null, 5));
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.getInstance().show(getContext(), message);
            }
        });
    }

    @Override
    public void onRegisterClick() {
        // Read before show changes mViewType to REGISTER, so the register view learns which login
        // screen it came from.
        mRegister.setFrom(mViewType == LoginViewType.PHONE ? Register.FROM_PHONE_LOGIN : Register.FROM_NORMAL_LOGIN);
        show(LoginViewType.REGISTER);
    }

    // -------------------------------------------------------------------------------------------- PhoneLogin

    @Override
    public void onNormalLoginClick() {
        show(LoginViewType.NORMAL);
    }

    @Override
    public void onRequestDynamicCaptcha(String phoneNumber) {
        // On success the phone view starts counting down the server's cool-down seconds through
        // mHandler. On failure there is only the default toast and no cool-down.
        NetworkAPI.dynamicCaptcha(mActivity, newRequestId(), new DynamicCaptchaParameters(phoneNumber, 1, null),
                new UiListener<DynamicCaptchaBean>() {
                    @Override
                    void onSucceed(DynamicCaptchaBean t) {
                        mPhoneLogin.startCoolDownTimer(t.getCoolDownSecond(), 1, mHandler);
                    }
                });
    }

    @Override
    public void onProtocol() {
        // Opens the protocol URL in another app through ACTION_VIEW, and the dialog stays as it
        // is.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NetworkAPI.getUrl(NetworkAPI.Action.PROTOCOL)));
        mActivity.startActivity(intent);
    }

    // -------------------------------------------------------------------------------------------- Register

    private void requestRegisterRand() {
        // On failure the register view keeps what reset left, and a toast shows the message.
        NetworkAPI.registerRand(mActivity, newRequestId(), new RegisterRandParameters(null),
                new UiListener<RegisterRandBean>() {
                    @Override
                    void onSucceed(RegisterRandBean t) {
                        mRegister.setData(t.getUserName(), t.getPassword());
                    }
                });
    }

    @Override
    public void onNormalLogin() {
        show(LoginViewType.NORMAL);
    }

    @Override
    public void toPhoneRegister() {
        // Registration by phone uses the phone login view, the same view onPhoneLogin shows.
        show(LoginViewType.PHONE);
    }

    @Override
    public void onPhoneLogin() {
        show(LoginViewType.PHONE);
    }

    /**
     * The registration answer carries the new account's login, which continues like any other.
     */
    @Override
    public void onRegister(RegisterParametersHolder holder) {
        // Reported as type 1 with no phone. Because mViewType is REGISTER here, the account goes
        // to the account history.
        NetworkAPI.simpleRegister(mActivity, newRequestId(), new SimpleRegisterParameters(holder.mUserName,
                holder.mPassword, null), new LoginListener<>(null, 1));
    }

    // -------------------------------------------------------------------------------------------- Identity

    @Override
    public void onAuthentication(String name, String identity) {
        // Sends the name and ID number with the current user's token. A failure only shows a
        // toast, and the identity view stays open.
        RealNameAuthenticationParameters parameters = new RealNameAuthenticationParameters(name, identity,
                CurrentLoginedUser.getInstance().getToken());
        NetworkAPI.realNameAuthentication(mActivity, newRequestId(), parameters,
                new UiListener<RealNameAuthenticationBean>() {
                    @Override
                    void onSucceed(RealNameAuthenticationBean t) {
                        // Updates the user's real-name entry before finishing the login.
                        CurrentLoginedUser.getInstance().put(CurrentLoginedUser.REAL_NAME_AUTHENTICATION,
                                CurrentLoginedUser.REAL_NAME_AUTH_OFF);
                        finishLogin();
                    }
                });
    }

    @Override
    public void onSkip() {
        // Finishes without authenticating; whether this path is offered was set through setSkip in
        // show.
        finishLogin();
    }
}
