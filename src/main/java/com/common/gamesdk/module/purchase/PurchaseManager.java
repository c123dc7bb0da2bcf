/*
 * Sends an order to the payment endpoint. pay copies the cached user id and each PurchaseParams
 * field into a string map and POSTs it to the PAY API URL. A response body that is valid JSON is
 * passed unchanged to the caller's onSuccess. A request failure forwards its error code and
 * message to onFailure.
 */
package com.common.gamesdk.module.purchase;

import android.app.Activity;

import com.common.gamesdk.common.core.api.ApiConfig;
import com.common.gamesdk.common.cache.AppCache;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.net.HttpRequest;
import com.common.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.common.gamesdk.common.utils_base.utils.LogUtils;
import com.common.gamesdk.common.utils_base.utils.json.GsonUtils;
import com.common.gamesdk.module.bean.PurchaseParams;

import java.util.HashMap;

public class PurchaseManager {

	private static final String TAG = "PurchaseManager";
	
	private static volatile PurchaseManager instance ;
	
	public PurchaseManager() {
	}
	
	public static PurchaseManager getInstance() {
		if (instance == null) {
			synchronized (PurchaseManager.class) {
				if (instance == null)
					instance = new PurchaseManager();
			}
		}
		return instance;
	}
	
	/**
	 * payParams must be non-null, because it is logged and read directly. Each getter's value goes
	 * into the map as returned, so a null result is stored as a null value.
	 */
	public void pay(Activity activity, PurchaseParams payParams, final CallBackListener callback) {
		LogUtils.debug_d(TAG, "payParams = " + payParams.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		// The empty-string prefix turns the cached object into text; with no cached user_id this
		// gives the text null, as in uid=null.
		params.put("uid", "" + AppCache.getInstance().get("user_id"));
		params.put("amount", payParams.getAmount());
		params.put("product_id", payParams.getProductId());
		params.put("product_name", payParams.getProductName());
		params.put("product_desc", payParams.getProductDesc());
		params.put("player_id", payParams.getPlayerId());
		params.put("player_name", payParams.getPlayerName());
		params.put("player_level", payParams.getPlayerLevel());
		params.put("player_power", payParams.getPlayerPower());
		params.put("server_id", payParams.getServerId());
		params.put("server_name", payParams.getServerName());
		params.put("cp_order_no", payParams.getCpOrder());
		params.put("cp_extend", payParams.getCpExtension());		
		params.put("union_id", payParams.getUnionId());
		params.put("union_name", payParams.getUnionName());
		params.put("extras", payParams.getExtras());
		HttpRequest.Builder builder = new HttpRequest.Builder();
		builder.params(params).url(ApiConfig.getUrl(ApiConfig.Api.PAY)).method("POST").callback(new RequestCallback() {
			@Override
			public void onSuccess(Object data) {
				String resp = data.toString();
				// When the body is not valid JSON, neither onSuccess nor onFailure is called, so
				// the caller gets no answer for that order.
				if (GsonUtils.getInstance().isValidJson(resp)) {
					callback.onSuccess(resp);
				}
			}
			
			@Override
			public void onFailure(int errno, String errMsg) {
				callback.onFailure(errno, errMsg);
			}
		});
		builder.build().execute();
	}
}
