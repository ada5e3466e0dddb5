/*
 * Checks that convertWeightWithTargetUnit follows the config's unit: kilograms from a fresh API,
 * pounds after switching it.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.qn.device.constant.QNUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightConversionTest {

    @Test
    public void weightIsWrittenInTheConfiguredUnit() throws Exception {
        QNBleApi api = TestSupport.freshApi();
        assertEquals("60.5kg", api.convertWeightWithTargetUnit(60.5, api.getConfig().getUnit()));
        api.getConfig().setUnit(QNUnit.WEIGHT_UNIT_LB);
        // 60.5 kg is about 133.38 lb, shown with one decimal.
        assertEquals("133.4lb", api.convertWeightWithTargetUnit(60.5, api.getConfig().getUnit()));
        assertEquals("60.5kg", api.convertWeightWithTargetUnit(60.5, 99));
    }
}
