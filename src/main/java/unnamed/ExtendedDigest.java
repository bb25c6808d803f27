package unnamed;

/**
 * interface that a message digest conforms to.
 */
public interface ExtendedDigest extends Digest
{
}
