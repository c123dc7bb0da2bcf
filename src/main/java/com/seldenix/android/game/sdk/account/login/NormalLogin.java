/*
 * Builds the account-and-password login view: getView inflates it once, wires its listeners and
 * fills the fields from the most recently used saved account. The password field's tag holds
 * shared state. A UserEntity there means the field shows DEFAULT_PASSWORD and Login sends a token
 * login for that entity; edits to either field clear the tag, so the next login is a plain account
 * and password login checked by checkInput. The arrow opens a popup of saved accounts from
 * UserDAO: picking one fills the fields, and deleting one removes it from storage and refills
 * them. Other clicks go to OnNormalLoginListener, and with no listener set the buttons do nothing.
 */
package com.seldenix.android.game.sdk.account.login;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.helper.ImmersiveMode;
import com.seldenix.android.game.sdk.account.AccountHistoryListComparator;
import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.sdk.account.login.adapter.ListAdapter;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.MiscUtil;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 普通登录。
 */
public class NormalLogin {

    /**
     * Text put into the password field for saved entries that have a login token. The focus
     * listener compares against it to clear the field, and token logins send it as the password.
     */
    private static final String DEFAULT_PASSWORD = "ciphertext";

    private PopupWindow mPopupWindow;
    /**
     * Saved accounts listed in the popup; initData reloads it each time the popup is built, and
     * the delete callback indexes into this same list by position.
     */
    private List<UserEntity> mAccountHistory;
    private ListAdapter mAdapter;
    private LinearLayout mLlAccount;
    private ImageView mIvArrow;
    private LinearLayout mLlPassword;
    private EditText mEtAccount;
    /**
     * Given focus in initEvents and reset, so that neither the account field nor the password
     * field starts out focused.
     */
    private EditText mEtFocus;
    private EditText mEtPassword;
    private TextView mTvRetrieveAccount;
    private Button mBtnLogin;
    private TextView mTvRegister;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlQQ;
    private RelativeLayout mRlWeChat;
    private View mView;
    private Context mContext;
    private OnNormalLoginListener mListener;

    public NormalLogin(Context context) {
        mContext = context;
    }

