// Stand-in for a RuuviTag sensor (a device): builds the BLE advertisement that the tag sends in
// its data format 3 (manufacturer data of company 0x0499: humidity, temperature, pressure,
// acceleration, battery) and hands it to Android's BLE scanner under Robolectric, so that every
// running scan of the app receives it; and the NDEF message its NFC chip holds.
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The bytes are built from the public fields on each call, so a test can change a reading between
 * advertise() calls and the next packet carries it.
 */
public class RuuviTag {
	public final String mac;
	public double temperature, humidity, pressureHpa;
	public int batteryMv, accX = -20, accY = 20, accZ = 1000;

	public RuuviTag(String mac, double temperature, double humidity, double pressureHpa, int batteryMv) {
		this.mac = mac;
		this.temperature = temperature;
		this.humidity = humidity;
		this.pressureHpa = pressureHpa;
		this.batteryMv = batteryMv;
	}

	/** The tag's manufacturer data, company id (little endian) first. */
	public byte[] manufacturerData() {
		double t = Math.abs(temperature);
		int whole = (int) t, hundredths = (int) Math.round((t - whole) * 100);
		int p = (int) Math.round(pressureHpa * 100) - 50000;
		return new byte[] {(byte) 0x99, 0x04, 0x03, (byte) Math.round(humidity * 2),
				(byte) (whole | (temperature < 0 ? 0x80 : 0)), (byte) hundredths, (byte) (p >> 8), (byte) p,
				(byte) (accX >> 8), (byte) accX, (byte) (accY >> 8), (byte) accY, (byte) (accZ >> 8), (byte) accZ,
				(byte) (batteryMv >> 8), (byte) batteryMv};
	}

	/** The whole advertisement: flags, then the manufacturer data. */
	public byte[] advertisement() {
		byte[] m = manufacturerData();
		byte[] a = new byte[3 + 2 + m.length];
		a[0] = 2;
		a[1] = (byte) ScanRecord.DATA_TYPE_FLAGS;
		a[2] = 0x06;
		a[3] = (byte) (m.length + 1);
		a[4] = (byte) ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA;
		System.arraycopy(m, 0, a, 5, m.length);
		return a;
	}

	/** What the tag's NFC chip holds (for NfcTag): text records with its id, its MAC ("MAC: " + MAC) and its firmware. */
	public NdefMessage ndefMessage() {
		return new NdefMessage(NdefRecord.createTextRecord("id", "ID: " + mac.replace(":", "")),
				NdefRecord.createTextRecord("ad", "MAC: " + mac), NdefRecord.createTextRecord("sw", "SW: 3.31.1"));
	}

	static BluetoothAdapter adapter() {
		BluetoothManager m = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
		return m.getAdapter();
	}

	/** Bluetooth of the phone on. */
	public static void bluetoothOn() {
		shadowOf(adapter()).setEnabled(true);
		shadowOf(adapter()).setState(BluetoothAdapter.STATE_ON);
	}

	/** Sends one advertisement to the scans running now (their callbacks post to the app's main looper). */
	public void advertise() {
		send(advertisement());
	}

	/** Sends the tag's scan response: its name ("Ruuvi" and the MAC's last four digits), without manufacturer data. */
	public void scanResponse() {
		byte[] name = ("Ruuvi " + mac.substring(12, 14) + mac.substring(15)).getBytes();
		byte[] a = new byte[2 + name.length];
		a[0] = (byte) (name.length + 1);
		a[1] = (byte) ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE;
		System.arraycopy(name, 0, a, 2, name.length);
		send(a);
	}

	private void send(byte[] record) {
		try {
			Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
			parse.setAccessible(true);
			ScanRecord r = (ScanRecord) parse.invoke(null, (Object) record);
			// Every packet comes with a fixed RSSI of -60 and, below, callback type ALL_MATCHES
			// whatever the scan's settings ask for, where Android's scanner reports the measured
			// signal and the type the settings chose.
			ScanResult s = new ScanResult(adapter().getRemoteDevice(mac), r, -60, SystemClock.elapsedRealtimeNanos());
			for (ShadowBluetoothLeScanner.ScanParams p : shadowOf(adapter().getBluetoothLeScanner()).getActiveScans()) {
				boolean match = p.scanFilters() == null || p.scanFilters().isEmpty();
				for (ScanFilter f : p.scanFilters() == null ? new ArrayList<ScanFilter>() : p.scanFilters())
					match |= f.matches(s);
				if (match && p.scanCallback() != null)
					p.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, s);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
