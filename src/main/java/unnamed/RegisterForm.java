/*
 * Collects a username, password, retyped password and email, checks them locally, and hands the
 * sign-up to a RegisterTask on a new thread. The constructor sets up Session with the app keys and
 * keeps the UserClient it produces. RegisterTask reaches back into this form through the static
 * package accessors for the alert, midlet and client. errorMessage turns a service error code into
 * the text of the task's error alert.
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

public final class RegisterForm extends Form implements CommandListener {

    private Midlet midlet;
    /**
     * Back discards this form and shows a fresh LoginForm; Register runs the validation in
     * commandAction.
     */
    private static final Command backCommand = new Command("Back", Command.EXIT, 0);
    private static final Command registerCommand = new Command("Register", Command.OK, 1);
    private TextField usernameField;
    private TextField passwordField;
    private TextField retypeField;
    private TextField emailField;
    private UserClient request;

    private Alert alert = null;


    public RegisterForm(Midlet midlet) {
        super("Register");

        this.midlet = midlet;

        // App key and private key
        Session.login("YOUR_APP_KEY",
                "YOUR_PRIVATE_KEY");
        // The client is created after Session.login so that it is built from the keys just stored.
        request = Session.createRequest();

        // The field maximums (20 for the username, 12 for passwords) act as the upper length
        // limits; only the lower limits are checked in commandAction.
        usernameField = new TextField("Username", "", 20, TextField.ANY);
        passwordField = new TextField("Password", "", 12, TextField.PASSWORD);
        retypeField = new TextField("Retype password", "", 12, TextField.PASSWORD);
        emailField = new TextField("Email", "", 100, TextField.EMAILADDR);

        append(usernameField);
        append(passwordField);
        append(retypeField);
        append(emailField);

        addCommand(registerCommand);
        addCommand(backCommand);

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.showScreen(new LoginForm(midlet));
            return;
        } else if (c == registerCommand) {

            // Newlines become spaces before trimming, so line breaks inside the text survive as
            // spaces while surrounding whitespace is dropped.
            String username = usernameField.getString().replace('\n', ' ').trim();
            String password = passwordField.getString().replace('\n', ' ').trim();
            String password2 = retypeField.getString().replace('\n', ' ').trim();
            String email = emailField.getString().replace('\n', ' ').trim();

            String err = "";

            // The checks run in order and only the first failure is reported. For example,
            // username "ab" with mismatched passwords shows only the username length message.
            if (username.equals("null")) {
                err = "This username don't accepted.";
            } else if (username.equals("") ||
                    username.length() < 3) {
                err = "Username length must be between 3 and 20 characters.";
            } else if (!password.equals(password2)) {
                err = "The passwords are not the same.";
            } else if (password.equals("") ||
                    password2.equals("") ||
                    password.length() < 6) {
                err = "Password length must be between 6 and 12 characters.";
            } else if (email.equals("") ||
                    (email.indexOf('@') == -1)) {
                err = "Wrong email address.";
            }

            if (err.equals("")) {

                // The character check runs only after every length, match and email check has
                // passed.
                if (!Tile.isValidKey(username)) {
                    alert = new Alert("Error",
                            "Only letters, numbers, underscores, and one dot (.) are allowed for username.",
                            null, AlertType.ERROR);
                    // With FOREVER the alert stays until the user dismisses it; the other
                    // validation alert uses the default timeout.
                    alert.setTimeout(Alert.FOREVER);
                    midlet.showScreen(alert);
                    return;
                }

                // Registration runs on a separate thread
                new Thread(new RegisterTask(this, username, password, email)).start();

            } else {
                midlet.showScreen(new Alert("Error", err, null, AlertType.ERROR));
            }

        }
    }

    /**
     * These static accessors are how RegisterTask reads and replaces the form's private alert,
     * midlet and client.
     */
    static Alert getAlert(RegisterForm rf) {
        return rf.alert;
    }

    static Midlet getMidlet(RegisterForm rf) {
        return rf.midlet;
    }

    static UserClient getRequest(RegisterForm rf) {
        return rf.request;
    }

    static void setAlert(RegisterForm rf, Alert alert) {
        rf.alert = alert;
    }


    /**
     * Prints the code and username to standard output and then maps the code; an unknown code
     * leaves the message empty.
     */
    public static String errorMessage(int errorCode, String username) {

        System.out.println("Code: " + errorCode);
        System.out.println("userName: " + username);

        String message = "";

        switch (errorCode) {
            case 1400:
                message = "The Request parameters are invalid";
                break;
            case 1401:
                message = "Client is not authorized";
                break;
            case 1500:
                message = "Internal Server Error. Please try again";
                break;
            case 2000:
                message = "User by the name '@userName' does not exist.";
                break;
            case 2001:
                message = "The request parameters are invalid. Username '@userName' already exists.";
                break;
            case 2002:
                message = "UserName/Password did not match. Authentication Failed.";
                break;
            case 2003:
                message = "Old Password is not matching for user '@userName'.";
                break;
            case 2004:
                message = "User with the emailId '@emailId' does not exist.";
                break;
            case 2005:
                message = "The request parameters are invalid. User with emailId '@emailId' already exists.";
                break;
            case 2006:
                message = "Users do not exist.";
                break;
            case 2007:
                message = "The number of users are less than the specified offset";
                break;
            case 2008:
                message = "The number of locked users are less than the specified offset";
                break;
            case 2009:
                message = "Users with the role '@role' do not exist.";
                break;
            case 2010:
                message = "No role found for the user '@userName'.";
                break;
            case 2011:
                message = "Role '@role' for the user '@userName' does not exist.";
                break;
            case 2012:
                message = "Roles for the user '@userName' do not exist.";
                break;
            default:
                break;
        }

        // Only "@userName" is substituted, and the "@" is kept: username "player1" gives "user
        // '@player1'".
        return Tile.replaceAll(message, "@userName", "@" + username);
    }
}
