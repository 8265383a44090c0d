/*
 * Stand-in for the pay SDK's pay options (the pay SDK is a billing service).
 */
package com.sfhw.yapsdk.yap.model;

public enum TranOption {
    UPI, CARD, WALTS, NB
}
