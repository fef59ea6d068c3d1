/**
 * One send: its result, the message StartupThread builds, and the SMS connection it goes
 * through.
 */
final class LoadState {

	/**
	 * The result as MenuScreen's subMode codes: 2 sending, 27 failed, 28 (nothing drawn), 29
	 * cancelled, 30 sent.
	 */
	byte state;
	/**
	 * The message to send.
	 */
	Object screen;

	/**
	 * Each LoadState owns one connection, so a send and its result stay together.
	 */
	private final SmsBilling connection = new SmsBilling();

	/**
	 * The SMS connection that the send of loadState goes through.
	 */
	static SmsBilling createScreen(LoadState loadState) {
		// This returns the existing connection; no call makes a new one.
		return loadState.connection;
	}
}
