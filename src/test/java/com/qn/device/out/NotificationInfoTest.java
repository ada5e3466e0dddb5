/*
 * Checks setNotificationInfo on two instances: one that passes the licence check, where it reports
 * OK, and a fresh one, where it reports again the status of the failed initSdk call made before
 * it.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationInfoTest {

    @Test
    public void acceptedBehindTheLicence() throws Exception {
        TestSupport.Results results = new TestSupport.Results();
        TestSupport.api().setNotificationInfo("Scale", "Measuring", results);
        assertEquals(CheckStatus.OK.getCode(), results.last());
    }

    @Test
    public void beforeTheLicenceReportsTheLastCallsStatus() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        TestSupport.Results results = new TestSupport.Results();
        // A null app id makes initSdk report ERROR_INVALIDATE_APP_ID, and setNotificationInfo must
        // then report that same code, so the list holds it twice.
        api.initSdk(null, "packed", false, results);
        api.setNotificationInfo("Scale", "Measuring", results);
        int appId = CheckStatus.ERROR_INVALIDATE_APP_ID.getCode();
        assertEquals(Arrays.asList(appId, appId), results.codes);
    }
}
