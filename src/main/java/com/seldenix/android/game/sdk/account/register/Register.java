/*
 * Builds a registration view on first request, checks the username and password the user types,
 * and passes each user action to an OnRegisterListener. getView must run before reset or setData,
 * because those use the EditText fields that inflater creates. mFrom, set through setFrom, picks
 * which listener callback the back button fires. mInteractive becomes true when either input field
 * gains focus, and from then on setData cannot overwrite what the user has typed until reset
 * clears it.
 */
package com.seldenix.android.game.sdk.account.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

public class Register {

    private static final String TAG = Register.class.getSimpleName();

    private Context mContext;
    private View mView;
    private EditText mEtFocus;
    private ImageView mIvBack;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnRegister;
    private TextView mTvProtocol;
    private TextView mTvPhoneRegister;

    private OnRegisterListener mListener;

    public static final int FROM_NORMAL_LOGIN = 1;
    public static final int FROM_PHONE_LOGIN = 2;

    private int mFrom;

    private boolean mInteractive = false;

    public Register(Context context) {
        mContext = context;
    }

    /**
     * Checks the username first, then the password, and stops at the first failure with a short
     * toast. Both must be 6 to 20 characters inclusive, so "abc12" (5 characters) fails and
     * "abc123" (6 characters) passes.
     */
    private boolean checkInput() {
        String userName = getUserName();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.getInstance().show(mContext, "账户不能为空", Toast.LENGTH_SHORT);
            return false;
        }

        if (!TextUtils.isEmpty(userName) && userName.length() < 6 || !TextUtils.isEmpty(userName) && userName.length() > 20) {
            ToastUtil.getInstance().show(mContext, "账户要求6-20位之间", Toast.LENGTH_SHORT);
            return false;
        }

        String password = getPassword();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.getInstance().show(mContext, "密码不能为空", Toast.LENGTH_SHORT);
            return false;
        }

        if (!TextUtils.isEmpty(password) && password.length() < 6 || !TextUtils.isEmpty(password) && password.length() > 20) {
            ToastUtil.getInstance().show(mContext, "密码要求6-20位之间", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private String getPassword() {
        return mEtPassword.getText().toString();
    }

    private String getUserName() {
        return mEtUserName.getText().toString();
    }

    /**
     * Finds the layout and each view id by name at runtime through DynamicResource, then attaches
     * the listeners. It runs once, from getView, so every view field stays null until getView has
     * been called.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_register"), null);
        mEtFocus = (EditText) mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mIvBack = (ImageView) mView.findViewById(DynamicResource.id(mContext, "ivBack"));
        mEtUserName = (EditText) mView.findViewById(DynamicResource.id(mContext, "etUserName"));
        mEtPassword = (EditText) mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        mBtnRegister = (Button) mView.findViewById(DynamicResource.id(mContext, "btnRegister"));
        mTvProtocol = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvProtocol"));
        mTvPhoneRegister = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvNormal"));

        initEvents();
    }

    private void initEvents() {
        // Focus starts on mEtFocus rather than on the username or password field, so mInteractive
        // stays false until the user taps one of those two fields.
        mEtFocus.setFocusable(true);
        mEtFocus.requestFocus();

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // For any mFrom other than the two constants, including the default 0, the
                    // back button does nothing.
                    switch (mFrom) {
                        case FROM_NORMAL_LOGIN:
                            mListener.onNormalLogin();
                            break;
                        case FROM_PHONE_LOGIN:
                            mListener.onPhoneLogin();
                            break;
                    }
                }
            }
        });

        mEtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Once set, mInteractive stays true until reset, so setData is ignored from then
                // on.
                if (hasFocus) {
                    mInteractive = true;
                }
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mInteractive = true;
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Input is only checked when a listener is set; on failure the toast from
                    // checkInput is the only feedback.
                    if (!checkInput()) {

                        return;
                    }

                    // The fields are read again after the check, and each click sends a new
                    // holder.
                    RegisterParametersHolder holder = new RegisterParametersHolder();
                    holder.mUserName = getUserName();
                    holder.mPassword = getPassword();
                    mListener.onRegister(holder);
                }
            }
        });

        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onProtocol();
                }
            }
        });

        mTvPhoneRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.toPhoneRegister();
                }
            }
        });
    }

    /**
     * Returns the value last passed to setFrom, or 0 if setFrom was never called.
     */
    public int getFrom() {
        return mFrom;
    }

    /**
     * Inflates on the first call and returns the same view on every later call.
     */
    public View getView() {
        if (mView == null) {
            inflater();
        }

        return mView;
    }

    /**
     * Needs getView to have run first. It clears mInteractive so a later setData can fill the
     * fields again.
     */
    public void reset() {
        mInteractive = false;
        mEtUserName.setText("");
        mEtPassword.setText("");
    }

    /**
     * Fills both fields only while the user has not focused either of them since the last reset;
     * needs getView to have run first.
     */
    public void setData(String userName, String password) {
        if (mInteractive) {
            return;
        }

        mEtUserName.setText(userName);
        mEtPassword.setText(password);
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setOnRegisterListener(OnRegisterListener listener) {
        mListener = listener;
    }

    /**
     * onNormalLogin or onPhoneLogin comes from the back button, depending on mFrom, and onRegister
     * fires only after checkInput has passed.
     */
    public interface OnRegisterListener {
        void onProtocol();

        void onNormalLogin();

        void toPhoneRegister();

        void onPhoneLogin();

        void onRegister(RegisterParametersHolder holder);
    }
}
