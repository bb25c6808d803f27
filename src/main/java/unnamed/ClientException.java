/*
 * Marks client-side failures as their own CloudException subtype, so they can be caught apart from
 * other cloud errors.
 */
package unnamed;

public final class ClientException extends CloudException {

	public ClientException() {
		super();
	}

	public ClientException(String message, int httpCode, int errorCode) {
		super(message, httpCode, 1413);
	}

}
