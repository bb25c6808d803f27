/*
 * Signs a string with a key: sign encodes both as UTF-8, runs them through an Hmac built over a
 * Sha1Digest, and Base64-encodes the MAC bytes. setKey must be called before sign.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Computes a Base64 encoded HMAC signature of a message.
 *
 */
public final class HmacSigner
{
private String message = "";
	
	private String key;
	
	private String signature = "";
	
	public HmacSigner()
	{
		
	}
	
	public final void setMessage(String message)
	{
		this.message=message;
	}
	
	public final void setKey(String key)
	{
		this.key=key;
	}
	
	public final String sign()
	{
		try
		{
		Hmac	hmac = new Hmac(new Sha1Digest());
		hmac.init(new ByteArray(key.getBytes("UTF-8")));
		byte[] data = message.getBytes("UTF-8"); 
		hmac.update(data, 0, data.length);
				
		byte[] sigData = new byte[hmac.getMacSize()];
		hmac.doFinal(sigData, 0);
		signature = new String(Base64Utils.base64Encode(sigData));
		Logger.log("mac alg: " + hmac.getAlgorithmName());
		Logger.log("dig alg: " + hmac.getUnderlyingDigest().getAlgorithmName());
		Logger.log("message: " + message);
		Logger.log("unencoded: " + new String(sigData));
		Logger.log("sig: " + signature);
		}
		catch (UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// On any exception the trace is printed and the previous signature is returned instead of
		// throwing. That value starts out empty.
		return signature;
	}
	
	
	
}
