import java.io.IOException;

/**
 * The send that the send screen starts: it runs a StartupThread on a new LoadState, reports its
 * state to the screen and, while that is 2, sends the message and reports 30 when it went or 27
 * when it was refused.
 */
final class LoadThread extends Thread {

	LoadThread(MenuScreen menuScreen) {
		this.menuScreen = menuScreen;
	}

	public final void run() {
		LoadState loadState = new LoadState();
		StartupThread startupThread = new StartupThread(loadState);
		startupThread.start();
		try {
			// The state and message are read only after StartupThread ends. An interruption is
			// ignored, and then whatever is set by that time is read.
			startupThread.join();
		} catch (InterruptedException e) {
		}
		// The state is reported before the send, so the screen shows 2 while send blocks.
		MenuScreen.setSubMode(menuScreen, loadState.state);
		if (loadState.state == 2) {
			try {
				LoadState.createScreen(loadState).send(loadState.screen);
				// 30 is reported only once send has returned without throwing.
				MenuScreen.setSubMode(menuScreen, (byte) 30);
			} catch (IOException e) {
				MenuScreen.setSubMode(menuScreen, (byte) 27);
			}
		}
	}

	private final MenuScreen menuScreen;
}
