/*
 * Stores the SDK's own account settings in a private SharedPreferences file: the uid and login
 * view type of the latest login, and whether auto login is allowed. Every method gets the
 * application context from ModuleManager and, when it is null, writes nothing and reads as false.
 * Writes go through apply(), so they return before the data reaches disk.
 */
package com.seldenix.android.game.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.manager.ModuleManager;

/**
 * 配置信息工具。此配置信息为SDK内部账号体系的配置文件信息。
 */
public class InternalAccountPreference {
	private static final String TAG = "InternalAccountPreference";
	
	/**
	 * Preferences file name that all four methods open; the keys below live only in this file.
	 */
	private static final String ACCOUNT_FILE_NAME = "xsdk_account";
	private static final String KEY_LATEST_LOGIN_UID = "latest_login_uid";
	private static final String KEY_LATEST_LOGIN_VIEW_TYPE = "latest_login_view_type";
	private static final String KEY_ALLOW_AUTO_LOGIN = "allow_auto_login";
	
	private InternalAccountPreference() {

	}
	
	/**
	 * The holder class is loaded on the first call, so the single instance is created lazily with
	 * JVM class-init locking.
	 */
	public static InternalAccountPreference getInstance() {
		return InternalAccountPreferenceHolder.instance_;
	}
	
	/**
	 * outArray needs at least two slots: [0] gets the uid or null and [1] the LoginViewType. The
	 * method returns true only for a non-empty uid. With nothing saved it reads "" and NORMAL,
	 * sets [0]=null and [1]=NORMAL, and returns false.
	 */
	public boolean getLatestLoginAccount(Object[] outArray){
		Context context = ModuleManager.getApplicationContext();
		if(context == null){
			return false;
		}
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
		String uid = preferences.getString(KEY_LATEST_LOGIN_UID, "");
		// The view type is stored as the enum ordinal and mapped back through values().
		int viewType = preferences.getInt(KEY_LATEST_LOGIN_VIEW_TYPE, LoginViewType.NORMAL.ordinal());
		LoginViewType type = LoginViewType.values()[viewType];
		if (!TextUtils.isEmpty(uid)) {
			outArray[0] = uid;
			outArray[1] = type;
			return true;
		} else {
			outArray[0] = null;
			outArray[1] = LoginViewType.NORMAL;
			return false;
		}
	}
	
	public boolean isAllowAutoLogin(){
		Context context = ModuleManager.getApplicationContext();
		if(context == null){
			return false;
		}
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
		if(preferences != null){
			// An unwritten key reads as true, so auto login is on until setAutoLogin(false) is
			// called.
			return preferences.getBoolean(KEY_ALLOW_AUTO_LOGIN, true);
		}
		return false;
	}

	public void saveLatestLoginAccount(String uid, LoginViewType viewType) {
		Context context = ModuleManager.getApplicationContext();
		if(context == null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_LATEST_LOGIN_UID, uid);
		// Stored as an ordinal to match the values() lookup in getLatestLoginAccount.
		editor.putInt(KEY_LATEST_LOGIN_VIEW_TYPE, viewType.ordinal());
		editor.apply();
	}
	
	public void setAutoLogin(boolean allow){
		Context context = ModuleManager.getApplicationContext();
		if(context == null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_ALLOW_AUTO_LOGIN, allow);
		editor.apply();
	}
	
	private static class InternalAccountPreferenceHolder {
		private static final InternalAccountPreference instance_ = new InternalAccountPreference();
	}
}
