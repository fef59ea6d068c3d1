/*
 * Drives the front end through its keys, from the sound prompt to the send screen, and reads
 * private fields by reflection to check its state after each step. Every test except textRules
 * begins on a fresh sound prompt by pausing and resuming the MIDlet. State such as
 * GameUtil.soundOn still carries over between tests, so each test sets the state it depends on
 * itself. textRules calls GameUtil directly, checking the section and wrapping rules that the help
 * and about overlays rely on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The front end's jobs, through the MIDlet running in MicroEmulator, and the text rules they
 * rest on.
 */
public class FrontEndTest {

	/**
	 * Host.start runs the MIDlet only once per JVM, so every test here shares one MIDlet and one
	 * loop thread.
	 */
	@BeforeClass
	public static void startMidlet() {
		Host.start();
	}

	@Test
	public void soundPromptSetsTheMusicAndGoesOnToLoading() {
		MenuScreen menu = Host.restart();
		// FIRE makes no choice on the prompt, so the state stays 0; the right soft key picks
		// silence and moves on to state 1.
		Host.press(Host.FIRE);
		assertEquals(0, menu.state);
		Host.press(Host.RIGHT_SOFT);
		assertFalse(GameUtil.soundOn);
		assertEquals(1, menu.state);

		// A second prompt checks the left soft key, which turns music on; loading then ends in
		// state 2, so that state is waited for rather than checked at once.
		MenuScreen next = Host.restart();
		Host.press(Host.LEFT_SOFT);
		assertTrue(GameUtil.soundOn);
		Host.waitFor(() -> next.state == 2);
	}

