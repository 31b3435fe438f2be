/*
 * Abstract bound service that watches the Bluetooth adapter state and runs a legacy LE scan whose
 * packets are decoded by TpmsOtherConfig or TpmsZalvotiaConfig. When startScan is given a
 * position-to-ID map, each packet is checked against every mapped ID and matching readings go to
 * getTyreInfoMap. With a null map the scan runs in discovery mode and candidate IDs go to
 * getBindDevice. onCreate must run before startScan so that the adapter is set, and the scan flag
 * is shared by startScan, stopScan and the scan thread under the service's lock. Bluetooth turning
 * off and onDestroy both stop the scan.
 */
package cn.net.zalvotia.tmpsservice.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.text.TextUtils;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;
import cn.net.zalvotia.tmpsservice.scandecoder.ScanRecord;
import cn.net.zalvotia.tmpsservice.utils.Config;
import cn.net.zalvotia.tmpsservice.utils.Config.DevicePosition;
import cn.net.zalvotia.tmpsservice.utils.Config.DeviceState;
import cn.net.zalvotia.tmpsservice.utils.L;
import cn.net.zalvotia.tmpsservice.utils.ParseData;
import cn.net.zalvotia.tmpsservice.utils.TpmsZalvotiaConfig;
import cn.net.zalvotia.tmpsservice.utils.TpmsOtherConfig;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class ScanService extends Service {

	private static final String TAG = "ScanService";
	/**
	 * Read and written under the service's monitor in startScan, stopScan and the scan thread;
	 * isScanning reads it without taking the lock.
	 */
	private boolean mIsScanning = false;
	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter adapter = null;

	/**
	 * Selects the callback's mode: null means discovery and non-null means tracking. Each
	 * startScan call replaces it before the enabled check, so a call that throws, or one made
	 * while already scanning, still changes the mode of the running scan.
	 */
	private EnumMap<Config.DevicePosition, String> deviceIdMap = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new LocalBinder, and getScanService hands back the service object
		// itself, so a bound client calls startScan and stopScan on it directly.
		return new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public ScanService getScanService() {
			return ScanService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind, not onBind, when clients bind again after
		// all of them have unbound.
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onInitialize sets adapter before the receiver can fire and before any startScan; on
		// hardware with no adapter it stays null, so isBLEEnabled returns false and startScan
		// throws.
		onInitialize();
		registerReceiver(mainBroadcastReceiver, makeIntentFilter());
	}

	private IntentFilter makeIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return intentFilter;
	}

	protected void bluetoothStateOff() {
	}

	protected void bluetoothTurningOn() {
	}

	/**
	 * Stops the scan while the adapter is going down; a subclass that overrides this hook loses
	 * that stop unless it calls super. The other three hooks do nothing here.
	 */
	protected void bluetoothTurningOff() {
		stopScan();
	}

	protected void bluetoothStateOn() {
	}

	/**
	 * 获取扫描回调的tyreInfo,已解析数据
	 *
	 * @param position
	 * @param deviceId
	 * @param info
	 */
	protected abstract void getTyreInfoMap(DevicePosition position, String deviceId, TyreInfo info);

	/**
	 * 获取自动绑定设备
	 *
	 * @param deviceId
	 */
	protected abstract void getBindDevice(String deviceId);

	public boolean ensureBLESupported() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBLEEnabled() {
		return adapter != null && adapter.isEnabled();
	}

	public synchronized void startScan(EnumMap<DevicePosition, String> map) {
		this.deviceIdMap = map;
		if (!isBLEEnabled()) {
			throw new UnsupportedOperationException("Bluetooth is not enabled!");
		}
		if (!mIsScanning) {
			// The scan starts on a separate thread. mIsScanning is set first, so a second call
			// starts no second scan, and a stopScan before the thread runs leaves it unstarted.
			mIsScanning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (ScanService.this) {
						if (mIsScanning) {
							adapter.startLeScan(mLEScanCallback);
						}
					}
					// Logged whether or not the scan was actually started, because stopScan may
					// clear the flag before this thread takes the lock.
					L.e(TAG, "------------------------startScan");
				}
			}).start();
		}
	}

	/**
	 * Returns the same map object passed to the last startScan, or null in discovery mode or
	 * before any scan.
	 */
	public EnumMap<DevicePosition, String> getDeviceIdMap() {
		return deviceIdMap;
	}

	/**
	 * Clearing the flag lets a later startScan begin a new scan; when the flag is already false,
	 * nothing is called on the adapter.
	 */
	public synchronized void stopScan() {
		if (mIsScanning) {
			if (adapter != null)
				adapter.stopLeScan(mLEScanCallback);
			mIsScanning = false;
		}
	}

	public boolean isScanning() {
		return mIsScanning;
	}

	private void onInitialize() {
		bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
	}

	/**
	 * Registered in onCreate for ACTION_STATE_CHANGED only; a missing EXTRA_STATE gives -1, which
	 * matches no case and is ignored, like any other unlisted value.
	 */
	private BroadcastReceiver mainBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				// 蓝牙开关状态监听
				switch (state) {
					case BluetoothAdapter.STATE_TURNING_OFF:
						bluetoothTurningOff();
						break;
					case BluetoothAdapter.STATE_OFF:
						// bluetooth off
						bluetoothStateOff();
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						// bluetooth is turning on
						bluetoothTurningOn();
						break;
					case BluetoothAdapter.STATE_ON:
						// bluetooth is on
						bluetoothStateOn();
						break;
				}
			}
		}
	};

	// scanning for peripherals and peripheral listener
	private LeScanCallback mLEScanCallback = new LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			L.d(TAG, "BluetoothAdapter.LeScanCallback");
			if (device == null || TextUtils.isEmpty(device.getAddress())) {
				return;
			}
			// Tracking mode: entries with an empty ID are skipped, and the ID's length picks the
			// protocol, five characters for the UUID-marker format and six for the ZALVOTIA_UUID
			// service format; other lengths are ignored. A single packet can match, and be
			// reported for, several positions.
			if (deviceIdMap != null) {
				for (Map.Entry<DevicePosition, String> deviceIdEntry : deviceIdMap.entrySet()) {
					String deviceId = deviceIdEntry.getValue();
					if (TextUtils.isEmpty(deviceId)) continue;
					ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
					if (record == null) continue;
					byte[] manufacturerData = record.getManufacturerSpecificData();
					if (isArrEmpty(manufacturerData)) continue;
					// 设备ID长度区分设备类型
					switch (deviceId.length()) {
						// The marker search returns the index of the marker's last matched byte;
						// returnSystemTyreInfo decodes the four bytes after it and reports only
						// when their ID equals this entry's.
						case 5:
							int index = TpmsOtherConfig.isByteContain(manufacturerData, TpmsOtherConfig.UUID);
							L.e(TAG, "index = " + index);
							if (index != -1) {
								returnSystemTyreInfo(deviceIdEntry, deviceId, manufacturerData, index);
							}
							break;
						case 6:
							List<ParcelUuid> list = record.getServiceUuids();
							if (isListEmpty(list)) {
								continue;
							}
							if (list.contains(TpmsZalvotiaConfig.ZALVOTIA_UUID)) {
								// Both sides are colonless hex strings: the radio address must end
								// with the six-character ID and must also equal the address
								// carried reversed in the last six manufacturer bytes.
								String address = TpmsZalvotiaConfig.getAddressStr(device.getAddress());
								String tyreAddress = TpmsZalvotiaConfig.getAddress(manufacturerData);
								if (TextUtils.isEmpty(tyreAddress) || !address.endsWith(deviceId)
										|| !address.equals(tyreAddress)) {
									continue;
								}
								L.e(TAG, "manufacturerData = " + ParseData.arr2Str(manufacturerData));
								TyreInfo info = TpmsZalvotiaConfig.getTyreInfo(manufacturerData);
								String version = TpmsZalvotiaConfig.getVersion(manufacturerData);
								if (!TextUtils.isEmpty(version)) {
									L.e(TAG, "version = " + version);
								}
								// getTyreInfo returns null when the packet is shorter than eight
								// bytes or fails the header and checksum test, so such packets are
								// skipped.
								if (info == null) {
									continue;
								}
								L.e(TAG, info.toString());
								getTyreInfoMap(deviceIdEntry.getKey(), deviceId, info);
							}
							break;
						default:
							break;
					}
				}
			} else {
				ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
				if (record == null) {
					return;
				}
				byte[] manufacturerData = record.getManufacturerSpecificData();
				if (isArrEmpty(manufacturerData)) {
					return;
				}
				// In discovery, other-protocol packets are reported whatever their state, while
				// ZALVOTIA_UUID packets are reported only in the POWER_ON, LEAK or INFLATE state.
				int index = TpmsOtherConfig.isByteContain(manufacturerData, TpmsOtherConfig.UUID);
				if (index != -1) {
					// Same extraction as returnSystemTyreInfo: the four bytes after the marker's
					// last byte, from which the ID is built.
					byte[] dataByte = TpmsOtherConfig.getDataByte(manufacturerData, index, 4);
					String deviceId = TpmsOtherConfig.getDeviceId(dataByte);
					L.e(TAG, "deviceId = " + deviceId);
					if (TextUtils.isEmpty(deviceId)) {
						return;
					}
					// A decoded ID is reported on every packet that carries it, so getBindDevice
					// may receive the same ID many times.
					getBindDevice(deviceId);
				} else {
					List<ParcelUuid> list = record.getServiceUuids();
					if (isListEmpty(list)) {
						return;
					}
					if (list.contains(TpmsZalvotiaConfig.ZALVOTIA_UUID)) {
						String address = TpmsZalvotiaConfig.getAddressStr(device.getAddress());
						String tyreAddress = TpmsZalvotiaConfig.getAddress(manufacturerData);
						// Unlike tracking mode there is no ID to match against, so only the
						// address agreement is checked.
						if (TextUtils.isEmpty(tyreAddress) || !address.equals(tyreAddress)) {
							return;
						}
						TyreInfo info = TpmsZalvotiaConfig.getTyreInfo(manufacturerData);
						String version = TpmsZalvotiaConfig.getVersion(manufacturerData);
						if (!TextUtils.isEmpty(version)) {
							L.e(TAG, "version = " + version);
						}
						if (info == null) {
							return;
						}
						L.e(TAG, "address = " + device.getAddress() + "\n" + info.toString());

						DeviceState state = info.getDeviceState();
						switch (state) {
							case POWER_ON:
							case LEAK:
							case INFLATE:
								// The ID is the last six characters of the colonless address, the
								// length that tracking mode routes to the ZALVOTIA_UUID branch, so
								// a reported ID can be stored in the map as is.
								String deviceId = address.substring(address.length() - 6, address.length());
								getBindDevice(deviceId);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	};

	/**
	 * True for null or zero-length data, which lets callers skip packets that have no manufacturer
	 * bytes.
	 */
	private boolean isArrEmpty(byte[] manufacturerData) {
		if (manufacturerData == null || manufacturerData.length == 0) {
			return true;
		}
		return false;
	}

	private boolean isListEmpty(List<ParcelUuid> list) {
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Logs every manufacturer byte in hex before decoding, once for each matching packet and
	 * mapped position.
	 */
	private void returnSystemTyreInfo(Map.Entry<DevicePosition, String> deviceIdEntry, String deviceId,
									  byte[] manufacturerData, int index) {
		for (int i = 0; i < manufacturerData.length; i++) {
			L.e(TAG, "manufacturerData" + "[" + i + "] = " + ParseData.binaryToHex(manufacturerData[i]));
		}
		byte[] dataByte = TpmsOtherConfig.getDataByte(manufacturerData, index, 4);
		String packetDeviceId = TpmsOtherConfig.getDeviceId(dataByte);
		if (deviceId.equals(packetDeviceId)) {
			TyreInfo info = TpmsOtherConfig.getTyreInfo(dataByte);
			L.e(TAG, info.toString());
			getTyreInfoMap(deviceIdEntry.getKey(), deviceId, info);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The scan is stopped before the receiver is removed; unregisterReceiver throws
		// IllegalArgumentException unless the receiver was registered, which onCreate does.
		stopScan();
		unregisterReceiver(mainBroadcastReceiver);
	}
}
