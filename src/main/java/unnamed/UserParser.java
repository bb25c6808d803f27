/*
 * Turns a user response into an AppUser. The JsonHelper base unwraps the JSON under "users", and
 * its "user" object is copied onto a new AppUser. A nested "profile" object, when present, is
 * copied onto a ProfileFields that attaches itself to that user. applyFields does the copying by
 * checking the target's runtime type and matching key names, and keys it does not know are
 * ignored. The raw response text and its success flag are stored on the returned user.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON response containing a user into an AppUser.
 * 
 */
public final class UserParser extends JsonHelper
{
	
	public final AppUser parseUser(String requestResponseValue)
	{
		JSONObject responseJson=	buildResponse("users", requestResponseValue);
		
		// getJSONObject throws a JSONException if the key is missing or is not an object, so a
		// response without a user fails here.
		JSONObject user 	= responseJson.getJSONObject("user");
		AppUser securityUser = new AppUser();
		applyFields(securityUser,user);
		
		if(user.has("profile"))
		{
			JSONObject userProfile = user.getJSONObject("profile");
			// The constructor sets securityUser.profile, so no assignment is needed here; without
			// a profile key the field stays null.
			ProfileFields profileFields = new ProfileFields(securityUser);
			applyFields(profileFields,userProfile);
		}
		if(user.has("role"))
		{
			// role values are collected but not kept
			Vector v1 = new Vector();
			// Role may arrive as an array, whose elements are turned into text, or as a single
			// string.
			if (user.get("role") instanceof JSONArray)
			{
				JSONArray array = user.getJSONArray("role");
				for (int i = 0; i < array.length(); i++)
				{
					Object key = array.get(i);
					v1.addElement(key.toString());
				}
			}
			else
			{
				String key = user.getString("role");
				v1.addElement(key);
			}
		}
		
		securityUser.setValue(requestResponseValue);	
		// Success reflects isSuccess on the raw response, not the fields that were copied.
		securityUser.setSuccess(isSuccess(requestResponseValue));
		return securityUser;

	}

	/**
	 * Only ProfileFields and AppUser targets are handled; any other object leaves everything
	 * unchanged.
	 */
	private void applyFields(Object object, JSONObject user)
	{

		if(object instanceof ProfileFields)
		{
			ProfileFields profile = (ProfileFields)object;
			// When keysOf gives null nothing is copied; otherwise each key is checked against
			// every field name.
			String[] nodeNames=keysOf(user);
			
			

			if (nodeNames != null)
			{
				for (int i = 0; i < nodeNames.length; i++)
				{
					String nodeName = nodeNames[i];
					if (nodeName.equals("firstName"))
					{
						StringBuffer sb=new StringBuffer();
						// Appending through a StringBuffer turns any JSON value into text: numbers
						// keep their digits, and a JSON null becomes the string "null".
						sb.append(user.get(nodeName));
						profile.firstName =sb.toString();
					}
					if (nodeName.equals("lastName"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.lastName =sb.toString();
					}
					if (nodeName.equals("sex"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.sex =sb.toString();
					}
					if (nodeName.equals("mobile"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.mobile =sb.toString();
					}
					if (nodeName.equals("line1"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.line1 =sb.toString();
					}
					if (nodeName.equals("line2"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.line2 =sb.toString();
					}
					if (nodeName.equals("city"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.city =sb.toString();
					}
					if (nodeName.equals("state"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.state =sb.toString();
					}
					if (nodeName.equals("country"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.country =sb.toString();
					}
					if (nodeName.equals("pincode"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.pincode =sb.toString();
					}
					if (nodeName.equals("homeLandLine"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.homeLandLine =sb.toString();
					}
					if (nodeName.equals("officeLandLine"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						profile.officeLandLine =sb.toString();
					}
					if (nodeName.equals("dateOfBirth"))
					{
						StringBuffer sb=new StringBuffer();
						if (user.get(nodeName) != null)
						{
							sb.append(user.get(nodeName));
							// A JSON null arrives as an object whose text is "null", so this
							// check, not the null test above, keeps dateOfBirth unset. Any other
							// text goes to Tile.parseUtcDate.
							if (!sb.toString().equals("null"))
							{
								Logger.log(" DateOfBirth Not Null " + user.get(nodeName));  
								profile.dateOfBirth = Tile.parseUtcDate(sb.toString());
							}
						}
					}
				}
			}
			return;
		}
		// Only userName, email and sessionId are stored. The sessionId is what
		// UserClient.authenticate passes to Session.setSessionKey.
		if(object instanceof AppUser)
		{
			AppUser securityUser=(AppUser)object;
			String[] nodeNames = keysOf(user);
			if (nodeNames != null)
			{
				for (int i = 0; i < nodeNames.length; i++)
				{
					String nodeName = nodeNames[i];
					if (nodeName.equals("userName"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						securityUser.userName =sb.toString();
					}
					if (nodeName.equals("password"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
					}
					if (nodeName.equals("email"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						securityUser.email =sb.toString();
					}
					if (nodeName.equals("sessionId"))
					{
						StringBuffer sb=new StringBuffer();
						sb.append(user.get(nodeName));
						securityUser.sessionId =sb.toString();
					}
				
				}
			}
		}
	}

}
