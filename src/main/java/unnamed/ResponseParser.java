package unnamed;

import java.util.Vector;

/**
 * Parses a scoreboard reply, {"app42":{"response":{"games":{"game":{"scores":{"score":...}}}}}},
 * where score is one object or an array of them.
 */
public final class ResponseParser extends JsonHelper {

	public final ApiResponse parseResponse(String response) {
		JsonObject scores = buildResponse("games", response).getJsonObject("game").getJsonObject("scores");
		Vector entries = new Vector();
		// score may be a single object, as UserParser takes role.
		if (scores.get("score") instanceof JsonArray) {
			JsonArray array = scores.getJsonArray("score");
			for (int i = 0; i < array.length(); i++) {
				entries.addElement(toEntry((JsonObject) array.get(i)));
			}
		} else {
			entries.addElement(toEntry(scores.getJsonObject("score")));
		}
		return new ApiResponse(isSuccess(response), entries);
	}

	private static RankerEntry toEntry(JsonObject score) {
		return new RankerEntry(score.getString("userName"), score.get("value").toString());
	}
}
