package unnamed;

import org.json.JSONArray;

/**
 * JSON array on top of org.json, handing out nested values as JsonObject.wrap does.
 */
public final class JsonArray {
	final JSONArray json;

	public JsonArray() {
		this(new JSONArray());
	}

	JsonArray(JSONArray json) {
		this.json = json;
	}

	public JsonArray put(Object value) {
		json.put(JsonObject.unwrap(value));
		return this;
	}

	public int length() {
		return json.length();
	}

	public Object get(int index) {
		return JsonObject.wrap(json.get(index));
	}

	public String toString() {
		return json.toString();
	}
}
