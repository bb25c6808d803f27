/*
 * Measures the screen for the midlet: it enters full-screen mode before reading width and height,
 * so they cover the whole display, and it paints nothing.
 */
package com.bridero._2048puzzle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class FullScreenCanvas extends Canvas {

    public FullScreenCanvas(Midlet midlet) {
        this.setFullScreenMode(true);
        Midlet.setScreenWidth(midlet, this.getWidth());
        Midlet.setScreenHeight(midlet, this.getHeight());
    }

    protected final void paint(Graphics g) {
    }
}
