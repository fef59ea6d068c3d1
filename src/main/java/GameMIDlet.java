/*
 * Entry point for the MIDP runtime. The constructor publishes itself in instance and builds the
 * GameDisplay canvas. startApp starts the canvas, resets scene and sceneStep to 0 and shows it,
 * and pauseApp pauses it. destroyApp stops it, calls GameUtil.sleep(4000), drops it and calls
 * notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameMIDlet extends MIDlet {
	
	public static GameMIDlet instance;
	private Display display;
	public GameDisplay canvas;
	public GameMIDlet() {
		instance = this;
		display = Display.getDisplay(this);
		canvas = new GameDisplay();
	}
	
	
	protected final void startApp() {
     if (canvas != null)
     {
         canvas.start();
         canvas.scene = 0;
         canvas.sceneStep = 0;
         display.setCurrent(canvas);
     }
}

protected final void pauseApp() {
	if (canvas != null)
	{
		canvas.pause();
	}
}

protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	if (canvas != null)
	{
		canvas.stop();
		GameUtil.sleep(4000);
		canvas = null;
	}
	notifyDestroyed();
}
}
