/**
 * The soft key codes the screens compare with: confirm is the left soft key and cancel the right
 * one, whose labels are drawn bottom left and bottom right.
 */
public final class KeyCodes {
	/**
	 * These are negative, so MenuScreen can tell them from the game actions GameDisplay passes,
	 * which are 0 or more.
	 */
	static final int confirm = -6;
	static final int cancel = -7;
}
