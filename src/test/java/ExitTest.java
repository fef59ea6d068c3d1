import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit from the main menu, in a JVM of its own: the MIDlet does not come back from it.
 */
public class ExitTest {

	@Test
	public void exitStopsTheMusicAndTheLoopAndDestroysTheMidlet() throws InterruptedException {
		MenuScreen menu = Host.toMainMenu();
		MusicPlayer music = (MusicPlayer) Host.get(menu, "music");
		// The thread is taken before exit, because exit sets canvas to null.
		Thread loop = (Thread) Host.get(GameMIDlet.instance.canvas, "thread");
		// LEFT wraps from entry 0 to entry 5, which FIRE chooses here and the MIDlet treats as
		// exit.
		Host.press(Host.LEFT);
		Host.press(Host.FIRE);

		assertNull(music.player);
		assertNull(GameMIDlet.instance.canvas);
		// This waits up to 10 s for the loop's current pass to end.
		loop.join(10000);
		assertFalse(loop.isAlive());
		assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
