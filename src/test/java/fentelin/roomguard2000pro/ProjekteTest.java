/*
 * Tests project management through main's menu. projekte.db holds thirty name slots, P1 to P30,
 * with "Frei" marking a free one; creating a project fills the first free slot and makes a
 * ProjektN folder in internal storage. Choosing, deleting, settings and company data all go
 * through the customlistview panels of their screens. The static helpers (`byText`, `item`,
 * `query`, `message`, `eingabe`, `find`) are also used by the other tests in this package.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standins.Host;

/** Projects (create, choose, delete), settings and company data, through main's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjekteTest {
	/**
	 * These are the services that choosing a project in Infocenter must start.
	 */
	static final List<String> SERVICES = Arrays.asList("starter1", "starter2", "starter3", "starter4", "starter5", "starter6", "starteraussensensor");

	Host h = new Host();

	main start() {
		main m = h.launch(main.class);
		h.run(500);
		return m;
	}

	/** Taps the entry of main's menu. */
	void menu(String entry) {
		h.click(byText(main.mostCurrent.getWindow().getDecorView(), entry));
		h.run(300);
	}

	void anlegen(String name) {
		menu("Projekte eingeben");
		assertTrue(h.current() instanceof projekte);
		projekte.mostCurrent._edittextprojekt.setText(name);
		h.click(byText(h.current().getWindow().getDecorView(), "Projekt anlegen"));
	}

	/**
	 * A depth-first search that returns the first TextView with exactly equal text, or null; a
	 * Button is a TextView, so buttons are found too.
	 */
	static View byText(View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = byText(((ViewGroup) v).getChildAt(i), text);
				if (r != null)
					return r;
			}
		return null;
	}

	static View item(customlistview clv, int index) throws Exception {
		// Taps go to the panel at `index`, which is how a customlistview row is clicked.
		return (View) clv._getpanel(index).getObject();
	}

	static String query(File db, String sql) {
		// Opens the database read-only and returns column 0 of the first row; `moveToFirst` is
		// unchecked, so an empty result throws rather than returning null.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = d.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			d.close();
		}
	}

	String slot(int n) {
		return query(new File(h.external(), "projekte.db"), "SELECT P" + n + " FROM projekte WHERE ID = 1");
	}

	static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	/** Fills the input dialog's text field, for answerNext. */
	static java.util.function.Consumer<Dialog> eingabe(String text) {
		// Meant as `answerNext`'s callback: it fills the dialog's first EditText before the button
		// is pressed.
		return d -> find(d.getWindow().getDecorView()).setText(text);
	}

	static EditText find(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = find(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	@Test
	public void projekteEingeben() {
		start();
		anlegen("Halle 3");
		assertTrue(h.current() instanceof main);
		assertEquals("Halle 3", slot(1));
		String[] files = new File(h.internal(), "Projekt1").list();
		Arrays.sort(files);
		// A new project folder holds seven sensor databases and setting.db; setting7 starts as
		// "Berlin".
		assertEquals(Arrays.asList("aussensensor.db", "sensor1.db", "sensor2.db", "sensor3.db", "sensor4.db", "sensor5.db", "sensor6.db", "setting.db"), Arrays.asList(files));
		assertEquals("Berlin", query(new File(h.internal(), "Projekt1/setting.db"), "SELECT setting7 FROM setting WHERE ID = 1"));
		anlegen("Keller");
		assertEquals("Keller", slot(2));
		// The second project takes slot 2, and slot 3 stays free.
		assertEquals("Frei", slot(3));
	}

	@Test
	public void infocenter() throws Exception {
		start();
		anlegen("Halle 3");
		anlegen("Keller");
		menu("Infocenter");
		projektauswahl p = (projektauswahl) h.current();
		List<String> texts = Host.texts(p.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("Halle 3", "Keller")));
		// Two projects leave 28 of the 30 slots free.
		assertEquals(28, texts.stream().filter("Frei"::equals).count());
		h.answerNext(DialogInterface.BUTTON_POSITIVE);
		// Index 4 is a free slot: it only shows a warning, chooses nothing and starts no service.
		h.click(item(p._clv1, 4));
		assertEquals("Es können keine (Frei) Projekte ausgewählt werden.", message(ShadowDialog.getLatestDialog()));
		assertEquals("", projektauswahl._uebergabeprojekt);
		assertSame(p, h.current());
		assertTrue(h.services.isEmpty());
		h.click(item(p._clv1, 1));
		// The folder name follows the slot number, slot 2 giving Projekt2, and the project's name
		// is passed on separately.
		assertEquals("Projekt2", projektauswahl._uebergabeprojekt);
		assertEquals("Keller", projektauswahl._uebergabeprojektname);
		assertTrue(h.current() instanceof main);
		for (String s : SERVICES)
			assertTrue(s, h.services.containsKey("fentelin.roomguard2000pro." + s));
	}

	/** A screen that opens the choice for itself (bluetooth, projektnfc) gets the project back and no services start. */
	@Test
	public void auswahlFuerEinenAnderenScreen() throws Exception {
		start();
		anlegen("Halle 3");
		// `_sensoreingabe` marks the choice as made for another screen; it is reset after the
		// choice, and no services start.
		projektauswahl._sensoreingabe = true;
		menu("Projekte einlesen");
		h.click(item(projektauswahl.mostCurrent._clv1, 0));
		assertEquals("Projekt1", projektauswahl._uebergabeprojekt);
		assertFalse(projektauswahl._sensoreingabe);
		assertTrue(h.current() instanceof main);
		assertTrue(h.services.isEmpty());
	}

	@Test
	public void keinPlatzFrei() throws Exception {
		start();
		SQLiteDatabase d = SQLiteDatabase.openDatabase(new File(h.external(), "projekte.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// With all thirty slots taken, creating a project warns and creates no folder.
		for (int i = 1; i <= 30; i++)
			d.execSQL("UPDATE projekte SET P" + i + " = ? WHERE ID = 1", new Object[] {"Projekt " + i});
		d.close();
		h.answerNext(DialogInterface.BUTTON_POSITIVE);
		anlegen("Dachboden");
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Es ist kein Projektplatz mehr frei."));
		assertTrue(h.current() instanceof projekte);
		assertFalse(new File(h.internal(), "Projekt1").exists());
	}

	@Test
	public void projekteLoeschen() throws Exception {
		start();
		anlegen("Halle 3");
		menu("Projekte löschen");
		projektloeschen p = (projektloeschen) h.current();
		// Deletion asks first: a negative answer keeps the slot and folder, a positive one frees
		// the slot and removes the folder.
		h.answerNext(DialogInterface.BUTTON_NEGATIVE);
		h.click(item(p._clv1, 0));
		assertEquals("Halle 3", slot(1));
		assertTrue(new File(h.internal(), "Projekt1/setting.db").exists());
		h.answerNext(DialogInterface.BUTTON_POSITIVE);
		h.click(item(p._clv1, 0));
		assertEquals("Frei", slot(1));
		assertFalse(new File(h.internal(), "Projekt1").exists());
		assertEquals(30, Host.texts(p.getWindow().getDecorView()).stream().filter("Frei"::equals).count());
	}

	@Test
	public void einstellungen() throws Exception {
		start();
		menu("Einstellungen");
		einstellungen e = (einstellungen) h.current();
		h.answerNext(DialogInterface.BUTTON_POSITIVE, eingabe("15"));
		// List item 2 edits einstellung3 and item 1 edits einstellung2, as the queries below
		// confirm.
		h.click(item(e._clv1, 2));
		h.answerNext(DialogInterface.BUTTON_POSITIVE, eingabe("log.archiv@feuchte-example.de"));
		h.click(item(e._clv1, 1));
		File db = new File(h.external(), "einstellungen.db");
		assertEquals("15", query(db, "SELECT einstellung3 FROM einstellungen WHERE ID = 1"));
		assertEquals("log.archiv@feuchte-example.de", query(db, "SELECT einstellung2 FROM einstellungen WHERE ID = 1"));
		h.back();
		menu("Einstellungen");
		List<String> texts = Host.texts(h.current().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0", "log.archiv@feuchte-example.de", "15", "1")));
		// the address wraps, and both of its lines show
		TextView adresse = (TextView) byText(h.current().getWindow().getDecorView(), "log.archiv@feuchte-example.de");
		assertTrue(adresse.getLineCount() > 1);
		// The text layout must fit within the view's height, so neither line of the wrapped
		// address is clipped.
		assertTrue(adresse.getLayout().getHeight() <= adresse.getHeight());
	}

	@Test
	public void firmendaten() throws Exception {
		start();
		menu("Firmendaten");
		h.answerNext(DialogInterface.BUTTON_POSITIVE, eingabe("info@firma.de"));
		// Item 0 of the company list is the Email field of firma.db.
		h.click(item(firma.mostCurrent._clv1, 0));
		assertEquals("info@firma.de", query(new File(h.external(), "firma.db"), "SELECT Email FROM firma WHERE ID = 1"));
		assertTrue(Host.texts(h.current().getWindow().getDecorView()).contains("info@firma.de"));
	}
}
