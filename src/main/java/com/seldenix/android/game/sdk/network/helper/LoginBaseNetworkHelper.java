/*
 * Parses a login reply into a bean whose concrete type is read by reflection from the subclass's
 * generic argument, so one parser can fill any LoginBaseBean subtype. On code 0 it copies the
 * required aid, account, atoken and avatar and the optional nickname and realname_auth from data.
 * Other outcomes go to notifyErrorHappened: -3 for an empty reply, -2 for a format or parse
 * failure, or else the server's code.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.network.bean.LoginBaseBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

/**
 * 登录获取用户信息
 */

public class LoginBaseNetworkHelper<T extends LoginBaseBean> extends BaseNetworkHelper<T> {

    private static final String TAG = "LoginBaseNetworkHelper";

    public LoginBaseNetworkHelper(Context context, int sequenceNumber) {
        super(context, sequenceNumber);
        // The bean created here is not kept; each successful response creates a fresh one in
        // disposeResponse.
        createInstanceT();
    }

    // Instantiates the bean type given as the subclass's generic superclass argument.
    private <T> T createInstanceT() {
        T t = null;
        try {
            // Reads the first type argument of the runtime class's direct superclass. For example,
            // a class declared as extends LoginBaseNetworkHelper<X> yields X. That type needs a
            // public no-argument constructor, or getConstructor does not find it.
            Class<T> entityClass =
                    (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                            .getActualTypeArguments()[0];
            Constructor<T> constructor = entityClass.getConstructor();
            t = constructor.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return t;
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
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {

                        // If createInstanceT returned null, the setter below throws, and the catch
                        // turns that into the -2 parse error.
                        T loginBaseBean = createInstanceT();
                        loginBaseBean.setResult(true);
                        loginBaseBean.setCode(code);
                        loginBaseBean.setMessage(msg);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getString throws when aid, account, atoken or avatar is missing.
                        // optString gives an empty string when nickname or realname_auth is
                        // absent.
                        loginBaseBean.setUserId(data.getString("aid"));
                        loginBaseBean.setAccount(data.getString("account"));
                        loginBaseBean.setToken(data.getString("atoken"));
                        loginBaseBean.setAvatar(data.getString("avatar"));
                        loginBaseBean.setNickName(data.optString("nickname"));
                        loginBaseBean.setRealNameAuthentication(data.optString("realname_auth"));

                        notifyDataChanged(loginBaseBean, getExtra());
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
