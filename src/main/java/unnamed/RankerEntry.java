package unnamed;

/**
 * One score row of a scoreboard reply: the user's name and the score as the service wrote it.
 */
public final class RankerEntry {
	private final String name;
	private final String score;

	public RankerEntry(String name, String score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}
}
