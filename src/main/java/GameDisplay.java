import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas that runs the scenes on a thread of its own, about every 50 ms. Scene 0
 * is the front end, MenuScreen. Scene 2, the game, is not in these files: nothing is updated or
 * drawn for it.
 */
public final class GameDisplay extends Canvas implements Runnable {

	/**
	 * Full-screen mode is set first, so the size read next is the whole screen and not the area
	 * left beside the soft key labels.
	 */
	public GameDisplay() {
		setFullScreenMode(true);
		GameUtil.width = getWidth();
		GameUtil.height = getHeight();
	}

	/**
	 * Starts the loop the first time and lets a paused loop go on after that.
	 */
	public final synchronized void start() {
		paused = false;
		// Only the first call makes a thread. Later calls just clear paused, and stop leaves
		// thread set, so a start after stop makes no new loop.
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Holds the loop until start is called again.
	 */
	public final void pause() {
		paused = true;
	}

	/**
	 * Ends the loop.
	 */
	public final void stop() {
		running = false;
	}

	public final void run() {
		while (running) {
			// While paused, or in any other scene, a pass only sleeps.
			if (!paused && scene == 0) {
				// Step 0 makes a new front end, which begins on the sound prompt, and drops any scene
				// that the last one asked for.
				if (sceneStep == 0) {
					menu = new MenuScreen();
					menu.loadMenuImages();
					nextScene = 0;
					sceneStep = 1;
				}
				menu.update();
				repaint();
				// serviceRepaints waits until this frame has been painted, so the hand-over below
				// does not release images under a paint that is still pending.
				serviceRepaints();

				// The wipe asks for the next scene. It is handed over only once the game is paid
				// for; until then the send screen opens instead.
				if (nextScene != scene) {
					if (GameUtil.gameStarted) {
						menu.releaseImages();
						scene = nextScene;
						sceneStep = 0;
					} else {
						menu.state = 5;
						// Resetting the request keeps the next pass from opening the send screen
						// again.
						nextScene = scene;
					}
				}
			}
			// A pass takes 50 ms plus its own work, so the rate is a little under 20 passes a
			// second.
			GameUtil.sleep(50);
		}
	}

	protected final void paint(Graphics g) {
		if (scene == 0 && menu != null) {
			menu.paint(g);
		}
	}

	/**
	 * The soft keys go to the menu as they are, every other key as its game action.
	 */
	protected final void keyPressed(int keyCode) {
		if (scene == 0 && menu != null) {
			if (keyCode == KeyCodes.confirm || keyCode == KeyCodes.cancel) {
				menu.keyPressed(keyCode);
			} else {
				menu.keyPressed(getGameAction(keyCode));
			}
		}
	}

	volatile int scene;
	volatile int sceneStep;
	/**
	 * The scene the front end asks for; the loop hands over when it differs from scene.
	 */
	volatile int nextScene;
	/**
	 * The front end of scene 0.
	 */
	MenuScreen menu;

	private Thread thread;
	private volatile boolean running;
	private volatile boolean paused;
}
