package unnamed;

/**
 * Runs off the UI thread. It uploads the local best when that beats the online one, then loads the
 * top rows and repaints.
 */
final class ScoreSaveTask implements Runnable {
    private LeaderboardCanvas canvas;

    ScoreSaveTask(final LeaderboardCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        // upload the local best score if it beats the one stored online
        long fetchedScore = canvas.fetchScoreFor(canvas, canvas.getUsername(canvas), canvas.getBestUser(canvas));
        // An equal or lower local best skips the upload. A failed fetch returns 0, so any positive
        // local best is sent.
        if (canvas.getBestScore(canvas) > fetchedScore) {
            boolean status =
                    canvas.saveScoreFor(canvas, canvas.getUsername(canvas), canvas.getBestUser(canvas), canvas.getBestScore(canvas));
            System.out.println("saved: " + status);
        }
        // Null when fetching fails; paint then relies on noData.
        canvas.setScores(canvas, canvas.fetchRankersFor(canvas, canvas.getUsername(canvas)));
        canvas.repaint();
    }
}
