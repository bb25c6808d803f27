package unnamed;

/**
 * interface that a message digest conforms to.
 */
public interface Digest
{
    /**
     * return the algorithm name
     *
     * @return the algorithm name
     */
	String getAlgorithmName();

    /**
     * update the message digest with a block of bytes.
     *
     * @param in the byte array containing the data.
     * @param off the offset into the byte array where the data starts.
     * @param len the length of the data.
     */
    void update(byte[] in, int off, int len);

    /**
     * close the digest, producing the final digest value.
     *
     * @param out the array the digest is to be copied into.
     * @param outOff the offset into the out array the digest is to start at.
     */
    int doFinal(byte[] out, int outOff);

    /**
     * reset the digest back to it's initial state.
     */
     void reset();
}
