/*
 * Drives the sensor services end to end under Robolectric. Each test builds project "Halle 3"
 * through main's menu, writes the Bluetooth slot strings straight into Projekt1/setting.db, and
 * then picks the project in the Infocenter so the services start scanning. Simulated Ruuvi tags
 * advertise while Host advances the clock. The tests then read back the rows logged in the
 * project's sensorN and aussensensor tables, main's outdoor statics, the posted notifications and
 * the mails left waiting in startermail for a sign-in token. A new Host is built with each test
 * instance, so every test begins with the app's statics reset, while the StandInServer is started
 * and stopped around each test.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standins.Host;
import standins.RuuviTag;
import standins.StandInServer;
import uk.co.martinpearman.b4a.location.GeocoderWrapper;

/** The sensor services: a chosen project's sensors are scanned, logged, checked against their limits. */
@RunWith(RobolectricTestRunner.class)
public class SensorenTest {
	/**
	 * MAC1 fills slot 1 (setting11) and AUSSEN the seventh slot (setting17), the one named
	 * Aussensensor, whose readings land in the aussensensor table and in main's outdoor statics.
	 */
	static final String MAC1 = "C1:11:22:33:44:01", AUSSEN = "D2:11:22:33:44:17";
	/**
	 * JUnit builds a new test instance per test, so the Host constructor resets the app's static
	 * state before every test.
	 */
	Host h = new Host();
	StandInServer server;

	@Before
	public void server() {
		// Each test gets a new server, and the property is set before any activity is launched.
		server = StandInServer.start(new File("target/mails-sensoren"));
		System.setProperty("roomguard.http.base", server.baseUrl());
	}

	@After
	public void stop() {
		server.stop();
	}

	/** A slot string as the bluetooth screen stores it. */
	static String slot(String room, String mac, String limits, String alarms) {
		// After the type come the room, two calibration offsets (temperature, then humidity, as
		// dekodierungUndKalibrierung shows with 0.5 and 3), the MAC, four limits and two switches.
		// grenzwerte shows the limit order: upper humidity, upper temperature, lower temperature,
		// lower humidity. Its slots also show the switches: notification, then mail.
		return "Ruuvi SensorTag~" + room + "~0~0~" + mac + "~" + limits + "~" + alarms;
	}

