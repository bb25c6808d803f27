/*
 * Copies a slice of the caller's buffer into its own array, and getData hands back that array
 * itself, not a copy.
 */
package unnamed;

public class ByteArray
{
	private byte[] data;

	public ByteArray(byte[] buffer)
	{
		this(buffer, 0, buffer.length);
	}

	public ByteArray(byte[] buffer, int offset, int length)
	{
		data = new byte[length];
		System.arraycopy(buffer, offset, data, 0, length);
	}

	public byte[] getData()
	{
		return data;
	}
	
	
}
