/*
 * Stand-in for the pay SDK's transaction error (the pay SDK is a billing service).
 */
package com.sfhw.yapsdk.yap.model;

public class TranError {
    private final int code;
    private final String msg;

    public TranError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
