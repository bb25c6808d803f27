/*
 * Runs a 4x4 sliding-tile merge game on a full-screen MIDP canvas, and loads and saves the board,
 * score and best score for each game mode through Settings. Key presses and swipes only record a
 * pending direction and request a repaint. paint then applies that move: it turns the board so the
 * chosen edge is on top, slides and merges with mergeRows, turns it back, spawns a tile and checks
 * for 2048 or a blocked board, and only then draws tiles, overlays and controls. Practice mode
 * keeps a serialized snapshot for a one-step undo. exitToMenu stores an unfinished game, or clears
 * a finished one, before returning to the main screen.
 */
package unnamed;

import com.bridero._2048puzzle.Midlet;
import com.nokia.mid.ui.DeviceControl;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas
extends Canvas implements CommandListener {
    /**
     * Used for the vibration Display in paint and for showMainScreen in exitToMenu.
     */
    private Midlet midlet;
    /**
     * Added in the constructor only on one-key-back keyboards, where commandAction maps it to
     * exitToMenu.
     */
    private static final Command backCommand = new Command("Back", Command.BACK, 0);
    private int screenWidth;
    private int screenHeight;
    private long score = 0L;
    private long bestScore;
    /**
     * Board bounds taken from the corner tiles. They drive the touch hit tests and the vertical
     * placement of every overlay and its text.
     */
    private int boardTop;
    private int boardBottom;
    private int boardLeft;
    private int boardRight;
    /**
     * Press point saved for swipe detection in pointerReleased. A point of (0,0) is treated there
     * as "no press recorded".
     */
    private int pointerDownX = 0;
    private int pointerDownY = 0;
    /**
     * Indexed [column][row] to match tiles: the first index sets a tile's left and the second its
     * top. Holds 0 for empty, -1 for the X tile, and otherwise tile values.
     */
    private int[][] board = new int[4][4];
    // Game action of the move to apply on the next paint, -1 when none
    private int pendingMove = -1;
    /**
     * Result of the last mergeRows call. A tile spawns only when it is true.
     */
    private boolean moved;
    /**
     * Scratch reference reused by layoutTiles, restartGame and paint while walking the grid.
     */
    private Tile currentTile;
    /**
     * Same indices as board. paint copies each board value into its tile before drawing it.
     */
    private Tile[][] tiles;
    private Button backButton;
    private Button moreButton;
    private Button restartButton;
    private Button undoButton;
    private Button tryAgainButton;
    private Button yesButton;
    private Button noButton;
    /**
     * While set, moves are ignored and taps and soft keys answer the yes/no question instead.
     */
    private boolean restartPrompt;
    private boolean gameOver;
    private boolean won;
    /**
     * Its serialized form is the default for a missing saved board and the value written to clear
     * a finished or restarted game.
     */
    private static final int[][] emptyBoard = new int[][]{new int[4], new int[4], new int[4], new int[4]};
    private String undoState = "";
    private long undoScore = 0L;
    /**
     * Compared against "Practice", "X-Tile" and "Unlimited" to switch undo, the extra X tile and
     * the 2048 win check.
     */
    private String gameMode;
    private Font font = Theme.smallFont;

    public GameCanvas(Midlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        String style = Settings.getStyle();
        // A landscape screen never uses the Night style; it falls back to Classic.
        if (this.screenWidth > this.screenHeight && style.equals("Night")) {
            Theme.setTheme("Classic");
        } else {
            Theme.setTheme(style);
        }
        this.gameMode = Settings.getMode();
        this.bestScore = Settings.getBestScore(this.gameMode);
        this.score = Settings.getCurrentScore(this.gameMode);
        // An empty saved board, as after a finished game or a first launch, parses to all zeros
        // and triggers the fresh spawn further down.
        this.board = this.parseBoard(Settings.loadBoardState(this.gameMode, GameCanvas.serializeBoard(emptyBoard)));
        this.restartPrompt = false;
        this.won = false;
        this.gameOver = false;
        // The back button must exist before layoutTiles, because on 400-pixel-high screens the
        // board's bottom margin is taken from its height.
        if (this.screenHeight == 400) {
            this.backButton = new Button("Back", 85, 30);
            this.backButton.setLeft(this.screenWidth - (this.backButton.getWidth() + 5));
            this.backButton.setTop(this.screenHeight - (this.backButton.getHeight() + 5));
            this.backButton.setFillColor(Theme.buttonColor);
            this.backButton.setTextColor(Theme.buttonTextColor);
        }
        // Board bounds below are read from tiles[0][0] and tiles[3][3], so this must run first.
        this.layoutTiles();
        this.boardTop = this.tiles[0][0].top;
        this.boardLeft = this.tiles[0][0].left;
        this.boardBottom = this.tiles[3][3].top + this.tiles[3][3].height;
        this.boardRight = this.tiles[3][3].left + this.tiles[3][3].width;
        // The top-bar buttons exist only on touch screens. They sit 5 pixels above the board, with
        // Undo to the right of the "more" button in Practice mode.
        if (this.hasPointerEvents()) {
            this.moreButton = new Button("\u2022\u2022\u2022", 30, 30);
            this.moreButton.setLeft(5);
            this.moreButton.setTop(this.boardTop - (this.moreButton.getHeight() + 5));
            this.restartButton = new Button("Restart", 85, 30);
            this.restartButton.setLeft(this.screenWidth - (this.restartButton.getWidth() + 5));
            this.restartButton.setTop(this.moreButton.getTop());
            if (this.gameMode.equals("Practice")) {
                this.undoButton = new Button("Undo", 50, this.moreButton.getHeight());
                this.undoButton.setLeft(this.moreButton.getLeft() + this.moreButton.getWidth() + 5);
                this.undoButton.setTop(this.restartButton.getTop());
            }
        }
        // Centred horizontally over the board, with its top at the board's vertical midpoint. Yes
        // and No share that top and sit 10 pixels either side of the screen centre.
        this.tryAgainButton = new Button("Try again", 85, 30);
        this.tryAgainButton.setLeft((this.boardLeft + this.boardRight - this.tryAgainButton.getWidth()) / 2);
        this.tryAgainButton.setTop((this.boardTop + this.boardBottom) / 2);
        this.tryAgainButton.setFillColor(Theme.buttonColor);
        this.tryAgainButton.setTextColor(Theme.buttonTextColor);
        this.yesButton = new Button("Yeah", 85, 30);
        this.yesButton.setLeft(this.screenWidth / 2 - (10 + this.yesButton.getWidth()));
        this.yesButton.setTop(this.tryAgainButton.getTop());
        this.yesButton.setFillColor(Theme.buttonColor);
        this.yesButton.setTextColor(Theme.buttonTextColor);
        this.noButton = new Button("Nope", 85, 30);
        this.noButton.setLeft(this.screenWidth / 2 + 10);
        this.noButton.setTop(this.tryAgainButton.getTop());
        this.noButton.setFillColor(Theme.buttonColor);
        this.noButton.setTextColor(Theme.buttonTextColor);
        // A resumed game keeps its tiles. Only an empty board gets two starting tiles, plus one X
        // tile in X-Tile mode. Here undoState stays empty, so undo works only after the first
        // move.
        if (GameCanvas.isEmptyBoard(this.board)) {
            GameCanvas.spawnTile(this.board, false);
            GameCanvas.spawnTile(this.board, false);
            if (this.gameMode.equals("X-Tile")) {
                GameCanvas.spawnTile(this.board, true);
            }
        }
        // Key-only devices with a single back key get a Back command instead of a drawn button.
        if (Tile.isOneKeyBackKeyboard()) {
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
    }

    private void layoutTiles() {
        this.tiles = new Tile[4][4];
        // Square tiles sized by the shorter screen side, so all four fit both ways. For example,
        // 240x320 gives 60-pixel tiles.
        int tileSize = this.screenWidth < this.screenHeight ? this.screenWidth / 4 : this.screenHeight / 4;
        int bottomMargin = 0;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.currentTile = new Tile();
                this.currentTile.width = tileSize;
                this.currentTile.height = tileSize;
                // Columns are centred horizontally: on a 240-wide screen with 60-pixel tiles the
                // offset is 0 and column i starts at i*60.
                this.currentTile.left = (this.screenWidth - 4 * this.currentTile.width) / 2 + i * this.currentTile.width;
                // Reserves room under the board for the back button plus 10 pixels of padding.
                if (this.screenHeight == 400) {
                    bottomMargin = this.backButton.getHeight() + 10;
                } else if (this.screenWidth == 240 && Tile.isFullKeyboard() && !this.hasPointerEvents()) {
                    bottomMargin = (this.screenHeight - (this.currentTile.width << 2)) / 3;
                }
                // The board is anchored to the bottom edge minus the margin. With 240x320, a
                // margin of 0 and 60-pixel tiles, row j starts at 80 + j*60, so the board spans y
                // 80 to 320.
                this.currentTile.top = this.screenHeight - (bottomMargin + (this.currentTile.height << 2)) + j * this.currentTile.height;
                this.currentTile.value = 0;
                this.tiles[i][j] = this.currentTile;
            }
        }
    }

    private void restartGame() {
        // Writing the empty board and reading it back resets board to all zeros, and persists the
        // reset. The saved current score is only written later by exitToMenu.
        Settings.saveBoardState(this.gameMode, GameCanvas.serializeBoard(emptyBoard));
        this.score = 0L;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.currentTile = this.tiles[i][j];
                // Only resets drawn values; paint overwrites them from board on the next frame.
                this.currentTile.value = 0;
                this.tiles[i][j] = this.currentTile;
            }
        }
        this.restartPrompt = false;
        this.gameOver = false;
        this.won = false;
        this.board = this.parseBoard(Settings.loadBoardState(this.gameMode, GameCanvas.serializeBoard(emptyBoard)));
        // Reloaded here because paint may have stored a new best score without updating this
        // field.
        this.bestScore = Settings.getBestScore(this.gameMode);
        if (GameCanvas.isEmptyBoard(this.board)) {
            GameCanvas.spawnTile(this.board, false);
            GameCanvas.spawnTile(this.board, false);
            if (this.gameMode.equals("X-Tile")) {
                GameCanvas.spawnTile(this.board, true);
            }
        }
        // The fresh board becomes the undo snapshot, so undo cannot return to the game that was
        // just abandoned.
        if (this.gameMode.equals("Practice")) {
            this.undoState = GameCanvas.serializeBoard(this.board);
            this.undoScore = this.score;
        }
    }

    /**
     * True only when all 16 cells are 0. A -1 X tile counts as occupied.
     */
    private static boolean isEmptyBoard(int[][] grid) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (grid[i][j] == 0) continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Splits on single spaces and reads the first 16 tokens column by column, the same order
     * serializeBoard writes. Fewer than 16 numeric tokens makes Integer.parseInt or the array
     * access throw.
     */
    private int[][] parseBoard(String state) {
        String[] parts;
        String separator = " ";
        String rest = state;
        Vector vector = new Vector();
        int index = rest.indexOf(separator);
        while (index >= 0) {
            vector.addElement(rest.substring(0, index));
            rest = rest.substring(index + separator.length());
            index = rest.indexOf(separator);
        }
        // The text after the last separator is kept too. For serializeBoard output this is the
        // empty string after the trailing space, and it is never read.
        vector.addElement(rest);
        parts = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); ++i) {
                parts[i] = (String)vector.elementAt(i);
            }
        }
        int[][] grid = new int[4][4];
        int position = 0;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                grid[i][j] = Integer.parseInt(parts[position]);
                ++position;
            }
        }
        return grid;
    }

    /**
     * Writes all 16 values column by column, each followed by one space. For example, a board with
     * only a 2 in the first cell gives "2 0 0 ... 0 ".
     */
    private static String serializeBoard(int[][] grid) {
        String result = "";
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                result = result + grid[i][j] + " ";
            }
        }
        return result;
    }

    /**
     * Besides drawing, this is where a queued move is applied, so a move takes effect on the first
     * repaint after keyPressed or pointerReleased. Only the latest queued direction survives until
     * then.
     */
    protected final void paint(Graphics graphics) {
        if (this.pendingMove != -1) {
            // The snapshot is taken before the move, even one that changes nothing. Such a move
            // therefore replaces the older snapshot with the current board.
            if (this.gameMode.equals("Practice")) {
                this.undoState = GameCanvas.serializeBoard(this.board);
                this.undoScore = this.score;
            }
            // Rotate the board so the move becomes a row merge, then rotate back
            switch (this.pendingMove) {
                case UP: {
                    this.moved = this.mergeRows(this.board);
                    break;
                }
                // rotateBoard turns the grid a quarter clockwise, so two turns put the bottom edge
                // on top, and two more restore it.
                case DOWN: {
                    GameCanvas.rotateBoard(this.board);
                    GameCanvas.rotateBoard(this.board);
                    this.moved = this.mergeRows(this.board);
                    GameCanvas.rotateBoard(this.board);
                    GameCanvas.rotateBoard(this.board);
                    break;
                }
                // Three clockwise turns bring the right edge to the top. The one after the merge
                // completes four turns and restores the layout.
                case RIGHT: {
                    GameCanvas.rotateBoard(this.board);
                    GameCanvas.rotateBoard(this.board);
                    GameCanvas.rotateBoard(this.board);
                    this.moved = this.mergeRows(this.board);
                    GameCanvas.rotateBoard(this.board);
                    break;
                }
                // One turn brings the left edge to the top. The three after the merge complete the
                // cycle.
                case LEFT: {
                    GameCanvas.rotateBoard(this.board);
                    this.moved = this.mergeRows(this.board);
                    GameCanvas.rotateBoard(this.board);
                    GameCanvas.rotateBoard(this.board);
                    GameCanvas.rotateBoard(this.board);
                    break;
                }
                default: {
                    this.moved = false;
                }
            }
            // In Unlimited mode this stays false, so only a blocked board ends the game.
            boolean reached2048 = false;
            if (this.moved) {
                GameCanvas.spawnTile(this.board, false);
                if (!this.gameMode.equals("Unlimited")) {
                    search: for (int i = 0; i < 4; ++i) {
                        for (int j = 0; j < 4; ++j) {
                            if (this.board[i][j] != 2048) continue;
                            reached2048 = true;
                            break search;
                        }
                    }
                }
                // A board that is blocked and also holds 2048 is reported as game over, not as a
                // win.
                if (reached2048 || this.isGameOver(this.board)) {
                    if (this.isGameOver(this.board)) {
                        this.gameOver = true;
                    } else {
                        this.won = true;
                    }
                    // Stores the record in Settings. The displayed bestScore field changes only
                    // when restartGame reloads it.
                    if (this.score > this.bestScore) {
                        Settings.setBestScore(this.gameMode, this.score);
                    }
                    if (Settings.isVibrateOn()) {
                        // MIDP-1.0 profiles vibrate through the Nokia DeviceControl call; later
                        // profiles use Display.vibrate. Both run for 500 ms.
                        if (System.getProperty("microedition.profiles").equals("MIDP-1.0")) {
                            DeviceControl.startVibra(50, 500L);
                        } else {
                            Display.getDisplay(this.midlet).vibrate(500);
                        }
                    }
                }
            }
            // Cleared even when the move changed nothing, so a blocked direction is simply
            // dropped.
            this.pendingMove = -1;
        }
        graphics.setColor(Theme.backgroundColor);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Tile values are refreshed from board every frame. After undo or restart, board is
        // therefore the only state that needs changing.
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.currentTile = this.tiles[i][j];
                this.currentTile.value = this.board[i][j];
                this.tiles[i][j] = this.currentTile;
                this.currentTile.draw(graphics);
            }
        }
        int white = 0xFFFFFF;
        // Touch devices get a title a quarter of the way down the board and a Try again button.
        // Key devices get a centred title and a bottom-left label, which pairs with the -6 key
        // code handled in keyPressed.
        if (this.won) {
            graphics.drawImage(ImageAssets.winOverlay, 0, this.boardTop, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(white);
            this.font = Theme.largeBoldFont;
            graphics.setFont(this.font);
            if (this.hasPointerEvents()) {
                graphics.drawString("You win!", this.screenWidth / 2, this.boardTop + (this.boardBottom - this.boardTop) / 4, Graphics.TOP | Graphics.HCENTER);
                this.tryAgainButton.paint(graphics);
            } else {
                graphics.drawString("You win!", this.screenWidth / 2, this.boardTop + (this.boardBottom - this.boardTop) / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                graphics.setFont(Theme.smallFont);
                graphics.drawString("Try again", 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (this.gameOver) {
            graphics.drawImage(Theme.overlayImage, 0, this.boardTop, Graphics.TOP | Graphics.LEFT);
            if (this.hasPointerEvents()) {
                this.font = Theme.largeBoldFont;
                graphics.setColor(Theme.textColor);
                graphics.setFont(this.font);
                graphics.drawString("Game over!", this.screenWidth / 2, this.boardTop + (this.boardBottom - this.boardTop) / 4, Graphics.TOP | Graphics.HCENTER);
                this.tryAgainButton.paint(graphics);
            } else {
                this.font = Theme.largeBoldFont;
                graphics.setColor(Theme.textColor);
                graphics.setFont(this.font);
                graphics.drawString("Game over!", this.screenWidth / 2, this.boardTop + (this.boardBottom - this.boardTop) / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                graphics.setFont(Theme.smallFont);
                graphics.drawString("Try again", 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        graphics.setColor(Theme.textColor);
        graphics.setFont(Theme.smallFont);
        // Right-aligned at the top, as "SCORE: n     BEST: m" in upper case.
        graphics.drawString("Score: ".toUpperCase() + this.score + "     Best: ".toUpperCase() + this.bestScore, this.screenWidth - 5, 5, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(this.gameMode, 5, 5, Graphics.TOP | Graphics.LEFT);
        // The bottom labels pair with key codes -7 (Menu) and -6 (Undo) in keyPressed. They appear
        // in landscape or on 240-wide full-keyboard screens without touch.
        if (this.screenWidth > this.screenHeight || this.screenWidth == 240 && Tile.isFullKeyboard() && !this.hasPointerEvents()) {
            graphics.drawString("Menu", this.screenWidth - 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            if (this.gameMode.equals("Practice") && !this.gameOver && !this.won) {
                graphics.drawString("Undo", 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // The touch top bar is drawn only in portrait. On 400-pixel-high screens the drawn back
        // button takes the place of the "more" button.
        if (this.hasPointerEvents() && this.screenWidth < this.screenHeight) {
            if (this.screenHeight != 400) {
                this.moreButton.paint(graphics);
            }
            this.restartButton.paint(graphics);
            if (this.gameMode.equals("Practice")) {
                this.undoButton.paint(graphics);
            }
        }
        if (this.screenHeight == 400) {
            this.backButton.paint(graphics);
        }
        // Drawn last so the restart question covers the board, the score and any win or game-over
        // overlay.
        if (this.restartPrompt) {
            graphics.drawImage(Theme.overlayImage, 0, this.boardTop, Graphics.TOP | Graphics.LEFT);
            if (this.hasPointerEvents()) {
                this.font = Theme.largeBoldFont;
                graphics.setColor(Theme.textColor);
                graphics.setFont(this.font);
                graphics.drawString("Restart?", this.screenWidth / 2, this.boardTop + (this.boardBottom - this.boardTop) / 4, Graphics.TOP | Graphics.HCENTER);
                this.yesButton.paint(graphics);
                this.noButton.paint(graphics);
            } else {
                this.font = Theme.largeBoldFont;
                graphics.setColor(Theme.textColor);
                graphics.setFont(this.font);
                graphics.drawString("Restart?", this.screenWidth / 2, this.boardTop + (this.boardBottom - this.boardTop) / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                graphics.setFont(Theme.smallFont);
                graphics.drawString("Yeah", 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("Nope", this.screenWidth - 5, this.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * An empty undoState means there is no snapshot. It is only filled in Practice mode, so undo
     * does nothing in other modes. The snapshot precedes the last move, so a game that move ended
     * is open again.
     */
    private void restoreUndo() {
        if (!this.undoState.equals("")) {
            this.board = this.parseBoard(this.undoState);
            this.score = this.undoScore;
            this.gameOver = false;
            this.won = false;
        }
    }

    /**
     * Edges are excluded: a point exactly on top, bottom, left or right is outside.
     */
    private static boolean isInsideRect(int x, int y, int top, int bottom, int left, int right) {
        if (x > left && x < right && y > top && y < bottom) {
            return true;
        }
        return false;
    }

    // Slides every row towards index 0, merging equal tiles once per move and adding merges to the score
    private boolean mergeRows(int[][] grid) {
        int rowCount = grid.length;
        boolean anyMoved = false;
        for (int i = 0; i < rowCount; ++i) {
            boolean movedBefore = anyMoved;
            int[] row = grid[i];
            int length = row.length;
            boolean rowMoved = false;
            // Cells below this index were produced by a merge in this move and may not merge
            // again. The search for a target never goes past it.
            int mergeLimit = 0;
            for (int j = 0; j < length; ++j) {
                if (row[j] == 0) continue;
                int target;
                // A tile at index 0 is already at the edge and stays put.
                if (j != 0) {
                    int k = j - 1;
                    while (true) {
                        if (k < 0) {
                            target = j;
                            break;
                        }
                        // The first occupied cell found either merges with the tile when the
                        // values are equal, or the tile stops just after it.
                        if (row[k] != 0) {
                            target = row[k] != row[j] ? k + 1 : k;
                            break;
                        }
                        // Hitting the limit while cells are still empty means the tile slides all
                        // the way to the limit.
                        if (k == mergeLimit) {
                            target = k;
                            break;
                        }
                        --k;
                    }
                } else {
                    target = j;
                }
                // For example, the column [2,2,2,0]: the second 2 merges into index 0 to make 4
                // and adds 4 to score, which sets the limit to 1. The third 2 then slides to index
                // 1, giving [4,2,0,0].
                if (target != j) {
                    if (row[target] != 0) {
                        // Only a real merge scores, adding the merged value. A plain slide into an
                        // empty cell adds nothing.
                        this.score += row[target] + row[j];
                        mergeLimit = target + 1;
                    }
                    row[target] += row[j];
                    row[j] = 0;
                    rowMoved = true;
                }
            }
            anyMoved = movedBefore | rowMoved;
        }
        return anyMoved;
    }

    /**
     * Compares neighbours within each inner array only, which is one direction on screen.
     * isGameOver rotates the grid to cover the other direction. Equal zeros also count, but
     * isGameOver calls this only once no cell is empty.
     */
    private static boolean hasAdjacentPair(int[][] grid) {
        int size = grid.length;
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size - 1; ++j) {
                if (grid[i][j] != grid[i][j + 1]) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Rotates the grid it is given, which is the live board, so the four turns in total must all
     * happen to leave it unchanged.
     */
    private boolean isGameOver(int[][] grid) {
        boolean over = true;
        int size = grid.length;
        int emptyCount = 0;
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                if (grid[i][j] != 0) continue;
                ++emptyCount;
            }
        }
        // Any empty cell means a move is still possible.
        if (emptyCount > 0) {
            return false;
        }
        if (GameCanvas.hasAdjacentPair(grid)) {
            return false;
        }
        // One quarter turn makes the other neighbour direction comparable.
        GameCanvas.rotateBoard(grid);
        if (GameCanvas.hasAdjacentPair(grid)) {
            over = false;
        }
        // Three more turns complete the full rotation and restore the original layout.
        GameCanvas.rotateBoard(grid);
        GameCanvas.rotateBoard(grid);
        GameCanvas.rotateBoard(grid);
        return over;
    }

    // Puts a 2 (or sometimes a 4) on a random empty cell; xTile places -1 instead
    private static void spawnTile(int[][] grid, boolean xTile) {
        int size = grid.length;
        int emptyCount = 0;
        int[][] emptyCells = new int[size * size][2];
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                if (grid[i][j] != 0) continue;
                emptyCells[emptyCount][0] = i;
                emptyCells[emptyCount][1] = j;
                ++emptyCount;
            }
        }
        // One roll picks both the cell and the value, so the two are not independent. With no
        // empty cell, nothing is placed.
        int roll = new Random().nextInt(1000);
        if (emptyCount > 0) {
            // For example, roll 359 with 5 empty cells picks entry 4 of the list.
            int cell = roll % emptyCount;
            int row = emptyCells[cell][0];
            int column = emptyCells[cell][1];
            // The shift binds after the addition, so the value is ((roll % 10) / 9 + 1) * 2. It is
            // 4 when the roll ends in 9, about one time in ten, and 2 otherwise. For roll 359 this
            // gives 4.
            int value = xTile ? -1 : roll % 10 / 9 + 1 << 1;
            grid[row][column] = value;
        }
    }

    /**
     * Rotates the grid in place, ring by ring, as a quarter turn clockwise on screen: the top-left
     * tile moves to the top-right. Four calls restore the original layout.
     */
    private static int[][] rotateBoard(int[][] grid) {
        int size = grid.length;
        for (int i = 0; i < size / 2; ++i) {
            for (int j = i; j < size - i - 1; ++j) {
                int saved = grid[i][j];
                grid[i][j] = grid[j][size - i - 1];
                grid[j][size - i - 1] = grid[size - i - 1][size - j - 1];
                grid[size - i - 1][size - j - 1] = grid[size - j - 1][i];
                grid[size - j - 1][i] = saved;
            }
        }
        return grid;
    }

    /**
     * Reached only on devices where the constructor registered backCommand.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            this.exitToMenu();
        }
    }

    /**
     * The board area answers the restart question or Try again. The strip above it holds the
     * top-bar buttons. Every press ends with a repaint.
     */
    protected final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (GameCanvas.isInsideRect(x, y, this.boardTop, this.boardBottom, this.boardLeft, this.boardRight)) {
            if (this.restartPrompt) {
                if (this.yesButton.contains(x, y)) {
                    this.restartGame();
                } else if (this.noButton.contains(x, y)) {
                    this.restartPrompt = false;
                }
            } else if (this.tryAgainButton.contains(x, y) && (this.gameOver || this.won)) {
                this.restartGame();
            }
            // Only presses on the board start a swipe. A press elsewhere leaves the previous start
            // point in place.
            this.pointerDownX = x;
            this.pointerDownY = y;
        } else if (y < this.boardTop) {
            if (this.restartButton.contains(x, y)) {
                this.restartPrompt = true;
            } else if (this.moreButton.contains(x, y)) {
                this.exitToMenu();
            } else if (this.gameMode.equals("Practice") && this.undoButton.contains(x, y)) {
                this.restoreUndo();
            }
        } else if (y > this.boardBottom && this.backButton.contains(x, y)) {
            this.exitToMenu();
        }
        this.repaint();
    }

    protected final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        // With no recorded press, the release point is copied so the deltas below are zero and no
        // move is queued.
        if (this.pointerDownX == 0 && this.pointerDownY == 0) {
            this.pointerDownX = x;
            this.pointerDownY = y;
        }
        // A swipe needs both coordinates to change and must end inside the board. A perfectly
        // horizontal or vertical drag is ignored, as is any swipe during an overlay or prompt.
        if (this.pointerDownX != x && this.pointerDownY != y && GameCanvas.isInsideRect(x, y, this.boardTop, this.boardBottom, this.boardLeft, this.boardRight) && !(this.gameOver || this.won || this.restartPrompt)) {
            // The larger displacement picks the axis, and ties go vertical. For example, a press
            // at (100,200) and a release at (40,210) give |dx| = 60 > |dy| = 10 and a smaller
            // release x, so the move is LEFT.
            if (Math.abs(x - this.pointerDownX) > Math.abs(y - this.pointerDownY)) {
                if (this.pointerDownX > x) {
                    this.pendingMove = LEFT;
                } else {
                    this.pendingMove = RIGHT;
                }
            } else if (this.pointerDownY > y) {
                this.pendingMove = UP;
            } else {
                this.pendingMove = DOWN;
            }
        }
        this.repaint();
    }

    /**
     * Both switches run for every key. The first maps game actions to moves or the restart prompt,
     * and the second handles raw key codes such as the soft keys.
     */
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        int gameAction = this.getGameAction(keyCode);
        // A direction is only queued here; paint applies it on the repaint below.
        switch (gameAction) {
            case DOWN: 
            case RIGHT: 
            case LEFT: 
            case UP: {
                if (this.restartPrompt || this.gameOver || this.won) break;
                this.pendingMove = gameAction;
                break;
            }
            case FIRE: {
                this.promptRestart();
            }
        }
        switch (keyCode) {
            // Pairs with the bottom-left labels drawn in paint. It restarts after a finished game
            // or from the prompt, and otherwise tries undo, which does nothing without a snapshot.
            case -6: {
                if (this.gameOver || this.won) {
                    this.restartGame();
                } else if (this.restartPrompt) {
                    this.restartGame();
                } else if (!(this.gameOver || this.won)) {
                    this.restoreUndo();
                }
                break;
            }
            // Pairs with the bottom-right labels: it answers No to the prompt, and otherwise
            // leaves for the menu.
            case -7: {
                if (this.restartPrompt) {
                    this.restartPrompt = false;
                    break;
                }
                this.exitToMenu();
                break;
            }
            // Same effect as FIRE: opens the restart prompt.
            case 103: {
                this.promptRestart();
            }
        }
        this.repaint();
    }

    /**
     * The prompt opens only during active play, never over a win or game-over overlay.
     */
    private void promptRestart() {
        if (!(this.gameOver || this.won || this.restartPrompt)) {
            this.restartPrompt = true;
        }
    }

    /**
     * A finished game is saved as score 0 with an empty board, so the next GameCanvas starts a
     * fresh game. An unfinished one is saved as it stands and resumes.
     */
    private void exitToMenu() {
        if (this.gameOver || this.won) {
            Settings.setCurrentScore(this.gameMode, 0L);
            Settings.saveBoardState(this.gameMode, GameCanvas.serializeBoard(emptyBoard));
        } else {
            Settings.setCurrentScore(this.gameMode, this.score);
            Settings.saveBoardState(this.gameMode, GameCanvas.serializeBoard(this.board));
        }
        this.midlet.showMainScreen();
    }
}
