/*
 * Background loop refreshing the canvas ad banner every 30 seconds while the canvas is visible; in
 * a Vietnamese locale a count above 3 requests a network ad, otherwise the built-in banner shows.
 */
package unnamed;

import java.util.Random;

final class AdRefresher implements Runnable {
	private MainCanvas canvas;

	AdRefresher(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		while (true) {
			if (MainCanvas.isShowing(canvas)) {
				if (MainCanvas.isLocaleVietnamese(canvas)) {
					// The first pass turns -1 into 0, which shows the built-in banner; later
					// passes draw 0 to 9.
					if (MainCanvas.getAdCount(canvas) == -1) {
						MainCanvas.setAdCount(canvas, 0);
					} else {
						MainCanvas.setAdCount(canvas, new Random().nextInt(10));
					}
					if (MainCanvas.getAdCount(canvas) > 3) {
						MainCanvas.requestAd(canvas);
					} else {
						MainCanvas.setAdImage(canvas, ImageAssets.banner);
					}
					canvas.repaint();
				} else {
					MainCanvas.requestAd(canvas);
				}
				try {
					Thread.sleep(30000L);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
