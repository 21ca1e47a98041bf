/*
 * Each test first reaches the main menu with Phone.toMenu, then drives the canvas by key presses
 * and checks the outcome by reading state, menuIndex and flags by reflection. The choose helper
 * only ever presses DOWN and relies on the cursor wrapping around. Tests that change static
 * settings, such as premium and menuItems, set them back at the end so later tests see the
 * six-item menu again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The start and the screens around the main menu, driven by keys through MicroEmulator. */
public class StartupTest {
	/** Moves the menu cursor down to an item and selects it with the given key. */
	static void choose(int item, int key) throws Exception {
		// An item outside the menu's range would keep this loop pressing DOWN forever.
		while (Phone.getInt(Phone.canvas(), "menuIndex") != item) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(key);
	}

	@Test
	public void menuKeysMoveBackAndOnAmongSixItems() throws Exception {
		Phone.toMenu();
		// The cursor already sits at 0, so choose presses no DOWN and just sends UP, which lands
		// on the last item.
		choose(0, Phone.UP);
		assertEquals("up from the first item wraps to the last", 5, Phone.getInt(Phone.canvas(), "menuIndex"));
		int[] on = {Phone.DOWN, Phone.RIGHT, '6', '8'};
		for (int i = 0; i < on.length; i++) {
			Phone.press(on[i]);
			// Starting from 5, each forward key moves on by one with wraparound: DOWN gives 0,
			// RIGHT 1, '6' 2 and '8' 3. Since i stays below 4, i % 6 equals i here.
			assertEquals(i % 6, Phone.getInt(Phone.canvas(), "menuIndex"));
		}
		int[] back = {Phone.UP, Phone.LEFT, '2', '4'};
		for (int i = 0; i < back.length; i++) {
			Phone.press(back[i]);
			// The forward loop leaves the cursor at 3, so the back keys give 2, 1 and 0 and then
			// wrap to 5. The ternary covers that last case, i = 3, where 2 - i is -1.
			assertEquals(2 - i < 0 ? 5 : 2 - i, Phone.getInt(Phone.canvas(), "menuIndex"));
		}
		assertEquals(Phone.STATE_MENU, Phone.state());
	}

	@Test
	public void premiumMenuHasItsItemBeforeExit() throws Exception {
		Phone.toMenu();
		// premium is static, so null stands for the instance. A seven-slot menuItems array and a
		// fresh loadMenuResources call yield the seven-item menu that the wrap to 6 checks.
		Phone.type("AppConfig").getField("premium").setBoolean(null, true);
		Phone.set("menuItems", new String[7]);
		Phone.call(Phone.canvas(), "loadMenuResources");
		Phone.toMenu();
		Phone.press(Phone.UP);
		assertEquals("up from the first item wraps to exit", 6, Phone.getInt(Phone.canvas(), "menuIndex"));
		Phone.call(Phone.canvas(), "paint", Image.createImage(240, 320).getGraphics());
		Phone.press(Phone.FIRE);
		assertEquals("exit question", -11, Phone.state());
		Phone.press(Phone.SOFT_RIGHT);
		// Declining exit leaves the cursor on item 6, so UP reaches item 5, the premium entry just
		// before exit.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("the premium item asks before opening the portal", -12, Phone.state());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
		// Sets premium and the six-item menu back for the other tests.
		Phone.type("AppConfig").getField("premium").setBoolean(null, false);
		Phone.set("menuItems", new String[6]);
		Phone.call(Phone.canvas(), "loadMenuResources");
	}

	@Test
	public void helpAndAboutShowTextAndRightSoftKeyGoesBack() throws Exception {
		Phone.toMenu();
		choose(3, Phone.FIRE);
		assertEquals("help", 101, Phone.state());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
		// Key '5' selects an item just as FIRE does.
		choose(4, '5');
		assertEquals("about", 102, Phone.state());
		assertTrue("About shows field 8 of /sy.y", ((String) Phone.get("AppConfig", "aboutText")).startsWith("斗地主"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
	}

	@Test
	public void musicScreenTurnsMusicOnAndOff() throws Exception {
		Phone.toMenu();
		// Item 2 is selected with the left soft key instead of FIRE, and state 121 is its music
		// screen.
		choose(2, Phone.SOFT_LEFT);
		assertEquals(121, Phone.state());
		boolean before = Phone.flag("soundOn");
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(!before, Phone.flag("soundOn"));
		// The flag and the music object's playing field must flip together on each press.
		assertEquals(!before, Phone.get(Phone.get("music"), "playing"));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(before, Phone.flag("soundOn"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
	}

	@Test
	public void hidingTheCanvasPausesAndKey5Resumes() throws Exception {
		Phone.toMenu();
		choose(3, Phone.FIRE);
		Object music = Phone.get("music");
		// Music is started here so that the pause has playback to stop and the resume has playback
		// to restart.
		Phone.call(music, "start");
		Display display = Display.getDisplay(Phone.midlet());
		// Showing another Displayable hides the canvas, and that is what moves it to state 122.
		display.setCurrent(new Form("call"));
		Phone.waitForState(122);
		assertFalse("music stops while paused", ((Boolean) Phone.get(music, "playing")).booleanValue());
		display.setCurrent((javax.microedition.lcdui.Displayable) Phone.canvas());
		// Gives the canvas time to become current again before keys are sent to it.
		Thread.sleep(300);
		Phone.press(Phone.FIRE);
		assertEquals("only key 5 resumes", 122, Phone.state());
		Phone.press('5');
		assertEquals("the remembered screen returns", 101, Phone.state());
		assertTrue("the music that played plays again", ((Boolean) Phone.get(music, "playing")).booleanValue());
		// Leaves the help screen that the resume brought back.
		Phone.press(Phone.SOFT_RIGHT);
	}

	@Test
	public void answeringNoToMoreGamesOrExitGoesBackToTheMenu() throws Exception {
		Phone.toMenu();
		choose(1, Phone.FIRE);
		assertEquals("more games question", -14, Phone.state());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
		choose(5, Phone.FIRE);
		assertEquals("exit question", -11, Phone.state());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(Phone.STATE_MENU, Phone.state());
		assertTrue(Phone.flag("running"));
	}
}
