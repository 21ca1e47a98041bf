/*
 * Opens main menu item 5, confirms with the left soft key, and checks that the MIDlet stopped
 * running and the emulator left it.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void yesEndsTheMidlet() throws Exception {
		Phone.toMenu();
		StartupTest.choose(5, Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		assertFalse(Phone.flag("running"));
		assertNotSame("the phone is back at its launcher", Phone.midlet(), MIDletBridge.getCurrentMIDlet());
	}
}
