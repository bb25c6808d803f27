/*
 * Static helpers for reading service replies, where the payload sits inside a response object
 * nested in an outer wrapper object. buildResponse and isSuccess both walk that two-level path, so
 * either one throws JSONException when a level is missing.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHelper {
	public static JSONObject buildResponse(String key, String data) {
		JSONObject jsonObj = new JSONObject(data);
		JSONObject app42Obj = jsonObj.getJSONObject("app42");
		JSONObject responseObj = app42Obj.getJSONObject("response");
		JSONObject content = responseObj.getJSONObject(key);
		return content;
	}
	
	/**
	 * Accepts a Boolean, or a string equal to true or false in any letter case; any other value
	 * raises JSONException.
	 */
	public static boolean isSuccess(String result) {
		JSONObject jsonObj = new JSONObject(result);
		JSONObject app42Obj = jsonObj.getJSONObject("app42");
		JSONObject response = app42Obj.getJSONObject("response");
		Object obj = response.get("success");
		if (obj.equals(Boolean.FALSE) || (obj instanceof String && ((String)obj).toLowerCase().equals("false"))) {
			return false;
		} else if (obj.equals(Boolean.TRUE) || (obj instanceof String && ((String)obj).toLowerCase().equals("true"))) {
			return true;
		}
		
		throw new JSONException("JSONObject[" + JSONObject.quote("success") + "] is not a Boolean.");
	}
	
	/**
	 * Returns null, not an empty array, for an object with no keys; the order follows the object's
	 * key iterator.
	 */
	public static String[] keysOf(JSONObject obj) {
		int count = obj.length();
		if (count == 0) {
			return null;
		} else {
			Iterator e = obj.keys();
			String[] ret = new String[count];
			for (int i = 0; e.hasNext(); i += 1) {
				ret[i] = (String) e.next();
			}
			return ret;
		}
	}
}
