/*
 * Tests main, the start screen, by launching it through Host under Robolectric and reading its
 * labels, dialogs, toasts and menu. `moveTo` moves the system clock to a chosen weekday and hour,
 * so that the greeting and the weekday colour are fixed values. `started` copies the asset
 * einstellungen.db to external storage before launch, so main opens as an app whose first start is
 * already done. Menu tests find entries with `ProjekteTest.byText` and tidy the activity stack
 * between taps. The last test calls formelsammlung's formulas directly, with no screen.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import anywheresoftware.b4a.keywords.DateTime;
import standins.Host;

/** main, the start screen: header, first start, menus, info texts, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/** Moves the clock to the next given weekday (Calendar.SUNDAY, ...) at the given hour. */
	static void moveTo(int weekday, int hour) {
		// Example: if it is Monday 10:00 and the target is Monday at 9, the target starts as today
		// 09:00:05, which is not after now, so it steps a day at a time to next Monday; the clock
		// only ever moves forward.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(DateTime.getNow());
		Calendar t = (Calendar) c.clone();
		t.set(Calendar.HOUR_OF_DAY, hour);
		t.set(Calendar.MINUTE, 0);
		t.set(Calendar.SECOND, 5);
		while (t.get(Calendar.DAY_OF_WEEK) != weekday || !t.after(c))
			t.add(Calendar.DAY_OF_MONTH, 1);
		ShadowSystemClock.advanceBy(Duration.ofMillis(t.getTimeInMillis() - c.getTimeInMillis()));
	}

	/** A started app whose first start is done (einstellungen.db present). */
	static main started(Host h) throws Exception {
		anywheresoftware.b4a.BA.applicationContext = h.app();
		// The copy happens before launch, so main finds the database on its first start and skips
		// the first-start panel.
		anywheresoftware.b4a.objects.streams.File.Copy(anywheresoftware.b4a.objects.streams.File.getDirAssets(), "einstellungen.db", h.external().toString(), "einstellungen.db");
		return h.launch(main.class);
	}

	/** The navigation icon (hamburger) in the toolbar, tapped. */
	static void openMenu(Host h, main m) {
		// Every ImageButton child of the toolbar gets tapped; the navigation button is the one
		// expected to open the menu.
		Toolbar bar = m._actoolbarlight1.getObject();
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof android.widget.ImageButton)
				h.tap(bar.getChildAt(i));
	}

	static String text(anywheresoftware.b4a.objects.TextViewWrapper<?> l) {
		return l.getText();
	}

	@Test
	public void headerShowsGreetingDateWeekAndTickingClock() throws Exception {
		Host h = new Host();
		moveTo(Calendar.SUNDAY, 19);
		main m = started(h);
		Toolbar bar = m._actoolbarlight1.getObject();
		assertNotNull(bar.getNavigationIcon());
		// At 19:00 on a Sunday the greeting is "Guten Abend" and the weekday is drawn in the red
		// 0xFFB60404.
		assertEquals("Guten Abend", text(m._labelnamensanzeige));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(DateTime.getNow());
		assertEquals("Sonntag, " + c.get(Calendar.DAY_OF_MONTH), text(m._labeltag));
		assertEquals(0xFFB60404, m._labeltag.getObject().getCurrentTextColor());
		// Monday as first day and four minimal days give ISO 8601 week numbers, which the label
		// shows after "KW".
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setMinimalDaysInFirstWeek(4);
		assertTrue(text(m._labelmonat).endsWith(c.get(Calendar.YEAR) + " | KW " + c.get(Calendar.WEEK_OF_YEAR)));
		String clock = text(m._labeluhrzeit);
		// Two seconds of run must change the clock label, which shows that a timer keeps updating
		// it.
		h.run(2000);
		assertNotEquals(clock, text(m._labeluhrzeit));
		assertTrue(text(m._labelseriennummer).startsWith("Version 1.12 "));
	}

	@Test
	public void greetingFollowsTheHourAndWeekdaysAreBlue() throws Exception {
		Host h = new Host();
		moveTo(Calendar.MONDAY, 9);
		main m = started(h);
		assertEquals("Guten Morgen", text(m._labelnamensanzeige));
		assertTrue(text(m._labeltag).startsWith("Montag, "));
		// 09:00 gives "Guten Morgen" and 12:00 gives "Guten Tag", and a weekday is drawn in blue
		// 0xFF0064A9 rather than Sunday's red.
		assertEquals(0xFF0064A9, m._labeltag.getObject().getCurrentTextColor());
		h.back();
		h = new Host();
		moveTo(Calendar.TUESDAY, 12);
		m = h.launch(main.class);
		assertEquals("Guten Tag", text(m._labelnamensanzeige));
	}

	@Test
	public void firstStartAsksForTheMailAddressAndStoresIt() throws Exception {
		Host h = new Host();
		main m = h.launch(main.class);
		// Without einstellungen.db, main shows the first-start panel and hides `_buttonerstellen`
		// until an address is accepted.
		assertEquals(View.VISIBLE, m._panelersteinrichtung.getObject().getVisibility());
		assertEquals(View.GONE, m._buttonerstellen.getObject().getVisibility());
		final ArrayList<CharSequence> said = new ArrayList<>();
		// The dialog's message is recorded before the positive answer, so the empty-address
		// warning can be compared.
		h.answerNext(DialogInterface.BUTTON_POSITIVE, d -> said.add(shadowOf((AlertDialog) d).getMessage()));
		h.click(m._buttoneingabenuebernehmen.getObject());
		assertEquals("Achtung die Emailadresse darf nicht leer sein!", said.get(0).toString());
		// The address is typed with spaces around it; all three databases must store it trimmed.
		m._edittextemailadresse.setText(" info@example.org ");
		h.click(m._buttoneingabenuebernehmen.getObject());
		h.run(1000);
		assertEquals("info@example.org", ProjekteTest.query(new File(h.external(), "setting.db"), "SELECT setting20 FROM setting WHERE ID = 1"));
		assertEquals("info@example.org", ProjekteTest.query(new File(h.external(), "einstellungen.db"), "SELECT einstellung2 FROM einstellungen WHERE ID = 1"));
		assertEquals("info@example.org", ProjekteTest.query(new File(h.external(), "firma.db"), "SELECT Email FROM firma WHERE ID = 1"));
		h.returnToApp(null); // the test mail's sign-in page (MailTest) is left with Back
		h.run(500);
		// Once the address is accepted, the panel is hidden and `_buttonerstellen` shows.
		assertEquals(View.GONE, m._panelersteinrichtung.getObject().getVisibility());
		assertEquals(View.VISIBLE, m._buttonerstellen.getObject().getVisibility());
		// The first Back only warns and the second ends main; a new Host then shows the panel
		// stays hidden, since the address was kept.
		h.back();
		h.back();
		h = new Host();
		m = h.launch(main.class);
		assertEquals(View.GONE, m._panelersteinrichtung.getObject().getVisibility());
	}

	@Test
	public void navigationIconOpensTheMenuAndTheToolbarMenuOffersTheGuide() throws Exception {
		Host h = new Host();
		main m = started(h);
		Toolbar bar = m._actoolbarlight1.getObject();
		// The menu is the view three parents above `_scrollview1`, and it stays hidden until the
		// navigation icon is tapped.
		View menu = (View) m._scrollview1.getObject().getParent().getParent().getParent();
		assertNotEquals(View.VISIBLE, menu.getVisibility());
		openMenu(h, m);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("UBA - Schimmelleitfaden", bar.getMenu().findItem(0).getTitle().toString());
		// The guide link asks first: a negative answer starts nothing, while a positive answer
		// sends a VIEW intent for the PDF.
		h.answerNext(DialogInterface.BUTTON_NEGATIVE);
		bar.getMenu().performIdentifierAction(0, 0);
		h.run(100);
		assertTrue(h.externalIntents.isEmpty());
		h.answerNext(DialogInterface.BUTTON_POSITIVE);
		bar.getMenu().performIdentifierAction(0, 0);
		h.run(100);
		Intent pdf = h.externalIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertTrue(pdf.getDataString().endsWith("uba_schimmelleitfaden_final_bf.pdf"));
	}

	@Test
	public void everyMenuEntryOpensItsScreenOrLink() throws Exception {
		Host h = new Host();
		main m = started(h);
		openMenu(h, m);
		// Each entry text pairs with either the activity class it must open or the exact link it
		// must send; three entries share projektauswahl.
		Object[][] entries = {{"Infocenter", projektauswahl.class}, {"Projekte eingeben", projekte.class},
				{"Projekte einlesen", projektauswahl.class}, {"Projekte löschen", projektloeschen.class},
				{"Sensoren scannen", projektauswahl.class}, {"Sensoren bestellen", "https://www.shop.example"},
				{"NFC", projektnfc.class}, {"Auswertung", chartbar.class}, {"Log senden", logsenden.class},
				{"Firmendaten", firma.class}, {"Einstellungen", einstellungen.class},
				{"Bewerten", "https://play.google.com/store/apps/details?id=fentelin.roomguard2000pro"}, {"Kontakt", auswahl.class}};
		for (Object[] e : entries) {
			h.tap(ProjekteTest.byText(m._scrollview1.getObject(), (String) e[0]));
			h.run(300);
			if (e[1] instanceof String) {
				// Removing the intent keeps index 0 right for the next link entry, and
				// `returnToApp` brings main back to the top.
				assertEquals(e[1], h.externalIntents.remove(0).getDataString());
				h.returnToApp(null);
			} else
				assertEquals(e[0] + "", e[1], h.current().getClass());
			if (e[1] == auswahl.class)
				assertTrue(Host.texts(h.current().getWindow().getDecorView()).contains(
						"Geschäftsstelle:\nBeispielfirma Max Mustermann,  Inhaber\nMusterstrasse 1\n12345 Musterstadt\n\nTel. 01234 - 567890\n"
						+ "Fax. 01234 - 567891\n\nUmsatzsteuer-Id-Nr.: DE 000000000\n\nWeitere Info´s unter...\nwww.notes.example\ninfo@notes.example"));
			// Finishing everything above main (stack index 0) makes each entry start from main,
			// and `assertSame` proves the same main instance stays.
			for (int i = 1; i < h.stack.size(); i++)
				h.stack.get(i).get().finish();
			h.run(300);
			assertSame(m, h.current());
		}
	}

	@Test
	public void infoTextsShowAndBeendenEndsTheAppOnJa() throws Exception {
		Host h = new Host();
		main m = started(h);
		final ArrayList<String> said = new ArrayList<>();
		View[] labels = {m._labelimpressum.getObject(), m._labelinfo.getObject(), m._labeldatenschutz.getObject()};
		for (View l : labels) {
			// An answer is armed before each click, recording "title|message", so `said` holds the
			// three info dialogs in label order.
			h.answerNext(DialogInterface.BUTTON_POSITIVE, d -> said.add(shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage()));
			h.click(l);
		}
		assertTrue(said.get(0).startsWith("Impressum von Beispielfirma Max Mustermann|Geschäftsstelle:"));
		assertTrue(said.get(1).startsWith("VERSIONS-INFO|Version 1.12\n(c) Copyright by Beispielfirma 2018"));
		assertTrue(said.get(2).startsWith("DATENSCHUTZ - INFO|"));
		assertTrue(said.get(2).contains("In dieser App kommen keine Analyse-Tools zur Anwendung."));
		h.answerNext(DialogInterface.BUTTON_NEGATIVE);
		// Beenden asks first: a negative answer keeps main open, and only a positive answer
		// finishes it.
		h.click(m._labelbeenden.getObject());
		assertFalse(m.isFinishing());
		h.answerNext(DialogInterface.BUTTON_POSITIVE);
		h.click(m._labelbeenden.getObject());
		assertTrue(m.isFinishing());
	}

	@Test
	public void backTwiceWithinFiveSecondsEndsTheApp() throws Exception {
		Host h = new Host();
		main m = started(h);
		h.back();
		assertEquals("Bitte drücken Sie erneut die Zurücktaste um das Programm wirklich zu beenden.", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// Six seconds let the five-second window pass, so the next Back only warns again;
		// resetting the toasts proves a new warning appeared.
		h.run(6000);
		ShadowToast.reset();
		h.back();
		assertFalse(m.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// This Back comes three seconds after the warning, inside the window, so it finishes main.
		h.run(3000);
		h.back();
		assertTrue(m.isFinishing());
	}

	/** After a rotation, which makes main anew, Back still warns first. */
	@Test
	public void backWarnsAfterRotation() throws Exception {
		Host h = new Host();
		started(h);
		// `recreate` builds a new main as a rotation would, and its first Back must still warn
		// rather than end the app.
		h.top().recreate();
		h.run(200);
		h.back();
		assertEquals("Bitte drücken Sie erneut die Zurücktaste um das Programm wirklich zu beenden.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formulasGiveTheirValues() throws Exception {
		double ps = formelsammlung._sattdampfdruckwasser(null, 20);
		// Saturation vapour pressure of water is about 0.0234 at 20 °C and 1.01325 at 100 °C;
		// `_sattdampftemperatur` must turn 0.0234 back into 20.
		assertEquals(0.0234, ps, 0.0001);
		assertEquals(1.01325, formelsammlung._sattdampfdruckwasser(null, 100), 0.001);
		assertEquals(20, formelsammlung._sattdampftemperatur(null, ps), 0.01);
		double x = formelsammlung._absfeuchte(null, 50, ps, 1.01325);
		assertEquals(0.00726, x, 0.0001);
		// `_sattdampffunktion` maps the ratio `x` and the total pressure back to the vapour
		// pressure, which at 50 % is half of `ps`.
		assertEquals(0.5 * ps, formelsammlung._sattdampffunktion(null, x, 1.01325), 1e-9);
		assertEquals(38.6, formelsammlung._enthalpieluft(null, 20, x), 0.1);
		assertEquals(0.0138, formelsammlung._dichtewdampf(null, 60, 25, formelsammlung._sattdampfdruckwasser(null, 25)), 0.0001);
	}
}
