package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

/**
 * Authenticates off the UI thread. On success it stores the user name, copies each mode's best
 * score into Settings, then opens the leaderboard.
 */
final class LoginTask implements Runnable {
    private LoginForm form;
    private final String username, password;

    LoginTask(final LoginForm form, String username, String password) {
        this.form = form;

        this.username = username;
        this.password = password;
    }

    public final void run() {
        // Show loading alert with refresh
        try {
            LoginForm.setAlert(form, new Alert("Logging...", "", null, AlertType.INFO));
            LoginForm.getAlert(form).setTimeout(Alert.FOREVER);
            LoginForm.getMidlet(form).showScreen(LoginForm.getAlert(form));
            // The Refresh command only logs.
            LoginForm.getAlert(form).addCommand(new Command("Refresh", Command.OK, 0));
            LoginForm.getAlert(form).setCommandListener(new LoginRefreshListener(this));

            // Send authentication request
            AppUser user;
            // If it is not a success, only "error" is logged and the "Logging..." alert stays up.
            if ((user = LoginForm.getApi(form).authenticate(username, password)).isSuccess()) {
                // if user logged in
                String userName = user.getUserName();
                // remember the logged in user
                Settings.setUsername(userName);
                // sync the best score of each mode from the leaderboard
                String[] modes = MainCanvas.MODE_NAMES;
                // Exactly four modes are read, so MODE_NAMES needs at least four entries. A failed
                // fetch stores 0 for that mode.
                for (int i = 0; i < 4; i++) {
                    // The mode goes first and the name typed in the form second, the same order
                    // ScoreSaveTask uses.
                    long bestScore = LoginForm.fetchUserScoreFor(form, modes[i], username);
                    Settings.setBestScore(modes[i], bestScore);
                }
                LoginForm.getMidlet(form).showScreen(new LeaderboardCanvas(LoginForm.getMidlet(form)));
            } else {
                // Show error message
                System.out.println("error");
            }
        } catch (CloudException e) {
            // The form is shown again before the error alert replaces the loading alert.
            LoginForm.getMidlet(form).showScreen(form);
            LoginForm.setAlert(form, new Alert("Error", RegisterForm.errorMessage(e.getErrorCode(), username), null, AlertType.ERROR));
            LoginForm.getAlert(form).setTimeout(Alert.FOREVER);
            LoginForm.getMidlet(form).showScreen(LoginForm.getAlert(form));
        }
    }
}
