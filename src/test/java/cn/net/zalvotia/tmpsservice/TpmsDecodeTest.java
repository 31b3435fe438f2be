/*
 * Builds raw BLE advertisement bytes for two tyre-sensor formats and parses them with
 * ScanRecord.parseFromBytes. It then checks what TpmsZalvotiaConfig and TpmsOtherConfig read from
 * the manufacturer-specific data. zalvotiaAdvert and otherAdvert fill in the payload, and advert
 * wraps it after a leading structure. Some tests instead hand the decoders bytes directly, to
 * reach the error cases.
 */
package cn.net.zalvotia.tmpsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;
import cn.net.zalvotia.tmpsservice.scandecoder.ScanRecord;
import cn.net.zalvotia.tmpsservice.utils.Config.DeviceState;
import cn.net.zalvotia.tmpsservice.utils.TpmsOtherConfig;
import cn.net.zalvotia.tmpsservice.utils.TpmsZalvotiaConfig;

/** Decoding of both sensor formats from advertisement bytes, as ScanService reads them. */
@RunWith(RobolectricTestRunner.class)
public class TpmsDecodeTest {

    /** A Zalvotia advertisement: the 16-bit service UUID 0xFBB0 and its manufacturer data. */
    public static byte[] zalvotiaAdvert(int state, boolean goodSum) {
        // Bytes 2 to 5 are the checksummed fields, and byte 7 is filled in below. Bytes 11 to 16
        // come back as the address in reverse order, 665544332211.
        byte[] data = {(byte) 0xAC, 0x00, (byte) 200, 100, 80, (byte) state, 0, 0,
                0x2A, 15, 0x12, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        // The checksum is the low byte of the sum of bytes 2 to 5: for state 1, 200 + 100 + 80 + 1
        // = 381, which the cast stores as 125. goodSum false adds one, so the sum no longer
        // matches.
        data[7] = (byte) (200 + 100 + 80 + state + (goodSum ? 0 : 1));
        // Length 3, AD type 0x03 (complete list of 16-bit service UUIDs), then 0xFBB0 in
        // little-endian order.
        return advert(new byte[]{0x03, 0x03, (byte) 0xB0, (byte) 0xFB}, data);
    }

    /** An advertisement of the other format: the UUID then id, id, temperature and state, pressure. */
    public static byte[] otherAdvert(int b0, int b1, int tempState, int pressure) {
        // Two zero bytes come before the UUID, so the UUID is not at the start of the payload and
        // the test looks it up with isByteContain.
        byte[] data = new byte[2 + TpmsOtherConfig.UUID.length + 4];
        System.arraycopy(TpmsOtherConfig.UUID, 0, data, 2, TpmsOtherConfig.UUID.length);
        int i = 2 + TpmsOtherConfig.UUID.length;
        data[i] = (byte) b0;
        data[i + 1] = (byte) b1;
        data[i + 2] = (byte) tempState;
        data[i + 3] = (byte) pressure;
        return advert(new byte[]{0x02, 0x01, 0x06}, data);
    }

    private static byte[] advert(byte[] head, byte[] manufacturer) {
        // Room for the head, a length byte and a type byte, the payload, and three trailing zero
        // bytes; a zero length byte ends the advertising data.
        byte[] out = new byte[head.length + 2 + manufacturer.length + 3];
        System.arraycopy(head, 0, out, 0, head.length);
        // An AD length counts its type byte as well as the data, hence the extra one; the cast
        // keeps this right only for payloads under 255 bytes.
        out[head.length] = (byte) (manufacturer.length + 1);
        out[head.length + 1] = (byte) 0xFF;
        System.arraycopy(manufacturer, 0, out, head.length + 2, manufacturer.length);
        return out;
    }

    @Test
    public void zalvotiaPacketDecodes() {
        ScanRecord record = ScanRecord.parseFromBytes(zalvotiaAdvert(1, true));
        assertTrue(record.getServiceUuids().contains(TpmsZalvotiaConfig.ZALVOTIA_UUID));
        byte[] data = record.getManufacturerSpecificData();
        assertEquals("665544332211", TpmsZalvotiaConfig.getAddress(data));
        assertEquals("665544332211", TpmsZalvotiaConfig.getAddressStr("66:55:44:33:22:11"));
        assertEquals("2018-10-15-12", TpmsZalvotiaConfig.getVersion(data));
        TyreInfo info = TpmsZalvotiaConfig.getTyreInfo(data);
        assertEquals(3.22, info.getVoltage(), 1e-9);
        assertEquals(314.4, info.getPressure(), 1e-9);
        assertEquals(25, info.getTemp());
        assertEquals(DeviceState.LEAK, info.getDeviceState());
    }

    @Test
    public void zalvotiaBadChecksumIsDropped() {
        byte[] data = ScanRecord.parseFromBytes(zalvotiaAdvert(0, false)).getManufacturerSpecificData();
        assertNull(TpmsZalvotiaConfig.getTyreInfo(data));
    }

    @Test
    public void zalvotiaPacketWithAnotherHeaderIsDropped() {
        // Raw bytes handed straight to the decoder, without an advertisement; the first two are
        // not the 0xAC, 0x00 that zalvotiaAdvert writes.
        assertNull(TpmsZalvotiaConfig.getTyreInfo(new byte[]{0x01, 0x02, (byte) 200, 100, 80, 0, 0, (byte) 0xFF}));
    }

    @Test
    public void otherFormatIdAndErrorCodes() {
        byte[] data = ScanRecord.parseFromBytes(otherAdvert(0xAB, 0xCD, 0xC1, 100)).getManufacturerSpecificData();
        int index = TpmsOtherConfig.isByteContain(data, TpmsOtherConfig.UUID);
        byte[] dataByte = TpmsOtherConfig.getDataByte(data, index, 4);
        assertEquals("1ABCD", TpmsOtherConfig.getDeviceId(dataByte));
        TyreInfo info = TpmsOtherConfig.getTyreInfo(dataByte);
        assertEquals(250.0, info.getPressure(), 1e-9);
        assertEquals(25, info.getTemp());
        assertEquals(DeviceState.NORMAL, info.getDeviceState());

        // The four data bytes alone, with no advertisement or UUID, so the third byte can carry
        // the error values 0x7E and 0xFF.
        TyreInfo tempError = TpmsOtherConfig.getTyreInfo(new byte[]{(byte) 0xAB, (byte) 0xCD, 0x7E, 100});
        assertEquals(DeviceState.TEMP_ERROR, tempError.getDeviceState());
        assertEquals(-1, tempError.getTemp());
        byte[] battery = {(byte) 0xAB, (byte) 0xCD, (byte) 0xFF, 100};
        assertEquals("1ABCD", TpmsOtherConfig.getDeviceId(battery));
        assertEquals(DeviceState.BATTERY_ERROR, TpmsOtherConfig.getTyreInfo(battery).getDeviceState());
    }

    @Test
    public void bytesThatAreNoAdvertisement() {
        // The length byte 9 promises eight bytes after the type 0xFF, but only one follows, so the
        // parse is expected to give null.
        assertNull(ScanRecord.parseFromBytes(new byte[]{0x09, (byte) 0xFF, 0x01}));
    }
}
