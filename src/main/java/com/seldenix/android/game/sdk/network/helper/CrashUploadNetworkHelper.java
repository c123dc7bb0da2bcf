/*
 * Parses the server reply to a crash upload and reports the outcome to listeners through the base
 * helper. An empty reply is reported as -3. An empty result from transformResponse, or any
 * exception while reading the JSON, is reported as -2. A nonzero server code is passed on with its
 * msg, and code 0 produces a bean marked successful.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.CrashUploadBean;

import org.json.JSONObject;

public class CrashUploadNetworkHelper extends BaseNetworkHelper<CrashUploadBean> {

    private static final String TAG = "CrashUploadNetworkHelper";

    public CrashUploadNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
    }

    @Override
    protected void disposeResponse(String responseContent) {

        if (!TextUtils.isEmpty(responseContent)) {
            try {
                String json = transformResponse(responseContent);
                if (TextUtils.isEmpty(json)) {
                    notifyErrorHappened(-2, responseContentFormatError(), getExtra());
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt and getString throw when code or msg is missing, and the catch below
                    // turns that into the -2 parse error.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        CrashUploadBean crashUploadBean = new CrashUploadBean();
                        crashUploadBean.setResult(true);
                        crashUploadBean.setCode(code);
                        crashUploadBean.setMessage(msg);
                        notifyDataChanged(crashUploadBean, getExtra());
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
