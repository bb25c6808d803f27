package unnamed;

/**
 * Thrown when CloudConfig cannot be set up.
 */
public final class ConfigException extends Exception {
}
