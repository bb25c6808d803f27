/*
 * Collects a username and starts a password reset for it on a background thread. The constructor
 * logs in a session and keeps the client from Session.createRequest for that reset. Reset trims
 * the entry and checks its length and characters, then hands the name to a PasswordResetTask. Back
 * opens a new LoginForm. The static accessors let the task reach the midlet and the client and
 * replace the shared alert as it moves between the progress, done and error screens.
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

public final class ForgotPasswordForm extends Form implements CommandListener {
    private Midlet midlet;

    private static final Command backCommand = new Command("Back", Command.BACK, 0);
    private static final Command resetCommand = new Command("Reset Password", Command.OK, 1);

    private TextField usernameField;      // username input
    private UserClient api;
    private Alert alert = null;          // reused for messages

    public ForgotPasswordForm(final Midlet midlet) {
        super("Forgot Password?");
        this.midlet = midlet;
        // Login runs before createRequest, and the client kept in api is the one PasswordResetTask
        // later calls resetPassword on.
        Session.login("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        api = Session.createRequest();

        // Create text field for username
        usernameField = new TextField("Username", "", 20, TextField.ANY);
        append(usernameField);

        addCommand(backCommand);
        addCommand(resetCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.showScreen(new LoginForm(midlet));
        } else if (c == resetCommand) {
            // Newlines become spaces before trimming, so a trailing newline is dropped: "bob\n"
            // becomes "bob".
            String _username = usernameField.getString().replace('\n', ' ').trim();

            // Validate username
            String errorMessage = "";
            // Only the lower bound is checked here; the TextField's maximum size of 20 keeps the
            // upper one. "ab" fails and "abc" passes.
            if (_username.equals("") || _username.length() < 3) {
                errorMessage = "Username length must be between 3 and 20 characters.";
            }

            if (errorMessage.equals("")) {
                // Check for invalid characters
                if (!Tile.isValidKey(_username)) {
                    // This alert waits for dismissal, while the length alert below keeps the
                    // default timeout.
                    alert = new Alert("Error", "Only letters, numbers, underscores, and one dot (.) are allowed for username.", null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    midlet.showScreen(alert);
                    return;
                }
                // The network call runs off the event thread, so commandAction returns at once.
                new Thread(new PasswordResetTask(this, _username)).start();
            } else {
                alert = new Alert("Error", errorMessage, null, AlertType.ERROR);
                midlet.showScreen(alert);
            }
        }
    }

    /**
     * Each step of PasswordResetTask replaces this form's alert through here before showing it.
     */
    static void setAlert(final ForgotPasswordForm form, Alert alert_) {
        form.alert = alert_;
    }

    static Alert getAlert(final ForgotPasswordForm form) {
        return form.alert;
    }

    static Midlet getMidlet(final ForgotPasswordForm form) {
        return form.midlet;
    }

    static UserClient getApi(final ForgotPasswordForm form) {
        return form.api;
    }
}
