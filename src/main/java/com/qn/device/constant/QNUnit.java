package com.qn.device.constant;

/**
 * Weight units an app chooses in QNConfig and convertWeightWithTargetUnit.
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST = 3;
}
