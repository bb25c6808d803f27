/*
 * Main menu screen: draws a header, a column of menu buttons and a bottom ad banner, with rate-us,
 * settings, help and about overlays layered on top, each driven by a boolean flag. Touch, keys and
 * the Exit command all test those flags first, so while an overlay is up, input closes or drives
 * it instead of the menu. Setting values are loaded into InfoLine rows at construction and written
 * back through Settings on each change. An AdRefresher thread started in the constructor polls
 * isShowing and writes adCount, ad and adImage through the static accessors at the end, which
 * paint and pointerPressed then read.
 */
package unnamed;

import com.bridero._2048puzzle.Midlet;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements AdListener, CommandListener {

	/** Reference to midlet */
	private Midlet midlet;
	/** Application width & height */
	private int canvasWidth;
	private int canvasHeight;
	/** Menu buttons */
	private Button currentButton;
	private Button[] buttons;
	/**
	 * Order matters: activateItem maps index 0 (play) through 5 (exit), and initMenu drops labels
	 * from the end when fewer buttons are visible.
	 */
	private final static String[] MENU_LABELS = { "Play Now", "Leaderboard", "Settings", "Help", "About", "Exit" };
	/** Views flag */
	private boolean helpShown;
	private boolean aboutShown;
	private boolean settingsShown;
	private boolean rateShown;
	private static final Command EXIT_COMMAND = new Command("Exit", Command.EXIT,
			0);
	/**
	 * Number of buttons created and drawn; slots past it stay null, so every loop over buttons
	 * stops at this count rather than at buttons.length.
	 */
	private int visibleButtons;
	/** Full keyboard focus */
	private Button cursor;
	private int selectedIndex = 0;
	/**
	 * selectedIndex is the keyboard focus in the menu, settingIndex the focused row in the
	 * settings overlay.
	 */
	private int settingIndex = 0;
	/** Button */
	private Button cancelButton;
	private Button continueButton;
	/** Setting */
	private InfoLine[] settingItems;
	private InfoLine currentSetting;
	/**
	 * Slot 0 holds the index of the current style in STYLE_NAMES and slot 1 the index of the
	 * current mode in MODE_NAMES; changeSetting advances from these indices, not from the shown
	 * text.
	 */
	private int[] selectedOptions = new int[2];
	private static String[] STYLE_NAMES = {"Classic", "Day", "Night"};
	private static String[] VIBRATE_NAMES = {"On", "Off"};
	public final static String[] MODE_NAMES = {"Practice", "Classic", "X-Tile", "Unlimited"};
	/**
	 * Row order must match the key table in initSettings and the cases of changeSetting; the
	 * second column is not read, as values come from Settings.
	 */
	private String[][] settingRows = {
			{"Style", ""},
			{"Vibate", ""},
			{"Modes", ""}};
	private int launchCount = 0;
	
	private Font titleFont = Theme.smallFont;
	private String helpMode;
	private Image adImage = null;
	private AdLoader ad;
	/**
	 * Volatile because the AdRefresher thread reads it while showNotify and hideNotify write it on
	 * the UI thread.
	 */
	private volatile boolean visible = true;
	/**
	 * Stays -1 until AdRefresher sets it. Values up to 3 show the promo banner colouring and make
	 * a banner tap open the promo page.
	 */
	private int adCount = -1;

	public MainCanvas(Midlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);

		// Get canvas dimension
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		Theme.setTheme(Settings.getStyle());

		helpShown = false;
		aboutShown = false;
		settingsShown = false;
		rateShown = false;

		// A negative count, such as openRatePage stores, is not written back here.
		launchCount = Settings.getRateUsCount();
		if (launchCount >= 0) {
			Settings.setRateUsCount(launchCount);
		}
		// The rate overlay opens when the count is a multiple of ten, e.g. 0, 10 or 20; in Java
		// -10 % 10 is also 0.
		if ((launchCount % 10) == 0) {
			rateShown = true;
		}
		initMenu();
		initSettings();
		
		// Continue and Cancel are 85x30, placed 10 px either side of centre and 15 px above the
		// bottom; at width 240 Continue's left is 120 - 95 = 25 and Cancel's is 130.
		continueButton = new Button("Continue", 85, 30);
		continueButton.setLeft((canvasWidth / 2) - (10 + continueButton.getWidth()));
		continueButton.setTop((canvasHeight) - (continueButton.getHeight() + 15));
		cancelButton = new Button("Cancel", 85, 30);
		cancelButton.setLeft((canvasWidth / 2) + 10);
		cancelButton.setTop(continueButton.getTop());

		// Request ads
		if (!Tile.isFullKeyboard() && hasPointerEvents()) {
			Hashtable params = new Hashtable();
			params.put("appId", "YOUR_APP_ID");
			new AdRequestCanvas(midlet, params);
			// Shows the built-in banner at once, before the refresher's first pass.
			if (isVietnameseLocale()) {
				adImage = ImageAssets.banner;
			}
			// Start a new Thread to periodically refresh ad banner
			new Thread(new AdRefresher(this)).start();
		}
		// On one-key-back devices the menu hides Exit, so Exit is offered as a command handled by
		// commandAction.
		if (Tile.isOneKeyBackKeyboard()) {
			addCommand(EXIT_COMMAND);
			setCommandListener(this);
		}
	}

	private void initSettings() {
		settingItems = new InfoLine[settingRows.length];
		String[][] defaultSettings = {
				{"rs_setting_style", STYLE_NAMES[0]},
				{"rs_setting_vibrate", VIBRATE_NAMES[0]},
				{"rs_setting_mode", MODE_NAMES[0]}};
		// A missing stored value falls back to the first name of each list.
		for (int i = 0; i < settingRows.length; i++) {
			String value = Settings.getSetting(defaultSettings[i][0], defaultSettings[i][1]);
			currentSetting = new InfoLine(settingRows[i][0], value, canvasWidth);
			settingItems[i] = currentSetting;
		}
		// For display
		currentSetting = settingItems[0];
		// Seeds selectedOptions from the stored text; a value matching no name leaves the index at
		// 0. Vibrate needs no index because changeSetting toggles it by comparing text.
		for (int i = 0; i < STYLE_NAMES.length; i++) {
			if (currentSetting.value.equals(STYLE_NAMES[i])) {
				selectedOptions[0] = i;
				break;
			}
		}
		// The last row is the mode row, index 2.
		currentSetting = settingItems[settingItems.length - 1];
		for (int i = 0; i < MODE_NAMES.length; i++) {
			if (currentSetting.value.equals(MODE_NAMES[i])) {
				selectedOptions[1] = i;
				break;
			}
		}
	}

	private void initMenu() {
		// Game menu
		String[] buttonLabels = MENU_LABELS;
		buttons = new Button[buttonLabels.length];
		// Check for One Key Back Keyboard
		if (Tile.isOneKeyBackKeyboard()) {
			// Only Up & Down
			visibleButtons = buttons.length - 1;
		} else if (canvasWidth > canvasHeight) {
			// Qwerty keyboard | OVGA 640x360
			visibleButtons = buttons.length - 2;
		} else {
			// Up, Down, *, #
			visibleButtons = buttons.length;
		}
		// Initialize buttons
		int offsetY, buttonWidth, buttonHeight, margin;
		// 128-px-wide screens use fixed compact sizes and start at y = 30; others start below the
		// logo and tagline with 10 px gaps.
		offsetY = canvasWidth == 128 ? 30 : (Theme.logoImage.getHeight() + 10 + Theme.smallFont.getHeight() + 10);
		buttonWidth = canvasWidth == 128 ? 80 : 120;
		buttonHeight = canvasWidth == 128 ? 20 : 30;
		margin = canvasWidth == 128 ? 5 : 7;
		// {240, 400}
		if ((canvasHeight == 400) && (canvasWidth == 240)) {
			offsetY = Theme.logoImage.getHeight() + 10 + Theme.smallFont.getHeight() + 30;
		}
		for (int i = 0; i < visibleButtons; i++) {
			currentButton = new Button(MENU_LABELS[i], buttonWidth, buttonHeight);
			currentButton
					.setLeft((canvasWidth - currentButton.getWidth()) / 2);
			// Buttons stack downward: with height 30 and margin 7, tops are offsetY + 0, 37, 74
			// and so on.
			currentButton.setTop(offsetY + (currentButton.getHeight() + margin)
					* i);
			buttons[i] = currentButton;
		}
		// The cursor is a blank button 20 px wider than the focused one, drawn behind it as a
		// highlight; it exists only with a full keyboard, hence the guards in paint and
		// keyPressed.
		if (Tile.isFullKeyboard()) {
			cursor = new Button("", buttons[selectedIndex].getWidth() + 20,
					buttons[selectedIndex].getHeight());
			cursor.setLeft((canvasWidth - cursor.getWidth()) / 2);
			cursor.setTop(buttons[selectedIndex].getTop());
		}
	}

	private static boolean isVietnameseLocale() {
		String locale = System.getProperty("microedition.locale");
		// Matches "vi" anywhere in the locale string; a null locale counts as not Vietnamese.
		if (locale != null && locale.indexOf("vi") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Main UI rendering
	 */
	protected final void paint(Graphics g) {
		// Draw order is the stacking order: background, header, cursor, buttons, banner, then the
		// overlays, so later overlays cover earlier ones.
		g.setColor(Theme.backgroundColor);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		// 128-px-wide screens show a plain text title instead of the logo and tagline.
		if (canvasWidth != 128) {
			g.drawImage(Theme.logoImage, 10, 10, Graphics.TOP
					| Graphics.LEFT);
			g.setColor(Theme.textColor);
			g.setFont(Theme.smallFont);
			Tile.drawWrappedText(g, Theme.smallFont, "Play and get to the 2048 tile!", 5,
					Theme.logoImage.getHeight() + 15, Graphics.TOP
							| Graphics.LEFT, canvasWidth - 10);
		} else {
			g.setColor(Theme.textColor);
			g.setFont(Theme.largeBoldFont);
			g.drawString("2048", 5, 5, Graphics.TOP | Graphics.LEFT);
		}
		// The cursor is painted before the buttons so the focused button sits on top of its wider
		// highlight.
		if (Tile.isFullKeyboard()) {
			cursor.setFillColor(Theme.buttonColor);
			cursor.setTextColor(Theme.buttonTextColor);
			cursor.paint(g);
		}
		for (int i = 0; i < visibleButtons; i++) {
			currentButton = buttons[i];
			currentButton.setFillColor(Theme.buttonColor);
			currentButton.setTextColor(Theme.buttonTextColor);
			currentButton.paint(g);
		}
		if (Tile.isFullKeyboard() && (canvasWidth > canvasHeight)) {
			g.setColor(Theme.textColor);
			g.setFont(Theme.smallFont);
			g.drawString("Exit", canvasWidth - 5, canvasHeight - 5,
					Graphics.BOTTOM | Graphics.RIGHT);
			g.drawString("About", 5, canvasHeight - 5, Graphics.BOTTOM
					| Graphics.LEFT);
		}
		
		// The banner sits on a full-width strip as tall as the image; for the promo banner (count
		// 3 or less) the strip is a fixed blue, otherwise it keeps the colour last set above.
		if (adImage != null) {
			if (Tile.isVietnameseLocale() && adCount <= 3) {
				g.setColor(0x3a589b);
			}
			int h = adImage.getHeight();
			g.fillRect(0, canvasHeight - h, canvasWidth, h);
			g.drawImage(adImage, canvasWidth / 2, canvasHeight
					- adImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
		
		// Keyboard-only devices get corner labels, Continue bottom-left and Cancel bottom-right,
		// matching keys -6 and -7; touch devices get real buttons that pointerPressed hit-tests.
		if (rateShown) {
			String username = Settings.getUsername("Player");
			String msg = "Hi " + username + ",\nPlease make us happy and rate us!";
			if (Tile.isFullKeyboard() && !(hasPointerEvents())) {
				g.drawImage(Theme.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				titleFont = Theme.smallBoldFont;
				g.setColor(Theme.textColor);
				g.setFont(titleFont);
				g.drawString("Rate Us".toUpperCase(), (canvasWidth / 2),
						(buttons[0].getTop()), Graphics.TOP | Graphics.HCENTER);
				g.setFont(Theme.smallFont);
				// The message starts three title heights below the first button's top here but two
				// in the touch layout.
				Tile.drawWrappedText(g, Theme.smallFont, msg, (canvasWidth / 2),
						(buttons[0].getTop() + (titleFont.getHeight() * 3)), Graphics.TOP
								| Graphics.HCENTER, canvasWidth);
				g.setColor(Theme.textColor);
				g.setFont(Theme.smallFont);
				g.drawString("Continue", 5, canvasHeight - 5,
						Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("Cancel", canvasWidth - 5, canvasHeight - 5,
						Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				g.drawImage(Theme.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				titleFont = Theme.smallBoldFont;
				g.setColor(Theme.textColor);
				g.setFont(titleFont);
				g.drawString("Rate Us".toUpperCase(), (canvasWidth / 2),
						(buttons[0].getTop()), Graphics.TOP | Graphics.HCENTER);
				Tile.drawWrappedText(g, Theme.smallFont, msg, (canvasWidth / 2),
						(buttons[0].getTop() + (titleFont.getHeight() << 1)), Graphics.TOP
								| Graphics.HCENTER, canvasWidth);
				continueButton.setFillColor(Theme.buttonColor);
				continueButton.setTextColor(Theme.buttonTextColor);
				continueButton.paint(g);
				cancelButton.setFillColor(Theme.buttonColor);
				cancelButton.setTextColor(Theme.buttonTextColor);
				cancelButton.paint(g);
			}
		}
		
		// Settings are drawn after the rate overlay, so both can stack if both flags are set.
		drawSettings(g);
		
		if (helpShown) {
			g.drawImage(Theme.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			titleFont = Theme.smallBoldFont;
			g.setColor(Theme.textColor);
			g.setFont(titleFont);
			// The mode is re-read from Settings on every paint, so the title follows a mode change
			// made in the settings overlay.
			helpMode = Settings.getMode();
			g.drawString("How to play".toUpperCase() + " - " + helpMode,
					(canvasWidth / 2), (buttons[0].getTop()), Graphics.TOP
							| Graphics.HCENTER);
			Font font = Theme.smallFont;
			String text = "";
			text += "Swipe to move all tiles any direction.";
			if (Tile.isFullKeyboard() && !(hasPointerEvents())) {
				// Assignment, not append: keyboard-only devices get the key hint in place of the
				// swipe sentence.
				text = "Use </>, ^/v to move all tiles any direction.";
			}
			text += "\nWhen two tile with the same number touch, they merge into one.";
			if (helpMode.equals("Classic")) {
				text += "\nYou goal is to create 2048 tile!\n";
			} else if (helpMode.equals("Practice")) {
				text += "\nYou have option to undo last move.\n";
			} else if (helpMode.equals("X-Tile")) {
				text += "\nX tile cannot be summed.\nTake new challenge!";
			} else if (helpMode.equals("Unlimited")) {
				text += "\nYou can play after create 2048 tile!\n";
			}
			Tile.drawWrappedText(g, font, text, (canvasWidth / 2),
					(buttons[0].getTop() + (titleFont.getHeight() << 1)), Graphics.TOP
							| Graphics.HCENTER, canvasWidth);
			if (Tile.isFullKeyboard() && !(hasPointerEvents())) {
				g.setColor(Theme.textColor);
				g.setFont(Theme.smallBoldFont);
				g.drawString("OK", canvasWidth / 2, canvasHeight - 5,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		if (aboutShown) {
			g.drawImage(Theme.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			titleFont = Theme.smallBoldFont;
			g.setColor(Theme.textColor);
			g.setFont(titleFont);
			g.drawString("About".toUpperCase(), (canvasWidth / 2),
					(buttons[0].getTop()), Graphics.TOP | Graphics.HCENTER);
			// Version and vendor come from the application descriptor via getAppProperty.
			String text = "Version: v"
					+ (midlet.getAppProperty("MIDlet-Version"))
					+ "\nPublished by "
					+ midlet.getAppProperty("MIDlet-Vendor")
					+ "\nSupport e-mail: support@mail.example";
			Tile.drawWrappedText(g, Theme.smallFont, text, (canvasWidth / 2),
					(buttons[0].getTop() + (titleFont.getHeight() << 1)), Graphics.TOP
							| Graphics.HCENTER, canvasWidth);
			if (Tile.isFullKeyboard() && !(hasPointerEvents())) {
				g.setColor(Theme.textColor);
				g.setFont(Theme.smallBoldFont);
				g.drawString("OK", canvasWidth / 2, canvasHeight - 5,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	private void drawSettings(Graphics g) {
		if (settingsShown) {
			g.drawImage(Theme.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			titleFont = Theme.smallBoldFont;
			g.setColor(Theme.textColor);
			g.setFont(titleFont);
			g.drawString("Settings".toUpperCase(),
					(canvasWidth / 2), (buttons[0].getTop()),
					Graphics.TOP | Graphics.HCENTER);
			if (Tile.isFullKeyboard() && !(hasPointerEvents())) {
				g.setColor(Theme.textColor);
				g.setFont(Theme.smallFont);
				g.drawString("Back", canvasWidth - 5, canvasHeight - 5,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
			for (int i = 0; i < settingItems.length; i++) {
				currentSetting = settingItems[i];
				// Row positions are recomputed on every paint and pointerPressed reads baseY for
				// hit-testing, so taps depend on the last paint; e.g. top 100, title height 15,
				// lineHeight 20 gives rows at 130, 160 and 190.
				currentSetting.baseY = buttons[0].getTop()
						+ ((titleFont.getHeight() << 1) + ((currentSetting.lineHeight + 10)
								* i));
				currentSetting.setValueColor(Theme.accentColor);
				// A value of "Off" is greyed to set it apart from active values.
				if (currentSetting.value.equals("Off")) {
					currentSetting.setValueColor(Theme.shadowColor);
				}
				// With a full keyboard the focused row is fully accented and other labels are
				// greyed.
				if (Tile.isFullKeyboard()) {
					if (i == settingIndex) {
						currentSetting.setLabelColor(Theme.accentColor);
						currentSetting.setValueColor(Theme.accentColor);
					} else {
						currentSetting.setLabelColor(Theme.shadowColor);
					}
				}
				currentSetting.paint(g);
			}
		}
	}
	
	private void openRatePage() {
		try {
			// A failed request is only printed; the overlay still closes and the count is still
			// stored.
			midlet.platformRequest("http://store.ovi.mobi/content/515801/comments/add");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
		// Stores the count negated, e.g. 20 becomes -20.
		Settings.setRateUsCount(0 - launchCount);
		rateShown = false;
	}

	private void changeSetting(int index) {
		currentSetting = settingItems[index];
		String settingKey = "";
		switch (index) {
		case 0:
			// Cycle styles
			int indexOf = selectedOptions[0];
			// Cycles and wraps: style index 2 goes back to 0.
			indexOf = (indexOf + 1 < STYLE_NAMES.length) ?  (indexOf + 1) : 0;
			currentSetting.value = STYLE_NAMES[indexOf];
			settingKey = "rs_setting_style";
			// The theme is applied at once so the repaint below uses the new colours.
			Theme.setTheme(currentSetting.value);
			selectedOptions[0] = indexOf;
			break;
		case 1:
			// Any value other than "On" becomes "On".
			if (currentSetting.value.equals(VIBRATE_NAMES[0])) {
				currentSetting.value = VIBRATE_NAMES[1];
			} else {
				currentSetting.value = VIBRATE_NAMES[0];
			}
			settingKey = "rs_setting_vibrate";
			break;
		case 2:
			// Cycle modes
			indexOf = selectedOptions[1];
			indexOf = (indexOf + 1 < MODE_NAMES.length) ?  (indexOf + 1) : 0;
			currentSetting.value = MODE_NAMES[indexOf];
			settingKey = "rs_setting_mode";
			selectedOptions[1] = indexOf;
			break;
		}
		// Each change is saved immediately under the row's key.
		Settings.setSetting(settingKey, currentSetting.value);
		settingItems[index] = currentSetting;
		repaint();
	}

	private void activateItem(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			// play now => game screen
			midlet.showGameScreen();
			return;
		case 1:
			// The leaderboard opens only if a username is stored; the literal "null" default means
			// none, so the login form is shown.
			if (!(Settings.getUsername("null").equals("null"))) {
				midlet.showScreen(new LeaderboardCanvas(midlet));
			} else {
				midlet.showScreen(new LoginForm(midlet));
			}
			return;
		case 2:
			// Cases 2 to 4 only set overlay flags; the caller's repaint shows them.
			settingsShown = true;
			return;
		case 3:
			helpShown = true;
			return;
		case 4:
			aboutShown = true;
			return;
		case 5:
			midlet.destroyApp(true);
			return;
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == EXIT_COMMAND) {
			// Go back
			if (rateShown) {
				rateShown = false;
				// Cancelling the rate prompt this way stores one less than the launch count.
				Settings.setRateUsCount(launchCount - 1);
			} else if (settingsShown) {
				settingsShown = false;
			} else if (helpShown) {
				helpShown = false;
			} else if (aboutShown) {
				aboutShown = false;
			} else {
				midlet.destroyApp(true);
			}
			repaint();
		}
	}

	protected final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (rateShown) {
			// Taps outside both buttons leave the rate overlay open.
			if (continueButton.contains(x, y)) {
				openRatePage();
			} else if(cancelButton.contains(x, y)) {
				rateShown = false;
			}
		} else if (settingsShown) {
			int top = settingItems[0].baseY;
			int bottom = (settingItems[settingItems.length - 1].baseY + settingItems[settingItems.length - 1].lineHeight);
			// Strict comparisons make row edges dead zones; a tap outside the whole block of rows
			// closes settings.
			if ((y > top) && (y < bottom)) {
				for (int i = 0; i < settingItems.length; i++) {
					currentSetting = settingItems[i];
					if ((y > currentSetting.baseY) && (y < (currentSetting.baseY + currentSetting.lineHeight))) {
						changeSetting(i);
					}
				}
			} else {
				settingsShown = false;
			}
		} else if (helpShown) {
			// Any tap closes help or about.
			helpShown = false;
		} else if (aboutShown) {
			aboutShown = false;
		} else {
			// Other views
			if ((adImage != null)
					&& y > (canvasHeight - adImage.getHeight())) {
				// The promo banner opens a fixed page, otherwise the loaded ad runs its own action
				// if it has one.
				if (Tile.isVietnameseLocale() && adCount <= 3) {
					try {
						midlet.platformRequest("http://m.facebook.com/NokiaAsha.Vn");
					} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
					}
				} else if (ad.hasAction) {
					// Show ad
					ad.performAction();
				}
			} else {
				// Check whether pointer has enter inside any button
				for (int i = 0; i < visibleButtons; i++) {
					currentButton = buttons[i];
					if (currentButton.contains(x, y)) {
						activateItem(i);
						break;
					}
				}
			}
		}
		repaint();
	}

	protected final void keyPressed(int key) {
		super.keyPressed(key);
		// Game actions move focus with wrap-around, e.g. UP at index 0 jumps to visibleButtons -
		// 1; outside the menu only the settings overlay reacts.
		switch (getGameAction(key)) {
		case UP:
		case LEFT:
			if (isMainMenuShowing()) {
				if ((selectedIndex - 1) >= 0) {
					selectedIndex--;
				} else {
					selectedIndex = visibleButtons - 1;
				}
				if (cursor != null)
					cursor.setTop(buttons[selectedIndex].getTop());
			} else {
				if (settingsShown) {
					if ((settingIndex - 1) >= 0) {
						settingIndex--;
					} else {
						settingIndex = settingItems.length - 1;
					}
				}
			}
			break;
		case DOWN:
		case RIGHT:
			if (isMainMenuShowing()) {
				if ((selectedIndex + 1) < visibleButtons) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}
				if (cursor != null)
					cursor.setTop(buttons[selectedIndex].getTop());
			} else {
				if (settingsShown) {
					if ((settingIndex + 1) < settingItems.length) {
						settingIndex++;
					} else {
						settingIndex = 0;
					}
				}
			}
			break;
		case FIRE:
			activateSelected();
			break;
		}
		// For different phone model
		switch (key) {
		case -7:
			// -7 exits from the landscape menu, matching the "Exit" label paint draws at bottom
			// right; otherwise it closes settings or the rate prompt.
			if (isMainMenuShowing() && (canvasWidth > canvasHeight)) {
				midlet.destroyApp(true);
			} else {
				if (settingsShown) {
					settingsShown = false;
				} else if (rateShown) {
					rateShown = false;
				}
			}
			break;
		case -6:
			// -6 opens About from the landscape menu and confirms the rate prompt, matching the
			// bottom-left labels.
			if (isMainMenuShowing() && (canvasWidth > canvasHeight)) {
				aboutShown = true;
			} else {
				if (rateShown) {
					openRatePage();
				}
			}
			break;
		// Key code 103 acts like FIRE.
		case 103:
			// Select
			activateSelected();
			break;
		}
		repaint();
	}

	private boolean isMainMenuShowing() {
		// True only when no overlay flag is set.
		if (!helpShown && !aboutShown && !settingsShown && !rateShown) {
			return true;
		}
		return false;
	}

	/**
	 * In an overlay, select closes help or about and changes the focused settings row; the rate
	 * prompt ignores it.
	 */
	private void activateSelected() {
		if (isMainMenuShowing()) {
			activateItem(selectedIndex);
		} else {
			if (helpShown) {
				helpShown = false;
			} else if (aboutShown) {
				aboutShown = false;
			} else if (settingsShown) {
				changeSetting(settingIndex);
			}
		}
	}

	public final void onAdLoaded(Object obj) {
		AdLoader adLoader = (AdLoader) obj;
		// Only image ads replace the banner; other types keep the previous image but still
		// repaint.
		if (adLoader.getType().equals("image")) {
			adImage = (Image) adLoader.getContent();
		}
		repaint();
	}

	public final void onAdFailed() {
		// The current banner is left as is.
		System.out.println("Vserv failed!");
	}

	protected final void hideNotify() {
		super.hideNotify();
		// Stops the refresher from requesting ads while the canvas is hidden.
		visible = false;
	}

	protected final void showNotify() {
		super.showNotify();
		visible = true;
	}

	/**
	 * These static accessors are called from the AdRefresher thread, not the UI thread.
	 */
	static boolean isShowing(MainCanvas canvas) {
		return canvas.visible;
	}

	static boolean isLocaleVietnamese(MainCanvas canvas) {
		return isVietnameseLocale();
	}

	static int getAdCount(MainCanvas canvas) {
		return canvas.adCount;
	}

	static void setAdCount(MainCanvas canvas, int adCount) {
		canvas.adCount = adCount;
	}

	/**
	 * Each call makes a new AdLoader and stores it in ad, which banner taps use; its result
	 * arrives through onAdLoaded.
	 */
	static void requestAd(MainCanvas canvas) {
		// Request ads
		canvas.ad = new AdLoader(canvas);
		canvas.ad.start();
		System.out.println("requested!");
	}

	static void setAdImage(MainCanvas canvas, Image image) {
		canvas.adImage = image;
	}
}
