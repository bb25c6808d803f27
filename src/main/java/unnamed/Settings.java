/*
 * Static facade over one ImageAssets record store: each setting is a string under a fixed key,
 * read with a default when missing. Scores and board state take the game mode as a key suffix, so
 * each mode keeps its own values, as in rs_best_score_Classic.
 */
package unnamed;

public final class Settings {
    private static ImageAssets store = new ImageAssets();
    
    public static String getStyle() {
        return store.loadRecord("rs_setting_style", "Classic");
    }
    
    public static boolean isVibrateOn() {
        return store.loadRecord("rs_setting_vibrate", "On").equals("On");
    }

    public static String getMode() {
        return store.loadRecord("rs_setting_mode", "Classic");
    }
    
    public static void setCurrentScore(String mode, long score) {
        store.saveRecord("rs_current_score_" + mode, String.valueOf(score));
    }
    
    public static long getCurrentScore(String mode) {
        // Long.parseLong throws NumberFormatException if the stored text is not a number.
        return Long.parseLong(store.loadRecord("rs_current_score_" + mode, "0"));
    }
    
    public static void setBestScore(String mode, long score) {
        store.saveRecord("rs_best_score_" + mode, String.valueOf(score));
    }
    
    public static long getBestScore(String mode) {
        return Long.parseLong(store.loadRecord("rs_best_score_" + mode, "0"));
    }
    
    public static void saveBoardState(String mode, String boardState) {
        store.saveRecord("rs_game_board_state_" + mode, boardState);
    }
    
    public static String loadBoardState(String mode, String initial) {
        return store.loadRecord("rs_game_board_state_" + mode, initial);
    }
    
    /**
     * AccountForm reads and stores the string "null" here to mark that no user is logged in.
     */
    public static String getUsername(String initial) {
        return store.loadRecord("rs_leaderboard_username", initial);
    }
    
    public static void setUsername(String value) {
        store.saveRecord("rs_leaderboard_username", value);
    }
    
    public static int getRateUsCount() {
        // Returns the stored value plus one: after setRateUsCount(2) this gives 3, and with
        // nothing stored it gives 1.
        return 1 + Integer.parseInt(store.loadRecord("rs_rate_us", "0")); 
    }
    
    public static void setRateUsCount(int count) {
        store.saveRecord("rs_rate_us", String.valueOf(count));
    }

    /**
     * Raw access with caller-chosen keys, which share the store with the fixed keys above.
     */
    public static String getSetting(String key, String initial) {
        return store.loadRecord(key, initial);
    }
    
    public static void setSetting(String key, String value) {
        store.saveRecord(key, value);
    }
}
