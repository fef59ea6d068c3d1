/*
 * Plays a paid send from the main menu through the story to the hand-over, checking that the
 * display leaves scene 0 and the menu frees its images.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import org.junit.Test;

/**
 * The paid game hands over to scene 2, in a JVM of its own: the send is paid here.
 */
public class HandOverTest {

	@Test
	public void aPaidSendStartsTheStoryAndTheWipeHandsOverToScene2() {
		Host.start();
		assumeTrue("StartupThread lets a send go on only before noon", GameUtil.hour < 12);
		// With paid set, the send succeeds, so subMode reaches 30 and the right soft key opens the
		// story.
		SmsBilling.paid = true;
		MenuScreen menu = Host.toMainMenu();
		Host.throughStory(menu);
		Host.waitFor(() -> menu.state == 5);
		Host.press(Host.LEFT_SOFT);
		Host.waitFor(() -> (Byte) Host.get(menu, "subMode") == 30);
		Host.press(Host.RIGHT_SOFT);
		assertEquals(3, menu.state);
		assertTrue(GameUtil.gameStarted);

		Host.press(Host.FIRE);
		Host.waitFor(() -> GameMIDlet.instance.canvas.scene == 2);
		// sceneStep stays 0 because the loop runs nothing for scene 2, and releaseImages has
		// cleared background.
		assertEquals(0, GameMIDlet.instance.canvas.sceneStep);
		assertNull(Host.get(menu, "background"));
	}
}
