/*
 * Reports the player's role data to the server. submitRoleData gathers the cached user id and each
 * SubmitRoleParams field and POSTs them to the SUBMIT_ROLE_DATA API URL. On success the caller
 * receives the current server time from ServerClock, not the response body. On failure the error
 * code and message are forwarded.
 */
package com.common.gamesdk.module.submit;

import android.app.Activity;

import com.common.gamesdk.common.core.api.ApiConfig;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.net.HttpRequest;
import com.common.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.common.gamesdk.module.bean.SubmitRoleParams;
import com.common.gamesdk.module.timesync.ServerClock;

import java.util.HashMap;

public class SubmitManager {

	private static final String TAG = "SubmitManager";
	
	private static volatile SubmitManager instance;

	public SubmitManager() {
	}

	public static SubmitManager getInstance() {
		if (instance == null) {
			synchronized (SubmitManager.class) {
				if (instance == null)
					instance = new SubmitManager();
			}
		}
		return instance;
	}
	//提交玩家資料
	public void submitRoleData(Activity activity, SubmitRoleParams roleParams, final CallBackListener callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", "" + AppCache.getInstance().get("user_id"));
		params.put("player_id", roleParams.getRoleId());
		params.put("player_name", roleParams.getRoleName());
		params.put("player_level", roleParams.getRoleLevel());
		params.put("player_power", roleParams.getRolePower());
		params.put("server_id", roleParams.getServerId());
		params.put("server_name", roleParams.getServerName());
		params.put("vip_level", roleParams.getVipLevel());
		// Concatenation with an empty string sends balance and reg_time as text, whatever type
		// their getters return; a null becomes the text null.
		params.put("balance", "" + roleParams.getBalance());
		params.put("union_id", roleParams.getGuildId());
		params.put("union_name", roleParams.getGuildName());
		params.put("reg_time", "" + roleParams.getCreateTime());
		params.put("extras", roleParams.getExtras());
		HttpRequest.Builder builder = new HttpRequest.Builder();
		builder.params(params)
				.method("POST")
				.url(ApiConfig.getUrl(ApiConfig.Api.SUBMIT_ROLE_DATA))
				.callback(new RequestCallback() {
					@Override
					public void onSuccess(Object data) {
						// The response body is not read; every success answer yields the
						// server-clock reading taken at that moment.
						callback.onSuccess(ServerClock.getInstance().getCurrentServerTime());
					}

					@Override
					public void onFailure(int errno, String errMsg) {
						callback.onFailure(errno, errMsg);
					}
				});
		builder.build().execute();
	}
}
