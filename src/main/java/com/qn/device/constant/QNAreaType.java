package com.qn.device.constant;

/**
 * Area whose body-composition standard applies: Asia, or any other.
 */
public enum QNAreaType {
    AreaTypeAsia(1), AreaTypeOther(2);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
