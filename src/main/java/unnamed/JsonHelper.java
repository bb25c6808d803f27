package unnamed;

import java.util.Enumeration;

public abstract class JsonHelper {
	/**
	 * Expects {"app42":{"response":{key:...}}} and returns the object stored under key.
	 */
	public static JsonObject buildResponse(String key, String data) {
		JsonObject jsonObj = new JsonObject(data);
		JsonObject app42Obj = jsonObj.getJsonObject("app42");
		JsonObject responseObj = app42Obj.getJsonObject("response");
		JsonObject content = responseObj.getJsonObject(key);
		return content;
	}
	
	public static boolean isSuccess(String result) {
		try {
			JsonObject jsonObj = new JsonObject(result);
			JsonObject app42Obj = jsonObj.getJsonObject("app42");
			JsonObject response = app42Obj.getJsonObject("response");
			Object obj = response.get("success");
			// success may be a JSON boolean or the string "true" or "false" in any case; any other
			// value throws.
			if (obj.equals(JsonObject.FALSE) || (obj instanceof String && ((String)obj).toLowerCase().equals("false"))) {
				return false;
			} else if (obj.equals(JsonObject.TRUE) || (obj instanceof String && ((String)obj).toLowerCase().equals("true"))) {
				return true;
			}
			
			throw new JsonException("JSONObject[" + JsonObject.quote("success") + "] is not a Boolean.");
		} catch (Throwable t) {
			// Every failure, including missing nodes, propagates as the original throwable without
			// being wrapped.
			throw sneakyThrow(t);
		}
	}
	
	public static String[] keysOf(JsonObject obj) {
		int count = obj.length();
		if (count == 0) {
			// No keys gives null, not an empty array.
			return null;
		} else {
			Enumeration e = obj.keys();
			String[] ret = new String[count];
			for (int i = 0; e.hasMoreElements(); i += 1) {
				ret[i] = (String) e.nextElement();
			}
			return ret;
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
