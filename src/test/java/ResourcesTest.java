import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the start rests on: the shipped settings, the packs and the menu scene. */
public class ResourcesTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void appConfigReadsTheShippedSettings() throws Exception {
		assertEquals("one splash picture", 1, Phone.getInt("AppConfig", "buildNumber"));
		assertFalse("no premium menu item", ((Boolean) Phone.get("AppConfig", "premium")).booleanValue());
		assertEquals("ddz", Phone.get("AppConfig", "appCode"));
		assertTrue(((String) Phone.get("AppConfig", "region")).indexOf('&') > 0);
		assertEquals(6, ((String[]) Phone.get("soundMenuItems")).length);
	}

	@Test
	public void resourcePackFindsNamesWithTheLeadingSlashOnly() throws Exception {
		Object pack = Phone.create("app.sprite.ResourcePack", "/3.b");
		Image card = (Image) Phone.call(pack, "getImage", "/hcard.png");
		assertEquals(24, card.getWidth());
		assertNotNull(Phone.call(pack, "getImage", "/logo/logo8.png"));
		assertNull("stored names have no slash, lookups do", Phone.call(pack, "getData", "hcard.png"));
		assertNull(Phone.call(pack, "getData", "/nothing.png"));
		assertNull(Phone.call(pack, "getImage", "/nothing.png"));
		Object missing = Phone.create("app.sprite.ResourcePack", "/nothing.b");
		assertNull("a pack that is not there finds nothing", Phone.call(missing, "getData", "/hcard.png"));
	}

	@Test
	public void menuSceneEndsItsIntroAndSwitchesToTheMenuLoop() throws Exception {
		Object scene = Phone.create("app.sprite.AnimationPlayer");
		Phone.call(scene, "load", "/doudizhu.a", Phone.create("app.sprite.ResourcePack", "/1.b"));
		Image screen = Image.createImage(240, 320);
		Graphics g = screen.getGraphics();
		int draws = 0;
		while (!((Boolean) Phone.call(scene, "isFinished")).booleanValue()) {
			Phone.call(scene, "draw", g, 120, 160);
			assertTrue("the intro ends", ++draws < 100);
		}
		assertEquals(0, ((Integer) Phone.call(scene, "getSequenceIndex")).intValue());
		Phone.call(scene, "reset", 0, 1);
		assertEquals(1, ((Integer) Phone.call(scene, "getSequenceIndex")).intValue());
		Phone.call(scene, "draw", g, 120, 160);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 10, 10, 1, 1);
		assertTrue("the menu picture is drawn over the white screen", (pixel[0] & 0xFFFFFF) != 0xFFFFFF);
	}
}
