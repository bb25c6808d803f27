package unnamed;

/**
 * base implementation of MD4 family style digest.
 */
public abstract class GeneralDigest
    implements ExtendedDigest
{
    /**
     * One 4-byte word. processWord always receives a full word.
     */
    private byte[] buffer = new byte[4];
    private int    bufferOffset = 0;
    /**
     * Total bytes taken in, used for the bit length in finish.
     */
    private long   byteCount;

    /**
     * Standard constructor
     */
    protected GeneralDigest()
    {
    }

    
    /**
     * update the message digest with a single byte.
     *
     * @param in the input byte to be entered.
     */
    private void absorbByte(byte in)
    {
        // When the word is full it is processed and the offset is reset, so bufferOffset always
        // stays in 0..3.
        buffer[bufferOffset++] = in;

        if (bufferOffset == buffer.length)
        {
            processWord(buffer,0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    
    /**
     * update the message digest with a block of bytes.
     *
     * @param in the byte array containing the data.
     * @param inOff the offset into the byte array where the data starts.
     * @param len the length of the data.
     */
    public final void update(
        byte[] in,
        int    inOff,
        int    len)
    {
        //
        // fill the current word
        //
        while ((bufferOffset != 0) && (len > 0))
        {
            // The partial word is completed first, so the loop below reads whole words straight
            // from the input.
            absorbByte(in[inOff]);

            inOff++;
            len--;
        }

        //
        // process whole words.
        //
        while (len > buffer.length)
        {
            // Whole words skip absorbByte, so byteCount is updated by hand. The strict > sends a
            // final exact word through absorbByte instead.
            processWord(in,inOff);
            inOff += buffer.length;
            len -= buffer.length;
            byteCount += buffer.length;
        }

        //
        // load in the remainder.
        //
        while (len > 0)
        {
            absorbByte(in[inOff]);

            inOff++;
            len--;
        }
    }
    /**
     * Pads the input and appends the bit length.
     */
    public final void finish()
    {
        // The length is taken before padding. For example, 3 bytes give 24.
        long    bitLength = (byteCount << 3);
        //
        // add the pad bytes.
        //
        absorbByte((byte)128);
        // Zeros run to the next word boundary. With 3 bytes absorbed, 0x80 completes the word and
        // no zero is added.
        while (bufferOffset != 0)
        {
        	absorbByte((byte)0);
        }
        // The length goes in after padding, and then the subclass writes its result.
        processLength(bitLength);
        finishBlock();
    }
    public void reset()
    {
        // Clears only the count and the partial word. Subclasses reset their own state.
        byteCount = 0;

        bufferOffset = 0;

        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }
    }

    protected abstract void finishBlock();
    
    protected abstract void processWord(byte[] in, int inOff);
    
    protected abstract void processLength(long bitLength);
}
