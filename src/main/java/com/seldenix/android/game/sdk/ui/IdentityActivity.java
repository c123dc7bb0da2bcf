/*
 * The real-name screen: onCreate either finishes at once or shows the Identity form, and the
 * form's listener callbacks drive the rest. onAuthentication builds the request from the form
 * values and the current user's token. The network callbacks arrive off the main thread, so they
 * hop back with runOnUiThread before touching the UI. Skipping only finishes without setting a
 * result, so the caller gets RESULT_CANCELED instead of 1.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.seldenix.android.game.ui.listener.DataListener;
import com.seldenix.android.game.sdk.identity.Identity;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;

/**
 * The real-name screen opened from the user center. A user who is already real-named only hears
 * so; otherwise the Identity form is sent to realNameAuthentication, and success returns result 1
 * to the caller's request 1000.
 */
public class IdentityActivity extends Activity implements Identity.OnIdentityListener {

    private static final String TAG = IdentityActivity.class.getSimpleName();

    //extra
    private static final String INTENT_KEY_IS_REAL = "is_real";
    private static final String INTENT_KEY_FROM_FLOATER = "from_floater";

    /**
     * The caller's onActivityResult sees this request code together with RESULT_CODE_SUCCESS; both
     * are package-private, so only this package can refer to them.
     */
    static final int REQUEST_CODE_IDENTITY = 1000;
    static final int RESULT_CODE_SUCCESS = 1;

    private Identity mIdentity = null;

    /**
     * Both flags travel as Intent extras: isReal true makes onCreate finish with only a toast, and
     * fromFloater true makes the form skippable.
     */
    public static void startIdentityActivityForResult(Activity activity, boolean isReal, boolean fromFloater) {
        Intent intent = new Intent(activity, IdentityActivity.class);
        intent.putExtra(INTENT_KEY_IS_REAL, isReal);
        intent.putExtra(INTENT_KEY_FROM_FLOATER, fromFloater);
        activity.startActivityForResult(intent, REQUEST_CODE_IDENTITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish keeps the form from being built; a missing extra counts as
        // not yet real-named.
        if (getIntent().getBooleanExtra(INTENT_KEY_IS_REAL, false)) {
            ToastUtil.getInstance().show(this, "您已完成实名认证");
            finish();
            return;
        }

        mIdentity = new Identity(this);
        setContentView(mIdentity.getView());
        // The form is inflated without a parent, so the window takes the layout's 320 dp width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtil.dip2px(this, 320);
        getWindow().setAttributes(params);
        mIdentity.setOnIdentityListener(this);
        // From the user center the form is optional; elsewhere the login's rule decides.
        mIdentity.setSkip(getIntent().getBooleanExtra(INTENT_KEY_FROM_FLOATER, false)
                || CurrentLoginedUser.getInstance().isAllowSkipRealNameAuthentication());
    }

    @Override
    public void onAuthentication(String name, String identity) {
        // Each submit takes a fresh sequence number, which identifies this request to the network
        // layer and to its callbacks.
        int requestId = SequenceNumber.getInstance().getSequenceNumber();
        RealNameAuthenticationParameters parameters = new RealNameAuthenticationParameters(
                name, identity, CurrentLoginedUser.getInstance().getToken());
        // This activity is passed as the context, and the anonymous listener holds a reference to
        // it until the request reports back.
        NetworkAPI.realNameAuthentication(this, requestId, parameters, new DataListener<RealNameAuthenticationBean>() {

            @Override
            public void onError(int requestId, final int code, final String msg, Bundle options) {
                // The log line is written on the callback thread; only the toast needs the UI
                // thread.
                Log.e(TAG, "#* EE real_name code:" + code + " msg:" + msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().show(IdentityActivity.this, msg);
                    }
                });
            }

            @Override
            public void onFinish(int requestId, RealNameAuthenticationBean t, Bundle options) {
                // The user's real-name state is updated on the callback thread, before the UI work
                // is posted, so it is already stored by the time the caller receives the result.
                CurrentLoginedUser.getInstance().put(CurrentLoginedUser.REAL_NAME_AUTHENTICATION,
                        CurrentLoginedUser.REAL_NAME_AUTH_OFF);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().show(IdentityActivity.this, "实名认证成功");
                        // The result is set before finish, so the caller's onActivityResult
                        // receives RESULT_CODE_SUCCESS for request code 1000.
                        setResult(RESULT_CODE_SUCCESS);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onSkip() {
        finish();
    }
}
