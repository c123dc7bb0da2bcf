/*
 * Keeps the signed-in account for the SDK and reports login, account switch and logout results to
 * one registered listener. login records which flow started it, posts the extras to the login
 * endpoint, and hands the parsed AccountBean or the error to loginCallback. That callback updates
 * currentAccount, mirrors the account into AppCache and builds an AccountCallBackBean through
 * notifyCallback. Every outcome, failures included, reaches the listener through its onSuccess,
 * with the event and result code carried inside the bean.
 */
package com.common.gamesdk.module.account;

import android.app.Activity;

import com.common.gamesdk.common.core.api.ApiConfig;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.net.HttpRequest;
import com.common.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.common.gamesdk.module.bean.AccountBean;
import com.common.gamesdk.module.bean.AccountCallBackBean;

import java.util.HashMap;

public class AccountManager {
	private static volatile AccountManager instance;
	/**
	 * Null until a login succeeds, and set back to null on login failure and on logout. isLoggedIn
	 * reads it.
	 */
	private AccountBean currentAccount;
	/**
	 * The single external listener. If none is set, notifyCallback does nothing and results go
	 * unreported.
	 */
	private CallBackListener callback;
	/**
	 * These two flags choose which event the next login result is reported under: 101 for
	 * switchAccountPending, 104 for floatSwitchPending, otherwise 100. login sets them, and the
	 * result clears them.
	 */
	private boolean switchAccountPending = false;
	private boolean floatSwitchPending = false;
	private static final String TAG = "AccountManager";

	// 单例模式获取实例
	public static AccountManager getInstance() {
		// volatile on instance plus the second null check inside the lock keep two threads from
		// creating separate managers.
		if (instance == null) {
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
				}
			}
		}
		return instance;
	}

	public void setCallback(CallBackListener callback) {
		this.callback = callback;
	}

	// 结果码: 201 表示成功, 510 表示用户取消
	private CallBackListener loginCallback = new CallBackListener() {
		@Override
		public void onSuccess(Object object) {
			AccountBean loginInfo = (AccountBean) object;
			handleSuccess(loginInfo);
		}

		public void handleSuccess(AccountBean loginInfo) {
			LogUtils.debug_d(TAG, "loginInfo：" + loginInfo.toString());
			// currentAccount must be set before saveAccount, because saveAccount stores
			// isLoggedIn() as is_login and that method reads currentAccount.
			currentAccount = loginInfo;
			saveAccount(loginInfo);
			// Example: after login(101, ...) the result goes out as event 101 with code 201. The
			// flag is then cleared, so a later plain login reports under 100.
			if (switchAccountPending) {
				notifyCallback(101, 201, loginInfo, "user switchAccount success");
				switchAccountPending = false;
			} else if (floatSwitchPending) {
				floatSwitchPending = false;
				notifyCallback(104, 201, loginInfo, "user switchAccount success from floatWindow");
			} else {
				notifyCallback(100, 201, loginInfo, "user login success");
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// A failed login or switch drops the stored account from memory, but the values
			// already in AppCache are left as they were.
			currentAccount = null;
			if (switchAccountPending) {
				switchAccountPending = false;
				// Code 510 is reported with a fixed cancel message. Any other code is passed
				// through with the message it came with.
				if (code == 510) {
					notifyCallback(101, 510, null, "user logout cancel");
				} else {
					notifyCallback(101, code, null, msg);
				}
			} else if (floatSwitchPending) {
				floatSwitchPending = false;
				if (code == 510) {
					notifyCallback(104, 510, null, "user switchAccount from floatWindow cancel");
				} else {
					notifyCallback(104, code, null, msg);
				}
			} else {
				if (code == 510) {
					notifyCallback(100, 510, null, "user login cancel");
				} else {
					notifyCallback(100, code, null, msg);
				}
			}
		}
	};

	private void saveAccount(AccountBean loginInfo) {
		if (loginInfo != null) {
			AppCache.getInstance().put("user_id", loginInfo.getUserID());
			AppCache.getInstance().put("user_name", loginInfo.getUserName());
			AppCache.getInstance().put("user_token", loginInfo.getUserToken());
			AppCache.getInstance().put("user_extend", loginInfo.getExtend());
			AppCache.getInstance().put("is_login", isLoggedIn());
		}
	}

	private void notifyCallback(int event, int errorCode, AccountBean loginInfo, String msg) {
		AccountCallBackBean bean = new AccountCallBackBean();
		bean.setEvent(event);
		bean.setErrorCode(errorCode);
		bean.setAccountBean(loginInfo);
		bean.setMsg(msg);
		if (callback != null) {
			callback.onSuccess(bean);
		}
	}

	/**
	 * 登陆或切换账号
	 *
	 * @param event
	 * @param activity
	 * @param extras
	 */
	public void login(final int event, Activity activity, String extras) {
		// At most one flag ends up true. A second login before the first result arrives overwrites
		// both, so that result is reported under the latest event.
		switchAccountPending = event == 101;
		floatSwitchPending = event == 104;
		HashMap<String, String> requestMap = new HashMap<>();
		requestMap.put("extras", extras);
		HttpRequest.Builder builder = new HttpRequest.Builder();
		builder.params(requestMap)
						.method("POST")
						.url(ApiConfig.getUrl(ApiConfig.Api.LOGIN))
						.callback(new RequestCallback() {
							@Override
							public void onSuccess(Object result) {
								String json = result.toString();
								// The response text is parsed as a flat AccountBean and marked as
								// logged in. The user name falls back to the user ID when it is
								// missing.
								AccountBean loginInfo = GsonUtils.getInstance().fromJson(json, AccountBean.class);
								loginInfo.setLoginState(true);
								loginInfo.setUserName(loginInfo.getUserName() == null ? loginInfo.getUserID() : loginInfo.getUserName());
								loginCallback.onSuccess(loginInfo);
							}

							@Override
							public void onFailure(final int errorCode, final String errorMsg) {
								loginCallback.onFailure(errorCode, errorMsg);
							}
						});
		builder.build().execute();
	}

	/**
	 * 检查登陆状态
	 */
	public boolean isLoggedIn() {
		return currentAccount != null && currentAccount.getLoginState();
	}


	/**
	 * 登出
	 */
	public void logout(int event, Activity activity) {
		currentAccount = null;
		clearAccountCache(activity);
		// Event 105 only changes the message. Whatever event is passed in is echoed back with code
		// 201.
		if (event == 105) {
			notifyCallback(event, 201, null, "user logout success from floatWindow");
		} else {
			notifyCallback(event, 201, null, "user logout success");
		}
	}

	/**
	 * 删除，清空账号数据
	 */
	private void clearAccountCache(Activity activity) {
		currentAccount = null;
		AppCache.getInstance().put("user_id", "");
		AppCache.getInstance().put("user_name", "");
		AppCache.getInstance().put("user_token", "");
		AppCache.getInstance().put("user_extend", "");
		// currentAccount is already null here, so is_login is always written as false.
		AppCache.getInstance().put("is_login", isLoggedIn());
	}
}
