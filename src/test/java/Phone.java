import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a display, as the phone does, and talks to it the way
 * the phone does: key codes go to the display, results are read from the canvas. MicroEmulator
 * loads the MIDlet's classes in a class loader of its own, so they are reached by name.
 */
final class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static final int STATE_MENU = 100;
	private static MIDlet midlet;
	private static Object canvas;

	static synchronized void start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] {"--resizableDevice", "240", "320", "AppHolder"});
			midlet = MIDletBridge.getCurrentMIDlet();
			canvas = Class.forName("DoudizhuCanvas", true, midlet.getClass().getClassLoader()).getField("instance").get(null);
		}
	}

	static MIDlet midlet() {
		return midlet;
	}

	static Object canvas() {
		return canvas;
	}

	/** Starts the game, answers the music question with "off" and waits for the menu to answer keys. */
	static void toMenu() throws Exception {
		start();
		waitFor(new Check() { public boolean ok() throws Exception { return state() != 1; } });
		if (state() == 120) {
			press(SOFT_RIGHT);
		}
		if (state() != STATE_MENU) {
			waitForState(STATE_MENU);
		}
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return ((Integer) call(get("scene"), "getSequenceIndex")).intValue() > 0;
			}
		});
	}

	/** One key press and release, given to the display as the phone gives it, held for a few frames as a thumb does. */
	static void press(int keyCode) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(keyCode);
		Thread.sleep(160);
		display.keyReleased(keyCode);
		Thread.sleep(60);
	}

	static int state() throws Exception {
		return ((Integer) get("state")).intValue();
	}

	static void waitForState(final int wanted) throws Exception {
		waitFor(new Check() { public boolean ok() throws Exception { return state() == wanted; } });
	}

	/** A boolean field of the canvas. */
	static boolean flag(String name) throws Exception {
		return ((Boolean) get(name)).booleanValue();
	}

	static int subState() throws Exception {
		return ((Integer) get("subState")).intValue();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the game");
			}
			Thread.sleep(10);
		}
	}

	static Class type(String name) throws Exception {
		return Class.forName(name, true, canvas.getClass().getClassLoader());
	}

	private static Field field(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** A field of the canvas, or of the given object, or a static field of the named class. */
	static Object get(String name) throws Exception {
		return get(canvas, name);
	}

	static Object get(Object owner, String name) throws Exception {
		if (owner instanceof String) {
			return field(type((String) owner), name).get(null);
		}
		return field(owner.getClass(), name).get(owner);
	}

	static void set(String name, Object value) throws Exception {
		field(canvas.getClass(), name).set(canvas, value);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner.getClass(), name).set(owner, value);
	}

	static int getInt(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	/** Calls a method by name: on an object, or a static one when owner is a class name. */
	static Object call(Object owner, String name, Object... args) throws Exception {
		Class type = owner instanceof String ? type((String) owner) : owner.getClass();
		for (Class c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
					method.setAccessible(true);
					return method.invoke(owner instanceof String ? null : owner, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Object create(String className, Object... args) throws Exception {
		return type(className).getConstructors()[0].newInstance(args);
	}
}
