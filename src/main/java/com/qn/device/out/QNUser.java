package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import sdk.core.internal.util.AlgorithmUtil;

import java.util.Date;

/** A person measured, as the app describes them (QNBleApi.buildUser) or as a scale reports them back. */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthday;
    private int athleteType;
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    double clothesWeight;
    private int index;
    private int secret;
    /** The algorithm the scale keeps for this user; replaces the one shape and goal pick when valid. */
    private int selfhood;
    private boolean selfhoodValid;
    private boolean measureFat = true;
    private boolean indicateDis = true;

    public QNUser build(String userId, int height, String gender, Date birthday, int athleteType,
                        UserShape userShape, UserGoal userGoal, double clothesWeight, int index, int secret,
                        QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        if (indicateConfig != null) {
            measureFat = indicateConfig.isMeasureFat();
            indicateDis = indicateConfig.isShowIndicator();
        }
        return this;
    }

    /** The user as the scale services take it; null when the gender is neither "male" nor "female". */
    public BleUser toBleUser(QNUser user, boolean isUserScale) {
        if (!"male".equals(user.gender) && !"female".equals(user.gender)) {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setGender("male".equals(user.gender) ? 1 : 0);
        bleUser.setHeight(user.height);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        return bleUser;
    }

    /** Takes the user a scale reports, with its index, key and algorithm (the selfhood, before the athlete conversion). */
    public QNUser initFromBleUser(BleUser bleUser) {
        gender = bleUser.getGender() == 1 ? "male" : "female";
        height = bleUser.getHeight();
        birthday = bleUser.getBirthday();
        athleteType = bleUser.getAthleteType();
        index = bleUser.getUserIndex();
        secret = bleUser.getUserKey();
        selfhood = AlgorithmUtil.revertAlgorithm(athleteType, bleUser.getAlgorithm());
        selfhoodValid = selfhood > 0;
        return this;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    public int getSelfhood() {
        return selfhood;
    }

    public boolean isSelfhoodValid() {
        return selfhoodValid;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public boolean isIndicateDis() {
        return indicateDis;
    }

    /** QNBleApi logs the users it builds and connects. */
    @Override
    public String toString() {
        return "QNUser{userId=" + userId + ", height=" + height + ", gender=" + gender + ", birthday=" + birthday
                + ", athleteType=" + athleteType + ", shape=" + userShape + ", goal=" + userGoal
                + ", clothesWeight=" + clothesWeight + ", index=" + index + ", selfhood=" + selfhood + "}";
    }
}
