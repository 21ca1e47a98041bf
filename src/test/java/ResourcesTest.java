/*
 * Checks what the game needs at start-up: the static settings read by AppConfig, the name lookup
 * of ResourcePack, and the menu scene of AnimationPlayer. The last test also feeds the player an
 * action file written here byte by byte. It swaps it into a pack's names and blobs to check that
 * every field is read in order and that drawing goes on when a part reaches past its picture.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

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
		assertEquals("one splash picture", 1, Phone.getInt("AppConfig", "splashCount"));
		assertFalse("no premium menu item", ((Boolean) Phone.get("AppConfig", "premium")).booleanValue());
		assertEquals("ddz", Phone.get("AppConfig", "appCode"));
		assertTrue(((String) Phone.get("AppConfig", "aboutText")).indexOf('&') > 0);
		// menuItems is read from the canvas, not from AppConfig.
		assertEquals(6, ((String[]) Phone.get("menuItems")).length);
	}

	@Test
	public void resourcePackFindsNamesWithTheLeadingSlashOnly() throws Exception {
		Object pack = Phone.create("app.sprite.ResourcePack", "/3.b");
		Image card = (Image) Phone.call(pack, "getImage", "/hcard.png");
		assertEquals(24, card.getWidth());
		assertNotNull(Phone.call(pack, "getImage", "/logo/logo8.png"));
		// Names are looked up with the leading slash, which is stripped before matching the stored
		// names. A name given without it finds nothing.
		assertNull("stored names have no slash, lookups do", Phone.call(pack, "getData", "hcard.png"));
		assertNull(Phone.call(pack, "getData", "/nothing.png"));
		assertNull(Phone.call(pack, "getImage", "/nothing.png"));
		// A pack whose file does not exist still constructs, and every lookup in it returns null.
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
		// The intro sequence is drawn until it reports finished; the cap of 100 draws turns an
		// endless intro into a failure.
		while (!((Boolean) Phone.call(scene, "isFinished")).booleanValue()) {
			Phone.call(scene, "draw", g, 120, 160);
			assertTrue("the intro ends", ++draws < 100);
		}
		assertEquals(0, ((Integer) Phone.call(scene, "getSequenceIndex")).intValue());
		// reset(0, 1) switches to sequence 1, which the test treats as the menu loop. One draw is
		// then expected to paint over the white image at (10, 10).
		Phone.call(scene, "reset", 0, 1);
		assertEquals(1, ((Integer) Phone.call(scene, "getSequenceIndex")).intValue());
		Phone.call(scene, "draw", g, 120, 160);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 10, 10, 1, 1);
		assertTrue("the menu picture is drawn over the white screen", (pixel[0] & 0xFFFFFF) != 0xFFFFFF);
		Phone.call(scene, "reset", 0, 0);
		assertEquals("reset selects the sequence asked for", 0, ((Integer) Phone.call(scene, "getSequenceIndex")).intValue());

		// A second action file with two images, whose one part reaches past its 10 x 6 picture.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream act = new DataOutputStream(bytes);
		act.writeShort(2);
		act.writeUTF("mk.png");
		act.writeUTF("mk.png");
		// One animation of one sequence of one step (frame 0 for one tick); image 0 has one part,
		// x 5, y 0, width 10 and height 6; image 1 none; one frame draws that part.
		short[] shorts = {1, 1, 1, 1, 1};
		for (int i = 0; i < shorts.length; i++) {
			act.writeShort(shorts[i]);
		}
		act.writeInt(10000005);
		shorts = new short[] {6, 0, 1, 1, 0, 0};
		for (int i = 0; i < shorts.length; i++) {
			act.writeShort(shorts[i]);
		}
		act.writeByte(0);
		act.writeInt(0);
		act.writeBoolean(false);
		act.writeInt(0);
		act.writeShort(123);
		act.writeShort(45);
		Object pack = Phone.create("app.sprite.ResourcePack", "/3.b");
		// Both arrays are replaced together so that names[i] pairs with blobs[i]. mk.png keeps the
		// real image bytes of this pack, and two.a gets the bytes built above.
		Phone.set(pack, "names", new String[] {"mk.png", "two.a"});
		Phone.set(pack, "blobs", new byte[][] {(byte[]) Phone.call(pack, "getData", "/mk.png"), bytes.toByteArray()});
		Phone.call(scene, "load", "/two.a", pack);
		Object loaded = ((Object[]) Phone.get(scene, "frames"))[0];
		// 123 is the first of the last two shorts written, so reading it back shows that no
		// earlier field was skipped or read twice.
		assertEquals("every field is read in step", 123, ((Short) Phone.get(Phone.get(loaded, "bounds"), "regionWidth")).shortValue());
		// This draw must finish without an exception, even though the part reaches outside its
		// picture.
		Phone.call(scene, "draw", g, 120, 160);
	}
}
