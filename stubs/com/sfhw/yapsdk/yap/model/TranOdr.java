/*
 * Stand-in for the pay SDK's order model (the pay SDK is a billing service that can't be had
 * here). Gson fills it from the order JSON that the game's JS sends.
 */
package com.sfhw.yapsdk.yap.model;

import java.util.Map;

public class TranOdr {
    public static final class TRAN_TYPE {
        public static final String FC = "FC";
    }

    private String mid;
    private String uid;
    public String mOdrId;
    private String tranAmt;
    private String unit;
    private String country;
    private String phoneNumber;
    private String callbackUrl;
    private String channelId;
    private String odrName;
    private String checksum;
    private Map<String, Object> extInfo;

    public String getMid() {
        return mid;
    }

    public String getUid() {
        return uid;
    }

    public String getmOdrId() {
        return mOdrId;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOdrName() {
        return odrName;
    }

    public String getChecksum() {
        return checksum;
    }

    public Object getExtInfo(String key) {
        return extInfo == null ? null : extInfo.get(key);
    }

    /**
     * The pay channel: the chosen option's name, or FC (the cashier) before one is chosen.
     */
    public String getTranType(TranOption option, String code) {
        return option == null ? TRAN_TYPE.FC : option.name();
    }

    /**
     * The merchant's group for the channel: mid, channel and, when given, the option's code.
     */
    public String getPMidGroup(TranOption option, String code) {
        return mid + "_" + getTranType(option, code) + (code == null || code.isEmpty() ? "" : "_" + code);
    }
}
