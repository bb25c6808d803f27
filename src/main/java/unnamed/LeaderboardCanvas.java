package unnamed;

import com.bridero._2048puzzle.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen leaderboard for the current mode. It shows the top rows and the stored best score,
 * with buttons or text hints for Account and Back. Data arrives from ScoreSaveTask, and "Fetching
 * data..." shows until then.
 */
public final class LeaderboardCanvas extends Canvas implements CommandListener {
    private Midlet midlet;
    private int width, height;


    private static final Command backCommand = new Command("Back", Command.BACK, 0);

    private Vector scores;             // fetched leaderboard entries
    private ScoreRow entryView;            // display row

    private ScoreboardClient ranker = null;   // global leaderboard client

    private String username;         // current user's name
    private long bestScore;            // best score

    /**
     * Filled from Settings.getMode(). It is the mode for fetching and saving, and it is shown in
     * the title.
     */
    private String mode;       // game mode
    private boolean noData = false;  // no data

    private Button accountButton;
    private Button backButton;

    // colors
    private static final int[] rankColors = {
            0xe74c3c,
            0x1abc9c,
            0xf39c12,
            0xcbcbcb,
            0xcbcbcb,
    };

    private Font font = Theme.smallFont;
    /**
     * Also the number of rows requested from getTopRankers.
     */
    private int rowCount = 5;    // default row count

    public LeaderboardCanvas(final Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();

        // load more rows (top 10) if the screen is large
        if (height >= 400) {
            // Screens of 400 px or taller request 10 rows instead of 5.
            rowCount = 10;
        }

        // update colors and fonts (theme)
        Theme.setTheme(Settings.getStyle());

        // initialize the leaderboard client
        ranker = new ScoreboardBuilder("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY").build();

        //  Init buttons
        // account button
        accountButton = new Button("Account", 85, 30);
        // Sits 5 px above the bottom edge. A 320 px screen with a 30 px button gives top 285.
        accountButton.setTop(height - (accountButton.getHeight() + 5));
        // Integer centering. A 240 px width gives 120 - 42 = 78.
        accountButton.setLeft(width / 2 - accountButton.getWidth() / 2);
        accountButton.setFillColor(Theme.buttonColor);
        accountButton.setTextColor(Theme.buttonTextColor);

        // back button
        backButton = new Button("Back", 85, 30);
        // 5 px from the right edge. A 240 px width gives 240 - 90 = 150.
        backButton.setLeft(width - (backButton.getWidth() + 5));
        backButton.setTop(height - (backButton.getHeight() + 5));
        backButton.setFillColor(Theme.buttonColor);
        backButton.setTextColor(Theme.buttonTextColor);

        // move the account button to the left when the back button is shown too
        if (!Tile.isOneKeyBackKeyboard() && hasPointerEvents()) {
            // This condition must match the one in paint that draws backButton, or the two buttons
            // overlap.
            accountButton.setLeft(5);
        }

        // get the best score for a mode defined in Settings
        mode = Settings.getMode();
        username = Settings.getUsername("null");
        bestScore = Settings.getBestScore(mode);
        scores = new Vector();
        // Saving and fetching run on their own thread. Until it finishes, scores is an empty
        // Vector and paint shows the loading text.
        new Thread(new ScoreSaveTask(this)).start();

        // Only on this keyboard type does the canvas get a Back command; otherwise back comes from
        // the button or keys.
        if (Tile.isOneKeyBackKeyboard()) {
            addCommand(backCommand);
            setCommandListener(this);
        }
    }

    /**
     * Returns 0 on CloudException or when the user has no entry. The score is parsed from its
     * string form, so any numeric type works and the fractional part is dropped.
     */
    private long fetchScore(String mode, String username) {
        try {
            Vector entries = ranker.getHighestScore(mode, username).getEntries();
            if (entries.isEmpty()) {
                return 0L;
            }
            RankerEntry entry = (RankerEntry) entries.firstElement();
            return (long) Double.parseDouble(entry.getScore());
        } catch (CloudException e) {
        }
        return 0L;
    }

