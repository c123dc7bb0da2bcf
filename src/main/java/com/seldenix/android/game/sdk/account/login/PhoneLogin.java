/*
 * Builds and runs a phone-number login panel. getView inflates the layout once, binds its views
 * and wires the listeners, and the host receives user actions through OnPhoneLoginListener. There
 * are two login paths: a saved user with a stored login token travels as the tag of the code
 * field, and otherwise the typed phone number and SMS code are sent. Any edit to either field
 * clears that tag, so code that fills the fields must set the tag last. A drop-down popup lists
 * saved phone accounts from UserDAO, and a Timer sends countdown messages to a caller's Handler
 * while the request-code button is disabled.
 */
package com.seldenix.android.game.sdk.account.login;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.helper.ImmersiveMode;
import com.seldenix.android.game.sdk.account.AccountHistoryListComparator;
import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.account.login.adapter.ListAdapter;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.MiscUtil;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be used through getView first: every view field stays null until the layout is inflated,
 * and only reset guards against that.
 */
public class PhoneLogin {

    private static final String TAG = "PhoneLogin";

    /**
     * Written into the code field when a saved user has a login token, always together with that
     * user as the field's tag.
     */
    private static final String DEFAULT_DYNAMIC_CAPTCHA = "cipher";

    private Context mContext;

    private OnPhoneLoginListener mListener;

    private View mView;

    private PopupWindow mPopupWindow;

    /**
     * Saved phone accounts, reloaded and sorted by initData each time the popup is built; popup
     * row positions index into this list.
     */
    private List<UserEntity> mAccountHistory;
    private ListAdapter mAdapter;
    /**
     * Takes focus when the panel opens or is reset, so that neither input field starts focused.
     */
    private EditText mEtFocus;
    private LinearLayout mLlPhone;
    private EditText mEtPhoneNumber;
    private ImageView mIvArrow;
    private LinearLayout mLlDynamicCaptcha;
    private EditText mEtDynamicCaptcha;
    private TextView mTvDynamicCaptcha;
    private Timer mCoolDownTimer;
    /**
     * Read and decremented on the Timer thread and reset from stopCoolDownTimer, so it is shared
     * between two threads.
     */
    private int mCoolDownTickCount;
    private Button mBtnLogin;
    private TextView mTvNormal;
    private TextView mTvRegister;
    private TextView mTvProtocol;

    public PhoneLogin(Context context) {
        mContext = context;
    }

    /**
     * Stops at the first failing check, so at most one toast is shown per click.
     */
    private boolean checkInput() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        String dynamicCaptcha = mEtDynamicCaptcha.getText().toString();

        if (!checkPhoneNumber(phoneNumber)) {
            return false;
        }

