package unnamed;

/**
 * SHA-1 (FIPS 180-4). GeneralDigest hands in one big-endian word at a time; sixteen words make a
 * 64-byte block, which finishBlock compresses into the five state words.
 */
public final class Sha1Digest extends GeneralDigest
{
    private static final int DIGEST_LENGTH = 20;

    private int[] state = new int[5];
    private int[] words = new int[80];
    private int wordCount;

    public Sha1Digest()
    {
        reset();
    }

    public String getAlgorithmName()
    {
        return "SHA-1";
    }

    protected void processWord(byte[] in, int inOff)
    {
        words[wordCount++] = ((in[inOff] & 0xff) << 24) | ((in[inOff + 1] & 0xff) << 16)
                | ((in[inOff + 2] & 0xff) << 8) | (in[inOff + 3] & 0xff);
        if (wordCount == 16)
        {
            finishBlock();
        }
    }

    protected void processLength(long bitLength)
    {
        // The length takes the last two words of a block; with no room left, the block is
        // compressed first and the length goes into a fresh one.
        if (wordCount > 14)
        {
            finishBlock();
        }
        words[14] = (int) (bitLength >>> 32);
        words[15] = (int) bitLength;
    }

    protected void finishBlock()
    {
        for (int t = 16; t < 80; t++)
        {
            int x = words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16];
            words[t] = (x << 1) | (x >>> 31);
        }
        int a = state[0], b = state[1], c = state[2], d = state[3], e = state[4];
        for (int t = 0; t < 80; t++)
        {
            int f, k;
            if (t < 20)
            {
                f = (b & c) | (~b & d);
                k = 0x5a827999;
            }
            else if (t < 40)
            {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            }
            else if (t < 60)
            {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            }
            else
            {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }
            int temp = ((a << 5) | (a >>> 27)) + f + e + k + words[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
        clearBlock();
    }

    /**
     * Writes the 20-byte hash at outOff and resets, so the digest can be used again.
     */
    public int doFinal(byte[] out, int outOff)
    {
        finish();
        for (int i = 0; i < 5; i++)
        {
            out[outOff + 4 * i] = (byte) (state[i] >>> 24);
            out[outOff + 4 * i + 1] = (byte) (state[i] >>> 16);
            out[outOff + 4 * i + 2] = (byte) (state[i] >>> 8);
            out[outOff + 4 * i + 3] = (byte) state[i];
        }
        reset();
        return DIGEST_LENGTH;
    }

    public void reset()
    {
        super.reset();
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        state[4] = 0xc3d2e1f0;
        clearBlock();
    }

    /**
     * Empties the block, so the words a short last block leaves out read as zero.
     */
    private void clearBlock()
    {
        wordCount = 0;
        for (int i = 0; i < 16; i++)
        {
            words[i] = 0;
        }
    }
}
