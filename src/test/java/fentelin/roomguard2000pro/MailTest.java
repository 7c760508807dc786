/*
 * Drives the app's mail path from first start to sent mail under Robolectric, with a local mail
 * server running in a per-test temporary folder. Before Host is built, `start` puts the server's
 * base URL in a system property, and `stop` clears it afterwards. The helpers act out the user's
 * first start, the browser sign-in and its redirect back into the app, and an alarm mail handed to
 * startermail. `mail(i)` then waits for the i-th mail file the server stored, and `header` reads a
 * header out of it. Across the tests, the `/token` and `/upload` request counts and the number of
 * consent pages show when a sign-in or a refresh actually happened.
 */
package fentelin.roomguard2000pro;

import static org.junit.Assert.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import anywheresoftware.b4a.keywords.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standins.Host;
import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
	/**
	 * The consent request must carry this as `redirect_uri`, and `signIn` builds the returning
	 * intent on it, so the two always agree.
	 */
	static final String REDIRECT = "fentelin.roomguard2000pro:/oauth2redirect";
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so mails stored by one test
	 * never show up in `server.mails()` of another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StandInServer server;
	Host h;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(tmp.newFolder("mail"));
		// Set before `new Host()`, so everything the app does over HTTP in this test goes to this
		// test's server.
		System.setProperty("roomguard.http.base", server.baseUrl());
		h = new Host();
	}

	@After
	public void stop() {
		server.stop();
		// System properties are JVM-wide, so clearing this keeps a later test from being pointed
		// at a server that has already stopped.
		System.clearProperty("roomguard.http.base");
	}

	/** main's first start: the address typed in and "Eingaben übernehmen" pressed. */
	void firstStart(main m, String address) {
		m._edittextemailadresse.getObject().setText(address);
		// The 500 ms run gives main time to send the browser intent that `signIn` reads from
		// `h.externalIntents`.
		h.click(m._buttoneingabenuebernehmen.getObject());
		h.run(500);
	}

	/** The browser shows Google's consent page; the user's answer comes back to main as the redirect. */
	void signIn(String answer) {
		// Reads the newest external intent, so after repeated starts the latest consent page is
		// checked; with an empty list, `get(-1)` throws.
		Uri consent = h.externalIntents.get(h.externalIntents.size() - 1).getData();
		assertEquals("accounts.google.com", consent.getHost());
		assertEquals(REDIRECT, consent.getQueryParameter("redirect_uri"));
		// The answer becomes the redirect's query, so "code=4/granted" grants access and
		// "error=access_denied" refuses it.
		h.returnToApp(new Intent(Intent.ACTION_VIEW, Uri.parse(REDIRECT + "?" + answer)));
	}

	/** An alarm mail as the sensor services send it (starter1 _alarmmail). */
	void alarmMail(String to, String room) throws Exception {
		mailcreator msg = new mailcreator();
		// `_initialize` is passed null for its argument, and the fields are then filled the way
		// starter1 fills them.
		msg._initialize(null);
		msg._htmlbody = true;
		msg._tolist.Add(to);
		msg._subject = "Alarm vom " + room;
		msg._body = "Luftfeuchte zu hoch<br/>21,5 °C";
		// The message is queued to startermail's "Send" sub rather than called directly, so it
		// only runs during `h.run`.
		Common.CallSubDelayed2(main.processBA, startermail.getObject(), "Send", msg);
		h.run(300);
	}

	String mail(int i) throws Exception {
		// `i` is zero-based: `mail(0)` waits up to ten seconds for a first stored mail, and a
		// failure message like "mail 1" names the one that never arrived.
		assertTrue("mail " + (i + 1), h.runUntil(() -> server.mails().size() > i, 10000));
		return new String(Files.readAllBytes(server.mails().get(i).toPath()), StandardCharsets.UTF_8);
	}

	static String header(String eml, String name) {
		// `(?m)` anchors `^` at each line start and the value must end with CRLF; only the first
		// match counts, and `name` goes into the pattern unescaped.
		Matcher m = Pattern.compile("(?m)^" + name + ": ([^\r\n]*)\r\n").matcher(eml);
		assertTrue(name, m.find());
		String v = m.group(1);
		Matcher w = Pattern.compile("=\\?UTF-8\\?B\\?(.*)\\?=").matcher(v);
		// A value that is exactly one UTF-8 Base64 encoded word (RFC 2047) is decoded, so "Alarm
		// vom Küche" can be compared as plain text; any other value comes back raw.
		return w.matches() ? new String(Base64.getDecoder().decode(w.group(1)), StandardCharsets.UTF_8) : v;
	}

	@Test
	public void firstStartSendsTestMailAfterSignIn() throws Exception {
		main m = h.launch(main.class);
		firstStart(m, "test@example.org");
		// One external intent means exactly one consent page was opened for the test mail.
		assertEquals(1, h.externalIntents.size());
		signIn("code=4/granted&scope=gmail.send");
		String eml = mail(0);
		assertEquals("test@example.org", header(eml, "To"));
		assertEquals("Testmail zur Einrichtung", header(eml, "Subject"));
		assertTrue(eml.contains("Content-Type: text/html; charset=UTF-8"));
		// the next mail (an alarm) is sent with the saved token: no new sign-in
		alarmMail("test@example.org", "Küche");
		eml = mail(1);
		assertEquals("Alarm vom Küche", header(eml, "Subject"));
		assertTrue(eml.contains("21,5 °C"));
		// The alarm mail opened no second consent page and made no second token request, so the
		// token from the first exchange was reused.
		assertEquals(1, h.externalIntents.size());
		assertEquals(1, server.requestCount("/token"));
	}

	@Test
	public void dueBackupMailsTheProjectsSensorTablesAsCsv() throws Exception {
		h.launch(main.class);
		File project = new File(h.internal(), "Projekt1");
		project.mkdirs();
		String[] cols = {"Projekt", "Gps", "Raum", "Datum", "Uhrzeit", "Luftfeuchte", "Lufttemp", "Taupunkt", "Wandtemp", "Luftdruck",
				"Aw", "Awgh", "Afeuchte", "Atemp", "Adruck", "Astadt", "XYZ", "Mac", "Bat"};
		// Each table gets one row whose every cell is "table-column", for example "sensor1-Raum",
		// so every CSV field can be traced back to its column.
		for (String table : new String[] {"sensor1", "aussensensor"}) {
			Common.File.Copy(Common.File.getDirAssets(), table + ".db", project.toString(), table + ".db");
			SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(project, table + ".db").toString(), null, SQLiteDatabase.OPEN_READWRITE);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++)
				row[i] = table + "-" + cols[i];
			// `"?,".repeat(18)` plus "?" gives 19 placeholders, one for each entry in `cols`.
			db.execSQL("INSERT INTO " + table + " (" + String.join(",", cols) + ") VALUES (" + "?,".repeat(cols.length - 1) + "?)", row);
			db.close();
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(h.external(), "einstellungen.db").toString(), null, SQLiteDatabase.OPEN_READWRITE);
		// einstellung2 supplies the backup recipient, which is asserted on the To header below.
		db.execSQL("UPDATE einstellungen SET einstellung1 = ?, einstellung2 = ? WHERE ID = 1", new Object[] {"24", "backup@example.org"});
		db.close();
		// what starter1 does when the backup is due
		projektauswahl._uebergabeprojekt = "Projekt1";
		projektauswahl._uebergabeprojektname = "Keller";
		starter1._backup = true;
		Common.StartService(null, startermail.getObject());
		// The run lets the service reach the sign-in page before `signIn` looks for the newest
		// consent intent.
		h.run(1000);
		signIn("code=4/granted");
		String eml = mail(0);
		assertEquals("backup@example.org", header(eml, "To"));
		// The subject is built from `_uebergabeprojektname` ("Keller"), not the folder name,
		// followed by the date as dd.MM.yyyy and the time as HH:mm:ss.
		assertTrue(header(eml, "Subject"), header(eml, "Subject").matches("Backup/Keller/\\d\\d\\.\\d\\d\\.\\d{4}/\\d\\d:\\d\\d:\\d\\d"));
		// Captures each attachment's file name and its Base64 body; the lazy `+?` stops at the
		// first CRLF followed by a boundary dash.
		Matcher a = Pattern.compile("filename=\"(.+?)\"\r\nContent-Transfer-Encoding: base64\r\n\r\n([A-Za-z0-9+/=\r\n]+?)\r\n--").matcher(eml);
		ArrayList<String> names = new ArrayList<>();
		while (a.find()) {
			names.add(a.group(1));
			String table = a.group(1).replace(".csv", "");
			// The MIME decoder skips the CRLF breaks inside the Base64 body; the decoded CSV must
			// hold exactly one heading line and one data row.
			String[] lines = new String(Base64.getMimeDecoder().decode(a.group(2)), StandardCharsets.UTF_8).split("\n");
			assertEquals(2, lines.length);
			assertEquals(19, lines[0].split(";").length);
			assertTrue(lines[0].startsWith(" Projektbezeichnung ; Gps-Koordinaten-Adresse ;"));
			assertTrue(lines[0].endsWith("; Mac - Adresse ; Batterie "));
			// The first three data fields must come out in column order, which shows the CSV keeps
			// the table's column order.
			assertEquals(table + "-Projekt;" + table + "-Gps;" + table + "-Raum", String.join(";", java.util.Arrays.copyOf(lines[1].split(";"), 3)));
			assertTrue(lines[1].endsWith(";" + table + "-Bat"));
		}
		// The attachments must arrive in this order, sensor1 before aussensensor, and there must
		// be no others.
		assertEquals(java.util.List.of("sensor1.csv", "aussensensor.csv"), names);
		Notification n = ((NotificationManager) h.app().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()[0].getNotification();
		assertEquals("Neuer E-Mail Versand", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void refusedSignInSendsNothing() throws Exception {
		main m = h.launch(main.class);
		firstStart(m, "test@example.org");
		signIn("error=access_denied");
		h.run(1000);
		// A refusal leaves only the "Error accessing account." log line under the B4A tag, with no
		// token exchange and no upload.
		assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("Error accessing account.")));
		assertEquals(0, server.requestCount("/token"));
		assertEquals(0, server.requestCount("/upload"));
		assertTrue(server.mails().isEmpty());
	}

	@Test
	public void oldTokenIsRefreshedAndTheCodeUsedOnce() throws Exception {
		h.launch(main.class);
		// With no saved token, this alarm mail is what opens the consent page answered on the next
		// line.
		alarmMail("a@example.org", "Keller");
		signIn("code=4/granted");
		mail(0);
		// main resumes again with the same redirect as its starting intent
		h.launch(einstellungen.class);
		h.back();
		h.run(500);
		// Resuming with the same redirect did not send a second token request, so an authorization
		// code is exchanged only once.
		assertEquals(1, server.requestCount("/token"));
		// Moving the clock 61 minutes makes the saved token old; the next mail costs one more
		// `/token` request but no new consent page.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
		alarmMail("a@example.org", "Keller");
		mail(1);
		assertEquals(2, server.requestCount("/token"));
		assertEquals(1, h.externalIntents.size());
	}
}
