/*
 * Mutable holder for one account event: the event code, the result code, a message and the
 * AccountBean it concerns. Each field starts as zero or null until its setter runs, so
 * getAccountBean can return null.
 */
package com.common.gamesdk.module.bean;

/**
 * 账号事件：event 为 100 登录、101 切换账号、103 登出、104 浮标切换、105 浮标注销；errorCode 201 成功、510 取消
 */
public class AccountCallBackBean {
    private int event;
    private int errorCode;
    private String msg;
    private AccountBean accountBean;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AccountBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(AccountBean accountBean) {
        this.accountBean = accountBean;
    }
}
