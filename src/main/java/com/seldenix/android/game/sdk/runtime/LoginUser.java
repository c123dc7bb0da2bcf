/*
 * Holds the logged-in user's session values as strings in a SparseArray keyed by the int constants
 * below, and synchronizes every read, write and clear on the instance. The typed getters read one
 * key each. The is-methods read a stored string either as an integer flag, where any non-zero
 * number is true, or as one of the three real-name-authentication modes.
 */
package com.seldenix.android.game.sdk.runtime;

import android.text.TextUtils;
import android.util.SparseArray;

public class LoginUser {

	private static final String TAG = "LoginUser";
	
	public static final String REAL_NAME_AUTH_OFF = "OFF";

	public static final String REAL_NAME_AUTH_ON_ALLOW_CLOSE = "ON_ALLOW_CLOSE";

	public static final String REAL_NAME_AUTH_ON_DENY_CLOSE = "ON_DENY_CLOSE";

	/**
	 * Keys run consecutively from 1 for AID to 10 for REAL_NAME_AUTHENTICATION;
	 * LOGIN_SUPER_MESSAGE_VISIBLE is 10 + 3 = 13 and LOGIN_SUPER_MESSAGE_CONFIG is 16, so keys 11,
	 * 12, 14 and 15 have no constant here.
	 */
	public final static int AID = 0x01;

	public static final int ACCOUNT = AID + 1;

	public final static int LOGIN_TOKEN = ACCOUNT + 1;

	public final static int CP_ID = LOGIN_TOKEN + 1;

	public static final int CP_TOKEN = CP_ID + 1;

	public final static int TO_ACTIVATE = CP_TOKEN + 1;

	public final static int OUT_OF_SERVICE = TO_ACTIVATE + 1;

	public final static int ASSOCIATED_PHONE_VISIBLE = OUT_OF_SERVICE + 1;

	public final static int STOP_SERVICE_NOTIFICATION = ASSOCIATED_PHONE_VISIBLE + 1;

	public final static int REAL_NAME_AUTHENTICATION = STOP_SERVICE_NOTIFICATION + 1;

	public final static int LOGIN_SUPER_MESSAGE_VISIBLE = REAL_NAME_AUTHENTICATION + 3;

	/**
	 * 扩展字段：登录特快消息配置
	 */
	public static final int LOGIN_SUPER_MESSAGE_CONFIG = 16;

	private SparseArray<String> mMap = new SparseArray<>();

	/**
	 * Protected, so instances come only from subclasses or from this package.
	 */
	protected LoginUser() {
	}

	public void clear() {
		synchronized (this) {
			mMap.clear();
		}
	}

	public String get(int key) {
		synchronized (this) {

			return mMap.get(key);
		}
	}

	public String getAccount() {
		return get(ACCOUNT);
	}

	public String getAssociatedPhone() {
		// Returns the raw string under the visibility key, the same value that isAssociatedPhone
		// parses as a flag.
		return get(ASSOCIATED_PHONE_VISIBLE);
	}

	public String getCpId() {
		return get(CP_ID);
	}

	public String getCpToken() {
		return get(CP_TOKEN);
	}

	public String getLoginSuperMessageConfig() {
		return get(LOGIN_SUPER_MESSAGE_CONFIG);
	}

	public String getLoginSuperMessageVisible() {
		return get(LOGIN_SUPER_MESSAGE_VISIBLE);
	}

	public String getOutOfService() {
		return get(OUT_OF_SERVICE);
	}

	public String getRealNameAuthentication() {
		return get(REAL_NAME_AUTHENTICATION);
	}

	public String getStopServiceNotification() {
		return get(STOP_SERVICE_NOTIFICATION);
	}

	public String getToActivate() {
		return get(TO_ACTIVATE);
	}

	public String getToken() {
		return get(LOGIN_TOKEN);
	}

	public String getUserId() {
		return get(AID);
	}

	/**
	 * 是否允许用户跳过实名认证
	 * 
	 * @return true 表示允许跳过，false 表示不允许跳过
	 */
	public boolean isAllowSkipRealNameAuthentication() {
		// Only ON_ALLOW_CLOSE, in any letter case, allows skipping; a missing value gives false
		// because equalsIgnoreCase(null) is false.
		return REAL_NAME_AUTH_ON_ALLOW_CLOSE.equalsIgnoreCase(get(REAL_NAME_AUTHENTICATION));
	}

	public boolean isAssociatedPhone() {
		String associatedPhone = get(ASSOCIATED_PHONE_VISIBLE);
		try {
			// A missing or non-numeric value makes parseInt throw NumberFormatException, which
			// falls through to false; "2" or "-1" count as true and "0" as false, and the other
			// flag readers below follow the same pattern.
			if (Integer.parseInt(associatedPhone) != 0) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	public boolean isLoginSuperMessageVisible() {
		String loginSuperMessageVisible = get(LOGIN_SUPER_MESSAGE_VISIBLE);
		try {
			if (Integer.parseInt(loginSuperMessageVisible) != 0) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	public boolean isLogined() {
		// Logged in means a non-empty user id; null and "" both count as logged out.
		return !TextUtils.isEmpty(get(AID));
	}

	public boolean isNeedRealNameAuthentication() {
		String value = get(REAL_NAME_AUTHENTICATION);
		// OFF, null or any other unrecognized value means no authentication is needed.
		return (value != null) && (value.equalsIgnoreCase(REAL_NAME_AUTH_ON_ALLOW_CLOSE) || value.equalsIgnoreCase(REAL_NAME_AUTH_ON_DENY_CLOSE));
	}

	public boolean isOutOfService() {
		String outOfService = get(OUT_OF_SERVICE);
		try {
			if (Integer.parseInt(outOfService) != 0) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	public boolean isToActivate() {
		String toActivate = get(TO_ACTIVATE);
		try {
			if (Integer.parseInt(toActivate) != 0) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		return false;
	}

	public void put(int key, String value) {
		synchronized (this) {

			// Replaces any existing value for the key; a null value is stored too, so later reads
			// of that key return null.
			mMap.put(key, value);
		}
	}

	public void updateToken(String token) {
		put(LOGIN_TOKEN, token);
	}

}
