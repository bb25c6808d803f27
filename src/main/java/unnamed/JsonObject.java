package unnamed;

import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON object on top of org.json. Nested objects and arrays are handed out as JsonObject and
 * JsonArray, and may be put in as either.
 */
public final class JsonObject {
	public static final Boolean TRUE = Boolean.TRUE;
	public static final Boolean FALSE = Boolean.FALSE;

	final JSONObject json;

	public JsonObject() {
		this(new JSONObject());
	}

	public JsonObject(String text) {
		this(new JSONObject(text));
	}

	JsonObject(JSONObject json) {
		this.json = json;
	}

	public JsonObject put(String key, Object value) {
		json.put(key, unwrap(value));
		return this;
	}

	public Object get(String key) {
		return wrap(json.get(key));
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public JsonObject getJsonObject(String key) {
		return new JsonObject(json.getJSONObject(key));
	}

	public JsonArray getJsonArray(String key) {
		return new JsonArray(json.getJSONArray(key));
	}

	public String getString(String key) {
		return json.getString(key);
	}

	public int length() {
		return json.length();
	}

	public Enumeration keys() {
		return Collections.enumeration(json.keySet());
	}

	public String toString() {
		return json.toString();
	}

	public static String quote(String text) {
		return JSONObject.quote(text);
	}

	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new JsonObject((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new JsonArray((JSONArray) value);
		}
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JsonObject) {
			return ((JsonObject) value).json;
		}
		if (value instanceof JsonArray) {
			return ((JsonArray) value).json;
		}
		return value;
	}
}
