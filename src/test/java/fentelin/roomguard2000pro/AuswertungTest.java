/*
 * Robolectric tests for the chart screen (chartbar) and the log-mail screen (logsenden), run with
 * native graphics so pixels of the drawn chart can be read. setUp copies asset databases into the
 * host's external and internal storage, names project slot P1 and inserts sensor rows. chart and
 * sendLog launch a screen and queue answers, through range, for the two date pickers and, on
 * logsenden, a yes/no question. They then tap the first project item. The assertions read xchart's
 * fields and bitmap, toasts, dialogs and the outgoing intent.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standins.Host;

/** Auswertung (chartbar) and Log senden (logsenden) on a project "Halle 3" in slot P1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuswertungTest {
	static final int POS = DialogInterface.BUTTON_POSITIVE;
	Host h = new Host();

	@Test
	public void chartShowsFiveLinesOfTheRange() throws Exception {
		setUp(true);
		// Days 4 to 5 take in the three rows of those days as categories and leave out the day-6
		// row from setUp; each label joins date and time with " | ".
		xchart x = chart(4, 5);
		assertEquals("Halle 3", x._title);
		assertEquals("Keller", x._xaxisname);
		assertEquals(Arrays.asList("04.03.2024 | 08:00:00", "04.03.2024 | 20:00:00", "05.03.2024 | 08:00:00"), labels(x));
		// The first category's series values come from the text columns that rows writes with
		// comma decimals.
		assertArrayEquals(new double[] {62, 18.5, 11.2, 0.62, 9.8}, ((xchart._pointitem) x._points.Get(0)).YArray, 1e-9);
		Bitmap b = ((BitmapDrawable) x._iv.getDrawable()).getBitmap();
		// Each of the five series colours must be found in at least one row of the plot area.
		for (int c : new int[] {Color.BLUE, Color.RED, Color.MAGENTA, Color.GREEN, Color.CYAN})
			assertFalse("colour " + Integer.toHexString(c), rows(x, b, c).isEmpty());
	}

	@Test
	public void uncheckedTemperatureLiesAtZero() throws Exception {
		setUp(true);
		xchart x = chart(4, 5);
		// Unticking checkbox1 redraws the chart, so the chart is read again from mostCurrent after
		// the click.
		h.click(chartbar.mostCurrent._checkbox1.getObject());
		x = chartbar.mostCurrent._linechart2;
		for (int i = 0; i < 3; i++)
			assertEquals(0, ((xchart._pointitem) x._points.Get(i)).YArray[1], 0);
		// Once a 0 value is present the y range starts at 0, so _ypos maps the zeroed series onto
		// _gbottom and every red row must lie within 2 px of it.
		assertEquals(0, x._minvalue, 0);
		List<Integer> red = rows(x, ((BitmapDrawable) x._iv.getDrawable()).getBitmap(), Color.RED);
		assertFalse(red.isEmpty());
		for (int y : red)
			assertTrue("red at " + y, Math.abs(y - x._gbottom) <= 2);
	}

	@Test
	public void radioButton7ShowsTheOutdoorSensor() throws Exception {
		setUp(true);
		// The outdoor database gets its own two noon rows; the Raum written there is expected as
		// the x axis name.
		rows("aussensensor.db", "aussensensor", "Aussensensor", "20240304", "12:00:00", "20240305", "12:00:00");
		xchart x = chart(4, 5);
		h.click(chartbar.mostCurrent._radiobutton7.getObject());
		x = chartbar.mostCurrent._linechart2;
		assertEquals("Aussensensor", x._xaxisname);
		assertEquals(Arrays.asList("04.03.2024 | 12:00:00", "05.03.2024 | 12:00:00"), labels(x));
	}

	@Test
	public void freeSlotOnlyShowsItsMessage() throws Exception {
		setUp(true);
		chartbar c = h.launch(chartbar.class);
		String[] msg = {null};
		h.answerNext(POS, d -> msg[0] = ProjekteTest.message(d));
		// The tapped item is a free slot, so only its message dialog appears and the outdoor
		// option text is never shown.
		h.click(ProjekteTest.item(c._clv1, 1));
		assertEquals("Es können keine (Frei) Projekte ausgewählt werden.", msg[0]);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(Host.texts(c.getWindow().getDecorView()).contains("Außensensor"));
	}

	@Test
	public void reversedRangeWarns() throws Exception {
		setUp(true);
		// A start day after the end day only raises a toast; no points are added, and _bitmap is
		// still null because DrawChart never ran.
		xchart x = chart(5, 4);
		assertEquals("Es wurde ein Eingabefehler gemacht!\nDas Startdatum ist größer als das Enddatum.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, x._points.getSize());
		assertNull(x._bitmap);
	}

	@Test
	public void logMailCarriesTheRangeAsCsv() throws Exception {
		Intent i = sendLog(POS);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertArrayEquals(new String[] {"bauleitung@firma.example"}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Log-Daten / Halle 3", i.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Log-Daten vom Projekt, Halle 3 Ausgewähltes Datum, vom 04.03.2024 bis zum 05.03.2024", i.getStringExtra(Intent.EXTRA_TEXT));
		// The attached URI's path must be the CSV file in the host's external directory.
		File csv = new File(((Uri) i.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(h.external(), "sensor1.csv"), csv);
		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus the three rows of days 4 and 5; the day-6 row is outside the range.
		assertEquals(4, lines.size());
		assertEquals(19, lines.get(0).split(";").length);
		assertTrue(lines.get(0).startsWith(" Projektbezeichnung ; Gps-Koordinaten-Adresse ;"));
		// Fields are ';'-separated and keep the comma decimals and the text exactly as stored in
		// the row.
		assertEquals("Halle 3;Hauptstr. 1;Keller;04.03.2024;08:00:00;62,0;18,5;11,2;16,0;101325;0,62;9,8;80,0;5,0;101300;Berlin;0/0/1;C4:7C:8D:6A:11:01;2,9", lines.get(1));
		assertTrue(lines.get(3).contains(";05.03.2024;08:00:00;"));
		// After returning from the mail app and one simulated second, sensor1.db must be gone from
		// external storage and logsenden no longer current.
		h.returnToApp(null);
		h.run(1000);
		assertFalse(new File(h.external(), "sensor1.db").exists());
		assertFalse(h.current() instanceof logsenden);
	}

	@Test
	public void abbruchSendsNothing() throws Exception {
		// Answering the question with the negative button starts no intent and writes no CSV.
		assertNull(sendLog(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(new File(h.external(), "sensor1.csv").exists());
	}

	@Test
	public void anlegenOpensProjekte() throws Exception {
		// Without a project, slot 0 reads "Frei" and the screen's "Anlegen" button leads to
		// projekte.
		setUp(false);
		logsenden l = h.launch(logsenden.class);
		assertEquals("Frei", ((TextView) ((ViewGroup) l._clv1._getpanel(0).getObject()).getChildAt(1)).getText().toString());
		h.click(find(l.getWindow().getDecorView(), "Anlegen"));
		assertTrue(h.current() instanceof projekte);
	}

	/** Auswertung on Halle 3 with the range March from..to 2024; the chart that shows. */
	xchart chart(int from, int to) throws Exception {
		chartbar c = h.launch(chartbar.class);
		// The date answers are queued before the item tap, so they are ready when the dialogs
		// open.
		range(from, to, null);
		h.click(ProjekteTest.item(c._clv1, 0));
		return chartbar.mostCurrent._linechart2;
	}

	/** Log senden on Halle 3, 4 to 5 March 2024, the question answered with the button; the mail intent or null. */
	Intent sendLog(int button) throws Exception {
		setUp(true);
		logsenden l = h.launch(logsenden.class);
		range(4, 5, button);
		h.click(ProjekteTest.item(l._clv1, 0));
		// Advances simulated time so the screen's queued work runs before the intents are checked.
		h.run(100);
		return h.externalIntents.isEmpty() ? null : h.externalIntents.get(0);
	}

	/** Answers the two DateDialogs (and then the question, if a button is given). */
	void range(int from, int to, Integer question) {
		// Each answer is queued inside the previous dialog's callback, so the end date goes to the
		// second picker and the question is answered only after both dates.
		h.answerNext(POS, d1 -> {
			date(d1, from);
			h.answerNext(POS, d2 -> {
				date(d2, to);
				if (question != null)
					h.answerNext(question);
			});
		});
	}

	static void date(Dialog d, int day) {
		// Year and month are fixed; only the day number comes from the caller.
		DatePicker p = (DatePicker) find(d.getWindow().getDecorView(), null);
		p.updateDate(2024, Calendar.MARCH, day);
	}

	/** The first view with the text, or the first DatePicker when text is null. */
	static View find(View v, String text) {
		// With text null the first DatePicker matches; otherwise a TextView, buttons included,
		// whose text equals the argument exactly.
		if (text == null ? v instanceof DatePicker : v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		// The search does not descend into a DatePicker, so its inner text views never match.
		if (v instanceof ViewGroup && !(v instanceof DatePicker))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static List<String> labels(xchart x) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < x._points.getSize(); i++)
			r.add(((xchart._pointitem) x._points.Get(i)).X);
		return r;
	}

	/** The rows of the plot area that hold a pixel of the pure colour (channels within 40). */
	static List<Integer> rows(xchart x, Bitmap b, int colour) {
		List<Integer> r = new ArrayList<>();
		// Rows run to 2 px below _gbottom because stroke width and round caps reach past the axis;
		// columns start one pixel right of _gleft to skip the black y axis.
		for (int y = (int) x._gtop; y <= x._gbottom + 2; y++)
			for (int px = (int) x._gleft + 1; px < x._gright; px++) {
				int p = b.getPixel(px, y);
				// A tolerance below 40 on each of red, green and blue admits anti-aliased edge
				// pixels; alpha is ignored, and break records each row only once.
				if (Math.abs(((p >> 16) & 255) - ((colour >> 16) & 255)) < 40 && Math.abs(((p >> 8) & 255) - ((colour >> 8) & 255)) < 40 && Math.abs((p & 255) - (colour & 255)) < 40) {
					r.add(y);
					break;
				}
			}
		return r;
	}

	/** The app's files: projekte.db (P1 "Halle 3" when withProject), einstellungen.db, and Projekt1/ with sensor1.db rows on 4, 4, 5 and 6 March. */
	void setUp(boolean withProject) throws Exception {
		// The log mail test expects the value written into einstellung2 as the mail recipient.
		copy("projekte.db", new File(h.external(), "projekte.db"));
		copy("einstellungen.db", new File(h.external(), "einstellungen.db"));
		sql(new File(h.external(), "einstellungen.db"), "UPDATE einstellungen SET einstellung2 = ?", "bauleitung@firma.example");
		if (!withProject)
			return;
		sql(new File(h.external(), "projekte.db"), "UPDATE projekte SET P1 = ?", "Halle 3");
		// Without a project, setUp stops after the two external databases, so no Projekt1 folder
		// is created.
		for (String db : new String[] {"setting.db", "sensor1.db", "sensor2.db", "sensor3.db", "sensor4.db", "sensor5.db", "sensor6.db", "aussensensor.db"})
			copy(db, new File(h.internal(), "Projekt1/" + db));
		// Two rows on day 4 and one each on days 5 and 6, so a range of days 4 to 5 yields three
		// rows.
		rows("sensor1.db", "sensor1", "Keller", "20240304", "08:00:00", "20240304", "20:00:00", "20240305", "08:00:00", "20240306", "08:00:00");
	}

	/** Logged rows (Date, Uhrzeit pairs) in Projekt1's database, as the sensor services write them. */
	void rows(String db, String table, String raum, String... dateTime) {
		// The database must already exist in Projekt1, so setUp has to copy it before rows are
		// inserted.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(new File(h.internal(), "Projekt1/" + db).toString(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < dateTime.length; i += 2) {
			// Date is given as yyyymmdd; Datum is rebuilt from substrings as dd.mm.yyyy.
			String date = dateTime[i], datum = date.substring(6) + "." + date.substring(4, 6) + "." + date.substring(0, 4);
			// Lufttemp is 18.5 + i, with i stepping by 2 per pair, so the values are 18,5, 20,5,
			// 22,5 and so on, with a comma as decimal separator like the other values.
			d.execSQL("INSERT INTO " + table + " (Date, Projekt, Gps, Datum, Uhrzeit, Lufttemp, Wandtemp, Luftfeuchte, Luftdruck, Taupunkt, Raum, Mac, Bat, Aw, Awgh, Atemp, Afeuchte, Adruck, Astadt, XYZ)"
					+ " VALUES (?, 'Halle 3', 'Hauptstr. 1', ?, ?, ?, '16,0', '62,0', '101325', '11,2', ?, 'C4:7C:8D:6A:11:01', '2,9', '0,62', '9,8', '5,0', '80,0', '101300', 'Berlin', '0/0/1')",
					new Object[] {date, datum, dateTime[i + 1], String.valueOf(18.5 + i).replace('.', ','), raum});
		}
		d.close();
	}

	void sql(File db, String statement, String value) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.toString(), null, SQLiteDatabase.OPEN_READWRITE);
		d.execSQL(statement, new Object[] {value});
		d.close();
	}

	void copy(String asset, File to) throws Exception {
		// mkdirs creates Projekt1 before its first copy; REPLACE_EXISTING lets a copy overwrite a
		// file already there.
		to.getParentFile().mkdirs();
		try (InputStream in = h.app().getAssets().open(asset)) {
			Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
