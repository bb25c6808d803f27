package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paints one "label: value" row split at the middle of the given width. The label ends just left
 * of width/2, and the upper-cased value starts 10 pixels right of it. Callers place the row by
 * setting the public baseY, and can stack rows using lineHeight, which is taken from the bold
 * small font.
 */
public final class InfoLine {

    private String label;
    public String value;
    public int baseY;
    public int lineHeight;
    private int width;
    private Font font;
    private int labelColor = 0x9C928C;
    private int valueColor = 0xF79631;

    public InfoLine(String label, String value, int width) {
        this.label = label;
        this.value = value;
        this.width = width;
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD, Font.SIZE_SMALL);
        lineHeight = font.getHeight() ;
    }

    public void paint(Graphics g) {

        g.setColor(labelColor);
        g.setFont(font);
        g.drawString(label + ":", width / 2, baseY , Graphics.TOP | Graphics.RIGHT);
        g.setColor(valueColor);
        // value must be non-null here, because toUpperCase is called on it directly.
        g.drawString(value.toUpperCase(), width / 2 + 10, baseY, Graphics.TOP | Graphics.LEFT);
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }
}