    /**
     * Returns true only when the account is non-empty and the password is 6 to 20 characters long;
     * otherwise it shows one toast and returns false. For example, account "abc" with a
     * 5-character password fails the length check and shows the 6-20 message. An empty password
     * gets that same message.
     */
    private boolean checkInput() {
        String account = mEtAccount.getText().toString();
        String password = mEtPassword.getText().toString();
        String info = null;

        if (TextUtils.isEmpty(account)) {
            info = "请输入用户名";
        } else if (!TextUtils.isEmpty(password)
        		&& (6 <= password.length() && password.length() <= 20)) {
            return true;
        } else {
        	info = "密码要求6-20位之间";
        }

        ToastUtil.getInstance().show(mContext, info, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Runs once from getView. It looks up each view by name through DynamicResource, and hides the
     * QQ and WeChat entries when their app id is null or empty.
     */
    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext,
                "xsdk_fragment_normal_login"), null);
        mEtFocus = (EditText) mView.findViewById(DynamicResource.id(mContext, "etFocus"));
        mLlAccount = (LinearLayout) mView.findViewById(DynamicResource.id(mContext, "llAccount"));
        mEtAccount = (EditText) mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mIvArrow = (ImageView) mView.findViewById(DynamicResource.id(mContext, "ivArrow"));
        mLlPassword = (LinearLayout) mView.findViewById(DynamicResource.id(mContext,
                "llPassword"));
        mEtPassword = (EditText) mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        mTvRetrieveAccount = (TextView) mView.findViewById(DynamicResource.id(mContext,
                "tvRetrieveAccount"));
        mBtnLogin = (Button) mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mRlPhone = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext, "rlPhone"));
        mRlQQ = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext, "rlQQ"));
        mRlWeChat = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext,
                "rlWeChat"));
        mTvRegister = (TextView) mView.findViewById(DynamicResource.id(mContext, "tvRegister"));

        // Stays hidden until setLatestUserData finds at least one saved account.
        mIvArrow.setVisibility(View.INVISIBLE);

        String qqAppId = ConfigWrapper.getInstance().get(ConfigWrapper.QQ_LOGIN_APP_ID);
        if (qqAppId == null || "".equals(qqAppId)) {
            mRlQQ.setVisibility(View.GONE);
        } else {
            mRlQQ.setVisibility(View.VISIBLE);
        }

        String wechatAppId = ConfigWrapper.getInstance().getWeChatLoginAppID();
        if (wechatAppId == null || "".equals(wechatAppId)) {
            mRlWeChat.setVisibility(View.GONE);
        } else {
            mRlWeChat.setVisibility(View.VISIBLE);
        }

        initEvents();
    }

    /**
     * Returns true only when at least one saved account exists, after sorting them with
     * AccountHistoryListComparator. A null result from UserDAO becomes an empty list, so later
     * code can use the list directly.
     */
    private boolean initData() {
        mAccountHistory = UserDAO.getAccountUsers();

        if (mAccountHistory == null) {
            mAccountHistory = new ArrayList<UserEntity>();
        }

        if (mAccountHistory != null && mAccountHistory.size() > 0) {
            Collections.sort(mAccountHistory, new AccountHistoryListComparator());
            return true;
        }

        return false;
    }

    private void initEvents() {
        mEtFocus.setFocusable(true);
        mEtFocus.requestFocus();
        mEtAccount.setCursorVisible(false);
        // This runs before the account TextWatcher below is added, so filling the account text
        // here does not trigger that watcher.
        setLatestUserData();
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlAccount.setSelected(hasFocus);
                mLlPassword.setSelected(!hasFocus);
            }
        });

        mEtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtAccount.setCursorVisible(true);
            }
        });

        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the account text drops the chosen saved entry: the password is
                // emptied and the token tag is removed.
                mEtPassword.setText("");
                mEtPassword.setTag(null);
            }
        });

        mIvArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtAccount.setCursorVisible(false);
                mEtAccount.requestFocus();
                mIvArrow.setImageResource(DynamicResource
                        .drawable(mContext, "xsdk_drop_up"));

                // The popup is shown while non-focusable and gets the immersive flags on its
                // content view; only then is it made focusable, so it can receive the back key
                // handled in initPopWindow.
                if (initPopWindow()) {
                    mPopupWindow.setFocusable(false);
                    mPopupWindow.update();
                    int location[] = new int[2];
                    mLlAccount.getLocationOnScreen(location);
                    // Places the popup 36dp, converted to pixels, below the top edge of the
                    // account row.
                    int offset = ScreenUtil.dip2px(mContext, 36);
                    mPopupWindow.showAtLocation(mLlAccount,
                            Gravity.NO_GRAVITY, location[0],
                            location[1] + offset);
                    ImmersiveMode.applyImmersiveFlags(mPopupWindow.getContentView());
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.update();
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a password drops the token tag, so Login then validates and sends the
                // typed password.
                mEtPassword.setTag(null);
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mLlPassword.setSelected(hasFocus);
                if (hasFocus) {
                    mLlAccount.setSelected(false);
                    String password = mEtPassword.getText().toString();
                    // When the field still holds DEFAULT_PASSWORD on focus, it is cleared along
                    // with its tag, so the user starts a fresh password.
                    if (!TextUtils.isEmpty(password) && password.equals(DEFAULT_PASSWORD)) {
                        mEtPassword.setText("");
                        mEtPassword.setTag(null);
                    }
                }
            }
        });

        // The retrieve-account link is hidden, but its click handler is still attached.
        mTvRetrieveAccount.setVisibility(View.GONE);
        mTvRetrieveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRetrieveAccountClick();
                }
            }
        });

        mRlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPhoneLoginClick();
                }
            }
        });

        mRlQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onQQLoginClick();
                }
            }
        });

        mRlWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onWeChatLoginClick();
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

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                	LoginParametersHolder parameters = new LoginParametersHolder();
                    
                    int loginType;
                	Object tag = mEtPassword.getTag();
                    // A UserEntity tag means a saved entry with a token was chosen, so login type
                    // 3 sends its id, account and token with DEFAULT_PASSWORD. Any other tag, null
                    // included, leads to the typed login (type 1), which first has to pass
                    // checkInput.
                    if (tag != null && tag instanceof UserEntity) {
                    	UserEntity user = (UserEntity) tag;
                    	parameters.mUserId = user.getUserId();
                    	parameters.mAccount = user.getAccount();
                    	parameters.mPassword = DEFAULT_PASSWORD;
                    	parameters.mLoginToken = user.getLoginToken();
                    	parameters.mPlainText = false;
                    	loginType = 3;	// 3 - 令牌登录 
                    } else {
                        if (!checkInput()) { return; }
                        parameters.mUserId = null;
                        parameters.mAccount = mEtAccount.getText().toString();
                        parameters.mPassword = mEtPassword.getText().toString();
                        parameters.mLoginToken = "";
                        loginType = 1;	// 1 - 通过用户名+密码登录 
                        parameters.mPlainText = true;
                    }
                    parameters.mLoginType = loginType;
                    // Every login from this view sets mLoginFrom to 2.
                    parameters.mLoginFrom = 2;
                    mListener.onLogin(parameters);
                }
            }
        });
    }

    /**
     * Builds a new popup on each arrow click. It returns false after a toast when there are no
     * saved accounts, so the caller does not show anything.
     */
    private boolean initPopWindow() {
        Rect rect = new Rect();
        mLlAccount.getGlobalVisibleRect(rect);
        View view = LayoutInflater.from(mContext).inflate(DynamicResource
                .layout(mContext,
                        "xsdk_popwindow_account"), null);
        // Any touch on the popup's content dismisses it. Returning false lets the touch still
        // reach the list below.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        if (!initData()) {
            ToastUtil.getInstance().show(mContext, "亲，没有数据哦!", Toast.LENGTH_SHORT);
            return false;
        }

        LinearLayout llAccount = (LinearLayout) view.findViewById(DynamicResource
                .id(mContext, "llAccount"));
        llAccount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });

        ListView listView = (ListView) view.findViewById(DynamicResource.id(mContext, "lvAccount"));
        mAdapter = new ListAdapter(mContext, mAccountHistory, false,
                new ListAdapter.ListListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete view's tag holds its list position. The entry is removed from
                        // UserDAO and from the adapter, the popup closes once the list is empty,
                        // and the fields are refilled from what remains.
                        int position = (Integer) v.getTag();
                        UserEntity entity = mAccountHistory.get(position);
                        UserDAO.removeAccountType("" + entity.getUserId(), UserDAO.TYPE_ACCOUNT);
                        mAdapter.removeItem(position);
                        if (mAccountHistory.isEmpty()) {
                            mPopupWindow.dismiss();
                        } 
                        setLatestUserData();
                    }
                });
        
        // Works out which entry to highlight. The first source is the tagged entity's id. Failing
        // that, it uses the account text: a mobile number is matched against phones, other numeric
        // text is taken as the user id itself, and non-numeric text is matched against account
        // names. The loops do not break, so the last match wins.
        String userId = "";
        if (mEtPassword.getTag() != null) {
            UserEntity item = (UserEntity) mEtPassword.getTag();
            userId = "" + item.getUserId();
        }
        
        if (TextUtils.isEmpty(userId)) {
			String userAccount = mEtAccount.getText().toString();
			if (MiscUtil.isNumeric(userAccount)) {
				if (MiscUtil.isMobileNumber(userAccount)) {
					for (UserEntity item : mAccountHistory) {
						if (userAccount.equals(item.getPhone())) {
							userId = "" + item.getUserId();
						}
					}
				} else {
					userId = userAccount;
				}
			} else {
				for (UserEntity item : mAccountHistory) {
					if (userAccount.equals(item.getAccount())) {
						userId = "" + item.getUserId();
					}
				}
			}
		}
        mAdapter.setSelectedUserID(userId);
        listView.setAdapter(mAdapter);
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        // Makes the popup exactly as wide as the account row's visible rectangle.
        mPopupWindow.setWidth(rect.width());

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whatever closes the popup, the arrow is restored to the drop-down image.
                mIvArrow.setImageResource(DynamicResource.drawable(mContext, "xsdk_drop_down"));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserEntity entity = mAccountHistory.get(position);
                // Setting the account text fires the account watcher, which clears the password.
                // The password text and tag are therefore set after it.
                mEtAccount.setText(entity.getAccount());
                mEtAccount.setSelection(mEtAccount.getText().length());
                if (TextUtils.isEmpty(entity.getLoginToken())) {
                    mEtPassword.setText("");
                    mEtPassword.setTag(null);
                } else {
                    // Setting the text fires the password watcher, which clears the tag, so the
                    // tag must be set after the text.
                    mEtPassword.setText(DEFAULT_PASSWORD);
                    mEtPassword.setTag(entity);
                }
                mEtAccount.requestFocus();
                mEtAccount.setSelection(mEtAccount.length());
                mPopupWindow.dismiss();
            }
        });

        return true;
    }

    /**
     * After a failed login, both the password and the token tag are cleared, so the next attempt
     * needs a typed password.
     */
    public void doLoginFailed() {
        mEtPassword.setText("");
        mEtPassword.setTag(null);
    }

    /**
     * Inflates on the first call only; later calls return the same view.
     */
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    /**
     * Each field is null-checked because reset may be called before getView has inflated the
     * layout.
     */
    public void reset() {
        if (mEtFocus != null) {
            mEtFocus.setFocusable(true);
            mEtFocus.requestFocus();
        }
        if (mLlAccount != null) {
            mLlAccount.setSelected(false);
        }
        if (mLlPassword != null) {
            mLlPassword.setSelected(false);
        }
    }

    /**
     * Fills the fields from the first saved account after sorting, and shows the arrow. With no
     * history, it clears both fields and hides the arrow.
     */
    public void setLatestUserData() {
        ArrayList<UserEntity> history = UserDAO.getAccountUsers();
        if (history != null && history.size() > 0) {
            Collections.sort(history, new AccountHistoryListComparator());
            UserEntity entity = history.get(0);
            // The account is set before the password, because the account watcher empties the
            // password. The password text and tag then overwrite that.
            mEtAccount.setText(entity.getDisplayAccount());
            if (TextUtils.isEmpty(entity.getLoginToken())) {
                mEtPassword.setText("");
                mEtPassword.setTag(null);
            } else {
                mEtPassword.setText(DEFAULT_PASSWORD);
                mEtPassword.setTag(entity);
            }
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mEtAccount.setText("");
            mEtPassword.setText("");
            mEtPassword.setTag(null);
            mIvArrow.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnNormalLoginListener(
            OnNormalLoginListener onNormalLoginListener) {
        // The listener may stay null; every click handler checks it before calling.
        mListener = onNormalLoginListener;
    }

    /**
     * Callbacks for the view's actions. onLogin receives the holder that the Login button builds.
     */
    public interface OnNormalLoginListener {
        void onLogin(LoginParametersHolder parameters);

        void onRetrieveAccountClick();

        void onPhoneLoginClick();

        void onQQLoginClick();

        void onWeChatLoginClick();

        void onRegisterClick();
    }

}
