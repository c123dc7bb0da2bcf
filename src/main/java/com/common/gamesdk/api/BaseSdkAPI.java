/*
 * Singleton facade through which a game calls a platform SDK: public calls forward to the Project
 * taken from ProjectManager when the instance is built, and the project's callbacks are translated
 * into the game's listener interfaces. Account events reach the game only after init, which stores
 * the game's account listener and registers an internal dispatcher with the project. The
 * dispatcher maps each event type and status code to a numbered event code, builds a result
 * object, serializes it to JSON and passes it to the game's listener. mActivity is shared state
 * that the account handlers use to show or hide the float view. The lifecycle methods forward
 * Activity callbacks and also show the float view on resume and hide it on stop.
 */
package com.common.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.common.gamesdk.bean.info.AccountEventResultInfo;
import com.common.gamesdk.bean.info.PlayerInfo;
import com.common.gamesdk.bean.params.GameRoleParams;
import com.common.gamesdk.bean.params.PayParams;
import com.common.gamesdk.common.base.exception.SDKParametersException;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.parse.project.Project;
import com.common.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.seldenix.android.game.helper.ActivityHolder;
import com.common.gamesdk.common.utils_base.utils.ParamMapper;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.common.gamesdk.listener.AccountCallBackLister;
import com.common.gamesdk.listener.ExitCallBackLister;
import com.common.gamesdk.listener.InitCallBackLister;
import com.common.gamesdk.listener.PurchaseCallBackListener;
import com.common.gamesdk.listener.SubmitRoleCallBackListener;
import com.common.gamesdk.module.bean.AccountBean;
import com.common.gamesdk.module.bean.AccountCallBackBean;
import com.common.gamesdk.module.bean.PurchaseResult;

import java.util.HashMap;

/**
 * 描述 API 接口类
 */
public class BaseSdkAPI {

	private static final String TAG = BaseSdkAPI.class.getSimpleName();
	/**
	 * Volatile so that, under the double-checked locking in getInstance, another thread never sees
	 * a reference to a partly built instance.
	 */
	private static volatile BaseSdkAPI INSTANCE;
	private Activity mActivity;
	/**
	 * Read only in the constructor, so the project is fixed for the life of the singleton and
	 * every call below delegates to that same object.
	 */
	private Project mProject;
	/**
	 * The game's listener; it stays null until init, and accountCallBack drops events while it is
	 * null.
	 */
	private AccountCallBackLister mAccountCallBackLister;

	public BaseSdkAPI() {
		// The activity held when the singleton is first built; init, login and switchAccount
		// replace it with the one they are given, and the account callbacks below show and hide the
		// float view on it.
		mActivity = ActivityHolder.getInstance().getActivity();
		mProject = ProjectManager.getInstance().getProject();
	}

	/**
	 * The first check skips locking once the instance exists; the second check inside the lock
	 * stops two threads that both saw null from each building an instance.
	 */
	public static BaseSdkAPI getInstance() {
		if (INSTANCE == null) {
			synchronized (BaseSdkAPI.class) {
				if (INSTANCE == null) {
					INSTANCE = new BaseSdkAPI();
				}
			}
		}
		return INSTANCE;
	}

	public void setDebugLogModel(boolean isDebugLog) {
		mProject.setDebugLogModel(isDebugLog);
	}

	/**
	 * 如果init 成功的话会返回 true
	 */
	public boolean initSuccessed() {
		// Reports the project's own init state; this class keeps no flag of its own.
		return mProject.isHasInited();
	}

	/**
	 * 初始化 SDK
	 *
	 * @param accountCallBackLister  {@link AccountCallBackLister}
	 * @param initCallBackListener {@link InitCallBackLister}
	 * @throws SDKParametersException 异常
	 */

	public void init(Activity activity, AccountCallBackLister accountCallBackLister, final InitCallBackLister initCallBackListener) throws SDKParametersException {

		// Both listener checks run before any field changes, so an init that throws leaves the
		// previous listener and activity in place.
		if (accountCallBackLister == null) {
			throw new SDKParametersException("AccountCallBackLister is null, please new AccountCallBackLister() first");
		}

		if (initCallBackListener == null) {
			throw new SDKParametersException("InitCallBackLister is null, please new InitCallBackLister()");
		}

		mAccountCallBackLister = accountCallBackLister;
		mActivity = activity;

		// The internal dispatcher is registered before project init is started, so account events
		// from the project go through the mapping below rather than straight to the game.
		mProject.setAccountCallBackLister(mSDKAccountCallBackListener);

		// The init result is forwarded as is, and the object passed on success is dropped.
		mProject.init(activity, new CallBackListener() {
			@Override
			public void onSuccess(Object o) {
				initCallBackListener.onSuccess();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				initCallBackListener.onFailure(errorCode, errorMsg);
			}
		});

	}


