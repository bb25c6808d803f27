/*
 * Tests open the menu's buttons by index through Emulator and tap rows of the settings list at
 * their own height. They read the canvas's private flags by name to see which overlay is shown,
 * and a tap at (120, 10) near the top closes each overlay. The settings test reads the stored
 * style and mode first, so the expected next value follows whatever is stored.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The main menu's overlays on the touch layout: settings, help, about and rate us. */
public class MenuTest {
    private static final Object started = Emulator.midlet;

    private static boolean flag(MainCanvas menu, String name) throws Exception {
        return ((Boolean) Emulator.field(menu, name)).booleanValue();
    }

    /**
     * Taps at x 20, halfway down the line of the settingItems entry, using its baseY and
     * lineHeight.
     */
    private static void tapSetting(MainCanvas menu, int row) throws Exception {
        InfoLine line = ((InfoLine[]) Emulator.field(menu, "settingItems"))[row];
        Emulator.tap(20, line.baseY + line.lineHeight / 2);
    }

    @Test
    public void settingsCycleApplyTheStyleAndAreKeptInRms() throws Exception {
        // Vibrate is set On first, so tapping its row must turn it Off.
        Settings.setSetting("rs_setting_vibrate", "On");
        String style = Settings.getStyle();
        MainCanvas menu = Emulator.tapMenuButton(2);
        assertTrue(flag(menu, "settingsShown"));
        tapSetting(menu, 0);
        // The style cycles Classic, Day, Night and then back to Classic.
        String next = style.equals("Classic") ? "Day" : style.equals("Day") ? "Night" : "Classic";
        assertEquals(next, Settings.getStyle());
        int[] backgrounds = {0xF7F7EF, 0xFAF8EF, 0x312419};
        // Dividing the name's position in the padded string by 6 picks its colour: Classic at 0,
        // Day at 8 and Night at 14 give 0, 1 and 2.
        assertEquals(backgrounds["Classic Day   Night".indexOf(next) / 6], Theme.backgroundColor);
        tapSetting(menu, 1);
        assertFalse(Settings.isVibrateOn());
        String mode = Settings.getMode();
        tapSetting(menu, 2);
        int index = java.util.Arrays.asList(MainCanvas.MODE_NAMES).indexOf(mode);
        // The mode moves to the next of the four names and wraps around after the last one.
        assertEquals(MainCanvas.MODE_NAMES[(index + 1) % 4], Settings.getMode());
        Emulator.tap(120, 10);
        assertFalse(flag(menu, "settingsShown"));
    }

    @Test
    public void arrowKeysAndFireWorkTheMenuOnTheTouchLayoutToo() throws Exception {
        // A fresh main screen is shown so the key presses below start from Play Now.
        Emulator.midlet.showMainScreen();
        Emulator.sync();
        MainCanvas menu = Emulator.await(MainCanvas.class);
        // Up from Play Now wraps to the last button, About, as Exit is a command on this layout.
        Emulator.key(menu.getKeyCode(Canvas.UP));
        Emulator.key(menu.getKeyCode(Canvas.FIRE));
        assertTrue(flag(menu, "aboutShown"));
        Emulator.tap(120, 10);
    }

    @Test
    public void helpExplainsTheCurrentMode() throws Exception {
        Settings.setSetting("rs_setting_mode", "X-Tile");
        MainCanvas menu = Emulator.tapMenuButton(3);
        assertTrue(flag(menu, "helpShown"));
        // helpMode must hold the mode taken from the stored setting.
        assertEquals("X-Tile", Emulator.field(menu, "helpMode"));
        Emulator.tap(120, 10);
        assertFalse(flag(menu, "helpShown"));
    }

    @Test
    public void aboutShowsVersionAndVendorFromTheJad() throws Exception {
        MainCanvas menu = Emulator.tapMenuButton(4);
        assertTrue(flag(menu, "aboutShown"));
        assertEquals("1.0.0", Emulator.midlet.getAppProperty("MIDlet-Version"));
        assertEquals("Bridero", Emulator.midlet.getAppProperty("MIDlet-Vendor"));
        Emulator.tap(120, 10);
        assertFalse(flag(menu, "aboutShown"));
    }

    @Test
    public void everyTenthLaunchAsksForARating() throws Exception {
        Settings.setRateUsCount(8);
        // Each new MainCanvas counts as a launch: with 8 stored it asks nothing and with 9 it
        // asks, so the tenth launch is the one that prompts.
        MainCanvas launch = new MainCanvas(Emulator.midlet);
        assertFalse(flag(launch, "rateShown"));
        Settings.setRateUsCount(9);
        launch = new MainCanvas(Emulator.midlet);
        assertTrue(flag(launch, "rateShown"));
        Emulator.midlet.showScreen(launch);
        Emulator.sync();
        // The button's own bounds are read, so the tap hits it wherever the prompt places it.
        Button cancel = (Button) Emulator.field(launch, "cancelButton");
        Emulator.tap(cancel.getLeft() + 10, cancel.getTop() + 10);
        assertFalse(flag(launch, "rateShown"));
        assertEquals(10, Settings.getRateUsCount() - 1);

        Settings.setRateUsCount(19);
        launch = new MainCanvas(Emulator.midlet);
        Emulator.midlet.showScreen(launch);
        Emulator.sync();
        Button go = (Button) Emulator.field(launch, "continueButton");
        Emulator.tap(go.getLeft() + 10, go.getTop() + 10);
        assertFalse(flag(launch, "rateShown"));
        // Polls until the tap has left an entry in Emulator.requested.
        Emulator.waitUntil(() -> !Emulator.requested.isEmpty());
        assertTrue(Emulator.requested.toString().contains("http://store.ovi.mobi/content/515801/comments/add"));
        // Once the store page was asked for, the count is kept negative and never asks again.
        assertEquals(-20, Settings.getRateUsCount() - 1);
    }
}
