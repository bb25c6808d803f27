/*
 * Each test stores a mode, a board and a score through Settings, then opens the game from the
 * menu's first button. It then drives the game with swipes, keys and taps through Emulator, and
 * reads the canvas's private fields by name to check the board, the score and the flags. The
 * game's board is indexed column first, so board[x][y] is the tile at screen column x and row y.
 * transpose turns that back into screen rows, so save(transpose(board)) gives a string in the same
 * form the tests store.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Play, win and game over, modes, restart, save and resume on the 240x320 touch layout: the board
 * fills the screen from y 80, 60 px a tile. Saved boards are given as screen rows and stored
 * through Settings, where the game reads them.
 */
public class GameTest {
    /**
     * Reading Emulator.midlet when the class loads runs Emulator's static setup before any test
     * method.
     */
    private static final Object started = Emulator.midlet;

    /**
     * Writes the 16 values column by column, each followed by a space, so rows[0][1] is the fifth
     * value; a top row of 2 2 2 2 gives "2 0 0 0 2 0 0 0 ..." and so on.
     */
    private static String save(int[][] rows) {
        StringBuffer state = new StringBuffer();
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                state.append(rows[row][column]).append(' ');
            }
        }
        return state.toString();
    }

    /** Saves the game state of a mode with no best score yet, then taps Play Now on the main menu. */
    private static GameCanvas play(String mode, int[][] rows, long score) throws Exception {
        Settings.setSetting("rs_setting_mode", mode);
        Settings.saveBoardState(mode, save(rows));
        Settings.setCurrentScore(mode, score);
        // A best score of 0 leaves the best entirely to the game, so tests can check what the game
        // itself records.
        Settings.setBestScore(mode, 0);
        Emulator.tapMenuButton(0);
        return Emulator.await(GameCanvas.class);
    }

    private static int[][] board(GameCanvas game) throws Exception {
        return (int[][]) Emulator.field(game, "board");
    }

    private static long score(GameCanvas game) throws Exception {
        return ((Long) Emulator.field(game, "score")).longValue();
    }

    private static boolean flag(GameCanvas game, String name) throws Exception {
        return ((Boolean) Emulator.field(game, name)).booleanValue();
    }

    private static int count(int[][] board, int value) {
        int n = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                n += board[i][j] == value ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Counts every nonzero cell, so the X tile, stored as -1, counts as a tile too.
     */
    private static int tiles(int[][] board) {
        return 16 - count(board, 0);
    }

    private static void assertFreshGame(GameCanvas game) throws Exception {
        assertEquals(0, score(game));
        assertEquals(2, tiles(board(game)));
    }

    @Test
    public void swipeMergesEachPairOnceScoresAndAddsATile() throws Exception {
        GameCanvas game = play("Classic", new int[][] {{2, 2, 2, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 0);
        // The swipe runs right to left across the top row, which spans y 80 to 140.
        Emulator.swipe(200, 110, 40, 115);
        int[][] board = board(game);
        // 2 2 2 2 becomes 4 4 and not 8, because a merged tile does not merge again in the same
        // move; the score gains 4 + 4 = 8, and the three tiles are the two 4s plus the one added
        // after the move.
        assertEquals(4, board[0][0]);
        assertEquals(4, board[1][0]);
        assertEquals(8, score(game));
        assertEquals(3, tiles(board));
    }

    @Test
    public void reaching2048WinsKeepsTheBestScoreAndTryAgainRestarts() throws Exception {
        Settings.setSetting("rs_setting_vibrate", "On");
        // 1024 + 1024 makes 2048, so the score goes from 10 to 2058; since the stored best was 0,
        // the best becomes 2058.
        GameCanvas game = play("Classic", new int[][] {{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 10);
        Emulator.key(game.getKeyCode(Canvas.LEFT));
        assertTrue(flag(game, "won"));
        assertEquals(2058, Settings.getBestScore("Classic"));
        // The tap at (120, 215) on the win overlay must lead to a new board with a score of 0.
        Emulator.tap(120, 215);
        assertFalse(flag(game, "won"));
        assertFreshGame(game);
    }

    @Test
    public void gameIsOverOnlyWhenNoPairIsLeftInEitherDirection() throws Exception {
        // A vertical pair (256 over 256) is still a move.
        GameCanvas game = play("Classic", new int[][] {{0, 4, 8, 16}, {32, 64, 128, 512}, {256, 1024, 32, 64}, {256, 128, 512, 1024}}, 0);
        Emulator.key(game.getKeyCode(Canvas.LEFT));
        assertFalse(flag(game, "gameOver"));
        // The left move cannot merge the column pair, so 256 stays at column 0, row 2, and the
        // game goes on.
        assertEquals(256, board(game)[0][2]);

        // After the left move this board fills its only gap with a 2 or a 4 at the end of the top
        // row. Neither value matches the 32 to its left or the 512 below it, and no other
        // neighbours are equal, so the game is over.
        game = play("Classic", new int[][] {{0, 8, 16, 32}, {64, 128, 256, 512}, {8, 16, 32, 64}, {128, 256, 512, 1024}}, 4000);
        Emulator.key(game.getKeyCode(Canvas.LEFT));
        assertTrue(flag(game, "gameOver"));
        assertFalse(flag(game, "won"));
        // No tiles merged, so the score stays at 4000 and becomes the best score.
        assertEquals(4000, Settings.getBestScore("Classic"));
    }

    @Test
    public void practiceUndoRestoresTheLastMove() throws Exception {
        int[][] rows = {{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 8}, {0, 0, 0, 0}};
        // Left merges 2 2 into 4 (30 + 4 = 34) and slides the 8 in the third row to the left edge;
        // the tap at (65, 60), in the bar above the board, must undo both moves and restore the
        // score.
        GameCanvas game = play("Practice", rows, 30);
        Emulator.key(game.getKeyCode(Canvas.LEFT));
        assertEquals(34, score(game));
        Emulator.tap(65, 60);
        assertEquals(save(rows), save(transpose(board(game))));
        assertEquals(30, score(game));
    }

    private static int[][] transpose(int[][] board) {
        int[][] rows = new int[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                rows[j][i] = board[i][j];
            }
        }
        return rows;
    }

    @Test
    public void xTileGameStartsWithOneXTile() throws Exception {
        // An all-zero saved board ends up as a new game: two tiles plus the X tile, which counts
        // as -1.
        GameCanvas game = play("X-Tile", new int[4][4], 0);
        assertEquals(1, count(board(game), -1));
        assertEquals(3, tiles(board(game)));
    }

    @Test
    public void unlimitedGoesOnPast2048() throws Exception {
        GameCanvas game = play("Unlimited", new int[][] {{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 0);
        Emulator.key(game.getKeyCode(Canvas.LEFT));
        assertEquals(2048, board(game)[0][0]);
        assertFalse(flag(game, "won"));
    }

    @Test
    public void restartAsksFirstAndStartsAFreshBoard() throws Exception {
        GameCanvas game = play("Classic", new int[][] {{2, 4, 8, 16}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 500);
        // (190, 60) lies in the bar above the board; this tap only opens the prompt.
        Emulator.tap(190, 60);
        assertTrue(flag(game, "restartPrompt"));
        // The right-hand choice on the prompt row closes the prompt and keeps the game, including
        // the score of 500.
        Emulator.tap(170, 215);
        assertFalse(flag(game, "restartPrompt"));
        assertEquals(500, score(game));
        Emulator.key(103);
        // After key code 103, a tap at x 60 on the prompt row must end with a fresh board and a
        // score of 0.
        Emulator.tap(60, 215);
        assertFreshGame(game);
    }

    @Test
    public void leavingSavesTheGameAndPlayNowResumesIt() throws Exception {
        // The 2 slides from the right edge of the top row to the left edge without merging, so the
        // score stays at 12.
        GameCanvas game = play("Classic", new int[][] {{0, 0, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 12);
        Emulator.key(game.getKeyCode(Canvas.LEFT));
        String moved = save(transpose(board(game)));
        // The tap at (20, 60) goes back to the main menu, and the moved board must already be
        // saved under the mode.
        Emulator.tap(20, 60);
        Emulator.await(MainCanvas.class);
        assertEquals(moved, Settings.loadBoardState("Classic", ""));
        Emulator.tapMenuButton(0);
        GameCanvas resumed = Emulator.await(GameCanvas.class);
        // Resuming builds a new canvas, which reads the saved board and score.
        assertNotSame(game, resumed);
        assertEquals(moved, save(transpose(board(resumed))));
        assertEquals(12, score(resumed));
    }
}
