/*
 * Holds three color and image sets and copies one into public static fields that drawing code
 * reads. setTheme picks index 0, 1 or 2 for Classic, Day or Night and fills every current field
 * from the matching array entry; until it is called the images are null and the colors 0. The
 * fonts are fixed and do not change with the theme.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Theme {
    /**
     * Each parallel array has one entry per theme in the order Classic, Day, Night; the image
     * arrays read ImageAssets when Theme is first loaded.
     */
    private static Image[] logoImages = {ImageAssets.logo, ImageAssets.logoDay, ImageAssets.logoNight};
    private static Image[] overlayImages = {ImageAssets.overlayClassic, ImageAssets.overlayDay, ImageAssets.overlayNight};
    private static int[] backgroundColors = {0xF7F7EF, 0xFAF8EF, 0x312419};
    private static int[] textColors = {0x736D63, 0x3F4F4A, 0xD6D2C5};
    private static int[] buttonColors = {0x8F7A66, 0x5F8095, 0xF9F6F2};
    private static int[] buttonTextColors = {0xF9F6F2, 0xffffff, 0x8F7A66};
    /**
     * All three themes share one shadow color.
     */
    private static int[] shadowColors = {0xBBADA0, 0xBBADA0, 0xBBADA0};
    private static int[] accentColors = {0xF79631, 0x38C964, 0xDEDF19};
    /**
     * Each palette is a list of color pairs; the Day palette has 13 pairs, while the other two
     * have 12 and are identical.
     */
    private static int[][][] tilePalettes = { 
        {{0xffffff, 0xCCC0B4}, {0x776E65, 0xEEE4DA}, {0x776E65, 0xEDE0C8}, {0xffffff, 0xf2b179},
        {0xffffff, 0xEC8D54}, {0xffffff, 0xF67C5F}, {0xffffff, 0xEA5937}, {0xffffff, 0xF3D86B},
        {0xffffff, 0xF1D04B}, {0xffffff, 0xE4C02A}, {0xffffff, 0xE2BA13}, {0xffffff, 0xE2BA13}},
        {{0xffffff, 0xB5D2C5}, {0x42514A, 0xDEEBC5}, {0x42514A, 0xCEEBDE}, {0xF7F7F7, 0x8CAE73},
        {0xF7F7F7, 0x6B9A9C}, {0xF7F7F7, 0x416131}, {0xF7F7F7, 0x3A9242}, {0xF7F7F7, 0x528A7B},
        {0xF7F7F7, 0x73A610}, {0xF7F7F7, 0x21B28C}, {0xF7F7F7, 0x108663}, {0xF7F7F7, 0x105D42},
        {0xF7F7F7, 0x38C964}},
        {{0xffffff, 0xCCC0B4}, {0x776E65, 0xEEE4DA}, {0x776E65, 0xEDE0C8}, {0xffffff, 0xf2b179},
        {0xffffff, 0xEC8D54}, {0xffffff, 0xF67C5F}, {0xffffff, 0xEA5937}, {0xffffff, 0xF3D86B},
        {0xffffff, 0xF1D04B}, {0xffffff, 0xE4C02A}, {0xffffff, 0xE2BA13}, {0xffffff, 0xE2BA13}}
    };
    
    public static Image logoImage;
    public static Image overlayImage;
    public static int backgroundColor;
    public static int textColor;
    public static int buttonColor;
    public static int buttonTextColor;
    public static int shadowColor;
    public static int accentColor;
    /**
     * Refers to the chosen palette array itself, so writes through it change the stored palette.
     */
    public static int[][] tilePalette;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    
    public static void setTheme(String name) {
        // Any other name, including a misspelled one, falls back to index 0, Classic.
        int index = 0;
        if (name.equals("Classic")) {
            index = 0;
        } else if (name.equals("Day")) {
            index = 1;
        } else if (name.equals("Night")) {
            index = 2;
        }

        logoImage = logoImages[index];
        overlayImage = overlayImages[index];
        backgroundColor = backgroundColors[index];
        textColor = textColors[index];
        buttonColor = buttonColors[index];
        buttonTextColor = buttonTextColors[index];
        shadowColor = shadowColors[index];
        accentColor = accentColors[index];
        tilePalette = tilePalettes[index];
    }
}
