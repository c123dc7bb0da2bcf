/*
 * Callback for role data submission: a result object on success, or a code and message on failure.
 */
package com.common.gamesdk.listener;

public interface SubmitRoleCallBackListener {

    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