        if (!checkDynamicCaptcha(dynamicCaptcha)) {
            return false;
        }
        return true;
    }

    /**
     * Only tests for empty text; any non-empty string passes, and the toast explains the failure.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.getInstance().show(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private boolean checkDynamicCaptcha(String dynamicCaptcha) {
        if (TextUtils.isEmpty(dynamicCaptcha)) {
            ToastUtil.getInstance().show(mContext, "请输入短信验证码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Called once, from getView. The arrow is hidden before initEvents because setLatestUserData,
     * called inside it, shows the arrow only when a saved user exists.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xsdk_fragment_phone_login"), null);
        mEtFocus = (EditText) mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mLlPhone = (LinearLayout) mView.findViewById(DynamicResource.id(mContext, "llPhone"));
        mEtPhoneNumber = (EditText) mView.findViewById(DynamicResource.id(mContext, "etPhoneNumber"));
        mIvArrow = (ImageView) mView.findViewById(DynamicResource.id(mContext, "ivArrow"));
        mLlDynamicCaptcha = (LinearLayout) mView.findViewById(DynamicResource.id(mContext, "llDynamicCaptcha"));
        mEtDynamicCaptcha = (EditText) mView.findViewById(DynamicResource.id(mContext, "etDynamicCaptcha"));
        mTvDynamicCaptcha = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvDynamicCaptcha"));
        mBtnLogin = (Button) mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mTvNormal = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvNormal"));
        mTvRegister = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvRegister"));
        mTvProtocol = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvProtocol"));

        mIvArrow.setVisibility(View.INVISIBLE);

        initEvents();
    }

    /**
     * Returns false for both a null list and an empty one, and initPopWindow then skips showing
     * the popup.
     */
    private boolean initData() {
        mAccountHistory = UserDAO.getPhoneUsers();
        if (mAccountHistory != null && mAccountHistory.size() > 0) {
            Collections.sort(mAccountHistory, new AccountHistoryListComparator());
        } else {
            return false;
        }
        return true;
    }

    private void initEvents() {
        mEtFocus.setFocusable(true);
        mEtFocus.requestFocus();
        // The phone cursor stays hidden until the field is clicked, so prefilled text does not
        // look like it is being edited.
        mEtPhoneNumber.setCursorVisible(false);

        // Runs before the text watchers are attached, so this first prefill does not trigger their
        // clearing.
        setLatestUserData();

        mEtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlPhone.setSelected(hasFocus);
                mLlDynamicCaptcha.setSelected(!hasFocus);
            }
        });

        mEtPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPhoneNumber.setCursorVisible(true);
            }
        });

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new phone number makes any entered code and any saved-token user invalid, so
                // both are dropped.
                mEtDynamicCaptcha.setText("");
                mEtDynamicCaptcha.setTag(null);
            }
        });

        mIvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initPopWindow rebuilds the popup on every tap, so the list always reflects the
                // current DAO contents.
                mEtPhoneNumber.setCursorVisible(false);
                mEtPhoneNumber.requestFocus();
                mIvArrow.setImageResource(DynamicResource.drawable(mContext, "xsdk_drop_up"));
                if (initPopWindow()) {
                    mPopupWindow.setFocusable(false);
                    mPopupWindow.update();
                    int[] pos = new int[2];
                    mLlPhone.getLocationOnScreen(pos);
                    // Puts the popup 36 dp below the top of the phone row; at a density of 2 that
                    // is 72 px.
                    int offset = ScreenUtil.dip2px(mContext, 36);
                    mPopupWindow.showAtLocation(mLlPhone, Gravity.NO_GRAVITY, pos[0], pos[1]+offset);
                    // The popup is shown non-focusable, gets the immersive flags, and only then
                    // becomes focusable, so it gains focus after its content already carries those
                    // flags.
                    ImmersiveMode.applyImmersiveFlags(mPopupWindow.getContentView());
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.update();
                }
            }
        });

        mEtDynamicCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the code field means the user is entering a real code, so the
                // saved-token login is dropped.
                mEtDynamicCaptcha.setTag(null);
            }
        });

        mEtDynamicCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlDynamicCaptcha.setSelected(hasFocus);
                // Focusing the code field wipes a prefilled value and shows the characters, so a
                // token prefill cannot be edited into a fake code.
                if (hasFocus) {
                    mLlPhone.setSelected(false);
                    mEtDynamicCaptcha.setText("");
                    mEtDynamicCaptcha.setTag(null);
                    setDynamicCaptchaCharactersVisible();
                }
            }
        });

        mTvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNormalLoginClick();
                }
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRegisterClick();
                }
            }
        });

        mTvDynamicCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only when a listener is set and the phone field is
                // non-empty; the countdown itself is started by the host.
                if (mListener != null) {
                    String phoneNumber = mEtPhoneNumber.getText().toString();
                    if (checkPhoneNumber(phoneNumber)) {
                        mListener.onRequestDynamicCaptcha(phoneNumber);
                    }
                }
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // A tag is present only after a saved user with a token was prefilled and
                    // neither field was edited since. In that case the input checks are skipped
                    // and login type 3 is used.
                    Object tag = mEtDynamicCaptcha.getTag();
                    if (tag != null) {
                        UserEntity user = (UserEntity) tag;
                        LoginParametersHolder holder = new LoginParametersHolder();
                        holder.mUserId = user.getUserId();
                        holder.mAccount = user.getAccount();
                        holder.mPhoneNumber = user.getPhone();
                        holder.mLoginToken = user.getLoginToken();
                        holder.mLoginType = 3;
                        holder.mLoginFrom = 5;
                        mListener.onLogin(holder);
                        return;
                    }

                    // Without a tag, both fields must be non-empty, and login type 2 sends the
                    // typed number and code.
                    if (!checkInput()) {
                        return;
                    }
                    String phoneNumber = mEtPhoneNumber.getText().toString();
                    String dynamicCaptcha = mEtDynamicCaptcha.getText().toString();
                    LoginParametersHolder holder = new LoginParametersHolder();
                    holder.mPhoneNumber = phoneNumber;
                    holder.mDynamicCaptcha = dynamicCaptcha;
                    holder.mLoginType = 2;
                    holder.mLoginFrom = 5;
                    mListener.onLogin(holder);
                }
            }
        });

        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProtocol();
                }
            }
        });
    }

    /**
     * 初始化popwindow
     */
    private boolean initPopWindow() {

        Rect rect = new Rect();
        LinearLayout llPhone = (LinearLayout) mView.findViewById(DynamicResource.id(mContext, "llPhone"));
        // The phone row's visible width on screen later sets the popup width.
        llPhone.getGlobalVisibleRect(rect);

        View popUpView = LayoutInflater.from(mContext).inflate(
                DynamicResource.layout(mContext, "xsdk_popwindow_account"), null);

        popUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        // Data is loaded after the content view is inflated but before the list is bound; on no
        // data the previous mPopupWindow is left as it was.
        if (!initData()) {
            ToastUtil.getInstance().show(mContext, "亲，没有数据哦!", Toast.LENGTH_SHORT);
            return false;
        }

        LinearLayout llAccount = (LinearLayout) popUpView.findViewById(DynamicResource.id(mContext, "llAccount"));

        llAccount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                }
                return false;
            }
        });

        ListView lvAccount = (ListView) popUpView.findViewById(DynamicResource.id(mContext, "lvAccount"));
        mAdapter = new ListAdapter(mContext, mAccountHistory, true, new ListAdapter.ListListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag holds its row position, which indexes mAccountHistory.
                int pos = (Integer) v.getTag();
                // Only the phone account type is removed for that user in the DAO, and then the
                // row is removed from the adapter.
                UserDAO.removeAccountType(mAccountHistory.get(pos).getUserId(), UserDAO.TYPE_PHONE);
                mAdapter.removeItem(pos);

                //如果列表已经删除完，要关闭popwindow
                if (mAccountHistory.isEmpty()) {
                    mPopupWindow.dismiss();
                }
                // Refills the fields from the DAO's latest phone user, or clears them when none is
                // left.
                setLatestUserData();
            }
        });
        // Picks the row to highlight: the tagged user first, then a match on the typed text.
        // Numeric mobile numbers are matched by phone, other numeric text is used as the user ID
        // directly, and non-numeric text is matched by account. With duplicate matches the last
        // one wins.
        String userId = "";
        if (mEtDynamicCaptcha.getTag() != null) {
            userId = ((UserEntity) mEtDynamicCaptcha.getTag()).getUserId();
        }
        if (TextUtils.isEmpty(userId)) {
            String phoneNumber = mEtPhoneNumber.getText().toString();
            if (MiscUtil.isNumeric(phoneNumber)) {
                if (MiscUtil.isMobileNumber(phoneNumber)) {
                    for (UserEntity user : mAccountHistory) {
                        if (phoneNumber.equals(user.getPhone())) {
                            userId = user.getUserId();
                        }
                    }
                } else {
                    userId = phoneNumber;
                }
            } else {
                for (UserEntity user : mAccountHistory) {
                    if (phoneNumber.equals(user.getAccount())) {
                        userId = user.getUserId();
                    }
                }
            }
        }
        mAdapter.setSelectedUserID(userId);
        lvAccount.setAdapter(mAdapter);

        mPopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts non-focusable; the arrow click switches it to focusable only after showing it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        // Height stays wrap-content, but the width follows the phone row, for example 600 when
        // that row's visible rect is 600 px wide.
        mPopupWindow.setWidth(rect.width());

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal restores the down arrow, whether it comes from an outside touch,
                // the back key, a delete or a selection.
                mIvArrow.setImageResource(DynamicResource.drawable(mContext, "xsdk_drop_down"));
            }
        });

        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserEntity user = mAccountHistory.get(position);
                mEtPhoneNumber.setText(user.getPhone());
                // Setting the phone text already fired the phone watcher, which cleared the code
                // field; the code and tag below are set after that so they survive.
                mEtPhoneNumber.setSelection(mEtPhoneNumber.length());
                setDynamicCaptchaCharactersInVisible();
                if (TextUtils.isEmpty(user.getLoginToken())) {
                    mEtDynamicCaptcha.setText("");
                    mEtDynamicCaptcha.setTag(null);
                } else {
                    // Text is set before the tag because the code watcher clears the tag on every
                    // text change.
                    mEtDynamicCaptcha.setText(DEFAULT_DYNAMIC_CAPTCHA);
                    mEtDynamicCaptcha.setTag(user);
                }
                mEtPhoneNumber.requestFocus();
                mPopupWindow.dismiss();
            }
        });
        return true;
    }

    /**
     * Masked password input hides the prefilled value; it changes only the input type.
     */
    private void setDynamicCaptchaCharactersInVisible() {
        mEtDynamicCaptcha.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    private void setDynamicCaptchaCharactersVisible() {
        mEtDynamicCaptcha.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    private void setLatestUserData() {
        UserEntity user = UserDAO.getLatestPhoneUser();
        if (user != null) {
            mEtPhoneNumber.setText(user.getPhone());
            // Masking an unmasked field rewrites its text, which clears the tag, so it comes first.
            setDynamicCaptchaCharactersInVisible();
            if (TextUtils.isEmpty(user.getLoginToken())) {
                mEtDynamicCaptcha.setText("");
                mEtDynamicCaptcha.setTag(null);
            } else {
                mEtDynamicCaptcha.setText(DEFAULT_DYNAMIC_CAPTCHA);
                mEtDynamicCaptcha.setTag(user);
            }
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            // With no saved user, the arrow is hidden, so the popup cannot be opened until an
            // account exists.
            mEtPhoneNumber.setText("");
            mEtDynamicCaptcha.setText("");
            mEtDynamicCaptcha.setTag(null);
            setDynamicCaptchaCharactersVisible();
            mIvArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the code and the saved-token tag, so the next attempt needs a newly entered code.
     */
    public void doLoginFailed() {
        mEtDynamicCaptcha.setText("");
        mEtDynamicCaptcha.setTag(null);
    }

    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    /**
     * The null checks let this run before getView has inflated the views.
     */
    public void reset() {
        if (mEtFocus != null) {
            mEtFocus.setFocusable(true);
            mEtFocus.requestFocus();
        }
        if (mLlPhone != null) {
            mLlPhone.setSelected(false);
        }
        if (mLlDynamicCaptcha != null) {
            mLlDynamicCaptcha.setSelected(false);
        }
    }

    /**
     * Negative values disable the button with the request label, positive ones disable it with a
     * resend label ending in "(5)" for 5, and zero ends the countdown through stopCoolDownTimer,
     * which enables the button again.
     */
    public void setDynamicCaptchaText(int second) {
        if (second < 0) {
            mTvDynamicCaptcha.setEnabled(false);
            mTvDynamicCaptcha.setText("获取验证码");
        } else if (second > 0) {
            mTvDynamicCaptcha.setEnabled(false);
            mTvDynamicCaptcha.setText("重新发送" + "(" + second + ")");
        } else {
            stopCoolDownTimer();
        }
    }

    public void setOnPhoneLoginListener(OnPhoneLoginListener listener) {
        mListener = listener;
    }

    /**
     * The TimerTask runs on the Timer's own thread and touches no views; it posts message 3 to
     * handler, with the remaining seconds in arg1 and the caller's type echoed in arg2. The first
     * tick fires at once and later ones every 1000 ms.
     */
    public void startCoolDownTimer(int totalSeconds, final int type, final Handler handler) {
        mTvDynamicCaptcha.setEnabled(false);
        mCoolDownTickCount = totalSeconds;
        mCoolDownTimer = new Timer();
        mCoolDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCoolDownTickCount >= 0) {
                    Message msg = handler.obtainMessage(3);
                    // Sends the current value and then decrements it. For totalSeconds 3 the
                    // messages carry 3, 2, 1 and 0, after which the count is -1 and nothing more
                    // is sent.
                    msg.arg1 = mCoolDownTickCount--;
                    msg.arg2 = type;
                    handler.sendMessage(msg);
                }
            }
        }, 0, 1000);
    }

    /**
     * Also safe to call when no timer was started; the button is enabled and relabeled either way.
     */
    public void stopCoolDownTimer() {
        if (mCoolDownTimer != null) {
            mCoolDownTickCount = 0;
            mCoolDownTimer.cancel();
        }
        mTvDynamicCaptcha.setEnabled(true);
        mTvDynamicCaptcha.setText("获取验证码");
    }

    /**
     * Callbacks for every user action on the panel; all calls are made from view listeners, so
     * they arrive on the UI thread.
     */
    public interface OnPhoneLoginListener {

        void onNormalLoginClick();

        void onRegisterClick();

        void onRequestDynamicCaptcha(String phoneNumber);

        void onLogin(LoginParametersHolder holder);

        void onProtocol();

    }
}
