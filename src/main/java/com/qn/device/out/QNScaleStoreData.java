/*
 * Keeps the raw values of one measurement with its user and device, and computes body composition
 * from them only when generateScaleData is called. That method rebuilds a BleScaleData, subtracts
 * the user's clothes weight, runs the athlete-aware calculation, and wraps the result in a
 * QNScaleData that carries the same user and device. A user must be set before that call.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/** The raw values of one measurement, kept until generateScaleData computes it for its user. */
public class QNScaleStoreData {
    private QNUser user;
    private double weight;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private int category;
    private Date measureTime;
    private int userScaleFlag;
    private QNBleDevice bleDevice;

    /** Body composition is computed on the weight less the user's clothes, for an area other than Asia. */
    public QNScaleData generateScaleData() {
        // userScaleFlag 1 marks a user-scale record; any other value, including the default 0,
        // builds the user without that flag.
        BleUser bleUser = user.toBleUser(user, userScaleFlag == 1);
        BleScaleData data = new BleScaleData();
        // A 70.0 kg reading with clothesWeight 0.5 is computed as 69.5 kg.
        data.setWeight(weight - user.clothesWeight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        // Height, age, gender and athlete type come from the rebuilt user, and the weight passed
        // is the reduced one just set.
        data.initWithAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), data.getWeight(),
                bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        QNScaleData scaleData = new QNScaleData().convertDataWithPhysiqueCalculation(data);
        scaleData.bleDevice = bleDevice;
        scaleData.user = user;
        return scaleData;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    public void setBleDevice(QNBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
}
