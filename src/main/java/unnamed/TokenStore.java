package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the user token (record 1) and the session key (record 2) in one RMS store, which stays
 * open until close. A value never saved reads as "".
 */
public final class TokenStore {
	private static final int TOKEN = 1;
	private static final int SESSION_KEY = 2;
	private static RecordStore store;

	public static void saveToken(String token) {
		write(TOKEN, token);
	}

	public static void saveSessionKey(String key) {
		write(SESSION_KEY, key);
	}

	public static String readToken() {
		return read(TOKEN);
	}

	public static String readSessionKey() {
		return read(SESSION_KEY);
	}

	public static void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		store = null;
	}

	private static RecordStore open() throws RecordStoreException {
		if (store == null) {
			store = RecordStore.openRecordStore("rs_cloud_session", true);
			// Both records exist from the first open, so each can be set by its ID.
			while (store.getNextRecordID() <= SESSION_KEY) {
				store.addRecord(new byte[0], 0, 0);
			}
		}
		return store;
	}

	private static void write(int id, String value) {
		try {
			byte[] data = value.getBytes("UTF-8");
			open().setRecord(id, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String read(int id) {
		try {
			byte[] data = open().getRecord(id);
			return data == null ? "" : new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
