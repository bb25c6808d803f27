/*
 * Unchecked base type for service errors, carrying a message and an error code.
 */
package unnamed;

public class CloudException extends RuntimeException {
	private int errorCode;
	
	public CloudException() {
		super();
	}

	/**
	 * Keeps only the cause's message; the Throwable itself is not stored.
	 */
	public CloudException(Throwable cause) {
		super(cause.getMessage());
		
	}

	public CloudException(String message) {
		super(message);
	}

	public CloudException(String message, int httpCode, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
	
	/**
	 * Zero unless the three-argument constructor set it.
	 */
	public final int getErrorCode() {
		return this.errorCode;
	}
}
