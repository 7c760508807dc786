// Stand-in for the Basic4Android BLE2 library's manager: scans through Android's BLE scanner and
// raises DeviceFound(name, MAC, advertising data, rssi). The advertising data map holds each AD
// structure's data under its type as a signed byte (manufacturer data, company id included, under -1).
package anywheresoftware.b4a.objects;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This stub only scans; B4A's BleManager2 also connects to devices and reads and writes their
 * characteristics.
 */
public class BleManager2 {
	public static final int STATE_POWERED_OFF = BluetoothAdapter.STATE_OFF, STATE_POWERED_ON = BluetoothAdapter.STATE_ON, STATE_UNSUPPORTED = 0;
	private BA ba;
	private String event;
	private BluetoothAdapter adapter;
	private ScanCallback callback;

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		this.event = eventName.toLowerCase(BA.cul);
		BluetoothManager m = (BluetoothManager) BA.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = m == null ? null : m.getAdapter();
	}

	public int getState() {
		if (adapter == null)
			return STATE_UNSUPPORTED;
		return adapter.getState() == BluetoothAdapter.STATE_ON ? STATE_POWERED_ON : STATE_POWERED_OFF;
	}

	public void Scan(List serviceUuids) {
		Scan2(serviceUuids, false);
	}

	/** Scans until StopScan; without duplicates each device is reported once per scan. */
	public void Scan2(List serviceUuids, boolean allowDuplicates) {
		StopScan();
		ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
		if (serviceUuids.IsInitialized())
			for (int i = 0; i < serviceUuids.getSize(); i++)
				filters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(String.valueOf(serviceUuids.Get(i)))).build());
		final ArrayList<String> seen = new ArrayList<String>();
		callback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, final ScanResult r) {
				final String mac = r.getDevice().getAddress();
				if (!allowDuplicates && seen.contains(mac))
					return;
				seen.add(mac);
				BA.handler.post(new Runnable() {
					public void run() {
						String name = r.getScanRecord() == null ? null : r.getScanRecord().getDeviceName();
						ba.raiseEvent(BleManager2.this, event + "_devicefound", name == null ? "" : name, mac,
								advertisingData(r.getScanRecord() == null ? new byte[0] : r.getScanRecord().getBytes()), (double) r.getRssi());
					}
				});
			}
		};
		adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().build(), callback);
	}

	static Map advertisingData(byte[] record) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < record.length && record[i] != 0;) {
			int length = record[i] & 0xFF;
			if (i + length >= record.length)
				break;
			m.Put((int) record[i + 1], Arrays.copyOfRange(record, i + 2, i + 1 + length));
			i += length + 1;
		}
		return m;
	}

	public void StopScan() {
		if (callback != null && adapter != null && adapter.getBluetoothLeScanner() != null)
			adapter.getBluetoothLeScanner().stopScan(callback);
		callback = null;
	}
}
