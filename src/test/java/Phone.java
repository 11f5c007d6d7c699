/*
 * Starts BMIDlet once per JVM in MicroEmulator's headless runner, with record stores kept in
 * memory, and puts every test at the menu. Tests act as the device would, by key codes sent to the
 * display, and reach private fields by reflection. waitFor polls for results because the game runs
 * on its own thread.
 */
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The phone in the test's JVM: MicroEmulator runs BMIDlet headless, keys go in as the device sends them. */
class Phone {

	/**
	 * Raw key codes sent for the arrows, the centre key and the two soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * These must equal the canvas's own screenState numbers, which state() reads.
	 */
	static final int MENU = 0, LEVEL_INTRO = 1, PLAYING = 2, PAUSED = 3, GAME_OVER = 4, CONFIRM_QUIT = 5, HIGH_SCORES = 6;

	/**
	 * Static, so one MIDlet serves every test and test class in the JVM.
	 */
	static BMIDlet midlet;

	BeerCanvas game;

	@Before
	public void atTheMenu() throws Exception {
		game = start().game;
		waitForState(MENU);
	}

	/** Starts the MIDlet once per JVM and waits for the splash to hand over to the menu. */
	static BMIDlet start() throws Exception {
		if (midlet == null) {
			// The system class loader makes the emulator load BMIDlet from the test's own
			// classpath, so the cast and the reflective reads see the same classes.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "BMIDlet" });
			midlet = (BMIDlet) MIDletBridge.getCurrentMIDlet();
			waitFor(() -> current() == midlet.game && get(midlet.game, "gameThread") != null
					&& ((Thread) get(midlet.game, "gameThread")).isAlive());
		}
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static void press(int code) {
		// The release follows at once, with no hold time.
		display().keyPressed(code);
		display().keyReleased(code);
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		// Climbs the superclasses so that inherited fields are found; once Object has no such
		// field either, the last NoSuchFieldException is thrown.
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if ((c = c.getSuperclass()) == null)
					throw e;
			}
		}
	}

	int number(String field) throws Exception {
		return number(game, field);
	}

	static int number(Object owner, String field) throws Exception {
		// All numeric fields, the long score included, are compared as int.
		return ((Number) get(owner, field)).intValue();
	}

	static int state() throws Exception {
		return number(midlet.game, "screenState");
	}

	/** Polls until the condition holds, failing after five seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(2);
		}
	}

	static void waitForState(int state) throws Exception {
		waitFor(() -> state() == state);
	}
}