	/** Project "Halle 3" made through main's menu, with its slots (setting11.. in order) and mail address as the bluetooth screen stores them. */
	void anlegen(String mail, String... slots) throws Exception {
		main m = MainTest.started(h);
		// the weather first, so that it sets main's outdoor values before the outdoor sensor does
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 30000));
		h.run(500);
		menu("Projekte eingeben");
		projekte.mostCurrent._edittextprojekt.setText("Halle 3");
		h.click(ProjekteTest.byText(h.current().getWindow().getDecorView(), "Projekt anlegen"));
		// The new project lives in the Projekt1 folder of internal storage, and its single row has
		// ID 1; a null slot keeps whatever project creation wrote there.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(new File(h.internal(), "Projekt1/setting.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				d.execSQL("UPDATE setting SET setting" + (11 + i) + " = ? WHERE ID = 1", new Object[] {slots[i]});
		d.execSQL("UPDATE setting SET setting20 = ? WHERE ID = 1", new Object[] {mail});
		d.close();
	}

	/** The project chosen in the Infocenter, with the phone's Bluetooth on: the services start. */
	void waehlen() throws Exception {
		// Bluetooth goes on before the project is chosen; scanBeginntWennBluetoothAngeht covers
		// the reverse order.
		RuuviTag.bluetoothOn();
		menu("Infocenter");
		// Item 0 is the only project, the one anlegen just made.
		h.click(ProjekteTest.item(projektauswahl.mostCurrent._clv1, 0));
		h.run(500);
	}

	void projekt(String mail, String... slots) throws Exception {
		anlegen(mail, slots);
		waehlen();
	}

	void menu(String entry) {
		h.click(ProjekteTest.byText(main.mostCurrent.getWindow().getDecorView(), entry));
		h.run(300);
	}

	/** The tags advertise once each while the services scan. */
	void advertise(RuuviTag... tags) {
		// Waits, at most 3 s of clock, until seven LE scans are active, one per service. Otherwise
		// the assertion fails the test before any tag advertises.
		assertTrue(h.runUntil(() -> scans() == 7, 3000));
		for (RuuviTag t : tags)
			t.advertise();
		// One second of clock lets the services handle the advertisements before the test reads
		// the tables.
		h.run(1000);
	}

	static int scans() {
		BluetoothManager m = (BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE);
		// Robolectric's shadow of the LE scanner reports the scans the app has started and not yet
		// stopped.
		return shadowOf(m.getAdapter().getBluetoothLeScanner()).getActiveScans().size();
	}

	static Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** The rows of a project table, each column by name. */
	List<Map<String, String>> rows(String db) {
		List<Map<String, String>> r = new ArrayList<>();
		// Each table sits in its own file of the same name, e.g. table sensor1 in
		// Projekt1/sensor1.db.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(new File(h.internal(), "Projekt1/" + db + ".db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// getString returns text the app stored, such as "21,45", unchanged, so the assertions
		// compare against the app's own formatting.
		try (Cursor c = d.rawQuery("SELECT * FROM " + db, null)) {
			while (c.moveToNext()) {
				Map<String, String> m = new LinkedHashMap<>();
				for (int i = 0; i < c.getColumnCount(); i++)
					m.put(c.getColumnName(i), c.getString(i));
				r.add(m);
			}
		} finally {
			d.close();
		}
		return r;
	}

	static String heute(String pattern) {
		// Takes now from the B4A runtime rather than the JVM clock.
		return new java.text.SimpleDateFormat(pattern, Locale.US).format(new java.util.Date(anywheresoftware.b4a.keywords.DateTime.getNow()));
	}

	static android.app.Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The mails handed to startermail's Send (they wait there for the sign-in token). */
	static List<mailcreator> mails() {
		List<mailcreator> r = new ArrayList<>();
		// No token ever arrives in these tests, so each Send stays in BA's waiter list where it
		// can be counted; SendGesamt backups are left out by the instanceof check.
		for (Object s : Host.waitingFor("oauth2_accesstokenavailable"))
			if (s instanceof startermail.ResumableSub_Send)
				r.add(((startermail.ResumableSub_Send) s)._msg);
		return r;
	}

	@Test
	public void loggtRaumUndAussensensor() throws Exception {
		projekt("", slot("Halle Nord", MAC1, "65~35~10~20", "false~false"), null, null, null, null, null,
				slot("Aussensensor", AUSSEN, "100~35~10~20", "false~false"));
		RuuviTag tag = new RuuviTag(MAC1, 21.45, 45, 1000.44, 3000), aussen = new RuuviTag(AUSSEN, 8.5, 80, 1013.25, 2900);
		advertise(tag, aussen);
		// Two rounds five minutes apart; the assertions read the last row written.
		h.run(5 * 60000);
		advertise(tag, aussen);
		Map<String, String> r = last(rows("sensor1"));
		// The tables hold values with a decimal comma, while main's statics (below) keep the dot.
		assertEquals("21,45", r.get("Lufttemp"));
		assertEquals("45", r.get("Luftfeuchte"));
		// Pressure is logged a hundredfold: 1000.44 hPa gives "100044", and 1013.25 gives "101325"
		// below.
		assertEquals("100044", r.get("Luftdruck"));
		assertEquals("9,04", r.get("Taupunkt"));
		// Aw is the relative humidity over 100: 45 % gives 0,45, and 100 % gives 1 in
		// dekodierungUndKalibrierung.
		assertEquals("0,45", r.get("Aw"));
		assertEquals("8,46", r.get("Awgh"));
		assertEquals("3000", r.get("Bat"));
		assertEquals("Halle Nord", r.get("Raum"));
		assertEquals(MAC1, r.get("Mac"));
		assertEquals("Halle 3", r.get("Projekt"));
		assertEquals(heute("yyyyMMdd"), r.get("Date"));
		assertEquals(heute("dd.MM.yyyy"), r.get("Datum"));
		assertTrue(r.get("Uhrzeit").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("8,5", r.get("Atemp"));
		assertEquals("Aussensensor", r.get("Astadt"));
		Map<String, String> a = last(rows("aussensensor"));
		assertEquals("8,5", a.get("Lufttemp"));
		assertEquals("80", a.get("Luftfeuchte"));
		assertEquals("101325", a.get("Luftdruck"));
		assertEquals("5,26", a.get("Taupunkt"));
		assertEquals("2900", a.get("Bat"));
		assertEquals(AUSSEN, a.get("Mac"));
		assertEquals("8.5", main._atemperatur);
		assertEquals("80", main._aluftfeuchtigkeit);
		assertEquals("1013.25", main._aluftdruck);
		assertEquals("Aussensensor", main._astadt);
	}

	static Map<String, String> last(List<Map<String, String>> rows) {
		// An empty table fails here with a clear assertion rather than an index error.
		assertFalse(rows.isEmpty());
		return rows.get(rows.size() - 1);
	}

	@Test
	public void fremderSensorWirdNichtGeloggt() throws Exception {
		// The notification switch is on, but 21.45 °C and 45 % lie within the limits, so the final
		// assertNull holds.
		projekt("", slot("Halle Nord", MAC1, "65~35~10~20", "true~false"));
		RuuviTag fremd = new RuuviTag("C1:11:22:33:44:02", 21.45, 45, 1000.44, 3000), tag = new RuuviTag(MAC1, 21.45, 45, 1000.44, 3000);
		advertise(fremd);
		h.run(5 * 60000);
		advertise(fremd);
		// A MAC not assigned to any slot writes no row.
		assertTrue(rows("sensor1").isEmpty());
		// once the sensor has been read, neither another device nor its own scan response (no manufacturer data) gives a reading
		h.run(5 * 60000);
		advertise(tag);
		h.run(5 * 60000);
		advertise(fremd);
		assertEquals(1, rows("sensor1").size());
		// Thirty-one scan responses, one more than the readings needed for an alarm in
		// alarmBeimEinunddreissigstenMesswert, so if they counted as readings both the row count
		// and the notification would show it.
		for (int i = 0; i < 31; i++) {
			tag.scanResponse();
			h.run(1000);
		}
		assertEquals(1, rows("sensor1").size());
		assertNull(notification(1));
	}

	/** Services started while Bluetooth is off begin to scan once it is switched on. */
	@Test
	public void scanBeginntWennBluetoothAngeht() throws Exception {
		anlegen("", slot("Halle Nord", MAC1, "65~35~10~20", "false~false"));
		menu("Infocenter");
		h.click(ProjekteTest.item(projektauswahl.mostCurrent._clv1, 0));
		// Three seconds of clock pass with Bluetooth still off before it is switched on.
		h.run(3000);
		RuuviTag.bluetoothOn();
		advertise(new RuuviTag(MAC1, 21.45, 45, 1000.44, 3000));
		assertEquals("21,45", last(rows("sensor1")).get("Lufttemp"));
	}

	@Test
	public void alarmBeimEinunddreissigstenMesswert() throws Exception {
		// The upper temperature limit of 20 lies below 21.45, exceeded by 1.45 °C, which is the
		// figure the mail body names.
		projekt("alarm@example.org", slot("Halle Nord", MAC1, "65~20~10~20", "true~true"));
		RuuviTag tag = new RuuviTag(MAC1, 21.45, 45, 1000.44, 3000);
		// Thirty readings beyond the limit raise nothing; only the 31st does.
		for (int i = 0; i < 30; i++)
			advertise(tag);
		assertNull(notification(1));
		advertise(tag);
		android.app.Notification n = notification(1);
		assertTrue(n.extras.getString(android.app.Notification.EXTRA_TITLE).matches("Achtung: Halle Nord um \\d\\d:\\d\\d:\\d\\d Uhr"));
		// The notification prints the raw readings with a decimal dot and no calibration.
		assertEquals("Temperatur = 21.45°C  |  Feuchte = 45% rF  |  Druck1000.44hPa", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
		// Looks up the drawable by name; 0 would mean no such resource exists.
		int icon = app().getResources().getIdentifier("alarm2", "drawable", app().getPackageName());
		assertNotEquals(0, icon);
		assertEquals(icon, n.getSmallIcon().getResId());
		assertEquals(NotificationManager.IMPORTANCE_LOW, ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(n.getChannelId()).getImportance());
		List<mailcreator> m = mails();
		assertEquals(1, m.size());
		assertTrue(m.get(0)._subject.startsWith("Alarm vom Halle Nord um "));
		assertEquals(java.util.Arrays.asList("alarm@example.org"), m.get(0)._tolist.getObject());
		assertTrue(m.get(0)._body.contains("Die Lufttemperatur wurde um 1.45 °C überschritten"));
	}

	/** Each of the seven services mails an alarm that lasts once per alarm interval (1 h): not again before it ends, again after it. */
	@Test
	public void alarmMailJeIntervall() throws Exception {
		String[] slots = new String[7];
		RuuviTag[] tags = new RuuviTag[7];
		for (int n = 1; n <= 7; n++) {
			// "false~true" switches on the mail only; the MACs run from ...:01 to ...:07 with
			// identical limits, so all seven services raise the same alarm.
			slots[n - 1] = slot("Raum " + n, "C1:11:22:33:44:0" + n, "65~20~10~20", "false~true");
			tags[n - 1] = new RuuviTag("C1:11:22:33:44:0" + n, 21.45, 45, 1000.44, 3000);
		}
		projekt("alarm@example.org", slots);
		// Sixty-two rounds are twice the 31 needed, yet each service still mails once, because the
		// alarm interval has not ended.
		for (int i = 0; i < 62; i++)
			advertise(tags);
		assertEquals(7, mails().size());
		// After an hour of clock, 31 more rounds are exactly enough for each service's second
		// mail: 7 + 7 = 14.
		h.run(3600000);
		for (int i = 0; i < 31; i++)
			advertise(tags);
		assertEquals(14, mails().size());
	}

	@Test
	public void ortAusGpsImLog() throws Exception {
		projekt("", slot("Halle Nord", MAC1, "65~35~10~20", "false~false"));
		Address adr = new Address(Locale.GERMANY);
		adr.setAddressLine(0, "Hauptstraße 5, 10115 Berlin, Deutschland");
		// The Android Geocoder sits in a private field of the B4A wrapper, so reflection reaches
		// it and gives its shadow a fixed result.
		Field g = GeocoderWrapper.class.getDeclaredField("geocoder");
		g.setAccessible(true);
		shadowOf((Geocoder) g.get(starter1._geocoder1)).setFromLocation(java.util.Arrays.asList(adr));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(52.53);
		l.setLongitude(13.38);
		l.setAccuracy(8);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Waits until starter1 has stored the simulated fix before the tag advertises.
		assertTrue(h.runUntil(() -> !starter1._gps.isEmpty(), 3000));
		advertise(new RuuviTag(MAC1, 21.45, 45, 1000.44, 3000));
		// The address line is rewritten: "Hauptstraße 5, 10115 Berlin, Deutschland" becomes
		// postcode and city first, then the street, with the country dropped.
		assertEquals("10115 Berlin, Hauptstraße 5", last(rows("sensor1")).get("Gps"));
	}

	@Test
	public void sensorenZweiBisSechsLoggenInIhreTabellen() throws Exception {
		// slots[0] stays null, so slot 1 keeps what project creation wrote and sensor1 gets no
		// rows.
		String[] slots = new String[6];
		RuuviTag[] tags = new RuuviTag[5];
		for (int n = 2; n <= 6; n++) {
			slots[n - 1] = slot("Raum " + n, "C1:11:22:33:44:0" + n, "65~35~10~20", "false~false");
			// For n = 2 this gives MAC ...:02 at 22.07 °C, 42 % and battery 2998, which is what
			// the loop below expects in sensor2.
			tags[n - 2] = new RuuviTag("C1:11:22:33:44:0" + n, 20.07 + n, 40 + n, 1000.44, 3000 - n);
		}
		projekt("", slots);
		advertise(tags);
		h.run(5 * 60000);
		advertise(tags);
		assertTrue(rows("sensor1").isEmpty());
		for (int n = 2; n <= 6; n++) {
			Map<String, String> r = last(rows("sensor" + n));
			assertEquals("C1:11:22:33:44:0" + n, r.get("Mac"));
			assertEquals("Raum " + n, r.get("Raum"));
			assertEquals((20 + n) + ",07", r.get("Lufttemp"));
			assertEquals(String.valueOf(40 + n), r.get("Luftfeuchte"));
			assertEquals(String.valueOf(3000 - n), r.get("Bat"));
		}
	}

	/** Sign bit, hundredths, calibration offsets and the cap at 100 % rF; below 0 °C the dew point takes the constants over ice. */
	@Test
	public void dekodierungUndKalibrierung() throws Exception {
		// The replace swaps the two zero offsets for 0.5 °C and 3 % rF in both slots.
		projekt("", slot("Kühlraum", MAC1, "65~35~10~20", "false~false").replace("~0~0~", "~0.5~3~"), null, null, null, null, null,
				slot("Aussensensor", AUSSEN, "100~35~10~20", "false~false").replace("~0~0~", "~0.5~3~"));
		// -5.25 + 0.5 gives -4,75, and 98.5 + 3 = 101.5 is capped to 100. At 100 % the dew point
		// equals the temperature, and Aw is 1.
		advertise(new RuuviTag(MAC1, -5.25, 98.5, 1000.44, 3000));
		Map<String, String> r = last(rows("sensor1"));
		assertEquals("-4,75", r.get("Lufttemp"));
		assertEquals("100", r.get("Luftfeuchte"));
		assertEquals("-4,75", r.get("Taupunkt"));
		assertEquals("1", r.get("Aw"));
		assertEquals("3,47", r.get("Awgh"));
		assertEquals("100", r.get("XYZ"));
		advertise(new RuuviTag(AUSSEN, -5.25, 98.5, 990, 2900));
		// The outdoor values reach main's statics with the dot and the same offsets: -5.25 + 0.5 =
		// -4.75.
		assertEquals("-4.75", main._atemperatur);
		assertEquals("990", main._aluftdruck);
		// hundredths under 10, and a negative value above -1
		h.run(5 * 60000);
		advertise(new RuuviTag(MAC1, -0.25, 50, 1000.44, 3000), new RuuviTag(AUSSEN, 18.07, 50, 990, 2900));
		// -0.25 + 0.5 gives 0,25, and 18.07 + 0.5 gives 18.57 with its leading zero hundredth
		// kept.
		assertEquals("0,25", last(rows("sensor1")).get("Lufttemp"));
		assertEquals("18.57", main._atemperatur);
	}

	/** Each of the four limits raises the alarm on its own, only when the value lies beyond it; the mail names the limit crossed. */
	@Test
	public void grenzwerte() throws Exception {
		// Each slot breaks one limit: Halle Nord's lower humidity of 50 lies above 45, Raum 2's
		// lower temperature of 25 above 21.45, and Raum 4's upper humidity of 40 below 45. Raum
		// 3's upper temperature equals 21.45 and is therefore not crossed.
		projekt("alarm@example.org", slot("Halle Nord", MAC1, "65~35~10~50", "true~true"), slot("Raum 2", "C1:11:22:33:44:02", "65~35~25~20", "true~false"),
				slot("Raum 3", "C1:11:22:33:44:03", "65~21.45~10~20", "true~false"), slot("Raum 4", "C1:11:22:33:44:04", "40~35~10~20", "true~false"));
		RuuviTag[] tags = new RuuviTag[4];
		for (int n = 1; n <= 4; n++)
			tags[n - 1] = new RuuviTag("C1:11:22:33:44:0" + n, 21.45, 45, 1000.44, 3000);
		for (int i = 0; i < 31; i++)
			advertise(tags);
		assertNotNull(notification(1));
		assertNotNull(notification(2));
		assertNull(notification(3));
		assertNotNull(notification(4));
		// Only Halle Nord has the mail switch on; its 45 % lies 5 % rF under its lower limit of
		// 50.
		assertEquals(1, mails().size());
		assertTrue(mails().get(0)._body.contains("Die Luftfeuchte wurde um 5 % rF unterschritten"));
	}

	/** starter1 starts the backup mail of the project's tables at its first advertisement, and not again within the backup interval. */
	@Test
	public void backupNachIntervall() throws Exception {
		anlegen("", slot("Halle Nord", MAC1, "65~35~10~20", "false~false"));
		menu("Einstellungen");
		// The answer is posted before the click, so the dialog that the first settings entry opens
		// gets "1" and OK.
		h.answerNext(DialogInterface.BUTTON_POSITIVE, ProjekteTest.eingabe("1"));
		h.click(ProjekteTest.item(((einstellungen) h.current())._clv1, 0));
		// Back returns to main, whose menu waehlen uses.
		h.back();
		waehlen();
		RuuviTag tag = new RuuviTag(MAC1, 21.45, 45, 1000.44, 3000);
		advertise(tag);
		advertise(tag);
		List<Object> backups = new ArrayList<>(Host.waitingFor("oauth2_accesstokenavailable"));
		// Only SendGesamt subs are backup mails; alarm mails wait as Send subs and are dropped
		// here.
		backups.removeIf(s -> !(s instanceof startermail.ResumableSub_SendGesamt));
		assertEquals(1, backups.size());
		assertTrue(((startermail.ResumableSub_SendGesamt) backups.get(0))._msg._subject.startsWith("Backup/Halle 3/"));
	}
}
