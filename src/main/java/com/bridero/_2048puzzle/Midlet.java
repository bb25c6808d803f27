/*
 * Drives the game's MIDlet lifecycle, routing start and exit through VservManager before the
 * game's own screens. startApp runs the start sequence once and hands over to startMainApp only
 * after VservManager.startMainApp becomes true. pauseApp is ignored until then, and destroyApp
 * runs the end sequence once. display is set only by constructorMainApp, so every show method
 * depends on it having run first. That method measures the screen through FullScreenCanvas, builds
 * image assets for that size, applies the saved theme and creates MainCanvas. The show methods
 * then swap the current Displayable.
 */
package com.bridero._2048puzzle;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.ImageAssets;
import unnamed.MainCanvas;
import unnamed.Settings;
import unnamed.Theme;

public class Midlet extends MIDlet {

    private Display display;
    private int screenWidth;
    private int screenHeight;
    private MainCanvas mainScreen;
    /**
     * Shared by startApp and destroyApp; each replaces it with a fresh table of string settings
     * before handing it to a new VservManager.
     */
    static Hashtable configHashTable;
    /**
     * Set to this midlet by destroyApp before the end sequence is built.
     */
    static MIDlet vservMidlet;
    /**
     * Static flags that let each sequence start only once per class load, even when its lifecycle
     * method is called again.
     */
    static boolean isStartInstanceRunning;
    static boolean isEndInstanceRunning;

    public void destroyApp(boolean unconditional) {
        vservMidlet = this;
        // A second destroyApp call while the flag is set does nothing.
        if (!isEndInstanceRunning) {
            isEndInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("staticAdOnlyOnFailure", "false");
            configHashTable.put("zoneId", "086ef713");
            configHashTable.put("viewMandatory", "true");
            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("staticAdPosition", "0");
            configHashTable.put("staticAdTemplate", "staticAd_end.txt");
            configHashTable.put("showAds", "true");
            VservManager vservManager = new VservManager(vservMidlet, configHashTable);
            vservManager.showAtEnd();
        }
    }

    /**
     * Hook that pauseApp reaches once the main app is running; it does nothing here.
     */
    protected void pauseMainApp() {
    }

    public final void showScreen(Displayable screen) {
        this.display.setCurrent(screen);
    }

    /**
     * dsp is the screen the display returns to once the alert is dismissed.
     */
    public final void showAlert(final Alert alert, final Displayable dsp) {
        // Queued behind the screens shown before it, so none of them replaces the alert; some
        // hosts (MicroEmulator) queue setCurrent(Displayable) but show an alert at once.
        this.display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, dsp);
            }
        });
    }

    /**
     * Shows the MainCanvas built in constructorMainApp; unlike showMainScreen, it never creates
     * one.
     */
    protected void startMainApp() {
        this.display.setCurrent(this.mainScreen);
    }

    /**
     * Reuses the existing MainCanvas and creates one only when none exists.
     */
    public final void showMainScreen() {
        if (this.mainScreen == null) {
            this.mainScreen = new MainCanvas(this);
        }

        this.display.setCurrent(this.mainScreen);
    }
     /**
      * Builds a new GameCanvas on every call, so this class keeps no game screen between calls.
      */
     public final void showGameScreen() {
        
        this.display.setCurrent(new GameCanvas(this));
    }

    /**
     * Package-level setters called from FullScreenCanvas's constructor; constructorMainApp reads
     * the fields right after.
     */
    static void setScreenWidth(Midlet midlet, int width) {
        midlet.screenWidth = width;
    }

    static void setScreenHeight(Midlet midlet, int height) {
        midlet.screenHeight = height;
    }

    /**
     * Pause events that arrive before VservManager.startMainApp is true are dropped.
     */
    protected void pauseApp() {
        if (!VservManager.startMainApp) {
            return;
        }
        this.pauseMainApp();
    }

    public void constructorMainApp() {
        this.display = Display.getDisplay(this);
        // the full screen canvas reports the screen size back to this midlet
        new FullScreenCanvas(this);
        // Must come after the FullScreenCanvas line, which fills screenWidth and screenHeight;
        // before it, both are still 0.
        new ImageAssets(this.screenWidth, this.screenHeight);
        // Applied before MainCanvas is created; each Tile copies Theme.tilePalette when it is
        // built, so a tile made before this call keeps the earlier palette.
        Theme.setTheme(Settings.getStyle());
        this.mainScreen = new MainCanvas(this);
    }

    /**
     * Once VservManager.startMainApp is true, every later call goes straight to startMainApp.
     */
    protected void startApp() {
        if (VservManager.startMainApp) {
            this.startMainApp();
            return;
        }

        // The flag keeps repeated startApp calls, such as resumes, from starting a second start
        // sequence while the first is still pending.
        if (!isStartInstanceRunning) {
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("staticAdOnlyOnFailure", "false");
            configHashTable.put("staticAdTemplate", "staticAd_start.txt");
            configHashTable.put("zoneId", "086ef713");
            configHashTable.put("viewMandatory", "true");
            configHashTable.put("staticAdPosition", "0");
            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("showAds", "true");
            VservManager vservManager = new VservManager(this, configHashTable);
            vservManager.showAtStart();
        }
    }
}
