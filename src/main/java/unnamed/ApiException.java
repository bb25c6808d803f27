package unnamed;

/**
 * As a CloudException subclass, it is caught by RegisterTask's handler.
 */
public final class ApiException extends CloudException {
    /**
     * Empty constructor
     */
    public ApiException() {}

    /**
     * Constructor with message and error code
     */
    public ApiException(String message, int code, int errorSubCode) {
        super(message, code, errorSubCode);
    }
}
