/*
 * Sends raw reply strings straight to LoginPasswordNetworkHelper.disposeResponse and reads back
 * what the helper passes to its listener. Outcome stores either the bean from onFinish or "code
 * message" from onError. This shows both the error codes the helper produces itself and the bean
 * type it builds from its generic parameter.
 */
package com.seldenix.android.game.sdk.network.helper;

import android.os.Bundle;

import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.ui.listener.DataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The helpers' reply rules: transformResponse, the result codes, and the bean a login helper
 * makes from its generic type.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkHelperRulesTest {

    /** "code msg" of an error, or the bean of a success. */
    private static class Outcome<T> implements DataListener<T> {
        /**
         * Holds only the latest callback, since each login() call makes a fresh Outcome.
         */
        Object value;

        @Override
        public void onFinish(int requestId, T t, Bundle options) {
            value = t;
        }

        @Override
        public void onError(int requestId, int code, String msg, Bundle options) {
            value = code + " " + msg;
        }
    }

    private static Object login(String reply) {
        // The request id 1 is passed back in the listener calls. No request goes out, because the
        // reply is handed to disposeResponse directly.
        LoginPasswordNetworkHelper helper = new LoginPasswordNetworkHelper(RuntimeEnvironment.getApplication(), 1);
        Outcome<LoginPasswordBean> outcome = new Outcome<>();
        helper.setUiDataListener(outcome);
        helper.disposeResponse(reply);
        return outcome.value;
    }

    @Test
    public void repliesThatAreEmptyOrNotJsonOrIncompleteAreErrors() {
        // An empty reply gives -3. A reply that is not JSON gives -2 with a format message. Code 0
        // with incomplete data gives -2 with a parse message. A non-zero code passes the server's
        // code and message on unchanged.
        assertEquals("-3 服务器没有返回内容", login(""));
        assertEquals("-2 服务器返回内容格式错误", login("<html>502 Bad Gateway</html>"));
        assertEquals("-2 服务器返回内容解析错误", login("{\"code\":0,\"msg\":\"ok\",\"data\":{\"aid\":\"7\"}}"));
        assertEquals("1002 密码错误", login("{\"code\":1002,\"msg\":\"密码错误\"}"));
    }

    @Test
    public void aLoginHelperFillsItsOwnBeanType() {
        // The spaces around the JSON are accepted. The result must be the helper's own bean type,
        // not a generic map or base bean.
        Object bean = login(" {\"code\":0,\"msg\":\"ok\",\"data\":{\"aid\":\"7\",\"account\":\"player7\","
                + "\"atoken\":\"t7\",\"avatar\":\"\"}} ");
        assertTrue(bean instanceof LoginPasswordBean);
    }
}
