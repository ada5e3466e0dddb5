/*
 * Checks buildUser in two ways. A full set of valid arguments must yield a user whose index,
 * secret and flags match. A series of calls that each fix one argument shows the order in which
 * the checks report: SDK initialization, then gender, birthday, athlete type, shape and goal, and
 * finally clothes weight.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BuildUserTest {
    /**
     * Negative years give a birthday in the past: -30 means thirty years ago, and 1 means a year
     * ahead.
     */
    private static Date yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    @Test
    public void buildsValidUser() throws Exception {
        QNBleApi api = TestSupport.api();
        TestSupport.Results results = new TestSupport.Results();
        // The three numbers after the goal are clothes weight, user index and secret; index and
        // secret come back unchanged on the user.
        QNUser user = api.buildUser("user-1", 170, "female", yearsFromNow(-30), 1, UserShape.SHAPE_SLIM,
                UserGoal.GOAL_LOSE_FAT, 0.5, 2, 1234, results);
        assertNotNull(user);
        assertEquals(CheckStatus.OK.getCode(), results.last());
        assertEquals(2, user.getIndex());
        assertEquals(1234, user.getSecret());
        assertTrue(user.isMeasureFat() && user.isIndicateDis());
    }

    /** Every argument is wrong at first; each is mended in turn, so the next check reports. */
    @Test
    public void argumentErrorsInCheckOrder() throws Exception {
        QNBleApi api = TestSupport.api();
        // sdkInitialized is a static flag on QNBleApi, so flipping it affects every later call
        // until it is set back two lines down.
        QNBleApi.sdkInitialized = false;
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), build(api, "x", yearsFromNow(1), 2, UserGoal.GOAL_LOSE_FAT, -1));
        QNBleApi.sdkInitialized = true;
        // Once initialized, gender "x" is the first failing check; the future birthday and athlete
        // type 2 are reported only after gender becomes "male".
        assertEquals(CheckStatus.ERROR_USER_GENDER.getCode(), build(api, "x", yearsFromNow(1), 2, UserGoal.GOAL_LOSE_FAT, -1));
        assertEquals(CheckStatus.ERROR_USER_BIRTHDAY.getCode(), build(api, "male", yearsFromNow(1), 2, UserGoal.GOAL_LOSE_FAT, -1));
        assertEquals(CheckStatus.ERROR_USER_ATHLETE_TYPE.getCode(), build(api, "male", yearsFromNow(-1), 2, UserGoal.GOAL_LOSE_FAT, -1));
        assertEquals(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode(), build(api, "male", yearsFromNow(-1), 0, UserGoal.GOAL_LOSE_FAT, -1));
        // GOAL_NONE with SHAPE_NONE passes the shape check, leaving clothes weight -1 as the only
        // bad value.
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), build(api, "male", yearsFromNow(-1), 0, UserGoal.GOAL_NONE, -1));
        // Clothes weight 0 is accepted, so zero lies inside the allowed range.
        assertEquals(CheckStatus.OK.getCode(), build(api, "male", yearsFromNow(-1), 0, UserGoal.GOAL_NONE, 0));
    }

    /** Builds a user with no shape; a user comes back exactly when the result is OK. */
    private static int build(QNBleApi api, String gender, Date birthday, int athleteType, UserGoal goal, double clothes) {
        TestSupport.Results results = new TestSupport.Results();
        QNUser user = api.buildUser("user-1", 170, gender, birthday, athleteType, UserShape.SHAPE_NONE, goal, clothes,
                0, 0, results);
        assertEquals(results.last() == CheckStatus.OK.getCode(), user != null);
        return results.last();
    }
}
