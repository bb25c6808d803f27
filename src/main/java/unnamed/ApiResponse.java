package unnamed;

import java.util.Vector;

/**
 * A parsed scoreboard reply: its success flag and its RankerEntry rows, in reply order.
 */
public final class ApiResponse {
	private final boolean success;
	private final Vector entries;

	public ApiResponse(boolean success, Vector entries) {
		this.success = success;
		this.entries = entries;
	}

	public boolean isSuccess() {
		return success;
	}

	public Vector getEntries() {
		return entries;
	}
}
