/*
 * Tests projektnfc, the NFC screen, which writes a project to a tag or reads one from a tag into a
 * project slot. The tag text is one text/plain record, "mail;name" followed by seven slot strings.
 * NfcTag plays the tag, and `tap()` hands it to the app. Projects are created through main's menu,
 * and `answer` chains dialog answers so that each dialog's message lands in `dialoge` in order.
 * Results are read back from a project folder's setting.db and from projekte.db's slot names.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import standins.Host;
import standins.NfcTag;

/** projektnfc (menu NFC): a project written to an NFC tag, and one read from a tag into a slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjektNfcTest {
	static final int JA = DialogInterface.BUTTON_POSITIVE, NEIN = DialogInterface.BUTTON_NEGATIVE;

	/**
	 * JUnit builds a new instance for each test, so every test gets its own Host and an empty
	 * `dialoge`.
	 */
	Host h = new Host();
	/** The messages of the dialogs answered, in order. */
	final ArrayList<String> dialoge = new ArrayList<>();

	void start() {
		// NFC is switched on before main launches.
		NfcTag.nfcOn();
		h.launch(main.class);
		h.run(500);
	}

	void menu(String entry) {
		h.click(ProjekteTest.byText(main.mostCurrent.getWindow().getDecorView(), entry));
		h.run(300);
	}

	void anlegen(String name) {
		menu("Projekte eingeben");
		projekte.mostCurrent._edittextprojekt.setText(name);
		h.click(ProjekteTest.byText(h.current().getWindow().getDecorView(), "Projekt anlegen"));
	}

	/** Slot string n (setting1n), as the sensor screen stores it. */
	static String slot(int n) {
		// Eleven fields separated by "~"; the MAC address ends in "0n", for example
		// "C1:11:22:33:44:03" for slot 3.
		return "Ruuvi SensorTag~Raum " + n + "~0.1~-0.5~C1:11:22:33:44:0" + n + "~65~35~10~20~false~false";
	}

	/** A project's tag text: mail;name;setting11..17. */
	static String eintrag(String mail, String name) {
		// Nine fields separated by ";": the address, the name, then `slot(1)` to `slot(7)`, in the
		// same order as setting11 to setting17.
		StringBuilder s = new StringBuilder(mail + ";" + name);
		for (int n = 1; n <= 7; n++)
			s.append(';').append(slot(n));
		return s.toString();
	}

	/** A tag as another installation wrote it: one text/plain record. */
	static NfcTag tag(String text) {
		return new NfcTag(new NdefMessage(NdefRecord.createMime("text/plain", text.getBytes(StandardCharsets.UTF_8))));
	}

	/**
	 * Reads back the first record's payload as UTF-8 text.
	 */
	static String payload(NfcTag tag) {
		return new String(tag.message().getRecords()[0].getPayload(), StandardCharsets.UTF_8);
	}

	String setting(int projekt, String column) {
		return ProjekteTest.query(new File(h.internal(), "Projekt" + projekt + "/setting.db"), "SELECT " + column + " FROM setting WHERE ID = 1");
	}

	String slotName(int n) {
		return ProjekteTest.query(new File(h.external(), "projekte.db"), "SELECT P" + n + " FROM projekte WHERE ID = 1");
	}

	/** Answers the coming dialogs in turn, noting their messages. */
	void answer(int... buttons) {
		arm(buttons, 0);
	}

	/**
	 * Only one answer is armed at a time; the callback for dialog i records its message and then
	 * arms i+1, so answers follow the order the dialogs appear in.
	 */
	private void arm(int[] buttons, int i) {
		if (i < buttons.length)
			h.answerNext(buttons[i], d -> {
				dialoge.add(ProjekteTest.message(d));
				arm(buttons, i + 1);
			});
	}

	/** The project at list index i, in the list that opened for the choice. */
	void waehlen(int i) throws Exception {
		assertTrue(h.current() instanceof projektauswahl);
		h.click(ProjekteTest.item(projektauswahl.mostCurrent._clv1, i));
		h.run(300);
	}

	/** "Projekt speichern" and the second project of the list (Halle 3). */
	void schreibmodus(projektnfc p) throws Exception {
		// Choosing write mode opens projektauswahl; index 1 is the second project, and the same
		// projektnfc must come back.
		h.click(p._rdbwrite.getObject());
		waehlen(1);
		assertSame(p, h.current());
	}

	/** main, NFC, "Projekt einlesen", the tag held to the phone; the dialogs are answered in turn. */
	projektnfc lesen(NfcTag tag, int... buttons) throws Exception {
		menu("NFC");
		projektnfc p = (projektnfc) h.current();
		h.click(p._rdbread.getObject());
		answer(buttons);
		// `tap()` must report that the tag was taken; the wait then lasts until every armed answer
		// was used, or three seconds.
		assertTrue(tag.tap());
		h.runUntil(() -> dialoge.size() == buttons.length, 3000);
		h.run(300);
		return p;
	}

	/** Keller is being watched; Halle 3, chosen in the list, goes to the tag, once writable, once locked, then no more. */
	@Test
	public void schreiben() throws Exception {
		start();
		anlegen("Keller");
		anlegen("Halle 3");
		// Projekt2's setting11 to setting17 and setting20 are the fields the tag text is built
		// from.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(new File(h.internal(), "Projekt2/setting.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int n = 1; n <= 7; n++)
			d.execSQL("UPDATE setting SET setting" + (10 + n) + " = ? WHERE ID = 1", new Object[] {slot(n)});
		d.execSQL("UPDATE setting SET setting20 = ? WHERE ID = 1", new Object[] {"chef@halle3.de"});
		d.close();
		menu("NFC");
		projektnfc p = (projektnfc) h.current();
		// no project chosen yet in this run: the list opens, and the text is filled on the way back
		schreibmodus(p);
		assertEquals(eintrag("chef@halle3.de", "Halle 3"), p._edittextnfc.getText());
		h.back();
		menu("Projekte einlesen");
		// Keller is chosen first, yet write mode still opens the list and ends up with Halle 3.
		waehlen(0);
		menu("NFC");
		p = (projektnfc) h.current();
		schreibmodus(p);
		assertEquals(eintrag("chef@halle3.de", "Halle 3"), p._edittextnfc.getText());
		// The text wraps onto several lines in the field.
		assertTrue(p._edittextnfc.getObject().getLineCount() > 1);
		// Built with a null message, this is a blank, writable tag.
		NfcTag tag = new NfcTag(null);
		assertTrue(tag.tap());
		assertTrue(h.runUntil(() -> ShadowToast.showedToast("Der NFC-Tag wurde erfolgreich beschrieben"), 3000));
		assertEquals("text/plain", tag.message().getRecords()[0].toMimeType());
		assertEquals(eintrag("chef@halle3.de", "Halle 3"), payload(tag));
		assertFalse(tag.isReadOnly());
		// After a write the screen stays, and the next write begins with a new choice.
		assertSame(p, h.current());
		schreibmodus(p);
		// With the read-only box checked, the tag is written and then locked.
		h.click(p._checkboxreadonly.getObject());
		assertTrue(tag.tap());
		assertTrue(h.runUntil(() -> ShadowToast.showedToast("Der NFC-Tag wurde schreibgeschützt!"), 3000));
		assertTrue(tag.isReadOnly());
		schreibmodus(p);
		assertTrue(tag.tap());
		// The third write fails on the locked tag, and its payload keeps the earlier text.
		assertTrue(h.runUntil(() -> ShadowToast.showedToast("Der NFC-Tag konnte nicht beschrieben werden!\nEventuell Schreibgeschützt"), 3000));
		assertEquals(eintrag("chef@halle3.de", "Halle 3"), payload(tag));
	}

	@Test
	public void einlesen() throws Exception {
		start();
		anlegen("Keller");
		// Keller holds slot 1, so Halle 3 goes into the next free slot, 2; a question comes first
		// and a confirmation second.
		lesen(tag(eintrag("chef@halle3.de", "Halle 3")), JA, JA);
		assertEquals(Arrays.asList("Möchten Sie jetzt das oben beschriebene Projekt einlesen?", "NFC-Eintrag wurde übernommen"), dialoge);
		assertEquals("Halle 3", slotName(2));
		assertEquals("Frei", slotName(3));
		for (int n = 1; n <= 7; n++)
			assertEquals(slot(n), setting(2, "setting" + (10 + n)));
		assertEquals("chef@halle3.de", setting(2, "setting20"));
		// Eight files: the seven sensor databases and setting.db, as in ProjekteTest.
		assertEquals(8, new File(h.internal(), "Projekt2").list().length);
		// No current activity means the app ended after taking over the entry.
		assertNull(h.current());
	}

	@Test
	public void abbruch() throws Exception {
		start();
		// Answering no stores nothing, unchecks read mode and puts the default text back into the
		// field.
		projektnfc p = lesen(tag(eintrag("chef@halle3.de", "Halle 3")), NEIN);
		assertSame(p, h.current());
		assertEquals("Frei", slotName(1));
		assertFalse(new File(h.internal(), "Projekt1").exists());
		assertFalse(p._rdbread.getChecked());
		assertEquals("PROJEKT - BESCHREIBUNG", p._edittextnfc.getText());
	}

	@Test
	public void unbekannterEintrag() throws Exception {
		start();
		// ExitApplication ends the app at once: the question that follows never shows.
		lesen(tag("a@b.de;Halle 3;1;2;3;4;5;6;7"), JA, NEIN);
		assertEquals(Arrays.asList("Unbekannter NFC-Eintrag"), dialoge);
		assertEquals("Frei", slotName(1));
		assertNull(h.current());
	}

	/** A project of the same name is updated in its slot, not added again. */
	@Test
	public void vorhandenesProjektAktualisieren() throws Exception {
		start();
		anlegen("Halle 3");
		// A tag whose name matches an existing slot overwrites that project's settings in place,
		// with no second slot or folder.
		lesen(tag(eintrag("chef@halle3.de", "Halle 3")), JA, JA);
		assertEquals("Halle 3", slotName(1));
		assertEquals("Frei", slotName(2));
		assertFalse(new File(h.internal(), "Projekt2").exists());
		assertEquals(slot(7), setting(1, "setting17"));
		assertEquals("chef@halle3.de", setting(1, "setting20"));
	}

	@Test
	public void tagOhneNdef() throws Exception {
		start();
		// No buttons are armed, since a tag without NDEF only gets a toast.
		lesen(NfcTag.withoutNdef());
		assertTrue(h.runUntil(() -> ShadowToast.showedToast("Unbekannter NFC-Tag, leider nicht lesbar!"), 3000));
		assertEquals("Frei", slotName(1));
	}

	/** The lock can be chosen only for writing: in read mode the box unchecks itself. */
	@Test
	public void schreibschutzNurBeimSchreiben() throws Exception {
		start();
		menu("NFC");
		projektnfc p = (projektnfc) h.current();
		// The box unchecks itself both before any mode is chosen and in read mode.
		h.click(p._checkboxreadonly.getObject());
		assertFalse(p._checkboxreadonly.getChecked());
		h.click(p._rdbread.getObject());
		h.click(p._checkboxreadonly.getObject());
		assertFalse(p._checkboxreadonly.getChecked());
	}
}
