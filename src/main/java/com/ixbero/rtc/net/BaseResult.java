package com.ixbero.rtc.net;

/**
 * 服务端统一返回：code、success、msg和data
 */
public class BaseResult<T> {

    /**
     * A field missing from the answer keeps its default: code 0, success false, msg and data null.
     */
    public int code;
    public boolean success;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
