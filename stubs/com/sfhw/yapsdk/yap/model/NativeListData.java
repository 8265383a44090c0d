/*
 * Stand-in for the pay SDK's entry of the native cashier's list (the pay SDK is a billing service).
 */
package com.sfhw.yapsdk.yap.model;

public class NativeListData {
    private final int viewType;
    private final String code;
    private final String data;

    public NativeListData(int viewType, String code, String data) {
        this.viewType = viewType;
        this.code = code;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
