/*
 * Checks that generateScaleData, called on an instance that passes the licence check, with a
 * 30-year-old male user and fixed measurement values, returns null for each of three hmac strings:
 * an empty one, a short one, and the JSON body itself.
 */
package com.qn.device.out;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GenerateScaleDataTest {
    /** The maker's packing cannot be had, so no hmac value is accepted. */
    @Test
    public void refusesEveryHmac() throws Exception {
        QNBleApi api = TestSupport.api();
        QNUser user = TestSupport.user(api, "male");
        // 1700000000000 ms is the measurement time passed in, and the JSON body carries the same
        // instant in seconds as 1700000000.
        Date time = new Date(1700000000000L);
        String packed = "{\"model_id\":\"1234\",\"weight\":60.0,\"measure_time\":1700000000,"
                + "\"resistance_50\":450,\"resistance_500\":400,\"heart_rate\":70}";
        for (String hmac : new String[]{"", "0a1b2c", packed}) {
            assertNull(api.generateScaleData(user, "1234", 60.0, 400, 500, 70, hmac, time));
        }
    }
}
