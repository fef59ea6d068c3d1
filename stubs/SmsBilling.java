import java.io.IOException;

/**
 * STAND-IN for the handset's SMS billing, which cannot be had here. It sends nothing and answers
 * every send as unpaid (refused), unless a test's own call has set paid.
 */
final class SmsBilling {

	/**
	 * Set only by a test's own call.
	 */
	static boolean paid;

	/**
	 * A new message; the stand-in's messages hold nothing.
	 */
	final Object build() {
		return new Object();
	}

	/**
	 * Throws IOException when the send is refused, which is every time while paid is not set.
	 */
	final void send(Object message) throws IOException {
		if (!paid) {
			throw new IOException("unpaid");
		}
	}
}
