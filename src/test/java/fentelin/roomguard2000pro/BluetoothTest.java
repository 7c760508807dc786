/*
 * Robolectric tests for the bluetooth screen, which holds the sensor slots of a project. open goes
 * through main's menu to create a project, opens sensor scanning and picks that project. view and
 * text read children of a slot's item panel by the index constants, and answer chains replies for
 * the dialogs that the next tap opens. setting reads the stored slot strings from
 * Projekt1/setting.db. RuuviTag and NfcTag supply BLE and NFC input, and runUntil polls until a
 * bound sensor appears in the database.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standins.Host;
import standins.NfcTag;
import standins.RuuviTag;

/** bluetooth, the sensor slots of a project: edit them, bind sensors by BLE scan and by NFC tag, reset them. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	// Children of an item panel (layout "bluetooth"), as the screen's GetView(i) reads them.
	static final int FEUCHTE = 0, TEMP = 1, GERAET = 2, SCAN = 3, TEMP_PLUS = 4, TEMP_MINUS = 5, RAUM = 6, LUFT_PLUS = 7, LUFT_MINUS = 8,
			MAC = 9, WARN_FEUCHTE = 10, SPINNER = 11, NFC = 12, WARN_TEMP_PLUS = 13, WARN_TEMP_MINUS = 14, WARN_FEUCHTE_MINUS = 15, SMS = 16, BOX1 = 17, BOX2 = 18;
	static final int JA = DialogInterface.BUTTON_POSITIVE, NEIN = DialogInterface.BUTTON_NEGATIVE;
	/**
	 * What an untouched slot stores; tests compare against it to show that a slot was left alone
	 * or was reset.
	 */
	static final String DEFAULT = "Sensorname~Raumbezeichnung~0~0~00:00:00:00~65~35~10~20~false~false";

	Host h = new Host();

	/** Creates project "Halle 3" through main's menu, opens "Sensoren scannen" and chooses the project there. */
	bluetooth open() throws Exception {
		h.launch(main.class);
		// Advances simulated time so main has finished starting before its menu is used.
		h.run(500);
		menu("Projekte eingeben");
		projekte.mostCurrent._edittextprojekt.setText("Halle 3");
		h.click(ProjekteTest.byText(h.current().getWindow().getDecorView(), "Projekt anlegen"));
		menu("Sensoren scannen");
		assertTrue(h.current() instanceof projektauswahl);
		// Item 0 is the project just created; the run lets the bluetooth screen open.
		h.click(ProjekteTest.item(projektauswahl.mostCurrent._clv1, 0));
		h.run(300);
		return (bluetooth) h.current();
	}

	void menu(String entry) {
		h.click(ProjekteTest.byText(main.mostCurrent.getWindow().getDecorView(), entry));
		h.run(300);
	}

	/** View i of slot n's item (0 = setting11). */
	static View view(int n, int i) throws Exception {
		// Slot n's values are stored in column setting(11 + n): slot 1 in setting12, slot 6 in
		// setting17.
		return ((ViewGroup) bluetooth.mostCurrent._clv1._getpanel(n).getObject()).getChildAt(i);
	}

	static String text(int n, int i) throws Exception {
		return ((TextView) view(n, i)).getText().toString();
	}

	String setting(String column) {
		// Reads the row with ID 1, where each slot's string sits in its own column.
		return ProjekteTest.query(new File(h.internal(), "Projekt1/setting.db"), "SELECT " + column + " FROM setting WHERE ID = 1");
	}

	/**
	 * Answers the coming dialogs in turn: a button, or a text typed into the input dialog and OK.
	 * Each answer waits until the one before was given.
	 */
	void answer(Object... answers) {
		arm(answers, 0);
	}

	private void arm(Object[] answers, int i) {
		if (i == answers.length)
			return;
		Object a = answers[i];
		// An Integer answer presses that button; any other answer presses JA, after a String has
		// been typed into the dialog's text field. The next answer is armed only inside this
		// callback, so replies follow the order of the dialogs.
		h.answerNext(a instanceof Integer ? (Integer) a : JA, d -> {
			if (a instanceof String)
				ProjekteTest.find(d.getWindow().getDecorView()).setText((String) a);
			arm(answers, i + 1);
		});
	}

	/** Taps or long-presses the view, answering the dialogs it opens. */
	void click(View v, Object... answers) {
		// Answers are armed before the tap because the tap itself opens the dialogs.
		answer(answers);
		h.click(v);
	}

	void longClick(View v, Object... answers) {
		answer(answers);
		h.longClick(v);
	}

	static String title() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	boolean scanning() {
		BluetoothAdapter a = ((BluetoothManager) h.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// True while the adapter's LE scanner reports an active scan.
		return !shadowOf(a.getBluetoothLeScanner()).getActiveScans().isEmpty();
	}

	@Test
	public void projektWaehlenUndSlotsZeigen() throws Exception {
		bluetooth b = open();
		assertEquals("Halle 3", b._labelprojektname.getText());
		// Six slots show the default room; slot 6 is the outdoor slot, with its own room and a
		// humidity warn limit of 100 instead of 65.
		assertEquals("17", b._clv1._getvalue(6));
		List<String> texts = Host.texts(b.getWindow().getDecorView());
		assertEquals(6, texts.stream().filter("Raumbezeichnung"::equals).count());
		assertEquals("Aussensensor", text(6, RAUM));
		assertEquals("100", text(6, WARN_FEUCHTE));
		assertEquals("65", text(0, WARN_FEUCHTE));
	}

	@Test
	public void slotBearbeiten() throws Exception {
		open();
		// One tap on plus adds 0.01 (see slotLoeschen), so tap, long press and minus ending at 0.1
		// means 0.01 + 0.1 − 0.01.
		h.click(view(0, TEMP_PLUS));
		h.longClick(view(0, TEMP_PLUS));
		h.click(view(0, TEMP_MINUS));
		assertEquals("0.1", text(0, TEMP));
		click(view(0, TEMP), "0.5");
		h.longClick(view(0, LUFT_MINUS));
		assertEquals("-0.1", text(0, FEUCHTE));
		click(view(0, FEUCHTE), "2.5");
		// The typed umlaut is stored as "Buero", "05" for the lower temperature limit shows as
		// "-5", and the surrounding spaces of the SMS text are dropped.
		click(view(0, RAUM), "Büro");
		click(view(0, WARN_FEUCHTE), "70");
		click(view(0, WARN_TEMP_PLUS), "30");
		click(view(0, WARN_TEMP_MINUS), "05");
		click(view(0, WARN_FEUCHTE_MINUS), "25");
		h.click(view(0, BOX1));
		h.click(view(0, BOX2));
		click(view(0, SMS), " alarm@halle3.de ");
		assertEquals(Arrays.asList("0.5", "2.5", "Buero", "70", "30", "-5", "25"),
				Arrays.asList(text(0, TEMP), text(0, FEUCHTE), text(0, RAUM), text(0, WARN_FEUCHTE), text(0, WARN_TEMP_PLUS), text(0, WARN_TEMP_MINUS), text(0, WARN_FEUCHTE_MINUS)));
		assertEquals("alarm@halle3.de", text(4, SMS));
		// Leaving and reopening the screen from the menu shows that the values were stored, not
		// only displayed.
		h.back();
		menu("Sensoren scannen");
		assertEquals("Sensorname~Buero~0.5~2.5~00:00:00:00~70~30~-5~25~true~true", setting("setting11"));
		assertEquals("alarm@halle3.de", setting("setting20"));
		assertEquals(DEFAULT, setting("setting12"));
		assertEquals("Buero", text(0, RAUM));
		assertTrue(((android.widget.CheckBox) view(0, BOX2)).isChecked());
	}

	/** Typed values are capped, an empty lower temperature limit is 1, the outdoor slot's room stays. */
	@Test
	public void eingabeRegeln() throws Exception {
		open();
		// Caps as the test fixes them: 60 for the temperature offset is stored as 50, 120 for
		// WARN_FEUCHTE_MINUS as 100, an empty WARN_TEMP_MINUS as 1, and "060" on slot 2 shows as
		// 50.
		click(view(1, TEMP), "60");
		click(view(1, WARN_FEUCHTE_MINUS), "120");
		click(view(1, WARN_TEMP_MINUS), "");
		click(view(2, WARN_TEMP_MINUS), "060");
		assertEquals("Sensorname~Raumbezeichnung~50~0~00:00:00:00~65~35~1~100~false~false", setting("setting12"));
		assertEquals("50", text(2, WARN_TEMP_MINUS));
		// Tapping the outdoor slot's room only opens an "Aussen Sensor" dialog; the room stays
		// unchanged.
		click(view(6, RAUM), JA);
		assertEquals("Aussen Sensor", title());
		assertEquals("Aussensensor", text(6, RAUM));
	}

	@Test
	public void sensorScannen() throws Exception {
		// Bluetooth is switched on before the screen opens, so the scan can start.
		RuuviTag.bluetoothOn();
		open();
		// Two JA answers confirm the dialogs before scanning; the visible spinner marks a running
		// scan.
		click(view(0, SCAN), JA, JA);
		assertEquals(View.VISIBLE, view(0, SPINNER).getVisibility());
		// Queued for the dialogs that follow a found sensor: JA, then NEIN.
		answer(JA, NEIN);
		new RuuviTag("C1:11:22:33:44:02", 21.5, 55, 1013, 2950).advertise();
		// Polls for up to 8 s of simulated time until slot 0 stores a Ruuvi name; the extra run
		// lets the screen finish updating.
		assertTrue(h.runUntil(() -> setting("setting11").startsWith("Ruuvi"), 8000));
		h.run(500);
		assertEquals("Ruuvi SensorTag~Raumbezeichnung~0.1~-0.5~C1:11:22:33:44:02~65~35~10~20~false~false", setting("setting11"));
		assertEquals("11", setting("setting2"));
		assertEquals(" Sensor - Standort", title());
		// Binding a sensor stops the scan, shows its address in the slot and hides the spinner.
		assertFalse(scanning());
		assertEquals("C1:11:22:33:44:02", text(0, MAC));
		assertEquals(View.GONE, view(0, SPINNER).getVisibility());
	}

	/** A sensor that mac.db does not list, or that a slot already holds, binds nothing; the scan goes on. */
	@Test
	public void scanNimmtNurFreieBekannteSensoren() throws Exception {
		RuuviTag.bluetoothOn();
		open();
		click(view(0, SCAN), JA, JA);
		// The typed room "Keller" goes into the first binding on slot 0.
		answer(JA, "Keller");
		new RuuviTag("C1:11:22:33:44:01", 18, 60, 1000, 3000).advertise();
		assertTrue(h.runUntil(() -> setting("setting11").startsWith("Ruuvi"), 8000));
		click(view(1, SCAN), JA, JA);
		new RuuviTag("E7:00:00:00:00:99", 18, 60, 1000, 3000).advertise();
		new RuuviTag("C1:11:22:33:44:01", 18, 60, 1000, 3000).advertise();
		// After five seconds neither the unlisted address nor the one slot 0 already holds is
		// bound to slot 1, and the scan keeps running.
		h.run(5000);
		assertEquals(DEFAULT, setting("setting12"));
		assertTrue(scanning());
		assertEquals(View.VISIBLE, view(1, SPINNER).getVisibility());
		assertEquals("Keller", text(0, RAUM));
	}

	@Test
	public void nfcEinlesen() throws Exception {
		NfcTag.nfcOn();
		open();
		click(view(1, NFC), JA, JA);
		// A tag without NDEF data only produces the unreadable-tag toast.
		assertTrue(NfcTag.withoutNdef().tap());
		h.runUntil(() -> "Unbekannter NFC-Tag, leider nicht lesbar!".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("Unbekannter NFC-Tag, leider nicht lesbar!", ShadowToast.getTextOfLatestToast());
		// a tag with one record (as the NFC screen writes projects) holds no sensor MAC
		assertTrue(ProjektNfcTest.tag(ProjektNfcTest.eintrag("chef@halle3.de", "Halle 3")).tap());
		assertTrue(h.runUntil(() -> "Es wurden keine Daten gefunden!".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// Queued before the sensor's own tag is tapped: its message binds slot 1 with the typed
		// room, stored as "Kueche".
		answer(JA, "Küche");
		assertTrue(new NfcTag(new RuuviTag("C1:11:22:33:44:03", 20, 50, 1000, 3000).ndefMessage()).tap());
		assertTrue(h.runUntil(() -> setting("setting12").contains("Kueche"), 10000));
		assertEquals("Ruuvi SensorTag~Kueche~-0.2~1.0~C1:11:22:33:44:03~65~35~10~20~false~false", setting("setting12"));
		assertEquals(Arrays.asList("Ruuvi SensorTag", "C1:11:22:33:44:03", "Kueche"), Arrays.asList(text(1, GERAET), text(1, MAC), text(1, RAUM)));
		// Slot 0 stays at its default, so the NFC binding touched only the chosen slot.
		assertEquals(DEFAULT, setting("setting11"));
	}

	@Test
	public void slotLoeschen() throws Exception {
		open();
		h.click(view(0, TEMP_PLUS));
		click(view(6, WARN_FEUCHTE), "80");
		// A long press answered NEIN keeps slot 0's edited value of 0.01; answered JA, it resets
		// the slot to DEFAULT.
		longClick(view(0, SCAN), NEIN);
		assertEquals("Sensorname~Raumbezeichnung~0.01~0~00:00:00:00~65~35~10~20~false~false", setting("setting11"));
		longClick(view(0, SCAN), JA);
		// Resetting the outdoor slot restores its room and warn limit of 100, dropping the 80
		// typed earlier.
		longClick(view(6, SCAN), JA);
		assertEquals(DEFAULT, setting("setting11"));
		assertEquals("Sensorname~Aussensensor~0~0~00:00:00:00~100~35~10~20~false~false", setting("setting17"));
		assertEquals("0", text(0, TEMP));
	}
}
