/*
 * Splits a raw BLE advertising payload into its length-type-data structures and keeps only the
 * service UUIDs and the manufacturer-specific data. parseFromBytes walks the buffer and hands each
 * UUID structure to parseUuids with the UUID width for its type. parseUuids widens each UUID to
 * 128 bits and appends it to one shared list. The result is built only through the private
 * constructor.
 */
package cn.net.zalvotia.tmpsservice.scandecoder;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙BLE广播数据解析：依次读出各AD结构（长度、类型、数据）
 */
public class ScanRecord {

    private static final int TYPE_UUID16_INCOMPLETE = 0x02;
    private static final int TYPE_UUID16 = 0x03;
    private static final int TYPE_UUID32_INCOMPLETE = 0x04;
    private static final int TYPE_UUID32 = 0x05;
    private static final int TYPE_UUID128_INCOMPLETE = 0x06;
    private static final int TYPE_UUID128 = 0x07;
    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * Low 64 bits of the Bluetooth base UUID 00000000-0000-1000-8000-00805F9B34FB; 16- and 32-bit
     * UUIDs take these bits unchanged.
     */
    private static final long BASE_UUID_LSB = 0x800000805F9B34FBL;

    private final List<ParcelUuid> serviceUuids;
    private final byte[] manufacturerSpecificData;

    private ScanRecord(List<ParcelUuid> serviceUuids, byte[] manufacturerSpecificData) {
        this.serviceUuids = serviceUuids;
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    /**
     * 解析广播数据，不是广播格式的数据返回null
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        byte[] manufacturerData = null;
        int pos = 0;
        while (pos < scanRecord.length) {
            // The length byte is unsigned and counts the type byte plus the data, so dataLength is
            // one less.
            int length = scanRecord[pos++] & 0xFF;
            // A zero length marks the end of the used part, so trailing zero padding is ignored.
            if (length == 0) {
                break;
            }
            // A structure running past the buffer rejects the whole record, not just that
            // structure.
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            int start = pos + 1;
            int dataLength = length - 1;
            switch (type) {
                case TYPE_UUID16_INCOMPLETE:
                case TYPE_UUID16:
                    parseUuids(scanRecord, start, dataLength, 2, uuids);
                    break;
                case TYPE_UUID32_INCOMPLETE:
                case TYPE_UUID32:
                    parseUuids(scanRecord, start, dataLength, 4, uuids);
                    break;
                case TYPE_UUID128_INCOMPLETE:
                case TYPE_UUID128:
                    parseUuids(scanRecord, start, dataLength, 16, uuids);
                    break;
                case TYPE_MANUFACTURER_SPECIFIC_DATA:
                    // When several manufacturer structures appear, the last one wins; the copy
                    // holds every byte after the type byte.
                    manufacturerData = new byte[dataLength];
                    System.arraycopy(scanRecord, start, manufacturerData, 0, dataLength);
                    break;
                default:
                    break;
            }
            pos += length;
        }
        // An empty UUID list becomes null, so callers test for null rather than isEmpty.
        return new ScanRecord(uuids.isEmpty() ? null : uuids, manufacturerData);
    }

    /**
     * UUID按小端序排列，16位和32位的UUID以蓝牙基础UUID补全
     */
    private static void parseUuids(byte[] data, int start, int length, int size, List<ParcelUuid> uuids) {
        // Only whole UUIDs are read and a shorter remainder is skipped; for example, 5 data bytes
        // with size 2 give two UUIDs.
        for (int i = start; i + size <= start + length; i += size) {
            ByteBuffer buffer = ByteBuffer.wrap(data, i, size).order(ByteOrder.LITTLE_ENDIAN);
            UUID uuid;
            if (size == 16) {
                // The 16 bytes are little-endian, so the first 8 form the least significant half
                // and the next 8 the most significant.
                long lsb = buffer.getLong();
                uuid = new UUID(buffer.getLong(), lsb);
            } else {
                long value = size == 2 ? buffer.getShort() & 0xFFFFL : buffer.getInt() & 0xFFFFFFFFL;
                // The short value lands in bits 32 to 63 of the high half, beside the 0x1000 bits;
                // bytes 0x34 0x12 give 00001234-0000-1000-8000-00805F9B34FB.
                uuid = new UUID((value << 32) | 0x1000L, BASE_UUID_LSB);
            }
            uuids.add(new ParcelUuid(uuid));
        }
    }
}