	/**
	 * 登录 SDK
	 */

	public void login(Activity activity) {

		mActivity = activity;
		// No callback is passed, so the login outcome can reach the game only through the account
		// listener registered in init.
		mProject.login(activity, null);

	}


	/**
	 * 切换账号
	 */

	public void switchAccount(Activity activity) {

		mActivity = activity;
		// As with login, the outcome arrives only through the registered account listener;
		// mActivity is updated first so the float view handling uses this activity.
		mProject.switchAccount(activity);

	}

	/**
	 * SDK 登出
	 */

	public void logout(Activity activity) {

		// mActivity is not updated here, and the logout handlers never touch the float view.
		mProject.logout(activity);

	}

	//------------------------------------------------------------------------
	// 登录登出接口的回调 统一入口 帐号
	//------------------------------------------------------------------------
	private CallBackListener<AccountCallBackBean> mSDKAccountCallBackListener = new CallBackListener<AccountCallBackBean>() {
		@Override
		public void onSuccess(AccountCallBackBean accountCallBackBean) {
			// The event type selects a handler, and each handler turns the status code into a
			// game-facing event code; for example, event 100 with status 201 shows the float view
			// and sends code 1000 with the user token.
			int eventType = accountCallBackBean.getEvent();
			int statusCode = accountCallBackBean.getErrorCode();
			AccountBean loginInfo = accountCallBackBean.getAccountBean();
			String msgInfo = accountCallBackBean.getMsg();

			// An event type with no case here, such as 102, reaches no handler, and nothing is
			// sent to the game.
			switch (eventType) {
				case 100:// 登录
					loginEventCallBack(statusCode, loginInfo, msgInfo);
					break;
				case 101:// 切换账号
					switchEventCallBack(statusCode, loginInfo, msgInfo);
					break;
				case 103:// 登出
					logoutEventCallBack(statusCode, msgInfo);
					break;
				case 104://浮标切换账号
					floatSwitchAccountEventCallBack(statusCode, loginInfo, msgInfo);
					break;
				case 105://浮标注销
					floatLogoutEventCallBack(statusCode, msgInfo);
					break;
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
		}
	};


	/**
	 * 201 gives 1012, 510 gives 1014, and any other status gives 1013; unlike the float switch
	 * path, the float view is left as it is.
	 */
	private void floatLogoutEventCallBack(int statusCode, String msgInfo) {
		switch (statusCode) {
			case 201:
				accountCallBack(1012, statusCode, msgInfo, null);
				break;
			case 510:
				accountCallBack(1014, statusCode, msgInfo, null);
				break;
			default:
				accountCallBack(1013, statusCode, msgInfo, null);
				break;

		}
	}

	/**
	 * 201 shows the float view and sends 1009 with the account; 510 sends 1011 and leaves the
	 * float view alone; any other status hides it and sends 1010.
	 */
	private void floatSwitchAccountEventCallBack(int statusCode, AccountBean loginInfo, String msgInfo) {
		switch (statusCode) {
			case 201:
				showFloatView(mActivity);
				accountCallBack(1009, statusCode, msgInfo, loginInfo);
				break;
			case 510:
				accountCallBack(1011, statusCode, msgInfo, null);
				break;
			default:
				dismissFloatView(mActivity);
				accountCallBack(1010, statusCode, msgInfo, null);
				break;
		}
	}

	/**
	 * 1104 is the only status besides 201 that still passes the account, and it is reported under
	 * 1001 like the default case but without hiding the float view, so the game can tell the two
	 * apart only by the status code.
	 */
	private void loginEventCallBack(int statusCode, AccountBean loginInfo, String msgInfo) {
		switch (statusCode) {
			case 201:
				showFloatView(mActivity);
				accountCallBack(1000, statusCode, msgInfo, loginInfo);
				break;
			case 510:
				accountCallBack(1002, statusCode, msgInfo, null);
				break;
			case 1104:
				accountCallBack(1001, statusCode, msgInfo, loginInfo);
				break;
			default:
				dismissFloatView(mActivity);
				accountCallBack(1001, statusCode, msgInfo, null);
				break;
		}
	}

	/**
	 * Same pattern as login: 201 gives 1003 and shows the float view, 510 gives 1005, and any
	 * other status hides the float view and gives 1004.
	 */
	private void switchEventCallBack(int statusCode, AccountBean loginInfo, String msgInfo) {
		switch (statusCode) {
			case 201:
				showFloatView(mActivity);
				accountCallBack(1003, statusCode, msgInfo, loginInfo);
				break;
			case 510:
				accountCallBack(1005, statusCode, msgInfo, null);
				break;
			default:
				dismissFloatView(mActivity);
				accountCallBack(1004, statusCode, msgInfo, null);
				break;
		}
	}

	private void logoutEventCallBack(int statusCode, String msgInfo) {
		// Logged at error level for every logout event, whatever its status.
		Log.e("SDK", "logout - " + statusCode + "-" + msgInfo);
		// 201 gives 1006, 510 gives 1008, and any other status gives 1007.
		switch (statusCode) {
			case 201:
				accountCallBack(1006, statusCode, msgInfo, null);
				break;
			case 510:
				accountCallBack(1008, statusCode, msgInfo, null);
				break;
			default:
				accountCallBack(1007, statusCode, msgInfo, null);
				break;
		}
	}

	/**
	 * The game receives a JSON string rather than an object; for example, login status 201 yields
	 * event type 1000, status 201, the message, and player info holding just the token.
	 */
	private void accountCallBack(int eventType, int statusCode, String msgInfo, AccountBean loginInfo) {
		AccountEventResultInfo resultInfo = new AccountEventResultInfo();
		resultInfo.setEventType(eventType);
		resultInfo.setStatusCode(statusCode);
		resultInfo.setMsg(msgInfo);
		// Only the user token is copied from the account; otherwise an empty PlayerInfo is set, so
		// the result never holds a null player info.
		if (loginInfo != null) {
			PlayerInfo playerInfo = new PlayerInfo();
			playerInfo.setToken(loginInfo.getUserToken());
			resultInfo.setPlayerInfo(playerInfo);
		} else {
			resultInfo.setPlayerInfo(new PlayerInfo());
		}

		String resultJson = GsonUtils.getInstance().toJson(resultInfo);

		if (mAccountCallBackLister != null) {
			mAccountCallBackLister.onAccountEventCallBack(resultJson);
		}

	}


	//******************************************** 支付 ************************************************//

	/**
	 * 支付接口方法
	 *
	 * @throws SDKParametersException
	 */
	public void pay(Activity activity, PayParams params, final PurchaseCallBackListener purchaseCallBackListener) throws SDKParametersException {
		// The listener is checked before the params, so when both are null the listener message is
		// the one thrown.
		if (purchaseCallBackListener == null) {
			throw new SDKParametersException("PurchaseCallBackListener is null , please new PurchaseCallBackListener() first");
		}

		if (params == null) {
			throw new SDKParametersException("PayParams is null , please new PayParams");
		}

		HashMap<String, Object> payParameter = ParamMapper.toMap(params);

		mProject.pay(activity, payParameter, new CallBackListener<PurchaseResult>() {
			@Override
			public void onSuccess(PurchaseResult purchaseResult) {
				// Status 1 delivers an order id and status 2 signals success; any other status
				// calls no listener method.
				int status = purchaseResult.status;
				if (status == 1) {
					// The message is serialized and then parsed back as a String; for example, a
					// message holding the string A1 becomes the JSON text "A1" and then A1 again.
					String messageJson = GsonUtils.getInstance().toJson(purchaseResult.message);
					String orderId = GsonUtils.getInstance().fromJson(messageJson, String.class);

					purchaseCallBackListener.onOrderId(orderId);
				}
				if (status == 2) {
					purchaseCallBackListener.onSuccess();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// 1102 becomes onComplete and 1512 becomes onCancel; any other code is passed to
				// onFailure with its code and message unchanged.
				switch (errorCode) {
					case 1102:
						purchaseCallBackListener.onComplete();
						break;
					case 1512:
						purchaseCallBackListener.onCancel();
						break;
					default:
						purchaseCallBackListener.onFailure(errorCode, errorMsg);
				}
			}
		});
	}

	//******************************************** 角色 ************************************************//

	/**
	 * 角色提交
	 *
	 * @throws SDKParametersException
	 */
	public void submitRoleData(Activity activity, GameRoleParams params, final SubmitRoleCallBackListener submitRoleCallBackListener) throws SDKParametersException {
		if (submitRoleCallBackListener == null) {
			throw new SDKParametersException("SubmitRoleCallBackListener is null , please new SubmitRoleCallBackListener() first");
		}

		if (params == null) {
			throw new SDKParametersException("GameRoleParams is null , please new GameRoleParams first");
		}

		// The params are converted to a map before they reach the project, the same way as in pay.
		HashMap<String, Object> submitRoleParameter = ParamMapper.toMap(params);


		mProject.submitRoleData(activity, submitRoleParameter, new CallBackListener() {
			@Override
			public void onSuccess(Object t) {
				// The success object from the project is passed through unchanged.
				submitRoleCallBackListener.onSuccess(t);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				submitRoleCallBackListener.onFailure(errorCode, errorMsg);
			}
		});
	}


	//******************************************退出**********************************************//

	public void exit(Activity activity, final ExitCallBackLister exitCallBackLister) throws SDKParametersException {

		if (exitCallBackLister == null) {
			throw new SDKParametersException("ExitCallBackLister is null , please new ExitCallBackLister() first ");
		}

		// Unlike the other calls, exit rejects a null activity before anything is forwarded.
		if (activity == null) {
			throw new SDKParametersException("activity must not null");
		}

		mProject.exit(activity, new CallBackListener() {
			@Override
			public void onSuccess(Object t) {
				exitCallBackLister.onExitDialogSuccess();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// 510 becomes onExitDialogCancel; every other code, 1103 included, becomes
				// onNotExitDialog.
				if (errorCode == 510) {
					exitCallBackLister.onExitDialogCancel();
				} else if (errorCode == 1103) {
					exitCallBackLister.onNotExitDialog();
				} else {
					exitCallBackLister.onNotExitDialog();
				}
			}
		});
	}

	//******************************************** 公共区域 ************************************************//

	/**
	 * 获取当前渠道 appID
	 */
	public String getAppID(Activity activity) {
		return mProject.getAppID(activity);
	}

	/**
	 * 获取当前渠道 gameID
	 */
	public String getGameID(Activity activity) {
		return mProject.getGameID(activity);
	}

	/**
	 * A null activity is ignored, so account handlers that run while mActivity is null do not
	 * reach the project.
	 */
	public void showFloatView(Activity activity) {
		if (activity != null) {
			mProject.showFloatView(activity);
		}
	}

	public void dismissFloatView(Activity activity) {
		if (activity != null) {
			mProject.dismissFloatView(activity);
		}
	}

	//******************************************** 功能支持 ************************************************//

	public boolean isFunctionSupported(int function) {
		return mProject.isFunctionSupported(function);
	}


	//------------------------------------------------------------------------
	// 以下是 Activity 生命周期方法
	// ---------------------------------------------------------------------
	public void onAttachedToWindow(Activity activity) {
		mProject.onAttachedToWindow(activity);
	}

	public void attachBaseContext(Context base) {
		mProject.attachBaseContext(base);
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mProject.onCreate(activity, savedInstanceState);

	}

	public void onSaveInstanceState(Activity activity, Bundle bundle) {
		mProject.onSaveInstanceState(activity, bundle);
	}

	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		mProject.onRestoreInstanceState(activity, savedInstanceState);
	}

	public void onStart(Activity activity) {
		mProject.onStart(activity);
	}

	public void onResume(Activity activity) {
		mProject.onResume(activity);
		// Runs after the project's onResume, so the float view is shown again each time the
		// activity resumes.
		showFloatView(activity);

	}

	public void onPause(Activity activity) {
		mProject.onPause(activity);
	}

	public void onStop(Activity activity) {
		mProject.onStop(activity);
		// Runs after the project's onStop, so the float view is hidden while the activity is
		// stopped.
		dismissFloatView(activity);

	}

	public void onRestart(Activity activity) {
		mProject.onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		mProject.onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		mProject.onNewIntent(activity, intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		mProject.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		mProject.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		mProject.onConfigurationChanged(activity, newConfig);
	}

	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
		// The project's result is returned unchanged, so whether the key counts as handled is up
		// to the project.
		return mProject.onKeyDown(activity, keyCode, event);
	}

	public void onBackPressed(Activity activity) {
		mProject.onBackPressed(activity);
	}

}