    protected final void paint(Graphics g) {
        // Clear screen
        g.setColor(Theme.backgroundColor);
        g.fillRect(0, 0, width, height);

        // Draw the title
        font = Theme.smallBoldFont;
        g.setColor(Theme.textColor);
        g.setFont(font);
        g.drawString("Leaderboard".toUpperCase() + " - " + mode, width / 2, 15, Graphics.TOP | Graphics.HCENTER);

        // Draw the instruction
        g.setColor(Theme.shadowColor);
        g.setFont(Theme.smallFont);
        Tile.drawWrappedText(g, Theme.smallFont, "(" + username + "'s best score: " + bestScore + ")", width / 2, 15 + font.getHeight(), Graphics.TOP | Graphics.HCENTER, width);

        // draw all entries if available
        if (noData) {
            g.setColor(Theme.shadowColor);
            g.drawString("(No data!)", width / 2, height / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            // An empty Vector means data is still loading.
            if (scores.size() > 0) {
                for (int i = 0; i < scores.size(); i++) {
                    RankerEntry entry = (RankerEntry) scores.elementAt(i);
                    // A new ScoreRow is built for every entry on every paint, and the score is cut
                    // to an int.
                    entryView = new ScoreRow(i + 1, entry.getName(), (int) Double.parseDouble(entry.getScore()), width);
                    // Rows start three font heights below the title. With a 12 px font and 20 px
                    // rows, row 2 starts at 15 + 36 + 60 = 111.
                    entryView.top = 15 + 3 * font.getHeight() + i * (entryView.rowHeight + 10);
                    entryView.setBackgroundColor(rankColors[Math.min(i, rankColors.length - 1)]);
                    entryView.setNameColor(Theme.textColor);
                    entryView.paint(g);
                }
            } else {
                // Draw loading message
                g.setColor(Theme.shadowColor);
                g.drawString("Fetching data...", width / 2, height / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }


        // Show "OK" option at the bottom if pointer events are not available
        if (Tile.isFullKeyboard() && !hasPointerEvents()) {
            g.setColor(Theme.textColor);
            g.setFont(Theme.smallBoldFont);
            g.drawString("OK", width / 2, height - 5, Graphics.BOTTOM | Graphics.HCENTER);

            // Show "Account" option at the bottom left if pointer events are not available
            g.setFont(Theme.smallFont);
            g.drawString("Account", 5, height - 5, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            accountButton.paint(g);
            // Show back button if device has pointer events
            if (!Tile.isOneKeyBackKeyboard() && hasPointerEvents()) {
                backButton.paint(g);
            }
        }
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            midlet.showMainScreen();
        }
    }

    /**
     * False on CloudException or when the response is not a success.
     */
    private boolean saveScore(String mode, String username, double score) {
        try {
            ApiResponse r = ranker.saveScore(mode, username, score);
            if (r.isSuccess()) {
                return true;
            }
        } catch (CloudException e) {
        }
        return false;
    }

    /**
     * On CloudException, sets noData and returns null.
     */
    private Vector fetchRankers(String mode) { // fetch scores from cloud and return a Vector of RankerEntry's
        try {
            ApiResponse feed = ranker.getTopRankers(mode, new Integer(rowCount));
            System.out.println("loaded " + rowCount + " rankers!");
            return feed.getEntries();
        } catch (CloudException e) {
            noData = true;
        }
        return null;
    }

    protected final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        // Account is checked before Back.
        if (accountButton.contains(x, y)) {
            midlet.showScreen(new AccountForm(midlet));
            return;
        }
        // check back button, only where paint draws it
        if (!Tile.isOneKeyBackKeyboard() && backButton.contains(x, y)) {
            midlet.showMainScreen();
            return;
        }
    }

    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        // FIRE goes to the main screen. The raw key codes below are checked after it, whatever the
        // game action was.
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case FIRE:
                midlet.showMainScreen();
                break;
        }
        if (keyCode == -6) {
            midlet.showScreen(new AccountForm(midlet));
        } else if (keyCode == 103) {
            midlet.showMainScreen();
        }
    }

    /**
     * Static accessors used by ScoreSaveTask.
     */
    static String getMode(final LeaderboardCanvas canvas) {
        return canvas.mode;
    }

    static String getUsername(final LeaderboardCanvas canvas) {
        return canvas.username;
    }

    static long fetchScoreFor(final LeaderboardCanvas canvas, String mode, String username) {
        return canvas.fetchScore(mode, username);
    }

    static long getBestScore(final LeaderboardCanvas canvas) {
        return canvas.bestScore;
    }

    static boolean saveScoreFor(final LeaderboardCanvas canvas, String mode, String username, double score) {
        return canvas.saveScore(mode, username, score);
    }

    static Vector fetchRankersFor(final LeaderboardCanvas canvas, String mode) {
        return canvas.fetchRankers(mode);
    }

    static void setScores(final LeaderboardCanvas canvas, Vector scores_) {
        canvas.scores = scores_;
    }
}
