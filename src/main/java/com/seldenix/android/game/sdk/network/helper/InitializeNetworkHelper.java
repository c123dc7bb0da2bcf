/*
 * Parses the SDK initialization reply into notice and third-party login settings. When
 * ConfigWrapper reports debugging, the raw reply is logged first. Code 0 builds the bean from the
 * data object, and any other code is passed on with its msg. An empty reply gives -3, and an empty
 * transformed string or a parse failure gives -2.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;

import org.json.JSONObject;

public class InitializeNetworkHelper extends BaseNetworkHelper<InitializeBean> {

    private static final String TAG = "InitializeNetworkHelper";

    public InitializeNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String responseContent) {

        if (!TextUtils.isEmpty(responseContent)) {
            try {
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: response: " + responseContent);
                }
                String json = transformResponse(responseContent);
                if (TextUtils.isEmpty(json)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        InitializeBean initializeBean = new InitializeBean();
                        initializeBean.setResult(true);
                        initializeBean.setCode(code);
                        initializeBean.setMessage(msg);

                        // The data object is required, but each of its fields is optional: notice
                        // defaults to OFF, and notice_url and third_login default to empty
                        // strings. Example: data {"notice":"ON"} yields notice ON with an empty
                        // noticeUrl and thirdLogin.
                        JSONObject data = jsonObject.getJSONObject("data");
                        initializeBean.setNotice(data.optString("notice", "OFF"));
                        initializeBean.setNoticeUrl(data.optString("notice_url", ""));
                        initializeBean.setThirdLogin(data.optString("third_login", ""));
                        notifyDataChanged(initializeBean, getExtra());
                    } else {
                        notifyErrorHappened(code, msg, getExtra());
                    }
                }
            } catch (Exception e) {
                notifyErrorHappened(-2, responseContentParseError(), getExtra());
            }
        } else {
            notifyErrorHappened(-3, responseContentEmpty(), getExtra());
        }

    }
}
