/*
 * CloudException subtype for server-side failures; it passes its arguments to the parent
 * constructor.
 */
package unnamed;

public final class ServerException extends CloudException {

	public ServerException() {
		super();
	}

	public ServerException(String message, int httpCode, int errorCode) {
		super(message, httpCode, errorCode);
	}

}
