import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's session and the best score, which is kept in the record store "score" as one int
 * in its first record.
 */
public final class GameSession {

	static int highScore;

	/**
	 * Reads highScore back from the store; it is 0 while the store holds no record.
	 */
	static void resetSession() {
		try {
			// With false, a missing store throws rather than being created. Like a missing record
			// 1, it is a RecordStoreException and gives 0.
			RecordStore store = RecordStore.openRecordStore("score", false);
			try {
				// A record shorter than 4 bytes ends the readInt early with an IOException, which
				// also gives 0.
				highScore = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
			} finally {
				// The store is closed even when the read fails.
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			highScore = 0;
		} catch (IOException e) {
			highScore = 0;
		}
	}

	/**
	 * Begins the paid session, reading highScore the same way. The game scene that plays it is not
	 * in these files.
	 */
	static void startSession() {
		resetSession();
	}
}
