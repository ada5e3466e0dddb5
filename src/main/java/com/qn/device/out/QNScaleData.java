/*
 * Holds one finished measurement for the app. convertDataWithPhysiqueCalculation fills it from a
 * computed BleScaleData, and QNScaleStoreData, in the same package, sets its device and user
 * directly.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

/** A measurement for the app: the device and user it belongs to, the weight and the body composition. */
public class QNScaleData {
    /**
     * These are package-private and have no setters, so only classes in this package attach the
     * device and user.
     */
    QNBleDevice bleDevice;
    QNUser user;
    private double weight;
    private Date measureTime;
    private double bmi;
    private double bodyFatRate;
    private int resistance50;
    private int resistance500;
    private int heartRate;

    /**
     * Copies the weight, time, BMI, fat rate, resistances and heart rate already held in data, and
     * returns this so the call chains after new.
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        weight = data.getWeight();
        measureTime = data.getMeasureTime();
        bmi = data.getBmi();
        bodyFatRate = data.getBodyFatRate();
        resistance50 = data.getResistance50();
        resistance500 = data.getResistance500();
        heartRate = data.getHeartRate();
        return this;
    }

    public QNBleDevice getBleDevice() {
        return bleDevice;
    }

    public QNUser getUser() {
        return user;
    }

    public double getWeight() {
        return weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFatRate() {
        return bodyFatRate;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
