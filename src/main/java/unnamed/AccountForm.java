/*
 * Account screen for the logged-in player: it shows the stored username and lets the player change
 * the password through the cloud client or log out. The constructor logs the session in and
 * creates the request client before building four text fields and three commands, and
 * commandAction then routes each command. A password change is checked locally first, then sent on
 * a background thread that replaces the progress alert with a result or error alert when the call
 * returns.
 */
package unnamed;

import com.bridero._2048puzzle.Midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AccountForm extends Form implements CommandListener {
    private Midlet midlet;
    private static final Command backCommand = new Command("Back", Command.BACK, 0);
    private static final Command changePasswordCommand = new Command("Change Password", Command.OK, 1);
    private static final Command logoutCommand = new Command("Logout", Command.OK, 2);
    private TextField usernameField;
    private TextField oldPasswordField;
    private TextField newPasswordField;
    private TextField retypeField;
    private UserClient api;
    /**
     * Reassigned for each progress, result or error alert, and the request thread writes it as
     * well as the UI thread.
     */
    private Alert alert;

    public AccountForm(Midlet m) {
        super("Account");
        this.alert = null;
        midlet = m;

        Session.login("YOUR_API_KEY", 
        "YOUR_SECRET_KEY");

        api = Session.createRequest();
        // The string "null" marks that no user is logged in: logout stores it, so a logged-out
        // form shows "null" as the username.
        usernameField = new TextField("Username", Settings.getUsername("null"), 20, TextField.UNEDITABLE);
        oldPasswordField = new TextField("Old password", "", 20, TextField.PASSWORD);
        newPasswordField = new TextField("New password", "", 20, TextField.PASSWORD);
        retypeField = new TextField("Retype new password", "", 20, TextField.PASSWORD);

        append(usernameField);
        append(oldPasswordField);
        append(newPasswordField);
        append(retypeField);

        addCommand(backCommand);
        addCommand(changePasswordCommand);
        addCommand(logoutCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == backCommand) {
            midlet.showScreen(new LeaderboardCanvas(midlet));
        } else if (cmd == changePasswordCommand) {
            // Force single line entries into TextFields
            final String username = usernameField.getString().replace('\n', ' ').trim();
            final String oldPassword = oldPasswordField.getString().replace('\n', ' ').trim();
            final String newPassword = newPasswordField.getString().replace('\n', ' ').trim();
            String retype = retypeField.getString().replace('\n', ' ').trim();

            String newValue = newPassword;
            String oldValue = oldPassword;

            String error = "";
            // Checks run in order and only the first failure is reported: with old "abc", new
            // "abcdef" and retype "abcdeg", the old-password message wins.
            if (oldValue.equals("") || oldValue.length() < 6) {
                error = "Old password length must be between 6 and 12 characters.";
            } else if (!newValue.equals(retype)) {
                error = "The passwords are not the same.";
            } else if (newValue.equals("") || newValue.length() < 6) {
                error = "New password length must be between 6 and 12 characters.";
            }

            if (error.equals("")) {
                alert = new Alert("Changing...");
                // FOREVER keeps the progress alert up until the request thread shows another
                // screen.
                alert.setTimeout(Alert.FOREVER);
                midlet.showScreen(alert);

                alert.addCommand(new Command("Refresh", Command.OK, 0));
                alert.setCommandListener(new RefreshListener(this));

                // The request runs on its own thread so that the alert paints while it waits.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            ValueHolder holder = api.changePassword(username, oldPassword, newPassword);
                            // On success the form is shown first, then the Done alert, with
                            // MainCanvas as the screen that follows it.
                            if (holder.isSuccess()) {
                                midlet.showScreen(AccountForm.this);
                                alert = new Alert("Done", "Your password has been changed!", null, AlertType.INFO);
                                alert.setTimeout(Alert.FOREVER);
                                midlet.showAlert(alert, new MainCanvas(midlet));
                            } else {
                                // A failed result without an exception only logs, and the progress
                                // alert stays on screen.
                                System.out.println("error");
                            }
                        } catch (CloudException ex) {
                            midlet.showScreen(AccountForm.this);
                            // RegisterForm.errorMessage picks the text from the error code and the
                            // username.
                            alert = new Alert("Error", RegisterForm.errorMessage(ex.getErrorCode(), username), null, AlertType.ERROR);
                            alert.setTimeout(Alert.FOREVER);
                            midlet.showScreen(alert);
                        }
                    }
                }).start();
            } else {
                alert = new Alert("Error", error, null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                midlet.showScreen(alert);
            }
        } else if (cmd == logoutCommand) {
            // Writing the "null" marker is the whole logout; no server call is made.
            Settings.setUsername("null");
            midlet.showScreen(new MainCanvas(midlet));
            System.out.println("logged out!");
        }
    }
}
