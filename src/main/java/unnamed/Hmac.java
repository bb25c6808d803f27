package unnamed;

/**
 * HMAC (RFC 2104) over a Digest with a 64-byte block, such as Sha1Digest.
 */
public final class Hmac
{
    private static final int BLOCK_LENGTH = 64;

    private Digest digest;
    private int macSize;
    private byte[] inputPad = new byte[BLOCK_LENGTH];
    private byte[] outputPad = new byte[BLOCK_LENGTH];

    public Hmac(Digest digest)
    {
        this.digest = digest;
        // doFinal returns the number of bytes it wrote, which is the digest size.
        this.macSize = digest.doFinal(new byte[BLOCK_LENGTH], 0);
    }

    public void init(ByteArray key)
    {
        byte[] keyBytes = key.getData();
        // A key longer than a block is replaced by its hash.
        if (keyBytes.length > BLOCK_LENGTH)
        {
            digest.update(keyBytes, 0, keyBytes.length);
            keyBytes = new byte[macSize];
            digest.doFinal(keyBytes, 0);
        }
        for (int i = 0; i < BLOCK_LENGTH; i++)
        {
            byte b = i < keyBytes.length ? keyBytes[i] : 0;
            inputPad[i] = (byte) (b ^ 0x36);
            outputPad[i] = (byte) (b ^ 0x5c);
        }
        digest.reset();
        digest.update(inputPad, 0, BLOCK_LENGTH);
    }

    public void update(byte[] in, int inOff, int len)
    {
        digest.update(in, inOff, len);
    }

    public int getMacSize()
    {
        return macSize;
    }

    /**
     * Writes the mac at outOff, then starts over with the same key.
     */
    public int doFinal(byte[] out, int outOff)
    {
        byte[] inner = new byte[macSize];
        digest.doFinal(inner, 0);
        digest.update(outputPad, 0, BLOCK_LENGTH);
        digest.update(inner, 0, macSize);
        int length = digest.doFinal(out, outOff);
        digest.update(inputPad, 0, BLOCK_LENGTH);
        return length;
    }

    public String getAlgorithmName()
    {
        return digest.getAlgorithmName() + "/HMAC";
    }

    public Digest getUnderlyingDigest()
    {
        return digest;
    }
}
