/*
 * Builds, signs and sends the scoreboard requests: saving a score, and reading a user's best score
 * or the top rankers for a game. Each call validates its inputs and takes headers and query
 * parameters from BaseRequest. It copies them into a parameter table and a header table, then
 * signs the header table plus the request data with the secret key and sends the request through
 * the shared HttpClient. Responses go to ResponseParser; a CloudException passes through unchanged
 * and any other exception is wrapped in one.
 */
package unnamed;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Used to implement Scoreboard APIs
 * 
 */
public final class ScoreboardClient extends BaseRequest
{
	/**
	 * This relative path is appended after the version, which gives 1.0/game/scoreboard.
	 */
	private String	scoreboardPath	=	"game/scoreboard";

	/**
	 * Every request in this class passes the secret key to Tile.sign as the signing key.
	 */
	public ScoreboardClient(String apiKey,String secretKey,String replaceBytes)
	{
		this.apiKey		= apiKey;
		this.secretKey	= secretKey;
		this.version	= "1.0";
	}
	
	/**
	 * This API will be used save a game score for a user. Returns an
	 * ApiResponse object.
	 * 
	 * @param gameName
	 *            - Name of the game
	 * @param userName
	 *            -Name of the user
	 * @param gameScore
	 *            - Game Score to be saved.
	 * @return ApiResponse object.
	 * @throws CloudException
	 *             on any error
	 */
	public final ApiResponse saveScore(String gameName, String userName, double gameScore)
	{

		Tile.requireNotEmpty(gameName, "Game Name");
		Tile.requireNotEmpty(userName, "User Name");

		try
		{
			Hashtable hStringDefault = new Hashtable();

			Hashtable hStringFinalParam = new Hashtable();

			Hashtable hStringExtraHeaders = this.buildHeaders();

			Hashtable hStringOtherSigParams = this.buildQueryParams();

			// The final parameters are the query parameters plus any header keys they lack, and
			// the default table is a copy of the headers. Both are built before the body is added,
			// so the body is signed but sent only as the POST payload.
			hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);
			hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

			JSONObject jsonParent = new JSONObject();
			JSONObject jsonScoreChild = new JSONObject();
			
			StringBuffer sBufferScore = new StringBuffer();
			// StringBuffer.append(double) gives the score's Java text, so a score of 1500 is sent
			// as the string 1500.0.
			sBufferScore.append(gameScore);
			jsonScoreChild.put("value",sBufferScore.toString());	
			
			jsonScoreChild.put("userName", userName);

			JSONObject jsonGameChild = new JSONObject();
			jsonGameChild.put("score",jsonScoreChild);
			jsonParent.put("scores", jsonGameChild);
			jsonParent.put("name", gameName);

			StringBuffer jsonSTring = new StringBuffer();
			// The payload wraps the game object as {"app42":{"game":{...}}}, with the name beside
			// the scores object.
			jsonSTring.append("{\"app42\":");

			jsonSTring.append("{\"game\":").append(jsonParent.toString()).append("}}");

			hStringExtraHeaders.put("body", jsonSTring.toString());

			String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

			hStringFinalParam.put("signature", signature);

			StringBuffer sUrl = new StringBuffer();
			sUrl.append(this.version).append('/').append(this.scoreboardPath);
			String response = HttpClient.getInstance().executePost(sUrl.toString(), hStringDefault, jsonSTring.toString(), hStringFinalParam);
			return new ResponseParser().parseResponse(response);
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
	 * This method is utilised to get highest score for a particular user played
	 * under a particular game. Returns an ApiResponse object.
	 * 
	 * @param gameName
	 *            - Name of the game
	 * @param userName
	 *            -Name of the user
	 * @return ApiResponse object.
	 * @throws CloudException
	 *             on any error
	 */
	public final ApiResponse getHighestScore(String gameName, String userName)
	{

		Tile.requireNotEmpty(gameName, "Game Name");
		Tile.requireNotEmpty(userName, "User Name");

		try
		{
			Hashtable hStringDefault = new Hashtable();

			Hashtable hStringFinalParam = new Hashtable();

			Hashtable hStringExtraHeaders = this.buildHeaders();

			Hashtable hStringOtherSigParams = this.buildQueryParams();

			hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);
			hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

			// The game and user names are added after the first header copy. The second merge
			// below therefore puts them into the sent headers as well as the signed table, but
			// they are not added to the query parameters.
			hStringExtraHeaders.put("name", gameName);
			hStringExtraHeaders.put("userName", userName);

			hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

			String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

			hStringFinalParam.put("signature", signature);

			StringBuffer sUrl = new StringBuffer();
			// Example: game Chess and user u1 give 1.0/game/scoreboard/Chess/u1/highest.
			sUrl.append(this.version).append('/').append(this.scoreboardPath).append('/').append(gameName).append('/').append(userName).append('/').append("highest");
			
			String response = HttpClient.getInstance().executeGet(sUrl.toString(), hStringDefault, hStringFinalParam);
			
			return new ResponseParser().parseResponse(response);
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

	public final ApiResponse getTopRankers(String gameName, Integer max)
	{
		Tile.requireNotEmpty(gameName, "Game Name");
		Tile.requireNotEmpty(max, "Max");

		if (max.intValue() > 0)
		{
			try
			{
				Hashtable hStringDefault = new Hashtable();

				Hashtable hStringFinalParam = new Hashtable();

				Hashtable hStringExtraHeaders = this.buildHeaders();

				Hashtable hStringOtherSigParams = this.buildQueryParams();

				hStringFinalParam = Base64Utils.mergeHashtables(Base64Utils.mergeHashtables(hStringFinalParam, hStringOtherSigParams), hStringExtraHeaders);

				hStringExtraHeaders.put("name", gameName);
				// max goes into the signed and sent headers as its decimal text, so 5 becomes "5".
				// It also appears as the last path segment, as in
				// 1.0/game/scoreboard/Chess/rankers/5.
				hStringExtraHeaders.put("max", ""+max);
				// Unlike getHighestScore, the header copy is made only here, after name and max
				// are added.
				hStringDefault = Base64Utils.mergeHashtables(hStringDefault, hStringExtraHeaders);

				String signature = Tile.sign(this.secretKey, hStringExtraHeaders);

				hStringFinalParam.put("signature", signature);

				StringBuffer sUrl = new StringBuffer();
				sUrl.append(this.version).append('/').append(this.scoreboardPath).append('/').append(gameName).append('/').append("rankers").append('/').append(max);
				
				String response = HttpClient.getInstance().executeGet(sUrl.toString(), hStringDefault, hStringFinalParam);
				
				return new ResponseParser().parseResponse(response);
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
		else
		{
			throw new CloudException("Max must be greater than Zero.");
		}

	}


	

}
