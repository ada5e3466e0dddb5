// Stand-in for the maker's scale measurement: the values a scale sends and the body composition computed from them.
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Date;

public class BleScaleData implements Serializable {
    /** The app id the SDK was initialised with. */
    public static String NOW_APP_ID;

    private double weight; // kg
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFatRate; // %

    /** The protein adjustment in use: the stand-in has none configured. */
    public static int getAdjustProtein() {
        return 0;
    }

    /**
     * BMI (kg / m^2) and Deurenberg's BMI-based body-fat estimate for adults:
     * 1.2 * BMI + 0.23 * age - 10.8 * sex - 5.4 (sex 1 male, 0 female). The area parameter, athlete type and
     * protein adjustment select the maker's own variants, which the stand-in does not have.
     */
    public void initWithAthlete(int areaParameter, int height, int age, int gender, double weight, int athleteType,
                                int adjustProtein) {
        double meters = height / 100.0;
        bmi = weight / (meters * meters);
        bodyFatRate = 1.2 * bmi + 0.23 * age - 10.8 * gender - 5.4;
    }

    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public Date getMeasureTime() { return measureTime; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public int getResistance50() { return resistance50; }
    public void setResistance50(int resistance50) { this.resistance50 = resistance50; }
    public int getResistance500() { return resistance500; }
    public void setResistance500(int resistance500) { this.resistance500 = resistance500; }
    public int getHeartRate() { return heartRate; }
    public void setHeartRate(int heartRate) { this.heartRate = heartRate; }
    public double getBmi() { return bmi; }
    public double getBodyFatRate() { return bodyFatRate; }
}
