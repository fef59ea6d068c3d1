import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's Headless, once per JVM, and drives it as its keys do.
 */
final class Host {

	/**
	 * LEFT_SOFT and RIGHT_SOFT equal KeyCodes.confirm and cancel. LEFT, RIGHT and FIRE go through
	 * getGameAction, so the emulated device must map them to those actions.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, LEFT = -3, RIGHT = -4, FIRE = -5;

	/**
	 * Starts the MIDlet the first time and waits for its sound prompt.
	 */
	static synchronized void start() {
		// The lock and the null check start at most one MIDlet per JVM.
		if (GameMIDlet.instance == null) {
			// The system class loader gives the MIDlet the same classes as the tests, so statics
			// such as GameUtil.soundOn and SmsBilling.paid are shared.
			Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
			waitFor(() -> GameMIDlet.instance != null && menu() != null && GameMIDlet.instance.canvas.sceneStep == 1);
		}
	}

	static MenuScreen menu() {
		return GameMIDlet.instance.canvas.menu;
	}

	static void press(int keyCode) {
		// The key is handled at once on the test thread, alongside the loop thread.
		GameMIDlet.instance.canvas.keyPressed(keyCode);
	}

	/**
	 * Pauses and resumes the MIDlet, which starts a new front end on the sound prompt.
	 */
	static MenuScreen restart() {
		start();
		MenuScreen old = menu();
		GameMIDlet.instance.pauseApp();
		GameMIDlet.instance.startApp();
		// sceneStep 1 with a changed menu means the new front end has been built.
		waitFor(() -> menu() != old && GameMIDlet.instance.canvas.sceneStep == 1);
		assertEquals(0, menu().state);
		return menu();
	}

	/**
	 * From a new sound prompt to the main menu once its intro has run.
	 */
	static MenuScreen toMainMenu() {
		MenuScreen menu = restart();
		press(LEFT_SOFT);
		// menuAnim at 220 is what this takes as the end of the intro.
		waitFor(() -> menu.state == 2 && (Integer) get(menu, "menuAnim") == 220);
		return menu;
	}

	/**
	 * From the main menu through the story to the state the wipe leads to.
	 */
	static void throughStory(MenuScreen menu) {
		press(FIRE);
		waitFor(() -> menu.state == 3);
		press(FIRE);
		waitFor(() -> (Integer) get(menu, "textY") < -50);
		press(FIRE);
	}

	static void waitFor(BooleanSupplier condition) {
		// This polls every 10 ms and fails the test after 30 s.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			GameUtil.sleep(10);
		}
	}

	/**
	 * A field of the object, private ones too.
	 */
	static Object get(Object object, String name) {
		try {
			// getDeclaredField sees only fields declared by the object's own class.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			// A wrong field name fails the test rather than returning null.
			throw new AssertionError(e);
		}
	}
}
