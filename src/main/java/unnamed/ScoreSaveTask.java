/*
 * Runs when a LeaderboardCanvas is built. It uploads the stored best score for the canvas's mode
 * only if it beats the online one. It then loads the top rankers into the canvas and repaints it.
 */
package unnamed;

final class ScoreSaveTask implements Runnable {
    private LeaderboardCanvas canvas;

    ScoreSaveTask(final LeaderboardCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // upload the local best score if it beats the one stored online
        long fetchedScore = LeaderboardCanvas.fetchScoreFor(canvas, LeaderboardCanvas.getMode(canvas), LeaderboardCanvas.getUsername(canvas));
        // Local 5000 against online 4096 uploads, and an equal score does not. A failed lookup
        // returns 0, so any positive local score is uploaded.
        if (LeaderboardCanvas.getBestScore(canvas) > fetchedScore) {
            boolean status =
                    LeaderboardCanvas.saveScoreFor(canvas, LeaderboardCanvas.getMode(canvas), LeaderboardCanvas.getUsername(canvas), LeaderboardCanvas.getBestScore(canvas));
            System.out.println("saved: " + status);
        }
        // On failure fetchRankers returns null and sets noData, which paint checks before it reads
        // scores.
        LeaderboardCanvas.setScores(canvas, LeaderboardCanvas.fetchRankersFor(canvas, LeaderboardCanvas.getMode(canvas)));
        // Repainting replaces the "Fetching data..." text with the loaded rows.
        canvas.repaint();
    }
}
