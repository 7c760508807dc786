/*
 * Opens main in a fresh Host, idles three seconds of clock, prints the front activity's visible
 * texts with line breaks indented, and draws its decor view into a PNG; it asserts nothing.
 */
package fentelin.roomguard2000pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standins.Host;
import standins.StandInServer;

/**
 * The start: opens the app on main with Robolectric as the phone (and the stand-in server for the
 * weather), lets it run three seconds, prints what the screen shows and writes target/start.png.
 * Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(new File("target/mails"));
		System.setProperty("roomguard.http.base", server.baseUrl());
		Host h = new Host();
		h.launch(main.class);
		// The condition never holds, so this always runs the full 3000 ms of clock, sleeping
		// briefly each 10 ms step so that background HTTP can answer.
		h.runUntil(() -> false, 3000);
		View screen = h.current().getWindow().getDecorView();
		System.out.println("Screen of " + h.current().getClass().getSimpleName() + ":");
		for (String t : Host.texts(screen))
			System.out.println("  " + t.replace("\n", "\n  "));
		// The bitmap takes the decor view's laid-out size; with NATIVE graphics mode the draw
		// yields real pixels.
		Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/start.png");
		server.stop();
	}
}
