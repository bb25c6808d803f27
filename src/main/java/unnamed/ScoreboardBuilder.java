package unnamed;

/**
 * Makes a ScoreboardClient that signs its requests with the given keys.
 */
public final class ScoreboardBuilder {
	private final String apiKey;
	private final String secretKey;

	public ScoreboardBuilder(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public ScoreboardClient build() {
		return new ScoreboardClient(apiKey, secretKey, "");
	}
}
