/*
 * Records every message the emulator shows, opens main menu item 1 and confirms with the left soft
 * key. It then waits until a shown message carries the portal address, and checks that the MIDlet
 * stopped and the emulator left it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {
	@Test
	public void yesOpensThePortalAndEndsTheMidlet() throws Exception {
		final Vector messages = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(title + " " + text);
			}
		});
		Phone.toMenu();
		StartupTest.choose(1, Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		// Opening the address is checked through the emulator's message, and waitFor gives up
		// after 30 seconds.
		Phone.waitFor(new Phone.Check() { public boolean ok() { return messages.toString().indexOf("http://portal.example/index.aspx") >= 0; } });
		assertFalse(Phone.flag("running"));
		assertNotSame("the phone is back at its launcher", Phone.midlet(), MIDletBridge.getCurrentMIDlet());
	}
}
