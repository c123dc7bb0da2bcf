/*
 * Has no setters; deserialization fills the fields, and a reply without code leaves it 0, which
 * HttpRequest counts as success.
 */
package com.common.gamesdk.common.utils_base.net.impl.bean;

/**
 * 服务端统一返回结构：code 为 0 表示成功，data 为业务数据
 */
public class ResponseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
