/*
 * Runs the launch through Phone: state 1 comes first, then, once state 120 is reached, the left
 * soft key sets soundOn and leads to state -10, and the menu opens at item 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsSplashThenMusicQuestionThenLogoThenMenu() throws Exception {
		Phone.start();
		assertEquals("the splash shows first", 1, Phone.state());
		Phone.waitForState(120);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("the logo animation follows the music question", -10, Phone.state());
		assertTrue("left soft key turns the music on", Phone.flag("soundOn"));
		Phone.toMenu();
		assertEquals(0, Phone.getInt(Phone.canvas(), "menuIndex"));
	}
}
