/*
 * Describes a scanned QN scale by decoding its advertisement, and is the base for the broadcast,
 * kitchen and ruler devices, which reuse read and then decode more bytes. buildFromScan parses the
 * raw advertisement, rejects anything that is not a supported QN scale, and fills the fields in
 * place. buildWithModelAndMac sets only the model and MAC, for a device known without a scan. All
 * feature flags come from one 16-bit field, so each boolean getter tests a single bit.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import sdk.core.internal.util.ScanFilter;

/**
 * A scale found by a scan. Its advertisement's manufacturer data (company 0xFFFF) carries type,
 * model id, category, default algorithm and one feature bit per flag.
 */
public class QNBleDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;
    private int deviceType;
    private int scaleCategory;
    private int defaultAlgorithm;
    private int features;

    /**
     * Returns null when the advertisement is no supported QN scale.
     */
    public QNBleDevice buildFromScan(BluetoothDevice device, int rssi, byte[] advertisement) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi);
        if (!ScaleBleUtils.isQNScale(result) || !ScanFilter.isSupported(result)) {
            // The fields stay as they were when null is returned, since read is never reached.
            return null;
        }
        read(result);
        return this;
    }

    /** Reads what every QN advertisement carries and returns its manufacturer data. */
    byte[] read(ScanResult result) {
        byte[] data = result.getScanRecord().getManufacturerSpecificData(0xFFFF);
        mac = result.getDevice().getAddress();
        bluetoothName = result.getScanRecord().getDeviceName();
        // Model id bytes 0x0A and 0x1F give "0A1F"; masking with 0xff keeps a byte such as 0xF0
        // from printing as FFFFFFF0.
        modeId = String.format("%02X%02X", data[1] & 0xff, data[2] & 0xff);
        rssi = result.getRssi();
        deviceType = data[0] & 0xff;
        scaleCategory = data[3] & 0xff;
        defaultAlgorithm = data[4] & 0xff;
        // Byte 5 is the high byte: bytes 0x02 and 0x01 give features 0x0201, so bit 0 (one-to-one)
        // and bit 9 (user scale) are set.
        features = (data[5] & 0xff) << 8 | data[6] & 0xff;
        return data;
    }

    public QNBleDevice buildWithModelAndMac(String model, String mac) {
        this.modeId = model;
        this.mac = mac;
        return this;
    }

    /**
     * Shifts the wanted bit down to position 0: for features 0x0201, bit 9 gives (0x0201 >> 9) & 1
     * = 1.
     */
    private boolean feature(int bit) {
        return (features >> bit & 1) == 1;
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean getOneToOne() {
        return feature(0);
    }

    public boolean isNewBroadcast() {
        return feature(1);
    }

    public boolean isSupportWifi() {
        return feature(2);
    }

    public boolean isVaScale() {
        return feature(3);
    }

    public boolean isSupportEightElectrodes() {
        return feature(4);
    }

    public boolean isSupportBow() {
        return feature(5);
    }

    public boolean isSupportReadSN() {
        return feature(6);
    }

    public boolean isSupportReadDeviceInfo() {
        return feature(7);
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return feature(8);
    }

    public boolean isUserScale() {
        return feature(9);
    }

    public boolean isDisabledScale() {
        return feature(10);
    }
}
