package unnamed;

import java.util.Random;

/**
 * Background loop that rotates the banner every 30 seconds while the canvas is visible.
 */
final class AdRefresher implements Runnable {
	private MainCanvas game;

	AdRefresher(MainCanvas game) {
		this.game = game;
	}

	public final void run() {
		while (true) {
			if (MainCanvas.isShowing(game)) {
				if (MainCanvas.isLocaleVietnamese(game)) {
					// The first pass always uses the built-in banner; later passes draw 0–9, and
					// values above 3 (six in ten) request a network ad instead.
					if (MainCanvas.getAdCount(game) == -1) {
						MainCanvas.setAdCount(game, 0);
					} else {
						MainCanvas.setAdCount(game, new Random().nextInt(10));
					}
					if (MainCanvas.getAdCount(game) > 3) {
						MainCanvas.requestAd(game);
					} else {
						MainCanvas.setAdImage(game, ImageAssets.banner);
					}
					game.repaint();
				} else {
					MainCanvas.requestAd(game);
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
