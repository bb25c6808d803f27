/*
 * Login screen that checks the entered credentials and hands them to a LoginTask on a new thread.
 * The constructor builds a scoreboard client for score lookups and a session client for
 * authentication. The username field starts from the static savedUsername. Register and Forgot
 * each open a new form, and Back returns to the main screen. After authenticating, LoginTask uses
 * fetchUserScoreFor and the other static accessors to pull each mode's best score and to show
 * alerts through this form's midlet.
 */
package unnamed;

import com.bridero._2048puzzle.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class LoginForm extends Form implements CommandListener {
    private Midlet midlet;

    private TextField usernameField;      // username input
    private TextField passwordField;      // password input

    private static final Command backCommand = new Command("Back", Command.EXIT, 0);
    private static final Command loginCommand = new Command("Login", Command.OK, 1);
    private static final Command registerCommand = new Command("Register", Command.OK, 2);
    private static final Command forgotCommand = new Command("Forgot password?", Command.OK, 3);
    /**
     * Read only when a LoginForm is built, so a value set here prefills forms created afterwards.
     */
    public static String savedUsername = "";

    private UserClient api;

    private Alert alert = null;          // reused for messages

    private ScoreboardClient ranker = null;

    public LoginForm(final Midlet midlet) {
        super("2048 Puzzle - Login");
        this.midlet = midlet;

        // ranker serves only fetchUserScore; api is the client LoginTask authenticates against.
        ranker = new ScoreboardBuilder("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY").build();
        Session.login("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        api = Session.createRequest();

        // Create text fields for username and password
        usernameField = new TextField("Username", savedUsername, 20, TextField.ANY);
        passwordField = new TextField("Password", "", 20, TextField.PASSWORD);
        append(usernameField);
        append(passwordField);

        addCommand(loginCommand);
        addCommand(registerCommand);
        addCommand(forgotCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.showMainScreen();
        } else if (c == loginCommand) {
            // Both fields are cleaned the same way, so spaces around the password are removed
            // before it is sent.
            String _username = usernameField.getString().replace('\n', ' ').trim();
            String _password = passwordField.getString().replace('\n', ' ').trim();

            // Validate username and password
            String errorMessage = "";
            // Checks run in order and report only the first failure: a two-letter name gives the
            // username message even if the password is also short.
            if (_username.equals("") || _username.length() < 3) {
                errorMessage = "Username length must be between 3 and 20 characters.";
            } else if (_password.equals("") || _password.length() < 6) {
                errorMessage = "Password length must be between 6 and 12 characters.";
            }

            if (errorMessage.equals("")) {
                // Check for invalid characters
                if (!Tile.isValidKey(_username)) {
                    alert = new Alert("Error", "Only letters, numbers, underscores, and one dot (.) are allowed for username.", null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    midlet.showScreen(alert);
                    return;
                }

                new Thread(new LoginTask(this, _username, _password)).start();
            } else {
                // Unlike the character alert above, this one keeps the default timeout.
                midlet.showScreen(new Alert("Error", errorMessage, null, AlertType.ERROR));
            }
        } else if (c == registerCommand) {
            // Each command builds a new form, so coming back later creates a fresh LoginForm and
            // loses typed input except savedUsername.
            midlet.showScreen(new RegisterForm(midlet));
        } else if (c == forgotCommand) {
            midlet.showScreen(new ForgotPasswordForm(midlet));
        }
    }
    
    /**
     * Returns 0 on CloudException or when the user has no entry. The score is parsed from its
     * string form, dropping any fractional part.
     */
    private long fetchUserScore(String mode, String username) {
        try {
            // The first entry of the response is taken as the user's highest score for the mode.
            Vector entries = ranker.getHighestScore(mode, username).getEntries();
            if (entries.isEmpty()) {
                return 0L;
            }
            RankerEntry entry = (RankerEntry) entries.firstElement();
            // A stored "2048.0" gives 2048.
            return (long) Double.parseDouble(entry.getScore());
        } catch (CloudException e) {
        }
        return 0L;
    }

    static void setAlert(final LoginForm form, Alert alert_) {
        form.alert = alert_;
    }

    static Alert getAlert(final LoginForm form) {
        return form.alert;
    }

    static Midlet getMidlet(final LoginForm form) {
        return form.midlet;
    }

    static UserClient getApi (final LoginForm form) {
        return form.api;
    }

    /**
     * Lets LoginTask look up each mode's score on this form's ranker client.
     */
    static long fetchUserScoreFor(final LoginForm form, String mode, String username) {
        return form.fetchUserScore(mode, username);
    }

}
