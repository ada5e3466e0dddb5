package com.qn.device.constant;

/** The user's goal; with the shape it picks the measuring algorithm (AlgorithmUtil). */
public enum UserGoal {
    GOAL_NONE(0),
    GOAL_LOSE_FAT(1);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
