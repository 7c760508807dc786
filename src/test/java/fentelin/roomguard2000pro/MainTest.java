package fentelin.roomguard2000pro;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Host;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void opensOnMain() {
		Host h = new Host();
		main m = h.launch(main.class);
		h.run(2000);
		System.out.println(Host.texts(m.getWindow().getDecorView()));
		assertNotNull(m._labeluhrzeit);
	}
}
