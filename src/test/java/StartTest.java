import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsSplashThenMusicQuestionThenLogoThenMenu() throws Exception {
		Phone.start();
		assertEquals("the splash shows first", 1, Phone.state());
		Phone.waitFor(new Phone.Check() { public boolean ok() throws Exception { return Phone.state() == 120; } });
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("the logo animation follows the music question", -10, Phone.state());
		assertTrue("left soft key turns the music on", ((Boolean) Phone.get("soundOn")).booleanValue());
		Phone.toMenu();
		assertEquals(0, Phone.getInt(Phone.canvas(), "menuIndex"));
	}
}
