/*
 * Static helpers used by the request classes: merging parameter tables, sorting string
 * enumerations, Base64-encoding bytes such as signatures, and substring replacement. Only
 * base64Encode uses shared state, which is the alphabet filled once by the static initializer.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* A set of common utils used in the framework for converting, comparing, sorting etc. 
*  
*/
public final class Base64Utils
{

	/** base encoding */
	private static char[] base64Alphabet = new char[64];

	/**
	 * The order A-Z, a-z, 0-9, '+', '/' lets each 6-bit value index its own character.
	 */
	static
	{

		int idx = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			base64Alphabet[idx++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			base64Alphabet[idx++] = c;
		for (char c = '0'; c <= '9'; c++)
			base64Alphabet[idx++] = c;
		base64Alphabet[idx++] = '+';
		base64Alphabet[idx++] = '/';
	}

	
	/**
	 * A key found in both tables keeps the first table's value, and the second table only adds
	 * keys the first lacks. The result is a new table, and neither input is changed.
	 */
	public  static final Hashtable mergeHashtables(Hashtable qParams, Hashtable hStringExtraHeaders)
	{
		Logger.log("in hastableMerge");
		Hashtable hTableMerge = new Hashtable();

		for (Enumeration e = qParams.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (qParams.get(key) != null)
				hTableMerge.put(key, qParams.get(key));
		}

		for (Enumeration e = hStringExtraHeaders.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();

			if (!hTableMerge.containsKey(key))
			{
				if (hStringExtraHeaders.get(key) != null)
				{
					hTableMerge.put(key, hStringExtraHeaders.get(key));
				}
			}
		}
		return hTableMerge;
		
	}
	
	/**
	 * Insertion sort: each string goes before the first larger one, is dropped if an equal one is
	 * already held, and is otherwise appended. Example: b, a, b gives a, b.
	 */
	public static final Enumeration sortEnumeration(Enumeration e)
	{
		Vector v = new Vector();
		while (e.hasMoreElements())
		{
			String s = (String) e.nextElement();
			int i = 0;
			for (; i < v.size(); i++)
			{
				int c = s.compareTo((String) v.elementAt(i));
				if (c < 0)
				{
					v.insertElementAt(s, i);
					break;
				}
				else if (c == 0)
				{ // same
					break;
				}
			}
			if (i >= v.size())
			{ // end of vector
				v.addElement(s);
			}
		}
		return v.elements();
	}
	
	
	public final static String base64Encode(byte[] binaryData)
	{
		String result = null;
		int len = binaryData.length;
		// number of output characters before padding
		int dataLen = ((len << 2) + 2) / 3;
		// The output length is always a multiple of 4. One input byte gives dataLen 2 and
		// resultLen 4, so two '=' follow; two bytes give 3 and 4, so one '=' follows.
		int resultLen = ((len + 2) / 3) << 2;
		char buff[] = new char[resultLen];

		int i = 0;
		int o = 0;
		while (i < len)
		{
			int b0 = (int) binaryData[i++] & 0xff;
			int b1 = (i < len) ? (int) binaryData[i++] & 0xff : 0;
			int b2 = (i < len) ? (int) binaryData[i++] & 0xff : 0;
			// Missing bytes count as 0. The single byte 0x4D gives indices 19 and 16, so the
			// output is TQ==.
			int idx0 = (b0 >>> 2);
			int idx1 = ((b0 & 0x03) << 4) | (b1 >>> 4);
			int idx2 = ((b1 & 0x0f) << 2) | (b2 >>> 6);
			int idx3 = (b2 & 0x3f);

			buff[o++] = base64Alphabet[idx0];
			buff[o++] = base64Alphabet[idx1];
			buff[o] = (o < dataLen) ? base64Alphabet[idx2] : '=';
			o++;
			buff[o] = (o < dataLen) ? base64Alphabet[idx3] : '=';
			o++;
		}
		result = new String(buff);
		return result;
	}
	
	 /**
	  * Example: replacing - with + in a-b-c gives a+b+c.
	  */
	 public static String replaceAllOccurrences(String source, String oldString, String newString) {
	    StringBuffer buffer = new StringBuffer();
	    int indexFrom = 0;
	    int indexOldString = source.indexOf(oldString);
	    int lenOldString = oldString.length();

	    while (indexOldString != -1) {
	      buffer.append(source.substring(indexFrom, indexOldString)).append(newString);
	      indexFrom = indexOldString + lenOldString;
	      indexOldString = source.indexOf(oldString, indexFrom);
	    }

	    buffer.append(source.substring(indexFrom, source.length()));
	    return buffer.toString();
	  }
	
}
