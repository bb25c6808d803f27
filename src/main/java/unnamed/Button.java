/*
 * Draws a filled rounded rectangle with a centred small-font label and tests whether a point falls
 * inside it. Size is fixed at construction. The caller must set the position with setLeft and
 * setTop before painting or hit-testing, because both use the same left and top fields.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Button {

    private int fillColor = Theme.buttonColor;
    private int textColor = Theme.buttonTextColor;
    private String text;
    private int left;
    private int top;
    private int width;
    private int height;
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Button(String text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
    }

    /**
     * Every edge is exclusive, so a touch exactly on the border (for example x == left) counts as
     * a miss.
     */
    public boolean contains(int x, int y) {
        return (x > left && y > top && (x < left + width) && (y < top + height));
    }

    public void paint(Graphics g) {
        g.setColor(fillColor);
        g.fillRoundRect(left, top, width, height , 5 , 5);
        g.setColor(textColor);
        g.setFont(font);
        // The text is anchored at its horizontal centre and top. The top is pushed down by half
        // the spare height so the label sits vertically centred: height 30 with font height 14
        // gives top + 8.
        g.drawString(text, left+width/2, top+(height-font.getHeight())/2,Graphics.TOP | Graphics.HCENTER);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
