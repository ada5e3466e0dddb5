package sdk.core.internal.util;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

public class AlgorithmUtil {
    /** Offset of an athlete's code in the user-scale services' numbering. */
    private static final int ATHLETE_CODE_OFFSET = 100;

    /**
     * The algorithm for a shape and goal: shape code in the tens, goal code in the units. No shape and no goal
     * gives 0 and a shape without a goal 10, both meaning the device's default; a goal without a shape has none (-1).
     */
    public static int getAlgorithm(UserShape userShape, UserGoal userGoal) {
        if (userShape == UserShape.SHAPE_NONE) {
            return userGoal == UserGoal.GOAL_NONE ? 0 : -1;
        }
        return userShape.getCode() * 10 + userGoal.getCode();
    }

    /** The user-scale services' code for an algorithm; athletes (athleteType 1) have their own codes. */
    public static int convertAlgorithm(int athleteType, int algorithm) {
        return athleteType == 1 ? algorithm + ATHLETE_CODE_OFFSET : algorithm;
    }

    /** The algorithm before convertAlgorithm, for a user a scale reports: an athlete's raised code loses its offset. */
    public static int revertAlgorithm(int athleteType, int algorithm) {
        return athleteType == 1 && algorithm >= ATHLETE_CODE_OFFSET ? algorithm - ATHLETE_CODE_OFFSET : algorithm;
    }
}
