/*
 * CloudException subtype for network failures; it passes its arguments to the parent constructor.
 */
package unnamed;

public final class NetworkException extends CloudException {

	public NetworkException() {
		super();
	}

	public NetworkException(String message, int httpCode, int errorCode) {
		super(message, httpCode, errorCode);
	}

}
