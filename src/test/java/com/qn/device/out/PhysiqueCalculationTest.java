/*
 * Checks that physiqueCalculation depends on the app config. With the built-in FileData it returns
 * null, and with a FileData whose last argument is true it returns the weight, the time, the BMI
 * and the body fat. AppConfig holds the FileData statically, so it is reset both before and after
 * each test so that the change made here does not reach other tests.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qn.device.bean.FileData;
import com.qn.device.constant.QNAreaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import sdk.core.internal.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PhysiqueCalculationTest {
    @Before
    @After
    public void builtInConfig() {
        AppConfig.setFileData(new FileData("", "", 0, 0, 0, false));
    }

    @Test
    public void computesBmiAndBodyFatWhenTheConfigAllows() throws Exception {
        QNBleApi api = TestSupport.api();
        QNUser user = TestSupport.user(api, "male");
        Date time = new Date(1700000000000L);
        int asia = QNAreaType.AreaTypeAsia.getCode();
        // The built-in config set by builtInConfig does not allow the calculation, so null comes
        // back.
        assertNull(api.physiqueCalculation(user, asia, 65.0, time));

        AppConfig.setFileData(new FileData("test-app", "", 0, 0, 0, true));
        QNScaleData data = api.physiqueCalculation(user, asia, 65.0, time);
        // The user is 170 cm tall, so BMI = 65 / 2.89 ≈ 22.49.
        double bmi = 65.0 / (1.7 * 1.7);
        assertEquals(65.0, data.getWeight(), 1e-9);
        assertEquals(time, data.getMeasureTime());
        // With BMI ≈ 22.49 and age 30, the expected body fat is about 26.99 + 6.9 − 10.8 − 5.4 ≈
        // 17.69.
        assertEquals(bmi, data.getBmi(), 1e-9);
        // Deurenberg: 1.2 * BMI + 0.23 * age - 10.8 * sex - 5.4; a man of 30.
        assertEquals(1.2 * bmi + 0.23 * 30 - 10.8 - 5.4, data.getBodyFatRate(), 1e-9);
    }
}
