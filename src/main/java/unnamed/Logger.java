/*
 * log ignores its message, so every Logger.log call produces no output.
 */
package unnamed;

public final class Logger {
	private static boolean enabled = false;
	
	public static void log(String message) {
	}
}
