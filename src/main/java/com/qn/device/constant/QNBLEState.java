package com.qn.device.constant;

/**
 * The phone's Bluetooth state; getCurSystemBleState reports the ordinal, so the order is fixed.
 */
public enum QNBLEState {
    Unknown, Unsupported, Unauthiorized, PoweredOff, PoweredOn
}
