/*
 * Reads the server's app-update reply into an UpgradeBean that holds the version code and name,
 * publish time, forced flag, download link and release notes. disposeResponse rejects an empty
 * reply with -3. When ConfigWrapper reports debugging it logs the raw reply, then runs
 * transformResponse and parses the code/msg envelope. On code 0 it fills the bean from data with a
 * default for each field before notifyDataChanged. Otherwise it reports through
 * notifyErrorHappened with getExtra().
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;

import org.json.JSONObject;

public class UpgradeNetworkHelper extends BaseNetworkHelper<UpgradeBean> {
    private static final String TAG = UpgradeNetworkHelper.class.getSimpleName();

    private Context mContext;

    public UpgradeNetworkHelper(Context context, int requestId) {
        super(context, requestId);
        this.mContext = context;
    }

    @Override
    protected void disposeResponse(String response) {
        int code = -2;
        String message;
        if (TextUtils.isEmpty(response)) {
            code = -3;
            message = responseContentEmpty();
            notifyErrorHappened(code, message, getExtra());
        } else {
            try {
                // The log sits behind the debugging flag and prints the reply before
                // transformResponse.
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: response json: " + response);
                }

                // Checking response string is encoded or not yet.
                response = transformResponse(response);
                if (TextUtils.isEmpty(response)) {
                    // A reply that transformResponse leaves empty is a format error with -2.
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("msg");
                    if (code == 0) {
                        UpgradeBean result = new UpgradeBean();
                        result.setResult(true);
                        result.setCode(code);
                        result.setMessage(message);

                        // Parsing json data object.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The bean's code ends up as the code inside data, not the envelope's 0,
                        // and a missing value gives 1. For example, data {"code":7} gives code 7,
                        // and data {} gives code 1.
                        result.setCode(dataObject.optInt("code", 1));
                        // Each remaining field has a default, so data {} still yields name "1.0",
                        // add time 0, forced "OFF", and empty download link and content.
                        result.setName(dataObject.optString("name", "1.0"));
                        result.setAddTime(dataObject.optLong("add_time", 0));
                        result.setForced(dataObject.optString("forced", "OFF"));
                        result.setDownloadUrl(dataObject.optString("download_url", ""));
                        result.setContent(dataObject.optString("content", ""));
                        notifyDataChanged(result, getExtra());
                    } else {
                        // A non-zero envelope code is passed to the caller unchanged, together
                        // with the server's msg.
                        notifyErrorHappened(code, message, getExtra());
                    }
                }
            } catch (Exception e) {
                // A missing data object, bad JSON, a mistyped code or msg, or an exception from
                // notifyDataChanged all end here as -2.
                message = responseContentParseError();
                notifyErrorHappened(-2, message, getExtra());
            }
        }
    }
}
