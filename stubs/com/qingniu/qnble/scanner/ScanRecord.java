// Stand-in for the maker's scan record: parses the standard AD structures of an advertisement.
package com.qingniu.qnble.scanner;

import java.util.HashMap;
import java.util.Map;

public class ScanRecord {
    private final byte[] bytes;
    private String deviceName;
    private final Map<Integer, byte[]> manufacturerData = new HashMap<>();

    private ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads [length][AD type][data] structures: 0x08/0x09 local name, 0xFF manufacturer data
     * keyed by its little-endian company id. Parsing stops at a zero length or a truncated
     * structure.
     */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ScanRecord record = new ScanRecord(bytes);
        int i = 0;
        while (i < bytes.length) {
            int length = bytes[i] & 0xff;
            if (length == 0 || i + length >= bytes.length) {
                break;
            }
            int type = bytes[i + 1] & 0xff;
            int start = i + 2;
            int end = i + 1 + length;
            if (type == 0x08 || type == 0x09) {
                record.deviceName = new String(bytes, start, end - start);
            } else if (type == 0xFF && end - start >= 2) {
                int company = (bytes[start] & 0xff) | (bytes[start + 1] & 0xff) << 8;
                byte[] data = new byte[end - start - 2];
                System.arraycopy(bytes, start + 2, data, 0, data.length);
                record.manufacturerData.put(company, data);
            }
            i = end;
        }
        return record;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }
}
