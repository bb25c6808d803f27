package unnamed;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Used to implement APIs related to User.
 * 
 */
public final class UserClient extends BaseRequest
{
	/**
	 * Request paths are built as version + "/" + this path, for example "1.0/user".
	 */
	private String	userPath	= "user";

	/**
	 * Constructor consisting of keys
	 */
	public UserClient(String apiKey, String secretKey)
	{
		// Every request in this class passes the secret key to Tile.sign as the signing key.
		this.apiKey		= apiKey;
		this.secretKey 	= secretKey;
		this.version= "1.0";
	}

	/**
	 * This API will be useful to Sign-Up a new user. Returns an AppUser
	 * object.
	 * 
	 * @param userName
	 * 
	 * @param password
	 * 
	 * @param emailAddress
	 * 
	 * @throws CloudException
	 *             on any error
	 */
	public final AppUser signUp(String userName, String password, String emailAddress)
	{
		// All three values are checked before any request is built.
		Tile.requireNotEmpty(userName, "UserName");
		Tile.requireNotEmpty(password, "Password");
		Tile.requireNotEmpty(emailAddress, "EmailAddress");

		try
		{
			Hashtable hStringDefault = new Hashtable();

			Hashtable hStringFinalParam = new Hashtable();

			Hashtable hStringExtraHeaders = this.buildHeaders();

			Hashtable hStringOtherSigParams = this.buildQueryParams();

			hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);
			// This copy is taken before "body" is added, so the body never travels as a header.
			hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

			
			JSONObject jsonSignUp = new JSONObject();
			jsonSignUp.put("email", emailAddress);
			jsonSignUp.put("password", password);
			jsonSignUp.put("userName", userName);

			
			StringBuffer jsonSTring = new StringBuffer();
			jsonSTring.append("{\"app42\":");

			jsonSTring.append("{\"user\":").append(jsonSignUp.toString()).append("}}");
			
			// Both merged tables are already separate copies, so "body" goes only into the table
			// that is signed.
			hStringExtraHeaders.put("body", jsonSTring.toString());

			String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

			hStringFinalParam.put("signature", signature);
			
			StringBuffer sUrl = new StringBuffer();
			sUrl.append(this.version).append('/').append(this.userPath);
			// The body sent must be the exact string that was signed.
			String response = HttpClient.getInstance().executePost(sUrl.toString(), hStringDefault,jsonSTring.toString(), hStringFinalParam);
			AppUser user = new UserParser().parseUser(response);
			// The token is saved only after the request and the parse return. Any exception before
			// this leaves the token unchanged.
			Session.saveToken(userName);
			return user;

		}
		catch (CloudException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CloudException(e);
		}
	}

	/**
	 * This API will be useful to authenticate an user. Returns an AppUser
	 * object.
	 * 
	 * @param userName
	 * 
	 * @param password
	 * 
	 * @throws CloudException
	 *             on any error
	 */
	public final AppUser authenticate(String userName, String password)
	{
		// Both values are checked before any request is built.
		Tile.requireNotEmpty(userName, "UserName");
		Tile.requireNotEmpty(password, "Password");
		try
		{
			Hashtable hStringDefault = new Hashtable();

			Hashtable hStringFinalParam = new Hashtable();

			Hashtable hStringExtraHeaders = this.buildHeaders();

			Hashtable hStringOtherSigParams = this.buildQueryParams();

			hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);
			hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

			JSONObject jsonAuth = new JSONObject();
			jsonAuth.put("userName", userName);
			jsonAuth.put("password", password);

			StringBuffer jsonSTring = new StringBuffer();
			jsonSTring.append("{\"app42\":");

			jsonSTring.append("{\"user\":").append(jsonAuth.toString()).append("}}");
			
			// Both merged tables are already separate copies, so "body" goes only into the table
			// that is signed.
			hStringExtraHeaders.put("body", jsonSTring.toString());

			String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

			hStringFinalParam.put("signature", signature);

	
			StringBuffer sUrl = new StringBuffer();
			sUrl.append(this.version).append('/').append(this.userPath).append('/').append("authenticate");
			String response = HttpClient.getInstance().executePost(sUrl.toString(), hStringDefault,jsonSTring.toString(), hStringFinalParam);

			
			UserParser parser = new UserParser();
			AppUser securityUser = parser.parseUser(response);
			// The session key is set from the parsed response before the token is saved. A
			// response without sessionId passes null.
			Session.setSessionKey(securityUser.sessionId);

			
			Session.saveToken(userName);
			return securityUser;

		}
		catch (CloudException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CloudException(e);
		}
	}

	/**
	 * This API will be useful to change the password of an user. Returns a
	 * ValueHolder with the response.
	 * 
	 * @param userName
	 * 
	 * @param oldPass
	 * 
	 * @param newPass
	 * 
	 * @throws CloudException
	 *             on any error
	 */
	public final ValueHolder changePassword(String userName, String oldPass, String newPass)
	{
		// All three values are checked before the comparison below, so equals is never called on
		// null.
		Tile.requireNotEmpty(userName, "UserName");
		Tile.requireNotEmpty(oldPass, "Old Password");
		Tile.requireNotEmpty(newPass, "New Password");
		ValueHolder result = new ValueHolder();

		// An exact, case-sensitive match is rejected locally, and no request is sent.
		if (oldPass.equals(newPass))
		{
			throw new CloudException("Old password and new password are same");
		}
		else
		{

			try
			{
				Hashtable hStringDefault = new Hashtable();

				Hashtable hStringFinalParam = new Hashtable();

				Hashtable hStringExtraHeaders = this.buildHeaders();

				Hashtable hStringOtherSigParams = this.buildQueryParams();

				hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);
				hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

				JSONObject jsonChangePass = new JSONObject();
				jsonChangePass.put("userName", userName);
				jsonChangePass.put("newPassword", newPass);
				jsonChangePass.put("oldPassword", oldPass);
				
				
				StringBuffer jsonSTring = new StringBuffer();
				jsonSTring.append("{\"app42\":");

				jsonSTring.append("{\"user\":").append(jsonChangePass.toString()).append("}}");
				
				// Both merged tables are already separate copies, so "body" goes only into the
				// table that is signed.
				hStringExtraHeaders.put("body", jsonSTring.toString());

				String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

				hStringFinalParam.put("signature", signature);
				
				StringBuffer sUrl = new StringBuffer();
				sUrl.append(this.version).append('/').append(this.userPath).append('/').append("changeUserPassword");
				String response = HttpClient.getInstance().executePut(sUrl.toString(), hStringDefault,jsonSTring.toString(), hStringFinalParam);
				
				// Success is set whenever the PUT returns. Failures reach the caller only as
				// exceptions.
				result.setValue(response);
				result.setSuccess(true);
				
				return result;

			}
			catch (CloudException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new CloudException(e);
			}
		}
	}

	/**
	 * This API will be useful to reset the password of an user. Returns a
	 * ValueHolder with the response.
	 * 
	 * @param userName
	 * 
	 * @throws CloudException
	 *             on any error
	 */
	public final ValueHolder resetPassword(String userName)
	{
		// Only the user name is sent in the body.
		Tile.requireNotEmpty(userName, "UserName");
		ValueHolder result = new ValueHolder();
		try
		{
			Hashtable hStringDefault = new Hashtable();

			Hashtable hStringFinalParam = new Hashtable();

			Hashtable hStringExtraHeaders = this.buildHeaders();

			Hashtable hStringOtherSigParams = this.buildQueryParams();

			hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);
			hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

			JSONObject resetJson = new JSONObject();
			resetJson.put("userName", userName);
		
			StringBuffer jsonSTring = new StringBuffer();
			jsonSTring.append("{\"app42\":");

			jsonSTring.append("{\"user\":").append(resetJson.toString()).append("}}");
			
			Logger.log(" Json String : " + jsonSTring);
			
			// Both merged tables are already separate copies, so "body" goes only into the table
			// that is signed.
			hStringExtraHeaders.put("body", jsonSTring.toString());

			String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

			hStringFinalParam.put("signature", signature);
			
			StringBuffer sUrl = new StringBuffer();
			sUrl.append(this.version).append('/').append(this.userPath).append('/').append("resetAppUserPassword");
			String response = HttpClient.getInstance().executePut(sUrl.toString(), hStringDefault,jsonSTring.toString(), hStringFinalParam);
			
			// Success is set whenever the PUT returns. Failures reach the caller only as
			// exceptions.
			result.setValue(response);
			result.setSuccess(true);
			
			return result;

		}
		catch (CloudException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CloudException(e);
		}
	}
	

	
}