	@Test
	public void loadingFillsTheBarAndLoadsEveryImageMusicAndText() throws IllegalAccessException {
		MenuScreen menu = Host.restart();
		Host.press(Host.LEFT_SOFT);
		Host.waitFor(() -> menu.state == 2);
		// Loading is done when the bar stands at six sevenths of the width, rounded down per
		// seventh: on a 240-pixel canvas that is 6 * 34 = 204.
		assertEquals(6 * (GameUtil.width / 7), (short) (Short) Host.get(menu, "loadProgress"));
		// Every Image and Image[] field declared on MenuScreen is read, so a new image field is
		// covered without changing this test, and one left null fails with its name.
		for (Field field : MenuScreen.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.getType() == Image.class) {
				assertNotNull(field.getName(), field.get(menu));
			} else if (field.getType() == Image[].class) {
				for (Image image : (Image[]) field.get(menu)) {
					assertNotNull(field.getName(), image);
				}
			}
		}
		assertNotNull(((MusicPlayer) Host.get(menu, "music")).player);
		assertTrue(((String[]) Host.get(menu, "questLines")).length > 0);
	}

	@Test
	public void mainMenuMovesThroughSixEntriesWrappingRound() {
		MenuScreen menu = Host.toMainMenu();
		// From entry 0, LEFT wraps round to the last of six entries, index 5, and RIGHT wraps back
		// to 0.
		Host.press(Host.LEFT);
		assertEquals(5, menu.menuIndex);
		Host.press(Host.RIGHT);
		assertEquals(0, menu.menuIndex);
		Host.press(Host.RIGHT);
		assertEquals(1, menu.menuIndex);
	}

	@Test
	public void settingsTurnTheTitleMusicOffAndOn() {
		MenuScreen menu = Host.toMainMenu();
		// The player is captured once, and waiting for STARTED first makes the later PREFETCHED
		// check show the effect of the toggle rather than of loading.
		Player player = ((MusicPlayer) Host.get(menu, "music")).player;
		Host.waitFor(() -> player.getState() == Player.STARTED);
		// Entry 1 is the settings; soundOn is true from the left soft key in toMainMenu, and each
		// FIRE flips it while the player moves between STARTED and PREFETCHED.
		Host.press(Host.RIGHT);
		Host.press(Host.FIRE);
		assertTrue((Boolean) Host.get(menu, "showSettings"));
		assertTrue(GameUtil.soundOn);

		Host.press(Host.FIRE);
		assertFalse(GameUtil.soundOn);
		Host.waitFor(() -> player.getState() == Player.PREFETCHED);
		Host.press(Host.FIRE);
		assertTrue(GameUtil.soundOn);
		Host.waitFor(() -> player.getState() == Player.STARTED);

		Host.press(Host.RIGHT_SOFT);
		assertFalse((Boolean) Host.get(menu, "showSettings"));
	}

	@Test
	public void helpShowsTheHelpSection() {
		// Help is entry 2; its section runs from help: to helpEnd and its first line is looked for
		// at y 20.
		overlayShowsSection(2, "showHelp", "helpLines", "help:", "helpEnd", 20);
	}

	@Test
	public void aboutShowsTheAboutSection() {
		overlayShowsSection(4, "showAbout", "aboutLines", "aboutUs:", "aboutUsEnd", 30);
	}

	/**
	 * FIRE on the entry opens the overlay with the lines of its section from txt/about.txt, the
	 * first of them drawn at firstLineY, and the right soft key closes it.
	 */
	private static void overlayShowsSection(int entry, String shown, String lines, String begin, String end, int firstLineY) {
		MenuScreen menu = Host.toMainMenu();
		for (int i = 0; i < entry; i++) {
			Host.press(Host.RIGHT);
		}
		Host.press(Host.FIRE);
		assertTrue((Boolean) Host.get(menu, shown));

		// The \\A delimiter makes Scanner return the whole file as one token.
		String file = new Scanner(FrontEndTest.class.getResourceAsStream("/txt/about.txt"), "UTF-8").useDelimiter("\\A").next();
		// The expected text drops the CRLF separators because splitText cuts the section at them
		// and keeps none in its lines.
		String section = file.substring(file.indexOf(begin) + begin.length(), file.indexOf(end));
		assertEquals(section.replace("\r\n", ""), String.join("", (String[]) Host.get(menu, lines)));

		Image screen = Image.createImage(GameUtil.width, GameUtil.height);
		menu.paint(screen.getGraphics());
		// A 12-pixel band from firstLineY across the whole width is read, and the line counts as
		// drawn when any pixel is pure white, ignoring alpha.
		int[] band = new int[GameUtil.width * 12];
		screen.getRGB(band, 0, GameUtil.width, 0, firstLineY, GameUtil.width, 12);
		boolean drawn = false;
		for (int pixel : band) {
			drawn |= (pixel & 0xffffff) == 0xffffff;
		}
		assertTrue("the first line is drawn", drawn);

		Host.press(Host.RIGHT_SOFT);
		assertFalse((Boolean) Host.get(menu, shown));
	}

	@Test
	public void scoresShowTheStoredHighScoreInDigitGlyphs() throws Exception {
		// A score of 4096 is stored as one big-endian int, the format GameSession.resetSession
		// reads; it becomes record 1 only when the store starts empty.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(4096);
		RecordStore store = RecordStore.openRecordStore("score", true);
		store.addRecord(bytes.toByteArray(), 0, 4);
		store.closeRecordStore();

		MenuScreen menu = Host.toMainMenu();
		for (int i = 0; i < 3; i++) {
			Host.press(Host.RIGHT);
		}
		Host.press(Host.FIRE);
		assertTrue(menu.showScores);
		assertEquals(4096, GameSession.highScore);

		// Each glyph of the placeholder number sheet has a colour of its own.
		Image glyphs = Image.createImage("/menu/number.png");
		Image screen = Image.createImage(GameUtil.width, GameUtil.height);
		menu.paint(screen.getGraphics());
		String digits = "4096";
		for (int i = 0; i < digits.length(); i++) {
			// Glyph d is 15 pixels wide at d * 15 on the sheet, and its colour at 7, 7 must match
			// the screen centre of digit i, drawn from x 40 in 15-pixel steps with its centre row
			// at y 97. For i = 2 the digit 9 is sampled at 142, 7 on the sheet and at 77, 97 on
			// screen.
			assertEquals("digit " + i, colour(glyphs, (digits.charAt(i) - '0') * 15 + 7, 7), colour(screen, 40 + i * 15 + 7, 97));
		}
		Host.press(Host.RIGHT_SOFT);
		assertFalse(menu.showScores);

		// With the store deleted, reopening the scores reads 0, the value resetSession falls back
		// to when the store cannot be opened.
		RecordStore.deleteRecordStore("score");
		Host.press(Host.FIRE);
		assertTrue(menu.showScores);
		assertEquals(0, GameSession.highScore);
	}

	private static int colour(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	public void storyScrollsThenTheWipeOpensTheSendScreenWhileUnpaid() {
		MenuScreen menu = Host.toMainMenu();
		// FIRE on entry 0 starts the story in state 3 with a player loaded; a second FIRE sets the
		// scroll speed to 5, and the test waits until the text has scrolled above -50.
		Host.press(Host.FIRE);
		assertEquals(3, menu.state);
		assertNotNull(((MusicPlayer) Host.get(menu, "music")).player);
		Host.press(Host.FIRE);
		assertEquals(5, (byte) (Byte) Host.get(menu, "scrollSpeed"));
		Host.waitFor(() -> (Integer) Host.get(menu, "textY") < -50);

		// A third FIRE starts the wipe in state 4; as the game is unpaid, the hand-over in
		// GameDisplay.run sends the menu to state 5 and leaves scene and nextScene at 0.
		Host.press(Host.FIRE);
		assertEquals(4, menu.state);
		Host.waitFor(() -> menu.state == 5);
		assertEquals(0, GameMIDlet.instance.canvas.scene);
		assertEquals(0, GameMIDlet.instance.canvas.nextScene);
	}

	@Test
	public void sendIsRefusedWhileUnpaidAndTheRightSoftKeyGoesBack() {
		MenuScreen menu = Host.toMainMenu();
		Host.throughStory(menu);
		Host.waitFor(() -> menu.state == 5);
		Host.press(Host.LEFT_SOFT);
		// Before noon StartupThread lets the send go on, and the billing refuses it; after noon
		// the result is 28.
		byte result = (byte) (GameUtil.hour < 12 ? 27 : 28);
		Host.waitFor(() -> (Byte) Host.get(menu, "subMode") == result);
		// After the refused send, the right soft key returns to the main menu, state 2, and the
		// game stays unpaid.
		Host.press(Host.RIGHT_SOFT);
		assertEquals(2, menu.state);
		assertFalse(GameUtil.gameStarted);
	}

	@Test
	public void pauseHoldsTheLoopAndResumeStartsAtTheSoundPrompt() {
		MenuScreen menu = Host.restart();
		// While paused, the loop skips update, so a key that would start loading leaves
		// loadProgress at 0; the sleeps give the loop thread time to act on the flag.
		GameMIDlet.instance.pauseApp();
		GameUtil.sleep(200);
		Host.press(Host.LEFT_SOFT);
		GameUtil.sleep(300);
		assertEquals(0, (short) (Short) Host.get(menu, "loadProgress"));

		GameMIDlet.instance.startApp();
		// Resuming yields a new front end, told apart by identity, back on the sound prompt.
		Host.waitFor(() -> Host.menu() != menu && GameMIDlet.instance.canvas.sceneStep == 1);
		assertEquals(0, Host.menu().state);
	}

	@Test
	public void textRules() {
		// A helpEnd stands before help:, so this checks that the end tag is searched only after
		// the begin tag.
		String text = "x helpEnd help:帮助helpEnd aboutUs:关于aboutUsEnd";
		assertEquals("帮助", GameUtil.extractSection(text, "help:", "helpEnd"));
		assertEquals("关于", GameUtil.extractSection(text, "aboutUs:", "aboutUsEnd"));

		String line = "很长的一行文字会被折成好几行来显示";
		// The short piece makes one line and the long one wraps at 60 pixels; the trailing
		// separator leaves an empty piece, which adds no line.
		String[] lines = GameUtil.splitText("短\r\n" + line + "\r\n", "\r\n", 60);
		assertEquals("短", lines[0]);
		assertTrue(lines.length > 2);
		StringBuilder joined = new StringBuilder();
		for (int i = 1; i < lines.length; i++) {
			assertTrue(GameUtil.font.stringWidth(lines[i]) <= 60);
			// Each wrapped line but the last must be full: adding the first character of the next
			// line would exceed 60 pixels.
			if (i + 1 < lines.length) {
				assertTrue("as much as fits", GameUtil.font.stringWidth(lines[i] + lines[i + 1].charAt(0)) > 60);
			}
			joined.append(lines[i]);
		}
		assertEquals(line, joined.toString());
	}
}
