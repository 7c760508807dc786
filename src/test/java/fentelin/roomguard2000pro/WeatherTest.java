package fentelin.roomguard2000pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import anywheresoftware.b4a.keywords.DateTime;
import standins.Host;
import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {
	/**
	 * The path whose requests the server counts and whose last query string it records.
	 */
	private static final String WEATHER = "/data/2.5/weather";
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// A new temp folder per test keeps one test's mails apart from the others'.
		server = StandInServer.start(Files.createTempDirectory("mails").toFile());
		System.setProperty("roomguard.http.base", server.baseUrl());
	}

	@After
	public void stopServer() {
		// Cleared, so no later test in the same JVM inherits this server's address.
		System.clearProperty("roomguard.http.base");
		server.stop();
	}

	@Test
	public void startShowsBerlinsWeatherAndASecondStartWithinTheHourReusesIt() throws Exception {
		Host h = new Host();
		main m = h.launch(main.class);
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		// The times are formatted with B4A's DateTime.Time, which uses the HH:mm:ss format that
		// Host resets on every start.
		assertEquals("klarer Himmel in Berlin\nS-Aufgang " + DateTime.Time(1715741880000L) + " | S-Untergang "
				+ DateTime.Time(1715798580000L), m._labelwetter.getText());
		assertEquals("Luftdruck: 1015 hPa | Luftfeuchte: 62 %\ngeringfügiger Wind aus Südwest", m._labelwetter2.getText());
		assertEquals("12.34°", m._labelgrad.getText());
		// A limit of -1 keeps trailing empty fields, so the count stays 11 even when the last
		// field is empty.
		String[] saved = read(h, "wetterzeit.txt").split(";", -1);
		assertEquals(11, saved.length);
		// subList(3, 10) takes fields 3 to 9; field 9 holds the city name, which the GPS test also
		// reads.
		assertEquals("12.34°;01d;2950159;12.34;62;1015;Berlin", String.join(";", List.of(saved).subList(3, 10)));

		// Twenty minutes on, a second Host starts main as a new process; the cache file survives,
		// so the request count stays at 1.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
		Host h2 = new Host();
		main m2 = h2.launch(main.class);
		h2.run(1000);
		assertEquals(1, server.requestCount(WEATHER));
		assertTrue(m2._panelwetter.getVisible());
		// Fields 1 and 2 hold the two label texts exactly as shown.
		assertEquals(saved[1], m2._labelwetter.getText());
		assertEquals(saved[2], m2._labelwetter2.getText());
		assertTrue(m2._labelwetteraktuell.getText().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void aNewCityIsSavedAndItsWeatherShown() throws Exception {
		Host h = new Host();
		// Presets a station id as the GPS list stores it (see the Potsdam test); entering a city
		// below replaces it with "1".
		settings(h, "setting1 = '2852458'");
		main m = h.launch(main.class);
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		enterCity(h, m, "Hamburg");
		assertTrue(h.runUntil(() -> m._labelwetter.getText().startsWith("leichter Regen in Hamburg\n"), 5000));
		assertEquals("Hamburg", setting(h, "setting7"));
		assertEquals("1", setting(h, "setting1"));
		// Icons are told apart by the colour of one centre pixel.
		assertEquals(Color.rgb(90, 40, 160), icon(m));
		enterCity(h, m, "Stuttgart");
		assertTrue(h.runUntil(() -> m._labelwetter.getText().startsWith("Gewitter in Stuttgart\n"), 5000));
		assertEquals(Color.rgb(229, 57, 53), icon(m));
	}

	private static int icon(main m) {
		// Reads the pixel at 32,32 of the bitmap the ImageView shows.
		return ((BitmapDrawable) m._imageviewwettericon.getObject().getDrawable()).getBitmap().getPixel(32, 32);
	}

	@Test
	public void anUnknownCityHidesTheWeatherAndAnEmptyEntrySavesBerlin() throws Exception {
		Host h = new Host();
		main m = h.launch(main.class);
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		enterCity(h, m, "Groß Unbekannt am See");
		assertTrue(h.runUntil(() -> !m._panelwetter.getVisible(), 5000));
		// The unknown city is still sent as a q= query and saved to setting7, although the panel
		// hides.
		assertTrue(server.lastQuery(WEATHER).startsWith("q=Groß Unbekannt am See&"));
		assertEquals("Groß Unbekannt am See", setting(h, "setting7"));
		// An empty entry falls back to Berlin, both in setting7 and in the shown weather.
		enterCity(h, m, "");
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		assertEquals("Berlin", setting(h, "setting7"));
		assertTrue(m._labelwetter.getText().startsWith("klarer Himmel in Berlin\n"));
	}

	@Test
	public void refreshFetchesOnlyOnceAnHourHasPassed() throws Exception {
		Host h = new Host();
		main m = h.launch(main.class);
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		h.click(m._imageviewrefresh.getObject());
		h.run(1000);
		assertEquals(1, server.requestCount(WEATHER));
		// Sixty-one minutes puts the last fetch more than an hour back, so the second click
		// fetches again.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
		h.click(m._imageviewrefresh.getObject());
		// Two requests in all: the start and this refresh.
		assertTrue(h.runUntil(() -> server.requestCount(WEATHER) == 2, 5000));
	}

	@Test
	public void theGpsIconListsStationsNearbyAndTheChosenOneIsKept() throws Exception {
		Host h = new Host();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.45);
		here.setLongitude(13.25);
		// The fix carries the current time.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) h.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		main m = h.launch(main.class);
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		h.click(m._imageviewgps.getObject());
		wstationen w = (wstationen) h.current();
		View list = (View) w._clv1._asview().getObject();
		// The list fills in the background; more than one text means the stations have arrived.
		assertTrue(h.runUntil(() -> Host.texts(list).size() > 1, 5000));
		assertEquals(List.of("Berlin", "klarer Himmel, 12.3°", "Potsdam", "klarer Himmel, 12.9°", "Bernau bei Berlin", "Mäßig bewölkt, 11.4°"),
				Host.texts(list));
		// Item 1 is Potsdam, the second station in the list above.
		h.click(ProjekteTest.item(w._clv1, 1));
		assertSame(m, h.current());
		assertTrue(h.runUntil(() -> m._labelwetter.getText().startsWith("klarer Himmel in Potsdam\n"), 5000));
		assertEquals("2852458", setting(h, "setting1"));
		assertEquals("Potsdam", setting(h, "setting7"));
		assertEquals("Potsdam", read(h, "wetterzeit.txt").split(";")[9]);

		// Count so far: the start and the fetch after choosing Potsdam make two.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
		Host h2 = new Host();
		h2.launch(main.class);
		// The third request comes from the new process, an hour later, and asks by the kept
		// station id rather than by name.
		assertTrue(h2.runUntil(() -> server.requestCount(WEATHER) == 3, 5000));
		assertTrue(server.lastQuery(WEATHER).startsWith("id=2852458&"));
	}

	@Test
	public void aWindOfTenMetresPerSecondIsModerate() throws Exception {
		Host h = new Host();
		// setting7 is preset before the first launch, so the first fetch asks for this city.
		settings(h, "setting7 = 'Windhausen'");
		main m = h.launch(main.class);
		assertTrue(h.runUntil(() -> m._panelwetter.getVisible(), 5000));
		assertTrue(m._labelwetter2.getText().endsWith("\nmäßiger Wind aus Süd"));
	}

	/** The user types the city into main's weather dialog and saves. */
	private static void enterCity(Host h, main m, String city) {
		// Posted before the click, so the dialog is answered as soon as it shows.
		h.answerNext(DialogInterface.BUTTON_POSITIVE, ProjekteTest.eingabe(city));
		h.click(m._imageviewmenue.getObject());
	}

	/** A setting.db from the assets, changed before the app first starts. */
	private static void settings(Host h, String assignment) throws Exception {
		File db = new File(h.external(), "setting.db");
		// REPLACE_EXISTING lets the asset overwrite a setting.db already in the folder.
		try (InputStream in = h.app().getAssets().open("setting.db")) {
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			// The assignment is pasted into the SQL as given, so callers pass quoted literals.
			d.execSQL("UPDATE setting SET " + assignment + " WHERE ID = 1");
		}
	}

	private static String setting(Host h, String column) {
		return ProjekteTest.query(new File(h.external(), "setting.db"), "SELECT " + column + " FROM setting WHERE ID = 1");
	}

	private static String read(Host h, String name) throws Exception {
		return new String(Files.readAllBytes(new File(h.external(), name).toPath()), "UTF-8");
	}
}
