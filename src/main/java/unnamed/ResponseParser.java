package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a scoreboard reply, {"app42":{"response":{"games":{"game":{"scores":{"score":...}}}}}},
 * where score is one object or an array of them.
 */
public final class ResponseParser extends JsonHelper {

	public final ApiResponse parseResponse(String response) {
		JSONObject scores = buildResponse("games", response).getJSONObject("game").getJSONObject("scores");
		Vector entries = new Vector();
		// score may be a single object, as UserParser takes role.
		if (scores.get("score") instanceof JSONArray) {
			JSONArray array = scores.getJSONArray("score");
			for (int i = 0; i < array.length(); i++) {
				entries.addElement(toEntry((JSONObject) array.get(i)));
			}
		} else {
			entries.addElement(toEntry(scores.getJSONObject("score")));
		}
		return new ApiResponse(isSuccess(response), entries);
	}

	private static RankerEntry toEntry(JSONObject score) {
		return new RankerEntry(score.getString("userName"), score.get("value").toString());
	}
}
