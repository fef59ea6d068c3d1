import java.io.IOException;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource at a time. Where the device cannot play it, the game stays silent.
 */
public final class MusicPlayer {

	/**
	 * Creates and prefetches a player for the MIDI resource.
	 */
	public final void load(String name) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
			// Prefetching here keeps the first start from waiting on the load. A failure leaves
			// player null, which makes every later call do nothing.
			player.prefetch();
		} catch (IOException e) {
			player = null;
		} catch (MediaException e) {
			player = null;
		}
	}

	/**
	 * Sets the loop count (-1 repeats for ever) and starts playing.
	 */
	public final void loop(int count) {
		if (player != null) {
			// loop must not be called while playing, because setLoopCount on a started player
			// throws IllegalStateException.
			player.setLoopCount(count);
			start();
		}
	}

	/**
	 * Stops where it is.
	 */
	public final void pause() {
		if (player != null) {
			try {
				// stop keeps the position and leaves the player prefetched, so resume goes on from
				// there.
				player.stop();
			} catch (MediaException e) {
			}
		}
	}

	/**
	 * Starts again where it stopped; nothing happens while it plays.
	 */
	public final void resume() {
		if (player != null && player.getState() != Player.STARTED) {
			start();
		}
	}

	/**
	 * Closes the player; calls before the next load do nothing.
	 */
	public final void release() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	private void start() {
		try {
			// A refused start is ignored, and the music simply stays silent.
			player.start();
		} catch (MediaException e) {
		}
	}

	/**
	 * The player of the loaded resource, null while none is loaded.
	 */
	Player player;
}
