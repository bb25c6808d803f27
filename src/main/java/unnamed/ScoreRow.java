package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paints one leaderboard row: a filled circle holding the rank at the left margin, the name just
 * right of it, and the score right-aligned 10 pixels before the given right edge. Callers place
 * the row with the public top. rowHeight sets both the circle height and the vertical centring of
 * the text.
 */
public final class ScoreRow {

    private int leftMargin = 10;
    private int rank;
    private String name;
    private long score;
    public int top;
    private int width = 20;
    public int rowHeight = 20;
    private int right;
    private int backgroundColor = 0x000000;
    private int nameColor = 0x776E65;

    public ScoreRow(int rank, String name, long score, int right) {
        this.rank = rank;
        this.name = name;
        this.score = score;
        this.right = right;
    }

    public void paint(Graphics g) {

        g.setColor(backgroundColor);
        // A full 360-degree arc filled inside a 20-pixel-wide box draws a filled circle, black by
        // default, behind the white rank digits.
        g.fillArc(leftMargin, top, width, rowHeight, 0, 360);
        g.setColor(0xffffff);
        Font font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);

        g.setFont(font);
        // The text top is the row's middle minus half the font height: top 40, rowHeight 20 and
        // font height 14 give y = 43.
        g.drawString(rank + "", leftMargin + width / 2, top + (rowHeight) / 2 - font.getHeight() / 2,
                Graphics.TOP | Graphics.HCENTER);

        g.setColor(nameColor);

        g.drawString(name, leftMargin + width + 10, top + (rowHeight) / 2 - font.getHeight() / 2
                , Graphics.TOP | Graphics.LEFT);
        g.drawString(score + "", right - 10, top + (rowHeight) / 2 - font.getHeight() / 2
                , Graphics.TOP | Graphics.RIGHT);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

}
